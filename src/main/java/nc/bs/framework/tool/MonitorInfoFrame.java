package nc.bs.framework.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import nc.bs.framework.mx.Entry;
import nc.bs.framework.mx.IEntry;

public class MonitorInfoFrame extends JPanel implements ActionListener {
	private static final long serialVersionUID = 8423644440833512590L;
	private JButton connectButton, disTraceButton, settingButton, refreshButton;
	private JTextArea monTextInfo;
	private JScrollPane scrollInfo;
	private JPanel topPal;
	private String ipStr, portStr;
	private JList entryList;
	private ConfigDlg configDlg;
	private Entry entry;

	public MonitorInfoFrame(String ipStr, String portStr, JList entryList) {
		this.ipStr=ipStr;
		this.portStr=portStr;
		this.entryList=entryList;
		this.setLayout(new BorderLayout());
		connectButton = UICreater.createButton("跟踪", this);
		disTraceButton = UICreater.createButton("终止", this);
		settingButton = UICreater.createButton("设置", this);
		refreshButton = UICreater.createButton("刷新", this);
		topPal = new JPanel(new SpringLayout());
		topPal.add(connectButton);
		topPal.add(disTraceButton);
		topPal.add(settingButton);
		topPal.add(refreshButton);

		SpringUtilities.makeCompactGrid(topPal, 1, 4, 10, 10, 10, 10);
		monTextInfo = new JTextArea();
		monTextInfo.setEditable(false);
		// textarea有滚动，
		scrollInfo = new JScrollPane(monTextInfo);

		// textarea 拖拉显示
		scrollInfo.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollInfo.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		this.add(topPal, BorderLayout.NORTH);
		this.add(scrollInfo, BorderLayout.CENTER);

	}

	// 取得显示监控信息的textArea
	public JTextArea getMonTextAre() {

		return monTextInfo;

	}
	
	public Entry getCurEntry(){
		return entry;
	}
	
	public void actionPerformed(ActionEvent e) {
		Object obj=e.getSource();
		try{
			if(obj==settingButton){
				getConfigDlg().setConn(getConnect());
				getConfigDlg().setVisible(true);
			}else if(obj==connectButton){
				getMessage(true);
				connectButton.setEnabled(false);
			}else if(obj==disTraceButton){
				getMessage(false);
				connectButton.setEnabled(true);
			}else if(obj==refreshButton){
				entry = (Entry) (entryList.getSelectedValue());
				IEntry message = getMessage(entry);				
				if (message.reserve()) {
				//如果不是从服务器端获取整个记录，而是有新记录则向表尾增1行
					monTextInfo.append(message.getMessage());
				} else {
					monTextInfo.setText(message.getMessage());
					monTextInfo.setSelectionStart(0);
					monTextInfo.setSelectionEnd(0);
				}


			}
			
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.toString());
		}

	}
	
	private IEntry getMessage(Object entry) throws MalformedURLException,
			IOException, ClassNotFoundException {
		HttpURLConnection conn = getConnect();
		ObjectOutputStream output=new ObjectOutputStream(conn.getOutputStream());
		
		output.writeObject(entry);
		output.flush();
		output.close();
		Object obj;
		try(ObjectInputStream input=new ObjectInputStream(conn.getInputStream())){
			obj=input.readObject();
		}
		if(obj instanceof IEntry){
			return (IEntry)obj;
		}
		return null;
		
	
	}
	
	
	private HttpURLConnection getConnect() throws MalformedURLException, IOException{
		HttpURLConnection conn = (HttpURLConnection)new URL("http", ipStr, Integer.parseInt(portStr), "/service/mxservlet").openConnection();
		conn.setDoOutput(true);
		return conn;
		
	}

	
	public ConfigDlg getConfigDlg() throws MalformedURLException, IOException{
		if(configDlg == null){
			configDlg = new ConfigDlg();
			configDlg.setModal(true);
			configDlg.setLocationRelativeTo(this);//居中
		}
		return configDlg;
	}
}
