/*
 * Marks subscription objects found for the selected areas only, passing freehand-layer areas
 * through the injected PolygonGeomExtractor as AbstractMarkFromSelectionCoveredPointAction does.
 * SubscriptionLocationObject as the type argument matches the renderer returned here. Its label
 * key is the one MarkCoveredSubscriptionsAction uses, so both actions carry the same text.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

public class MarkFromSelectionCoveredSubscriptionsAction
        extends AbstractMarkFromSelectionCoveredPointAction<SubscriptionLocationObject> {

    private static final long serialVersionUID = -2605617865491530880L;

    public MarkFromSelectionCoveredSubscriptionsAction(BaseLayerEditorPanel baseLayerEditorPanel,
            PolygonGeomExtractor<AreaObjectModel> geomExtractor) {
        super(baseLayerEditorPanel, geomExtractor,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.markCoveredSubscriptions"));
    }

    @Override
    protected AbstractFilterableMarkerNavigatorRenderer<?, SubscriptionLocationObject, ImmutablePoint, ?, ?, ?, ?> getRenderer() {
        // No cast is needed, since getSubscriptionAllRenderer already returns a renderer typed for
        // SubscriptionLocationObject.
        return getBaseLayerEditorPanel().getSubscriptionAllRenderer();
    }

}
