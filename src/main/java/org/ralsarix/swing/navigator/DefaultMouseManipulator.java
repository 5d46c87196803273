/*
 * Turns raw mouse events into drag and click notifications, counting multi-clicks. A press stops
 * the timer and records the event. A release without a drag raises the click count and starts a
 * one-shot timer. A new press before the timer fires stops it again, so the following release adds
 * to the same sequence. When the timer fires, mouseClickFinished gets the count at the last press
 * position. A release after a drag resets all state and reports no click.
 */
package org.ralsarix.swing.navigator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Timer;

public class DefaultMouseManipulator implements MouseManipulator {
	private Timer timer;
	protected boolean dragged;
	private int clickCount;
	protected MouseEvent pressedMouseEvent;

	public DefaultMouseManipulator() {
		int multiclickInterval =  getMulticlickInterval();

		 // Example: two clicks within 500 ms yield a single mouseClickFinished call with
		 // clickCount 2.
		 this.timer = new Timer(multiclickInterval, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (pressedMouseEvent==null) {
					return;
				}
	    		int x = pressedMouseEvent.getX();
	    		int y = pressedMouseEvent.getY();
				int modifiers = pressedMouseEvent.getModifiers();
				MouseButton mouseButton = MouseButton.getMouseButton(pressedMouseEvent);
	    		DefaultMouseManipulator.this.mouseClickFinished(x, y, clickCount, modifiers, mouseButton);
	    		clickCount = 0;
	    		// Clearing both fields makes the next sequence start at zero.
	    		pressedMouseEvent = null;
			}
		});
		 this.timer.setRepeats(false);
	}

	protected int getMulticlickInterval() {
		// Falls back to 500 ms when the toolkit has no multi-click interval.
		Integer m = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		 if (m == null) {
			 m = 500;
		}
		return m;
	}

	/**
	 * Die Maustaste wird losgelassen, ohne vorher bewegt worden zu sein.
	 *
	 * @param x x-Koordinate des Click in Panel
	 * @param y y-Koordinate des Click in Panel
	 * @param clickCount Anzahl Clicks
	 * @param modifiers weitere KeyEvents wie z.B. Shift-Taste (siehe InputEvent)
	 * @param mouseButton gedrückte Maustaste
	 */
	public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
    	this.dragged = true;
    	// A drag that arrives with no recorded press uses its first drag event as the press.
    	if (this.pressedMouseEvent==null) {
    		this.pressedMouseEvent = e;
    	}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
    	timer.stop();
		this.pressedMouseEvent = e;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Consumed releases are skipped, and each handled release is consumed, so it counts only
		// once.
		if (!e.isConsumed()) {
	    	if (dragged) {
				clickCount = 0;
				dragged = false;
				this.pressedMouseEvent = null;
	    	}
	    	else if (this.pressedMouseEvent!=null && this.pressedMouseEvent.getButton()==e.getButton()) {
	    		this.clickCount++;
	    		timer.start();
	    	}
	    	e.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	}
}
