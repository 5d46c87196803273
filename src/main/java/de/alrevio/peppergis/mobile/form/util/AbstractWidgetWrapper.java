package de.alrevio.peppergis.mobile.form.util;

/**
 * Holds the wrapped JAXB widget; subclasses read its name, key and enabled flag from it.
 */
public abstract class AbstractWidgetWrapper<T> implements WidgetWrapper<T> {

	private final T widget;

	public AbstractWidgetWrapper(T widget) {
		this.widget = widget;
	}

	@Override
	public T getWidget() {
		return widget;
	}

}
