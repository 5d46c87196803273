/*
 * Puts a PdfField behind the WidgetWrapper getters, passing each request for name, key or enabled
 * state to the field.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.PdfField;

public class PdfFieldWidgetWrapper extends AbstractWidgetWrapper<PdfField> {

	public PdfFieldWidgetWrapper(PdfField widget) {
		// The getters reach the field only through getWidget().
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
