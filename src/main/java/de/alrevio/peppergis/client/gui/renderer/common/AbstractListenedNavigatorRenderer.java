/*
 * Base for map renderers that react to the mouse. Creating one registers it with the panel as a
 * renderer and as a preferred mouse manipulator, so no separate registration step is needed. Only
 * moves and clicks are forwarded, and only while active. The screen position is turned into real
 * coordinates and passed on with the panel's current units per pixel.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AbstractListenedNavigatorRenderer extends AbstractNavigatorRenderer implements MouseManipulator {

	public AbstractListenedNavigatorRenderer(String name, NavigatorPanel panel, boolean active) {
		super(name, panel, active);
		// The panel is set before registration, so the instance is already bound when the panel
		// first calls it.
		setNavigatorPanel(panel);
		panel.addRenderer(this);
		panel.addPreferredMouseManipulator(this);
	}

	protected abstract void doMouseClicked(Point2D.Double realPoint, double upp, MouseEvent e);

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// nothing
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (isActive()) {
			Point2D.Double real = super.getPanel().getReal(e.getX(), e.getY());
			double upp = super.getPanel().getUpp();
			doMouseMoved(real, upp);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (isActive()) {
			Point2D.Double real = super.getPanel().getReal(e.getX(), e.getY());
			double upp = super.getPanel().getUpp();
			doMouseClicked(real, upp, e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// nothing
	}

	@Override
	public int getSortOrder() {
		// Reports the largest possible int as its sort order.
		return Integer.MAX_VALUE;
	}

}
