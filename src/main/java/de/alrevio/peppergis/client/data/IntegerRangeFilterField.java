/*
 * Integer variant of the number range filter: its spinner model starts at 0, has no minimum or
 * maximum, and steps by 1.
 */
package de.alrevio.peppergis.client.data;

import javax.swing.SpinnerNumberModel;

public class IntegerRangeFilterField extends AbstractNumberRangeFilterField<Integer> {

	private static final long serialVersionUID = -683291255572628022L;

	@Override
	protected SpinnerNumberModel createSpinnerNumberModel() {
		return new SpinnerNumberModel(getDefaultValue(),
				null, null, 1);
	}

	@Override
	protected Integer getDefaultValue() {
		return 0;
	}

}
