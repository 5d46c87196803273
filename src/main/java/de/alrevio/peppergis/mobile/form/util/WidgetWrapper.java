/*
 * Read-only view shared by the form widget wrappers: the widget, its name, key and enabled flag.
 */
package de.alrevio.peppergis.mobile.form.util;

public interface WidgetWrapper<T> {

	T getWidget();
	
	public String getName();

	public Boolean isEnabled();

	public String getKey();
	
}
