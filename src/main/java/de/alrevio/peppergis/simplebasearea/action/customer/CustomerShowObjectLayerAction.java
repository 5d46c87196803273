/*
 * Show/hide toggle for the customer layer on a navigator panel. It keeps the inherited layer
 * behaviour and extends switching off with a reset of the customer selection. On turnOff, the
 * marked objects and the shown marked set on the panel's customer renderer are both set empty. The
 * panel is then refreshed with an empty customer list, and an open customer filter legend dialog
 * is disposed.
 */
package de.alrevio.peppergis.simplebasearea.action.customer;

import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.CustomerFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.util.model.customer.CustomerLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.util.Collections;

import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class CustomerShowObjectLayerAction
        extends
        DefaultShowObjectLayerAction<CustomerLocationRelationModel, CustomerLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties> {

    private static final long serialVersionUID = 8605635513543030155L;
    /**
     * Panel whose customer renderer, refresh method and legend dialog turnOff resets. The renderer
     * given to the constructor goes only to the superclass, so turnOff reaches the renderer
     * through this panel.
     */
    private BaseLayerEditorPanel baseLayerEditorPanel;

    public CustomerShowObjectLayerAction(String layerName,
            NavigatorPanel navigatorPanel, CustomerFilterableMarkerRenderer renderer,
            KeyStroke keyEvent, BaseLayerEditorPanel baseLayerEditorPanel) {
        super(layerName, navigatorPanel, renderer, keyEvent);
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void turnOff() {
        // The inherited switch-off runs before the selection is reset.
        super.turnOff();
        baseLayerEditorPanel.getCustomerFilterableMarkerRenderer()
                .setMarkedObjects(Collections.emptyList());
        baseLayerEditorPanel.getCustomerFilterableMarkerRenderer()
                .showMarked(Collections.emptyList());
        baseLayerEditorPanel.updatePanelAfterMark(
                AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.CUSTOMERRENDERER, Collections.emptyList());
        CustomerFilterPatternLegendDialog dialog = baseLayerEditorPanel.getCustomerFilterPatternLegendDialog();
        // The panel may have no legend dialog, so dispose is called only when one is returned.
        if (dialog != null){
            dialog.dispose();
        }
    }

}
