/*
 * Callback interface for receiving model value-change events.
 */
package org.ralsarix.model;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener {

	void valueChanged(ValueChangeEvent e);

}
