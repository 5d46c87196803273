/*
 * Receives the SimpleTextChangeEvents fired by a SimpleTextFieldModel when its text changes.
 */
package org.ralsarix.swing.text;

import java.util.EventListener;

public interface SimpleTextChangeListener extends EventListener
{
	void textChanged(SimpleTextChangeEvent e);
}
