/*
 * Keeps a spinner's date text field and a date value in step. Gaining focus makes the field
 * editable and fills an empty field with today's date, losing focus parses the typed text, and
 * spinner changes report the spinner value. Subclasses receive each result through
 * fireChangedDate, where null means the field was left empty.
 */
package de.alrevio.peppergis.tourmanager.listener;

import de.alrevio.peppergis.client.util.ClientFormUtil;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractDateSpinnerListener implements FocusListener,
		ChangeListener {

	protected JFormattedTextField dateTextField;
	/**
	 * Text captured at the last focus loss. stateChanged reports null while it is null or empty,
	 * so spinner changes before the first focus loss report no date.
	 */
	private String inputString;

	public AbstractDateSpinnerListener(JFormattedTextField dateTextField) {
		this.dateTextField = dateTextField;
	}

	public void focusGained(FocusEvent e) {
		this.dateTextField.setEditable(true);
		if (dateTextField.getText() == null
				|| dateTextField.getText().equals("")) {
			((JSpinner.DefaultEditor) this.dateTextField.getParent()).getSpinner()
					.setValue(new Date());
		}
	}

	public void focusLost(FocusEvent e) {
		inputString = this.dateTextField.getText();
		this.dateTextField.setEditable(false);
		// The text field sits inside the spinner's editor, so its grandparent is the spinner; text
		// is parsed only in that layout, and unparsable text reports nothing.
		Container container = this.dateTextField.getParent().getParent();
		if (container instanceof JSpinner) {
			Date date = ClientFormUtil.stringToDate(dateTextField.getText());
			if (date != null) {
				fireChangedDate(date);
			}
		}

	}

	public void stateChanged(ChangeEvent evt) {
		if (inputString != null && !inputString.equals("")) {
			JSpinner spinner = (JSpinner) evt.getSource();
			fireChangedDate((Date) spinner.getValue());
		} else {
			fireChangedDate(null);
		}
	}

	public abstract void fireChangedDate(Date date);

}
