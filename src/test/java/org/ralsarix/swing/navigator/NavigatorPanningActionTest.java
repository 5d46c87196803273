/*
 * Checks that a mouse press sent through the panel's panning action gives the panel a custom
 * cursor, with no window shown.
 */
package org.ralsarix.swing.navigator;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Cursor;

import org.junit.Test;

public class NavigatorPanningActionTest {

	@Test
	public void pressingOnTheMapGrabsItWithTheHandCursor() {
		NavigatorPanel panel = new NavigatorPanel((Container) null);
		panel.getPanningAction().mousePressed(10, 10, 0, null);
		assertEquals(Cursor.CUSTOM_CURSOR, panel.getCursor().getType());
	}
}
