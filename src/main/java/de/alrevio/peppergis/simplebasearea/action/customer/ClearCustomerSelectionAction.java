/*
 * Swing action that clears the customer point selection. The inherited handling works on the
 * panel's customer marker renderer, which is passed to the super constructor. The panel is then
 * told that the customer selection is now empty so it can refresh.
 */
package de.alrevio.peppergis.simplebasearea.action.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.AbstractClearPointSelectionAction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

public class ClearCustomerSelectionAction extends
        AbstractClearPointSelectionAction {

    private static final long serialVersionUID = -6249367029919426238L;

    private BaseLayerEditorPanel baseLayerEditorPanel;

    public ClearCustomerSelectionAction(
            BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.customer.clearCustomerSelection"),
                baseLayerEditorPanel.getCustomerFilterableMarkerRenderer());
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The inherited handling runs first. Only after it does the panel get an empty customer
        // list for the customer renderer type.
        super.actionPerformed(e);
        List<Model> emptyList = Collections.emptyList();
        baseLayerEditorPanel.updatePanelAfterMark(
                AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.CUSTOMERRENDERER, emptyList);
    }

}
