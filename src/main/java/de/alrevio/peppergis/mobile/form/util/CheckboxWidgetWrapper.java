/*
 * Adapts a Checkbox to WidgetWrapper so callers can read its name, key and enabled flag without
 * knowing the concrete widget type.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.Checkbox;

public class CheckboxWidgetWrapper extends AbstractWidgetWrapper<Checkbox> {

	public CheckboxWidgetWrapper(Checkbox widget) {
		// Every getter below reaches the checkbox through getWidget().
		super(widget);
	}

	@Override
	public String getName() {
		return getWidget().getName();
	}

	@Override
	public String getKey() {
		return getWidget().getKey();
	}

	@Override
	public Boolean isEnabled() {
		return getWidget().isEnabled();
	}

}
