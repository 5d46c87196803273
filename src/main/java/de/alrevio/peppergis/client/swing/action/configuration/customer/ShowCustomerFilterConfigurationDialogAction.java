/*
 * Opens the customer filter configuration dialog, owned by the window given at construction. After
 * the dialog's OK handling, it broadcasts a request to refresh subscription patterns through the
 * global event handler passed in. Each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.customer;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.customer.CustomerFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowCustomerFilterConfigurationDialogAction extends AbstractAction {

    private static final long serialVersionUID = 2288094387290006912L;
    private Window parent;
    private ApplicationGlobalEventHandler applicationGlobalEventHandler;

    public ShowCustomerFilterConfigurationDialogAction(Window parent,
            ApplicationGlobalEventHandler applicationGlobalEventHandler) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.filter.customer.filterConfigurationTitle"));
        this.parent = parent;
        this.applicationGlobalEventHandler = applicationGlobalEventHandler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The anonymous subclass hooks doAfterOkAction. The refresh message goes out only from
        // that hook, never when the dialog is created or shown.
        CustomerFilterConfigurationDialog CustomerFilterConfigurationDialog = new CustomerFilterConfigurationDialog(
                parent) {

            private static final long serialVersionUID = -406248080980946772L;

            @Override
            protected void doAfterOkAction() {
                // The dialog's own OK handling runs first, so the broadcast follows whatever it
                // has done.
                super.doAfterOkAction();
                // The message is typed on Object and carries only its kind,
                // REFRESH_SUBSCRIPTION_PATTERNS.
                applicationGlobalEventHandler
                        .fireApplicationMessage(new ApplicationMessage<Object>(
                                ApplicationMessage.Message.REFRESH_SUBSCRIPTION_PATTERNS));

            }

        };
        CustomerFilterConfigurationDialog.setVisible(true);
    }

}
