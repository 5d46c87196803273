/*
 * Edits a Quartz cron expression in a text field beside a button that reports in an information
 * dialog whether the current text parses. setValue records the incoming string as the fallback.
 * getValue returns the typed text only when Quartz accepts it; otherwise it shows a warning and
 * returns that fallback.
 */
package de.alrevio.peppergis.properties.single;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.quartz.CronExpression;

public class CronPropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = 5220811951027211749L;

	private JTextField cronExpression;

	private String origValue;

	@Override
	protected JComponent getEditorComponent() {
		JPanel panel = new JPanel(new SpringLayout());
		cronExpression = new JTextField(10);
		panel.add(cronExpression);
		panel.add(new JButton(new AbstractAction("Check Cron-Expression") {
			private static final long serialVersionUID = 1996036849804882135L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String value = cronExpression.getText();
				String message;
				if (CronExpression.isValidExpression(value)) {
					message = "Cron Expression \"" + value + "\" is valid";
				} else {
					message = "Cron Expression \"" + value
							+ "\" is not valid";
				}
				JOptionPane.showMessageDialog(
						SwingUtils
								.findWindowOrInternalFrameParent(CronPropertyEditorPanel.this),
						message,
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.default.information"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}));
		// One row and two columns hold the field and the check button, with 5-pixel offsets and
		// padding.
		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);
		return panel;
	}

	public void setValue(String value) {
		// Kept so getValue can return the last value set when the edited text is rejected.
		origValue = value;
		cronExpression.setText(value);
	}

	public String getValue() {
		String value = cronExpression.getText();
		if (CronExpression.isValidExpression(value)) {
			return value;
		}
		// Each call made while the text is invalid opens this modal dialog before returning.
		JOptionPane.showMessageDialog(
				SwingUtils.findWindowOrInternalFrameParent(this),
				value
						+ " is not a valid cron expressiong setting orig value: "
						+ origValue,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.warning"),
				JOptionPane.WARNING_MESSAGE);
		return origValue;
	}
}
