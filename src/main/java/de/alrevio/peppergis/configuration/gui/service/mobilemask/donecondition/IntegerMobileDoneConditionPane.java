/*
 * Lists whole numbers as done-condition values, stored and shown in Integer's decimal string form.
 * New numbers are picked in a spinner dialog that refuses values already in the list.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerMobileDoneConditionPane extends
		AbstractListableMobileDoneConditionPane<Integer> {
	private static final long serialVersionUID = -6276492503544070418L;

	@Override
	protected String getStringRepresentation(Integer t) {
		return t.toString();
	}

	@Override
	protected Integer getValueFromString(String s) {
		// A stored string that is not a valid integer makes Integer.valueOf throw
		// NumberFormatException instead of returning null.
		return Integer.valueOf(s);
	}

	@Override
	protected String getStringValue(Integer t) {
		return t.toString();
	}

	@Override
	protected Integer getNewValue(Collection<Integer> current) {
		// Starts at 0, steps by 1 and has no lower or upper bound.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, null, null,
				1));

		Dimension dim = spinner.getPreferredSize();
		spinner.setPreferredSize(new Dimension(dim.width * 2, dim.height));

		Set<Integer> currentSet = new HashSet<Integer>(current);

		// The same spinner is shown again after a duplicate warning, so the rejected number stays
		// in it for correction; YES_OPTION and OK_OPTION share the value 0, so Yes counts as
		// confirming.
		while (true) {
			int d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(this), spinner,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.value"),
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (d != JOptionPane.OK_OPTION) {
				return null;
			}
			Integer value = (Integer) spinner.getValue();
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
