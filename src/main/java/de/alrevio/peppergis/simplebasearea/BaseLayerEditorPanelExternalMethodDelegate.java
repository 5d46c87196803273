/*
 * Forwards the external base-layer calls to a BaseLayerEditorPanel: area keys are resolved to area
 * objects and selected, and wheel events go to the panel's navigator.
 */
package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.util.Collection;

import org.ralsarix.swing.navigator.NavigatorPanel;

class BaseLayerEditorPanelExternalMethodDelegate implements ExternalBaseLayerMethods {
	private BaseLayerEditorPanel baseLayerEditorPanel;

	BaseLayerEditorPanelExternalMethodDelegate(BaseLayerEditorPanel baseLayerEditorPanel) {
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void selectAreas(Collection<String> keys) {
		Collection<AreaObjectModel> areaObjectModels = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().getAreaObjectByKey(keys);
		baseLayerEditorPanel.select(areaObjectModels);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		baseLayerEditorPanel.getNavigatorPanel().mouseWheelMoved(e);
	}

	@Override
	public void mouseWheelMoved(int x, int y, int count) {
		NavigatorPanel navigatorPanel = baseLayerEditorPanel.getNavigatorPanel();
		Point bp = baseLayerEditorPanel.getLocationOnScreen();
		Point cp = navigatorPanel.getLocationOnScreen();
		// x and y arrive relative to the editor panel; subtracting the navigator's offset inside
		// it makes them navigator-relative, e.g. panel at screen (100,50) and navigator at
		// (120,80) turn (200,100) into (180,70).
		x = x - (cp.x - bp.x);
		y = y - (cp.y - bp.y);
		// The sign of count is inverted, so a count of 3 gives a wheel rotation and scroll amount
		// of -3.
		MouseWheelEvent mouseWheelEvent = new MouseWheelEvent(navigatorPanel, MouseWheelEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, -count, -count);
		mouseWheelMoved(mouseWheelEvent);
	}

	@Override
	public Collection<String> getAreaKeys() {
		return baseLayerEditorPanel.getAreaKeys();
	}

}
