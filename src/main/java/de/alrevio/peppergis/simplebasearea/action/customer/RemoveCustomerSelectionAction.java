/*
 * Swing action that removes a given set of customers from the marked set of the panel's customer
 * renderer. It then reports the customers still marked to the panel. The four constructors all end
 * in the first one. The single-customer variants wrap the customer in a one-element list, and the
 * variants without a message key use the clear-mark key for the label.
 */
package de.alrevio.peppergis.simplebasearea.action.customer;

import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.util.model.customer.CustomerLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

public class RemoveCustomerSelectionAction extends AbstractAction {

    private static final long serialVersionUID = 7936946197588927488L;

    private BaseLayerEditorPanel baseLayerEditorPanel;

    /**
     * Customers to unmark, fixed at construction. The same collection is handed to the renderer on
     * every invocation.
     */
    private Collection<CustomerLocationRelationModel> customers;

    public RemoveCustomerSelectionAction(
            BaseLayerEditorPanel baseLayerEditorPanel,
            Collection<CustomerLocationRelationModel> customers,
            String messageKey, Serializable... messageArgs) {
        // The label is resolved once, here, from the key and its arguments; later changes to the
        // message source do not relabel the action.
        super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey,
                messageArgs));
        this.baseLayerEditorPanel = baseLayerEditorPanel;
        this.customers = customers;
    }

    public RemoveCustomerSelectionAction(
            BaseLayerEditorPanel baseLayerEditorPanel,
            CustomerLocationRelationModel customer, String messageKey,
            Serializable... messageArgs) {
        // The single customer becomes an immutable one-element list, so the same removal path
        // serves one or many customers.
        this(baseLayerEditorPanel, Collections.singletonList(customer),
                messageKey, messageArgs);
    }

    public RemoveCustomerSelectionAction(
            BaseLayerEditorPanel baseLayerEditorPanel,
            Collection<CustomerLocationRelationModel> customers) {
        this(baseLayerEditorPanel, customers, "messages.area.clearMark");
    }

    public RemoveCustomerSelectionAction(
            BaseLayerEditorPanel baseLayerEditorPanel,
            CustomerLocationRelationModel customer) {
        this(baseLayerEditorPanel, customer, "messages.area.clearMark");
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The renderer is fetched from the panel on each run rather than stored, so the panel's
        // current renderer is used.
        CustomerFilterableMarkerRenderer customerAllRenderer = baseLayerEditorPanel
                .getCustomerFilterableMarkerRenderer();
        customerAllRenderer.removeMarkedCustomers(customers);
        // The remaining marks are read back from the renderer after removal, so the panel receives
        // the real remaining selection. For example, with A, B and C marked and B removed, the
        // models of A and C are sent.
        Collection<CustomerLocationObject> markedObjects = customerAllRenderer.getMarkedObjects();
        // Capacity is sized to the marked count, and each location object is unwrapped to its
        // model.
        List<CustomerLocationRelationModel> markedCustomers = new ArrayList<CustomerLocationRelationModel>(markedObjects.size());
        for (CustomerLocationObject customerLocationObject : markedObjects) {
            markedCustomers.add(customerLocationObject.getModel());
        }
        baseLayerEditorPanel.updatePanelAfterMark(
                AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.CUSTOMERRENDERER, markedCustomers
        );

    }

}
