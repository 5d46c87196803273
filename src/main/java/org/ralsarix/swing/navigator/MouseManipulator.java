/*
 * Joins the three AWT mouse listener interfaces into one type that can be registered as a single
 * handler.
 */
package org.ralsarix.swing.navigator;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface MouseManipulator extends MouseMotionListener, MouseListener, MouseWheelListener {
	/**
	 * Returns false unless an implementation overrides it.
	 */
	public default boolean isButton2() {
		return false;
	}
}
