/*
 * Map tool for picking a search coordinate. While it is on, a click on the navigator turns the
 * pixel into a real-world coordinate and hands it to the owning CommonSearchAction. Wheel
 * scrolling zooms the map through the panning action's helper. Every other mouse event, and
 * switching the tool on or off, does nothing.
 */
package de.alrevio.peppergis.client.action.search;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

public class CommonSetSearchCoordinateAction extends
		AbstractEnhancedMouseManipulatorAction {
	private static final long serialVersionUID = 8278739442459223818L;
	private CommonSearchAction commonSearchAction;

	public CommonSetSearchCoordinateAction(CommonSearchAction commonSearchAction) {
		super(commonSearchAction.navigator, null, ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.searchAddress.setCoordinate"));
		this.commonSearchAction = commonSearchAction;
		// Joins the navigator's toggle actions, so it is switched on and off together with the
		// other navigator tools.
		commonSearchAction.navigator.getToggleActions().addAction(this);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		NavigatorPanningAction.performWheelZoom(e, this.getNavigatorPanel());
	}

	@Override
	protected void turnedOn() {
	}

	@Override
	protected void turnedOff() {
	}

	@Override
	protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
	}

	@Override
	protected void mouseDragged(int x, int y) {
	}

	@Override
	protected void mouseDragFinished(int x, int y, int modifiers) {
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// The conversion has two steps: first from screen pixel to map units, then through the
		// panel's coordinate factory, so the coordinate matches the panel's projection.
		Point2D.Double real = getNavigatorPanel().getReal(x, y);
		Coordinate coordinate = getNavigatorPanel().getCoordinateFactory()
				.createCoordinate(real);
		// Each click overwrites the search coordinate, and the tool stays active afterwards.
		this.commonSearchAction.setCoordinate(coordinate);
	}

	@Override
	protected void mouseMoved(int x, int y) {
	}

}
