/*
 * Marks the parcel objects found for the selected areas and the current coverage, giving
 * AbstractMarkCoveredPointAction the panel's parcel renderer as its single target.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.util.Collection;
import java.util.Collections;

public class MarkCoveredParcelsAction extends AbstractMarkCoveredPointAction {

    private static final long serialVersionUID = -2605617865491530880L;

    public MarkCoveredParcelsAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(baseLayerEditorPanel,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.markCoveredParcels"));
    }

    @Override
    protected Collection<ObjectMarkerNavigatorRenderer<LocationObject<?>, ?>> getRenderers() {
        // The renderer is taken as Object and raw-cast to ObjectMarkerNavigatorRenderer so it fits
        // the wildcard-typed collection the base class expects. The singleton list makes the base
        // class's loop run exactly once.
        Object parcelRenderer = getBaseLayerEditorPanel().getParcelRenderer();
        return Collections.singletonList((ObjectMarkerNavigatorRenderer) parcelRenderer);
    }

}
