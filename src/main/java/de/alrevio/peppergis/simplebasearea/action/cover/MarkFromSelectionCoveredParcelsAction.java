/*
 * Marks parcels found for the selected areas only, resolving freehand-layer geometries through the
 * injected PolygonGeomExtractor as AbstractMarkFromSelectionCoveredPointAction does. The type
 * argument ParcelLocationObject ties the renderer returned here to the type of the marked objects.
 * It uses the same label key as MarkCoveredParcelsAction, so both actions show the same text.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

public class MarkFromSelectionCoveredParcelsAction
        extends AbstractMarkFromSelectionCoveredPointAction<ParcelLocationObject> {

    private static final long serialVersionUID = -2605617865491530880L;

    public MarkFromSelectionCoveredParcelsAction(BaseLayerEditorPanel baseLayerEditorPanel,
            PolygonGeomExtractor<AreaObjectModel> geomExtractor) {
        super(baseLayerEditorPanel, geomExtractor,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.markCoveredParcels"));
    }

    @Override
    protected AbstractFilterableMarkerNavigatorRenderer<?, ParcelLocationObject, ImmutablePoint, ?, ?, ?, ?> getRenderer() {
        // Returned without a cast, because the parcel renderer's type already matches the generic
        // signature.
        return getBaseLayerEditorPanel().getParcelRenderer();
    }

}
