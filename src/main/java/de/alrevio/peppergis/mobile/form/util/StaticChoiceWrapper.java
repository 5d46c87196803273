/*
 * Adapts a StaticChoice to WidgetWrapper, forwarding name, key and enabled lookups so it can sit
 * beside the field wrappers in form code.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.StaticChoice;

public class StaticChoiceWrapper extends AbstractWidgetWrapper<StaticChoice> {

	public StaticChoiceWrapper(StaticChoice widget) {
		// The choice is held by AbstractWidgetWrapper, not by this class.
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
