/*
 * A Swing panel that puts a fixed label on the left and an editable text field in the remaining
 * width, with getText returning whatever the user has typed.
 */
package nc.bs.framework.tool;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// 带标签的文本框
public class JTextFieldPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTextField textField;

	public JTextFieldPanel(String label, String text) {
		// BorderLayout with a 5-pixel horizontal gap keeps the label apart from the field; the
		// field starts with the given text and a preferred width of 10 columns.
		super(new BorderLayout(5, 0));
		textField = new JTextField(text, 10);
		add(new JLabel(label), BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
	}

	public String getText() {
		return textField.getText();
	}
}
