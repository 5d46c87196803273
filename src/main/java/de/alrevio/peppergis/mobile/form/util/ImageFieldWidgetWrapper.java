/*
 * Exposes an ImageField through WidgetWrapper; each getter forwards to the wrapped field's own
 * name, key or enabled accessor, unchanged.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.ImageField;

public class ImageFieldWidgetWrapper extends AbstractWidgetWrapper<ImageField> {

	public ImageFieldWidgetWrapper(ImageField widget) {
		// The field is reached later only through getWidget().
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
