/*
 * Double variant of the number range filter: its spinner model starts at 0.0, has no minimum or
 * maximum, and steps by 1.0.
 */
package de.alrevio.peppergis.client.data;

import javax.swing.SpinnerNumberModel;

public class FloatRangeFilterField extends AbstractNumberRangeFilterField<Double> {

	private static final long serialVersionUID = -995973377139382944L;
	@Override
	protected SpinnerNumberModel createSpinnerNumberModel() {
		return new SpinnerNumberModel(getDefaultValue(),
				null, null, 1D);
	}
	@Override
	protected Double getDefaultValue() {
		return 0D;
	}

}
