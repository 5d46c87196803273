/*
 * Adapts a JAXB DistributionOrderField to the AbstractWidgetWrapper contract; the name, enabled
 * state and key are read from the wrapped widget on every call and never cached.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.DistributionOrderField;

public class DistributionOrderWidgetWrapper extends AbstractWidgetWrapper<DistributionOrderField> {

	public DistributionOrderWidgetWrapper(DistributionOrderField widget) {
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
