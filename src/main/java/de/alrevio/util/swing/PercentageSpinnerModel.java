package de.alrevio.util.swing;

import javax.swing.AbstractSpinnerModel;

/**
 * Spinner model holding a Double with optional bounds and a fixed step.
 */
public class PercentageSpinnerModel extends AbstractSpinnerModel {
	private static final long serialVersionUID = 958592164943789277L;
	
	private Double value, lowest, highest;
	private double stepValue;
	
	public PercentageSpinnerModel(double value, Double lowest, Double highest, double stepValue) {
		this.value = value;
		this.lowest = lowest;
		this.highest = highest;
		this.stepValue = stepValue;
	}

	@Override
	public Double getValue() {
		return value;
	}
	
	@Override
	public void setValue(Object value) {
		// Stores the value without checking the bounds; only the step methods apply them.
		this.value = (Double)value;
		fireStateChanged();
	}
	
	@Override
	public Object getNextValue() {
		double nextValue = getValue() + stepValue;
		// Returning null at the bound tells JSpinner not to move. For example, value 9.5 with step
		// 1 and highest 10 gives 10.5, so null is returned.
		return (highest != null && nextValue > highest) ? null : nextValue;
	}
	
	@Override
	public Object getPreviousValue() {
		double nextValue = getValue() - stepValue;
		return (lowest != null && nextValue < lowest) ? null : nextValue;
	}
}
