/*
 * Number model for UnitSpinner that keeps the unit name and reports zero as null.
 */
package de.alrevio.util.swing;

import javax.swing.SpinnerNumberModel;

public class UnitSpinnerNumberModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;
	private String unit;

	public UnitSpinnerNumberModel(Long value, Long minimum, Long maximum, Long stepSize, String unit) {
		super(value, minimum, maximum, stepSize);
		this.unit = unit;
	}

	@Override
	public Object getValue() {
		Number val = (Number) super.getValue();
		// Non-zero values come back as Long, whatever Number type was stored.
		return val.longValue() == 0 ? null : val.longValue();
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
