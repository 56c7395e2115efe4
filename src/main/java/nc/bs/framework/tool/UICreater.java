/*
 * Small factories that make a new button or check box with the given text and one attached action
 * listener; the caller must still add the result to a container.
 */
package nc.bs.framework.tool;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

// 创建带监听的按钮和复选框
public class UICreater {

	public static JButton createButton(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	public static JCheckBox crateCheckBox(String text, ActionListener listener) {
		JCheckBox box = new JCheckBox(text);
		box.addActionListener(listener);
		return box;
	}
}
