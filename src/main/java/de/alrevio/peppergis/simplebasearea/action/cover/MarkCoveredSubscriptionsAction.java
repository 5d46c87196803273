/*
 * Marks subscription objects found for the selected areas and the current coverage on the renderer
 * from getSubscriptionAllRenderer, the single target given to AbstractMarkCoveredPointAction.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.util.Collection;
import java.util.Collections;

public class MarkCoveredSubscriptionsAction extends AbstractMarkCoveredPointAction {

    private static final long serialVersionUID = -2605617865491530880L;

    public MarkCoveredSubscriptionsAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(baseLayerEditorPanel,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.markCoveredSubscriptions"));
    }

    @Override
    protected Collection<ObjectMarkerNavigatorRenderer<LocationObject<?>, ?>> getRenderers() {
        // The renderer is fetched as Object and raw-cast so it matches the base class's wildcard
        // collection type. The singleton list means the marking loop runs once.
        Object subscriptionAllRenderer = getBaseLayerEditorPanel().getSubscriptionAllRenderer();
        return Collections.singletonList((ObjectMarkerNavigatorRenderer) subscriptionAllRenderer);
    }

}
