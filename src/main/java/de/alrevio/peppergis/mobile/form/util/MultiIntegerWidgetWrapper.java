/*
 * Wraps a MultiIntegerField so form code can treat it like any other WidgetWrapper, reading name,
 * enabled state and key straight from the field.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;

public class MultiIntegerWidgetWrapper extends AbstractWidgetWrapper<MultiIntegerField> {

	public MultiIntegerWidgetWrapper(MultiIntegerField widget) {
		// Each getter below reads from the field through getWidget().
		super(widget);
	}

	@Override
	public String getName() {
		return getWidget().getName();
	}

	@Override
	public Boolean isEnabled() {
		return getWidget().isEnabled();
	}

	@Override
	public String getKey() {
		return getWidget().getKey();
	}

}
