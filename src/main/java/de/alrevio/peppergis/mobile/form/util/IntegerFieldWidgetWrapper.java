/*
 * Lets an IntegerField be handled as a generic WidgetWrapper by delegating name, key and enabled
 * lookups to the field itself.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.IntegerField;

public class IntegerFieldWidgetWrapper extends AbstractWidgetWrapper<IntegerField> {

	public IntegerFieldWidgetWrapper(IntegerField widget) {
		// The subclass stores nothing; the superclass receives the field.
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
