/*
 * Swing action that opens the service order creation dialog with a supplier of service orders, but
 * only if the supplier currently yields something.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.serviceOrder.ServiceOrderCreationDialog;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

public class DuplicateServiceOrderAction extends AbstractAction {

    private static final long serialVersionUID = -6912463151644595569L;

    private ModelEnviroment modelEnviroment;
    private Component parent;
    private Supplier<ServiceOrderModel> creator;

    public DuplicateServiceOrderAction(String name, Component parent, ModelEnviroment modelEnviroment,
            Supplier<ServiceOrderModel> creator) {

        super(name);
        this.creator = creator;
        this.modelEnviroment = modelEnviroment;
        this.parent = parent;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The supplier is called here only to test for null. The dialog gets the supplier itself,
        // not this result. A null result means no dialog is shown.
        if (creator.get() != null)
            ServiceOrderCreationDialog.createAndShow(modelEnviroment, parent, creator);
    }
}
