/*
 * Edits a yes/no done condition with two check boxes, one for each boolean value that counts as
 * done. setValues reads the stored strings into the boxes, getAllowedValues writes the checked
 * boxes back as strings, and setEditable enables or disables both boxes together.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.MobileMaskUtil;
import de.alrevio.peppergis.mobile.jaxb.AllowedValue;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class BooleanMobileDoneConditionPane extends
		AbstractMobileDoneConditionPane {
	private static final long serialVersionUID = 9202309744396736686L;

	private JCheckBox yesBox;
	private JCheckBox noBox;

	public BooleanMobileDoneConditionPane() {
		super(new BorderLayout());

		JPanel panel = new JPanel(new SpringLayout());
		noBox = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.no"));
		panel.add(noBox);
		yesBox = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.yes"));
		panel.add(yesBox);

		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
		add(SwingUtils.westify(panel), BorderLayout.NORTH);
	}

	@Override
	public void setValues(List<AllowedValue> allowedValues) {
		boolean hasYes = false;
		boolean hasNo = false;

		// Each entry can set either flag; entries matching neither leave both flags as they are,
		// so an empty list clears both boxes.
		for (AllowedValue allowedValue : allowedValues) {
			if (StringUtil.isTrue(allowedValue.getAllowedValue())) {
				hasYes = true;
			}
			if (StringUtil.isFalse(allowedValue.getAllowedValue())) {
				hasNo = true;
			}
		}
		noBox.setSelected(hasNo);
		yesBox.setSelected(hasYes);
	}

	@Override
	public List<AllowedValue> getAllowedValues() {
		// Capacity two because at most one entry per box is produced; the "true" entry always
		// comes before the "false" entry, and with no box checked the list is empty.
		List<AllowedValue> result = new ArrayList<AllowedValue>(2);
		if (yesBox.isSelected()) {
			AllowedValue allowedValue = MobileMaskUtil.OBJECT_FACTORY
					.createAllowedValue();
			allowedValue.setAllowedValue(Boolean.TRUE.toString());
			result.add(allowedValue);
		}
		if (noBox.isSelected()) {
			AllowedValue allowedValue = MobileMaskUtil.OBJECT_FACTORY
					.createAllowedValue();
			allowedValue.setAllowedValue(Boolean.FALSE.toString());
			result.add(allowedValue);
		}

		return result;
	}

	@Override
	public void setEditable(boolean editable) {
		// Only enables or disables the boxes; their checked state stays as it is.
		noBox.setEnabled(editable);
		yesBox.setEnabled(editable);
	}

}
