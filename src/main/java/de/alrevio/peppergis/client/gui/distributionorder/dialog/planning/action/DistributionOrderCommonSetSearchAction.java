/*
 * Extends the coordinate search toggle so that, when it is switched on, it remembers the first
 * selected area marker renderer of the base layer editor panel. After the superclass has switched
 * the search on, it activates that renderer's area layer renderer. On turn-off, that layer
 * renderer is deactivated and forgotten before the superclass's own turn-off handling runs.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;

public class DistributionOrderCommonSetSearchAction extends CommonSetSearchCoordinateAction {

	private static final long serialVersionUID = -1505194023008102700L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;
	/**
	 * Marker renderer found selected at the last switch-on; null if none was selected or after
	 * turn-off.
	 */
	private AbstractSourceAreaMarkerActionNavigatorRenderer selectedRenderer;

	public DistributionOrderCommonSetSearchAction(CommonSearchAction commonSearchAction, DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(commonSearchAction);
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			// Cleared first so that a renderer from an earlier switch-on is not reused when no
			// marker is selected now; only the first selected renderer in the map's iteration
			// order is kept.
			selectedRenderer = null;
			for (AbstractSourceAreaMarkerActionNavigatorRenderer renderer:distributionOrderBaseLayerEditorPanel.getAreaObjectMarkers().values()) {
				if (renderer.isSelected()) {
					selectedRenderer = renderer;
					break;
				}
			}
		}
		super.setSelected(selected);
		if (selected && selectedRenderer != null) {
			selectedRenderer.getAreaLayerRenderer().setActive(true);
		}
	}

	@Override
	protected void turnedOff() {
		if (selectedRenderer != null) {
			selectedRenderer.getAreaLayerRenderer().setActive(false);
			selectedRenderer = null;
		}
		super.turnedOff();
	}
}
