/*
 * Model holding a single text value, with get/set access and registration of listeners for
 * text-change events.
 */
package org.ralsarix.swing.text;

public interface SimpleTextFieldModel
{
	void addSimpleTextChangeListener(SimpleTextChangeListener l);

	void removeSimpleTextChangeListener(SimpleTextChangeListener l);

	void setText(String text);

	String getText();
}
