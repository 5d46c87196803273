/*
 * Adapts a DateField to WidgetWrapper, so generic form code reads its name, enabled flag and key
 * the same way as for other widgets.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.DateField;

public class DateFieldWidgetWrapper extends AbstractWidgetWrapper<DateField> {

	public DateFieldWidgetWrapper(DateField widget) {
		// No state is kept here; the field goes to AbstractWidgetWrapper.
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
