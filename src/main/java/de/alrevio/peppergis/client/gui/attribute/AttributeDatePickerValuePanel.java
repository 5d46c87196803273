/*
 * Pairs a checkbox with a CalendarDatePicker so a date can be left unset. getValue returns null
 * while the box is unticked, otherwise it returns the picker's selected date. setEnabled and
 * setValue keep the picker editable only when the panel is enabled and the box is ticked.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.manager.CalendarDatePicker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class AttributeDatePickerValuePanel extends JPanel {

	private static final long serialVersionUID = -6580654083328940047L;
	private JCheckBox checkBox;
	private CalendarDatePicker datePicker;
	private boolean enabled = true;

	public AttributeDatePickerValuePanel() {

		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		checkBox = new JCheckBox();
		checkBox.setSelected(true);
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Toggling the box switches the picker on or off directly, without checking the
				// enabled flag.
				boolean b = checkBox.isSelected();

				datePicker.setEnabled(b);
			}
		});

		add(checkBox, BorderLayout.WEST);
		
		datePicker = new CalendarDatePicker();
		
		add(datePicker, BorderLayout.EAST);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		checkBox.setEnabled(enabled);

		datePicker.setEnabled(enabled && checkBox.isSelected());
	}

	public void setValue(Date value) {
		if (value == null) {
			checkBox.setSelected(false);
			// The picker keeps its previous date; only the unticked box makes getValue return
			// null.
			datePicker.setEnabled(false);
		} else {
			checkBox.setSelected(true);

			datePicker.setEnabled(enabled);
			datePicker.setSelectedItem(value);
		}
	}

	public Date getValue() {
		if (!checkBox.isSelected()) {
			return null;
		}
		return datePicker.getSelectedItem();
	}

	/**
	 * The same listener receives checkbox changes and picker changes.
	 */
	public void addChangeListener(ChangeListener cl) {
		checkBox.addChangeListener(cl);
		datePicker.addChangeListener(cl);
	}
}
