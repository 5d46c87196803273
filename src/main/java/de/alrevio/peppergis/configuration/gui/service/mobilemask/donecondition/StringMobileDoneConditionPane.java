/*
 * Lists free-text done-condition values, shown and stored exactly as typed. New entries come from
 * a text field dialog that rejects text already in the list.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class StringMobileDoneConditionPane extends
		AbstractListableMobileDoneConditionPane<String> {
	private static final long serialVersionUID = 5036933236039620604L;

	@Override
	protected String getStringRepresentation(String t) {
		return t;
	}

	@Override
	protected String getValueFromString(String s) {
		return s;
	}

	@Override
	protected String getStringValue(String t) {
		return t;
	}

	@Override
	protected String getNewValue(Collection<String> current) {
		// The field is thirty columns wide and reused across retries, so rejected text stays in it
		// for editing.
		JTextField tf = new JTextField(30);

		Set<String> currentSet = new HashSet<String>(current);

		while (true) {
			int d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(this), tf,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.value"),
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			// Any answer other than Yes, including closing the dialog, cancels the add.
			if (d != JOptionPane.OK_OPTION) {
				return null;
			}
			String value = tf.getText();
			// The check is exact and case-sensitive, and an empty text is treated like any other
			// value.
			if (currentSet.contains(value)) {
				JOptionPane
						.showMessageDialog(
								SwingUtils.findWindowOrInternalFrameParent(this),
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.service.mobileMask.valueExists"),
								ModelEnviroment.getMessageResolver()
										.resolveMessage("messages.default.error"),
								JOptionPane.PLAIN_MESSAGE);
			}
			else {
				return value;
			}
		}
	}
}
