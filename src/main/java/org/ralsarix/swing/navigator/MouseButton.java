/*
 * Maps the button reported by an AWT MouseEvent onto this enum, giving NO_BUTTON for anything
 * other than the first three buttons.
 */
package org.ralsarix.swing.navigator;

import java.awt.event.MouseEvent;

public enum MouseButton {
	NO_BUTTON, BUTTON1, BUTTON2, BUTTON3;

	public static MouseButton getMouseButton(MouseEvent e) {
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			return BUTTON1;

		case MouseEvent.BUTTON2:
			return BUTTON2;

		case MouseEvent.BUTTON3:
			return BUTTON3;
		}

		// Reached for MouseEvent.NOBUTTON and for any button number above three.
		return NO_BUTTON;
	}
}
