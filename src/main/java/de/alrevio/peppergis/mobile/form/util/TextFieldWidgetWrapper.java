/*
 * Lets a TextField be treated as a WidgetWrapper, with each getter returning the field's own name,
 * key or enabled flag unchanged.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.TextField;

public class TextFieldWidgetWrapper extends AbstractWidgetWrapper<TextField> {

	public TextFieldWidgetWrapper(TextField widget) {
		// This class keeps no state; the superclass receives the field.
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
