/*
 * Swing dialog that chooses when SQL is output, by client address, by run time or both, and sends
 * the choice to a server over an HttpURLConnection. On OK, the checked settings go into an SQLP
 * object, which is Java-serialized to the connection's output stream. The response is then read to
 * its end and discarded before the dialog closes. The connection must be given through setConn
 * before OK is pressed; main builds it with MonitorInfoText from the URL that MonitorInfoGetvalue
 * provides.
 */
package nc.bs.framework.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import nc.bs.framework.mx.SQLP;

public class ConfigDlg extends JDialog implements ActionListener {
  private static final long serialVersionUID = -7935038673831508543L;

  /**
   * The controls are created with this dialog passed in, so their events are handled in
   * actionPerformed.
   */
  private JButton okButton = UICreater.createButton("确定", this);

  private JButton closeButton = UICreater.createButton("关闭", this);

  private JCheckBox ipCheckBock = UICreater.crateCheckBox(
      "根据指定客户端地址输出SQL", this);

  /**
   * Defaults shown to the user: local address for the filter and 500 for the timeout.
   */
  private JTextFieldPanel ipsTextField = new JTextFieldPanel("客户端地址：",
      "127.0.0.1");

  private JTextFieldPanel timeoutTextField = new JTextFieldPanel("超时时间：",
      "500");

  private JCheckBox timeoutCheckBock = UICreater.crateCheckBox(
      "根据SQL运行时间输出SQL", this);

  private HttpURLConnection conn;

  public static void main(String[] args) throws Exception {
    ConfigDlg dlg = new ConfigDlg();
    dlg.setConn(MonitorInfoText.getConnect(new MonitorInfoGetvalue().getUrl()));
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dlg.setVisible(true);
  }

  public ConfigDlg() {
    setSize(400, 230);
    initUI();
  }

  private void initUI() {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLayout(new BorderLayout());
    final JPanel outsetPanel = new JPanel(new SpringLayout());
    outsetPanel.setBorder(BorderFactory.createTitledBorder("输出设置"));
    outsetPanel.add(ipCheckBock);
    outsetPanel.add(ipsTextField);
    outsetPanel.add(timeoutCheckBock);
    outsetPanel.add(timeoutTextField);
    // Four rows in one column, matching the four components added above in that order, with
    // initial x 10, initial y 0 and padding of 10 each way.
    SpringUtilities.makeCompactGrid(outsetPanel, 4, 1, 10, 0, 10, 10);
    add(outsetPanel, BorderLayout.NORTH);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(closeButton);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    // No return here; the okButton check below still runs but cannot match the close button.
    if (obj == closeButton) {
      this.dispose();
    }
    if (obj == okButton) {

      try {
        // Local variable that shadows the field; if setConn was never called it is null,
        // getOutputStream throws, and the catch below shows the error.
        HttpURLConnection conn = getConn();

        SQLP sqlp = new SQLP();

        // Timeout and filter are set only when their boxes are checked; otherwise SQLP keeps its
        // own defaults. A non-numeric timeout throws NumberFormatException, which is caught below
        // before the connection is opened.
        if (timeoutCheckBock.isSelected())
          sqlp.setTimeout(Integer.parseInt(timeoutTextField.getText()));

        // The address text is passed on as typed, with no parsing or checking.
        if (ipCheckBock.isSelected())
          sqlp.setFilter(ipsTextField.getText());

        // The request body is written and closed before getInputStream, which is the point at
        // which HttpURLConnection sends the request and waits for the reply.
        ObjectOutputStream output = new ObjectOutputStream(
            conn.getOutputStream());
        output.writeObject(sqlp);
        output.flush();
        output.close();
        InputStream input = conn.getInputStream();
        try {
          byte[] buf = new byte[1024];
          // Reads the response to its end so the exchange completes; the bytes are not used.
          while (input.read(buf) != -1) {
          }
        } finally {
          input.close();
        }
        this.dispose();
      } catch (Exception e1) {
        e1.printStackTrace();
        JOptionPane.showMessageDialog(this, e1.toString());
      }
    }
  }

  public HttpURLConnection getConn() {
    return conn;
  }

  public void setConn(HttpURLConnection conn) {
    this.conn = conn;
  }
}
