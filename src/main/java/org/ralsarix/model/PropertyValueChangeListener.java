/*
 * Listener that reacts only to events whose property is one of a given set of enum constants, and
 * then calls a hook that takes no arguments.
 */
package org.ralsarix.model;

import org.apache.commons.lang.ArrayUtils;

public abstract class PropertyValueChangeListener<T extends Enum<T>> implements ValueChangeListener {

	private T[] enumValues;

	public PropertyValueChangeListener(T[] enumValues) {
		this.enumValues = enumValues;
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {

		Enum<?> enumValue = e.getProperty();
		// The scalar models fire events with a null property, so those events do not trigger the
		// hook when the array holds only enum constants.
		if (ArrayUtils.contains(enumValues, enumValue)) {
			valueChanged();
		}
	}

	protected abstract void valueChanged();
}
