/*
 * Opens the customer attribute value descriptor dialog from a Swing menu item or button. The
 * dialog is owned by the window given at construction, and each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.customer.CustomerAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowCustomerAttributeValueDescriptorDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = -3935349364522958540L;
    private Window parent;

    /**
     * The label is resolved once here and stored as the action's name, so later changes to the
     * resolver's messages do not reach it.
     */
    public ShowCustomerAttributeValueDescriptorDialogAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.customer.attributevaluedescriptor.title"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CustomerAttributeValueDescriptorDialog customerAttributeValueDescriptorDialog = new CustomerAttributeValueDescriptorDialog(
                parent);
        customerAttributeValueDescriptorDialog.setVisible(true);
    }

}
