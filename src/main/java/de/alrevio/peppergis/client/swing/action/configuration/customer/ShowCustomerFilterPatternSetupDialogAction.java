/*
 * Opens the customer filter pattern setup dialog, owned by the window given at construction. After
 * the dialog's OK handling, it tells the rest of the client through the global event handler to
 * refresh subscription patterns. Each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.customer;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.customer.pattern.CustomerFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowCustomerFilterPatternSetupDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = 3259825733843242526L;
    private Window parent;
    private ApplicationGlobalEventHandler applicationGlobalEventHandler;

    public ShowCustomerFilterPatternSetupDialogAction(Window parent,
            ApplicationGlobalEventHandler applicationGlobalEventHandler) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.filter.customer.filterPatternSetupTitle"));
        this.parent = parent;
        this.applicationGlobalEventHandler = applicationGlobalEventHandler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The anonymous subclass adds the broadcast to doAfterOkAction. The message is sent only
        // from there, never when the dialog is built or shown.
        CustomerFilterPatternSetupDialog customerFilterPatternSetupDialog = new CustomerFilterPatternSetupDialog(
                parent) {

            private static final long serialVersionUID = -1854421664775859322L;

            @Override
            protected void doAfterOkAction() {
                // The inherited OK handling runs before the message is fired, so listeners react
                // after it.
                super.doAfterOkAction();
                // The message is typed on Object and carries only the
                // REFRESH_SUBSCRIPTION_PATTERNS kind.
                applicationGlobalEventHandler
                        .fireApplicationMessage(new ApplicationMessage<Object>(
                                ApplicationMessage.Message.REFRESH_SUBSCRIPTION_PATTERNS));
            }

        };
        customerFilterPatternSetupDialog.setVisible(true);

    }

}
