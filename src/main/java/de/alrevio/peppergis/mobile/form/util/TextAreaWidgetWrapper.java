/*
 * Exposes a TextArea through WidgetWrapper by delegating name, key and enabled state to the
 * wrapped area on each call.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.TextArea;

public class TextAreaWidgetWrapper extends AbstractWidgetWrapper<TextArea> {

	public TextAreaWidgetWrapper(TextArea widget) {
		// The area is reached later only through getWidget().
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
