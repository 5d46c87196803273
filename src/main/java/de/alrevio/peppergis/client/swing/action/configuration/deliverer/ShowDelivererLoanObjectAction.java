/*
 * Opens the deliverer loan configuration dialog, labelled through the message resolver. The dialog
 * is backed by its own model environment in which all modules are allowed.
 */
package de.alrevio.peppergis.client.swing.action.configuration.deliverer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.deliverer.loan.DelivererLoanConfigurationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDelivererLoanObjectAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private Component parent;

    public ShowDelivererLoanObjectAction(Component parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.deliverer.loanObjects"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new environment is built from the parent and PeppergisModuleContext.ALL_ALLOWED on
        // each invocation, so each dialog gets its own and none carries state over.
        ModelEnviroment modelEnviroment = new ModelEnviroment(parent,
                PeppergisModuleContext.ALL_ALLOWED);
        DelivererLoanConfigurationDialog delivererLoanConfigurationDialog = new DelivererLoanConfigurationDialog(
                modelEnviroment, parent);
        // The registration happens before setVisible, so it is already in place if showing the
        // dialog blocks until the dialog closes.
        modelEnviroment.closeOnCloseWindow(delivererLoanConfigurationDialog);
        delivererLoanConfigurationDialog.setVisible(true);
    }

}
