/*
 * Marker renderer for the distribution order planning panel. Each change to the marked objects
 * makes that panel rebuild its mark sets. The renderer does not draw marked objects itself. A
 * selection request is passed on only while the panel reports its distribution order renderer as
 * active.
 */
package de.alrevio.peppergis.simplebasearea.action.sourcearea;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;

import java.util.Collection;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class DistributionOrderSourceAreaMarkerActionNavigatorRenderer extends
		AbstractSourceAreaMarkerActionNavigatorRenderer {

	private static final long serialVersionUID = 6765102831035507567L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;

	public DistributionOrderSourceAreaMarkerActionNavigatorRenderer(String name,
			NavigatorPanel navigatorPanel,
			AreaLayerRenderer objectRenderer, Double maxUpp, String title,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			Collection<AreaObjectModel> markedObjects, 
			AreaLayerModel areaLayer,
			DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(name, navigatorPanel, objectRenderer, maxUpp, title, bucketsModel,
				markedObjects,areaLayer);
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	protected void markedObjectsChanged() {
		super.markedObjectsChanged();
		// Runs after the base class has applied the change, so the panel rebuilds from the updated
		// marks.
		distributionOrderBaseLayerEditorPanel.updateMarkSets();
	}
	
	@Override
	protected boolean isDrawMarked() {
		// Returns false, so this renderer leaves marked objects undrawn.
		return false;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Selecting is ANDed with the panel state. A request for true while that renderer is
		// inactive reaches the base class as false, and false always passes through.
		super.setSelected(selected&&distributionOrderBaseLayerEditorPanel.isDistributionOrderRendererActive());
	}
	

}
