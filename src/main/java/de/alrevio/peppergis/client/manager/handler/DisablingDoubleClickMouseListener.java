package de.alrevio.peppergis.client.manager.handler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Hands every mouse event to the wrapped listener as a single click, so that e.g. a tree no longer
 * expands or collapses on a double click. A listener that counts the clicks itself still sees
 * each one.
 */
public class DisablingDoubleClickMouseListener implements MouseListener {

	private final MouseListener listener;

	public DisablingDoubleClickMouseListener(MouseListener listener) {
		this.listener = listener;
	}

	private static MouseEvent single(MouseEvent e) {
		if (e.getClickCount() <= 1) {
			return e;
		}
		return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
				e.getXOnScreen(), e.getYOnScreen(), 1, e.isPopupTrigger(), e.getButton());
	}

	private static void consumed(MouseEvent e, MouseEvent s) {
		if (s.isConsumed()) {
			e.consume();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		MouseEvent s = single(e);
		listener.mouseClicked(s);
		consumed(e, s);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		MouseEvent s = single(e);
		listener.mousePressed(s);
		consumed(e, s);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		MouseEvent s = single(e);
		listener.mouseReleased(s);
		consumed(e, s);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		listener.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		listener.mouseExited(e);
	}
}
