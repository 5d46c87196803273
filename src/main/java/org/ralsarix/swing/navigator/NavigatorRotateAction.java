/*
 * Mouse tool that rotates the navigator panel around the point where the drag started. After a
 * press, the pointer must first move more than 3 pixels away to fix an anchor, then sweep more
 * than 0.05 radians around the press point before rotation begins. From then on, each drag event
 * rotates by the angle change since the previous event. Release shows the open hand again; wheel,
 * click and move events are ignored.
 */
package org.ralsarix.swing.navigator;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

public class NavigatorRotateAction extends AbstractMouseManipulatorAction {
	private static final long serialVersionUID = 6332625961608961742L;

	private Point2D.Double mouseDown;
	private Point2D.Double mouseAnchor;
	/**
	 * True during the anchor and threshold phase, false once drags rotate the panel.
	 */
	private boolean mouseMoving;
	/**
	 * Angle already applied since startRotation.
	 */
	private double lastRotation;
	/**
	 * Angle of the anchor around the press point, the zero reference for rotation.
	 */
	private double startRotation;

	private Cursor panningUp;
	private Cursor panningDown;

	public NavigatorRotateAction(NavigatorPanel navigatorPanel) {
		super(navigatorPanel, null, "Rotate");

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/handopen.png"));
		panningUp = toolkit.createCustomCursor(image, new Point(16, 16), "img");
		image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/handclosed.png"));
		panningDown = toolkit.createCustomCursor(image, new Point(16, 16), "img");

	}

	@Override
	protected void turnedOff() {
		getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
	}

	@Override
	protected void turnedOn() {
		getNavigatorPanel().setCursor(panningUp);
	}

	@Override
	public void mouseDragged(int x, int y) {
		Point2D.Double newMouseAnchor = new Point2D.Double(x, y);

		if (mouseMoving) {
			// Positions within 3 pixels of the press point are ignored, because the angle there
			// changes sharply with tiny moves.
			if (newMouseAnchor.distance(mouseDown) > 3) {
				if (mouseAnchor.distance(mouseDown) < 3) {
					// The anchor is still too close to the center -> take the new position as anchor

					mouseAnchor = newMouseAnchor;
				} else {
					// The anchor is set -> measure the angle moved around the center

					startRotation = Math.atan2(mouseAnchor.y - mouseDown.y, mouseAnchor.x - mouseDown.x);
					// Reset on every threshold check, so nothing counts as applied until rotation
					// starts.
					lastRotation = 0;

					double newAngle = Math.atan2(newMouseAnchor.y - mouseDown.y, newMouseAnchor.x - mouseDown.x);
					double dist = Math.abs(startRotation - newAngle);

					if (dist > 0.05) {
						// We moved the mouse far enough around the center -> from now on rotate

						mouseMoving = false;
					}
				}
			}
		} else {
			double newRotation = Math.atan2(newMouseAnchor.y - mouseDown.y, newMouseAnchor.x - mouseDown.x);
			// Example: with startRotation 0.5, events at 0.6 and 0.7 rotate by 0.1 each. The first
			// rotating event also includes the angle swept during the threshold phase, because
			// lastRotation is still 0.
			double toRotate = newRotation - startRotation - lastRotation;
			lastRotation = newRotation - startRotation;

			getNavigatorPanel().rotate(toRotate, mouseDown);
		}
	}

	@Override
	public void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
		mouseDown = new Point2D.Double(x, y);
		// The anchor starts at distance 0, so the first drag beyond 3 pixels becomes the anchor.
		mouseAnchor = mouseDown;
		mouseMoving = true;

		getNavigatorPanel().setCursor(panningDown);
	}

	@Override
	public void mouseDragFinished(int x, int y, int modifiers) {
		mouseDown = null;
		getNavigatorPanel().setCursor(panningUp);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// NOOP
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// NOOP
	}

	@Override
	protected void mouseMoved(int x, int y) {
		// NOOP
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// NOOP
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// NOOP
	}

}
