/*
 * Marker renderer for the base layer editor panel. Turning it on adds its area layer to the edit
 * base layer renderer's allowed layers, and turning it off removes it. Each change to the marked
 * objects makes the panel rebuild its mark sets.
 */
package de.alrevio.peppergis.simplebasearea.action.sourcearea;

import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;

import java.util.Collection;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class SourceAreaMarkerActionNavigatorRenderer extends
		AbstractSourceAreaMarkerActionNavigatorRenderer {

	private static final long serialVersionUID = 5710546318934788642L;
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * Holds the same layer passed to the superclass, whose own private copy is what getAreaLayer
	 * returns.
	 */
	private AreaLayerModel areaLayer;
	private boolean on = false;

	public SourceAreaMarkerActionNavigatorRenderer(String name,
			NavigatorPanel navigatorPanel,
			AreaLayerRenderer objectRenderer, Double maxUpp, String title,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			Collection<AreaObjectModel> markedObjects,
			BaseLayerEditorPanel baseLayerEditorPanel,
			AreaLayerModel areaLayer) {
		super(name, navigatorPanel, objectRenderer, maxUpp, title, bucketsModel,
				markedObjects,areaLayer);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.areaLayer = areaLayer;
	}

	@Override
	protected void turnedOff() {
		super.turnedOff();
		// Called after the base class has deactivated the layer renderer and cleared its on flag.
		baseLayerEditorPanel.getEditBaseLayerRenderer().removeAllowedAreaLayer(areaLayer);
	}

	@Override
	protected void turnedOn() {
		super.turnedOn();
		// Called after the base class has activated the layer renderer, so the layer is allowed
		// only once the renderer is on.
		baseLayerEditorPanel.getEditBaseLayerRenderer().addAllowedAreaLayer(areaLayer);
	}
	
	@Override
	protected void markedObjectsChanged() {
		super.markedObjectsChanged();
		// Runs after the base class has applied the change, so updateMarkSets sees the new marks.
		baseLayerEditorPanel.updateMarkSets();
	}
	

}
