/*
 * Checks that gotoCoordinate centers the map on the target even after the view has been panned.
 */
package org.ralsarix.swing.navigator;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;

public class NavigatorPanelTest {

	@Test
	public void gotoCoordinateAfterPanningCentresTheMapOnIt() {
		NavigatorPanel panel = new NavigatorPanel((Container) null);
		panel.setSize(800, 600);
		// No window is shown, so after sizing, the transform is computed explicitly.
		panel.forceCalcTransform();
		// Panning first checks that centering does not assume an untranslated view.
		panel.translate(30, 40);
		Coordinate target = panel.getCoordinateFactory().createCoordinate(1000d, 2000d);
		panel.gotoCoordinate(target);
		Coordinate centre = panel.getCenterCoordinate();
		assertEquals(1000d, centre.getX(), 1e-6);
		assertEquals(2000d, centre.getY(), 1e-6);
	}
}
