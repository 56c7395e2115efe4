package nc.bs.framework.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nc.bs.framework.mx.Entry;

public class FollyFrame extends JFrame implements ActionListener,
		ListSelectionListener {
	private static final long serialVersionUID = -9129754847491622361L;
	private JButton conButton, closeButton;

	private JTextFieldPanel serverIpTextField = new JTextFieldPanel("地址：",
			"127.0.0.1");

	private JTextFieldPanel serverPortTextField = new JTextFieldPanel("端口：",
			"80");

	private JList entryList;

	private JTabbedPane MoniterView;

	public static void main(String[] args) {
		FollyFrame frame = new FollyFrame();
		frame.setSize(900, 500);
		frame.setVisible(true);
	}

	public FollyFrame() {
		conButton = UICreater.createButton("连接", this);
		closeButton = UICreater.createButton("关闭", this);
		initUI();

	}

	private void initUI() {
		setLayout(new BorderLayout());
		// 右边布局
		JPanel right = new JPanel(new BorderLayout());

		JPanel top = new JPanel(new SpringLayout());
		top.add(serverIpTextField);
		top.add(serverPortTextField);
		top.add(conButton);
		top.add(closeButton);
		SpringUtilities.makeCompactGrid(top, 1, 4, 10, 10, 10, 10);
		// 中下部布局
		JSplitPane center = new JSplitPane();
		center.setDividerSize(2);
		center.setDividerLocation(200);

		MoniterView = new JTabbedPane();

		JScrollPane left = new JScrollPane();
		left.setViewportView(getEntryList());

		// 切换Tab时，若当前条目与该Tab的条目不同，则按当前条目追加表头
		MoniterView.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (MoniterView.getSelectedIndex() != -1) {
					Entry entry = (Entry) getEntryList().getSelectedValue();
					if (getSelTabCom().getCurEntry() != entry)
						if (entry == Entry.JVM)
							getResultTextArea()
									.append(String
											.format(
													"%-20s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
													"Time", "maxMem",
													"totalMem", "freeMem", "FMR"));
						else if (entry == Entry.DBConnect)
							getResultTextArea()
									.append(String
											.format(
													"%-20s\t%-5s\t%-50s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
													"Time", "dsname",
													"driverClassName",
													"maxConn", "minConn",
													"usedXAConn",
													"usedNoXAConn",
													"xaPoolSize",
													"noXAPoolSize"));
						else
							getResultTextArea().append("");
				}
			}

		});
		right.add(top, BorderLayout.NORTH);
		right.add(MoniterView, BorderLayout.CENTER);
		center.setLeftComponent(left);
		center.setRightComponent(right);
		this.add(center, BorderLayout.CENTER);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		try {
			if (obj == conButton) {

				MoniterView.addTab(serverIpTextField.getText() + ":"
						+ serverPortTextField.getText(), new MonitorInfoFrame(
						serverIpTextField.getText(), serverPortTextField
								.getText(), getEntryList()));

				MoniterView.setSelectedIndex(MoniterView.getTabCount() - 1);

			}

			// 关闭
			if (obj == closeButton)
				if (MoniterView.getSelectedIndex() != -1)
					MoniterView.removeTabAt(MoniterView.getSelectedIndex());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private JList getEntryList() {
		if (entryList == null) {
			entryList = new JList(Entry.values());
			entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			entryList.addListSelectionListener(this);
			entryList.setSelectedIndex(0);
		}
		return entryList;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == getEntryList())
			if (!e.getValueIsAdjusting())
				if (MoniterView.getSelectedIndex() != -1) {
					Entry entry = (Entry) getEntryList().getSelectedValue();
					if (entry == Entry.JVM)
						getResultTextArea().setText(
								String.format(
										"%-20s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
										"Time", "maxMem", "totalMem", "freeMem",
										"FMR"));
					else if (entry == Entry.DBConnect)
						getResultTextArea()
								.setText(
										String
												.format(
														"%-20s\t%-5s\t%-50s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
														"Time", "dsname",
														"driverClassName",
														"maxConn", "minConn",
														"usedXAConn",
														"usedNoXAConn",
														"xaPoolSize",
														"noXAPoolSize"));
					else
						getResultTextArea().setText("");

				}
	}

	public JTextArea getResultTextArea() {
		return getSelTabCom().getMonTextAre();
	}

	public MonitorInfoFrame getSelTabCom() {
		return (MonitorInfoFrame) (MoniterView.getSelectedComponent());
	}
}
