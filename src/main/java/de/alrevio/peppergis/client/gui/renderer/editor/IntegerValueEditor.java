/*
 * Edits an integer in a spinner with step 1, bounded by a minimum and maximum. The short
 * constructors default to the range 0 to 100 and fall back to 0 when no value is given. Every read
 * first commits any text typed into the spinner, so a pending edit counts. If that text cannot be
 * parsed, the last committed value is returned instead.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import java.awt.BorderLayout;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.builder.ToStringBuilder;

public class IntegerValueEditor extends ValueEditor<Integer> {

	private static final long serialVersionUID = -804668763638524682L;

	private JSpinner spinner;

	public IntegerValueEditor(Integer value) {
		this(value, 0, 100);
	}

	/**
	 * 
	 * @param value
	 *            the current value
	 * @param minimum
	 *            the minimum value
	 * @param maximum
	 *            the maximum value
	 */
	public IntegerValueEditor(Integer value, Integer minimum, Integer maximum) {
		this(value, minimum, maximum, 0);
	}

	/**
	 * 
	 * @param value
	 *            the current value
	 * @param minimum
	 *            the minimum value
	 * @param maximum
	 *            the maximum value
	 */
	public IntegerValueEditor(Integer value, Integer minimum, Integer maximum,
			Integer defaultValue) {
		// If both value and defaultValue are null, the intValue call below throws a
		// NullPointerException.
		if (value == null) {
			value = defaultValue;
		}
		// SpinnerNumberModel throws IllegalArgumentException unless minimum <= value <= maximum.
		// For example, 150 with the default range 0..100 fails here.
		spinner = new JSpinner(new SpinnerNumberModel(value.intValue(),
				minimum.intValue(), maximum.intValue(), 1));
		add(spinner, BorderLayout.CENTER);
	}

	@Override
	public Integer getValue() {
		try {
			spinner.commitEdit();
		} catch (ParseException e) {
			// nothing to do
		}
		return ((Number) spinner.getValue()).intValue();
	}

	@Override
	public void setValue(Integer value) {
		spinner.setValue(value);
	}

	@Override
	public String getSerializedValue() {
		try {
			spinner.commitEdit();
		} catch (ParseException e) {
			// nothing to do
		}
		Object o = spinner.getValue();
		return o == null ? null : o.toString();
	}

	@Override
	public void setSerializedValue(String value) {
		if (value != null) {
			try {
				// Non-numeric text throws NumberFormatException, which is swallowed, so the old
				// value stays.
				setValue(Integer.valueOf(value));
			} catch (RuntimeException e) {
				// do nutt
			}
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("value",
				spinner.getValue()).toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

}
