/*
 * Marks the objects found for the selected areas and the current coverage on the panel's poi
 * renderer, which is the single target handed to AbstractMarkCoveredPointAction.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.util.Arrays;
import java.util.Collection;

public class MarkCoveredPoiAction extends AbstractMarkCoveredPointAction {

    private static final long serialVersionUID = -1965776413636043352L;

    public MarkCoveredPoiAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(baseLayerEditorPanel,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.markCoveredPois"));
    }

    @Override
    protected Collection<ObjectMarkerNavigatorRenderer<LocationObject<?>, ?>> getRenderers() {
        // As in the parcel variant, the raw cast adapts the renderer to the base class's
        // collection type. Arrays.asList with one element gives a fixed-size list that the base
        // class only iterates.
        Object poiRenderer = getBaseLayerEditorPanel().getPoiRenderer();
        return Arrays.asList((ObjectMarkerNavigatorRenderer) poiRenderer);
    }

}
