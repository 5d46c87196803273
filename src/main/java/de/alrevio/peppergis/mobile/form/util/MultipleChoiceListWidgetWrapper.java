/*
 * Presents a MultipleChoiceList as a WidgetWrapper; name, enabled flag and key are read from the
 * list on every call rather than cached here.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;

public class MultipleChoiceListWidgetWrapper extends AbstractWidgetWrapper<MultipleChoiceList> {

	public MultipleChoiceListWidgetWrapper(MultipleChoiceList widget) {
		// The list goes to AbstractWidgetWrapper; this class adds no fields.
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
