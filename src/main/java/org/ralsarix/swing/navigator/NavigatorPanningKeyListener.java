/*
 * Keyboard navigation for a navigator panel. The arrow keys pan by 5 units, and plus or minus
 * (main or keypad) take one zoom step about the panel center through NavigatorPanningAction.
 * Handled keys are consumed; all other keys pass through unchanged.
 */
package org.ralsarix.swing.navigator;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class NavigatorPanningKeyListener implements KeyListener {

	private NavigatorPanel navigatorPanel;

	public NavigatorPanningKeyListener(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			// Same sign as a mouse drag in NavigatorPanningAction: Up acts like dragging the
			// content 5 pixels downward.
			navigatorPanel.translate(0, 5);
			e.consume();
			break;

		case KeyEvent.VK_DOWN:
			navigatorPanel.translate(0, -5);
			e.consume();
			break;

		case KeyEvent.VK_LEFT:
			navigatorPanel.translate(5, 0);
			e.consume();
			break;

		case KeyEvent.VK_RIGHT:
			navigatorPanel.translate(-5, 0);
			e.consume();
			break;

		case KeyEvent.VK_PLUS:
		case KeyEvent.VK_ADD:
			NavigatorPanningAction.performZoomStep(navigatorPanel, true);
			e.consume();
			break;

		case KeyEvent.VK_MINUS:
		case KeyEvent.VK_SUBTRACT:
			NavigatorPanningAction.performZoomStep(navigatorPanel, false);
			e.consume();
			break;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// NOOP
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// NOOP
	}
}
