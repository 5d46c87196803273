/*
 * Provides a date spinner and a delivery-type combo box for choosing letter options. When no
 * parent panel is given, the controls fill this panel's 2x2 grid. Otherwise they are added to the
 * parent and this panel stays empty, while still owning the controls for its getters and setters.
 * getTypes expands ALL into every enum constant, and setType maps a collection back to a single
 * selection or ALL.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.util.format.FormUtil;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class LetterOptionsPane extends JPanel {

	private static final long serialVersionUID = -6803398779355274436L;

	private JSpinner dateSpinner;

	private EnumComboBox<LetterDeliveryType> typeCombox;

	public LetterOptionsPane() {
		super(new GridLayout(2, 2));

		initialize(null);
	}

	public LetterOptionsPane(JPanel parentPanel) {
		super(new GridLayout(2, 2));

		initialize(parentPanel);
	}

	private void initialize(JPanel parentPanel) {

		/**
		 * Datum
		 */
		dateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));

		// The padding border is applied only when the controls sit in this panel's own grid.
		if (parentPanel == null) {
			dateSpinner.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		}

		JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, FormUtil.DATEFORMAT);

		dateSpinner.setEditor(editor);

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date"));

		if (parentPanel == null) {
			add(label);
			add(dateSpinner);
		} else {
			parentPanel.add(label);
			parentPanel.add(dateSpinner);
		}

		/**
		 * Zustellart
		 */
		typeCombox = new EnumComboBox<LetterDeliveryType>(LetterDeliveryType.class, false);

		if (parentPanel == null) {
			typeCombox.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		}

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.SubscriptionDeliveryType"));

		if (parentPanel == null) {
			add(label);
			add(typeCombox);
		} else {
			parentPanel.add(label);
			parentPanel.add(typeCombox);
		}
	}

	public void setOptionEnabled(boolean enabled) {
		ClientSwingUtil.setSpinnerEnable(dateSpinner, enabled);
		typeCombox.setEnabled(enabled);
	}

	public Date getDate() {
		return (Date) dateSpinner.getValue();
	}

	public Set<LetterDeliveryType> getTypes() {
		Set<LetterDeliveryType> types = new HashSet<LetterDeliveryType>();

		// values() includes ALL itself, so the returned set contains ALL along with every other
		// constant.
		if (typeCombox.getSelectedValue() == LetterDeliveryType.ALL) {
			for (LetterDeliveryType type : LetterDeliveryType.values()) {
				types.add(type);
			}
		} else {
			types.add(typeCombox.getSelectedValue());
		}

		return types;
	}

	public void setDate(Date date) {
		// A null date is ignored and the current value is kept.
		if (date != null) {
			dateSpinner.setValue(date);
		}
	}

	public void setType(Collection<LetterDeliveryType> types) {
		if (types != null) {

			// Exactly one type selects that type; an empty or larger collection selects ALL.
			if (types.size() == 1) {
				typeCombox.setSelectedValue(types.iterator().next());
			} else {
				typeCombox.setSelectedValue(LetterDeliveryType.ALL);
			}

		}
	}

	public int getRowCount() {
		return 3;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the two controls change; super.setEnabled is not called, so the panel's own enabled
		// flag is left as it is.
		dateSpinner.setEnabled(enabled);
		typeCombox.setEnabled(enabled);
	}
}
