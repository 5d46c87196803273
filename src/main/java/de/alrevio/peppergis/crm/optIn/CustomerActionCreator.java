/*
 * Starts a customer action of a given type for a set of customers. CALL, MAIL, POST and VISIT open
 * the matching opt-in dialog. OFFER asks for confirmation and then converts each customer
 * directly, without a dialog. Any other type does nothing.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class CustomerActionCreator {

    private ModelEnviroment modelEnviroment;

    private Component parent;

    public CustomerActionCreator(ModelEnviroment modelEnviroment, Component parent) {
        this.modelEnviroment = modelEnviroment;
        this.parent = parent;
    }

    public void execute(Collection<CustomerModel> customers, CustomerActionType type) {
        AbstractOptInDialog d = null;

        switch (type) {
            case CALL:
                d = new OptInCallDialog(customers, this.modelEnviroment, this.parent);
                break;
            case MAIL:
                d = new OptInMailDialog(customers, this.modelEnviroment, this.parent);
                break;
            case OFFER:
                String s = ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.offer.confirm");
                switch (JOptionPane.showConfirmDialog(this.parent, s, null, JOptionPane.OK_CANCEL_OPTION)) {
                    case JOptionPane.OK_OPTION:
                        createOffer(customers);
                        break;
                }

                // OFFER returns here whether or not the user confirmed, so no dialog is shown.
                return;
            case POST:
                d = new OptInPostDialog(customers, this.modelEnviroment, this.parent);
                break;
            case VISIT:
                d = new OptInVisitDialog(customers, this.modelEnviroment, this.parent);
                break;
            default:
                break;
        }

        if (d == null)
            return;

        // Every dialog gets the same 800 by 800 preferred size before it is shown.
        d.setPreferredSize(new Dimension(800, 800));
        d.setVisible(true);
    }

    private void createOffer(Collection<CustomerModel> customers) {
        UndoManager um = this.modelEnviroment.getUndoManager();
        // Each customer is stored in its own transaction before its message is sent. A
        // ValidateException is rethrown unchecked, which stops the loop: earlier customers stay
        // stored and later ones are not touched.
        customers.forEach(o -> {
            um.startTransaction();
            o.setPotential(false);
            o.setIsWebportalUser(true);
            um.finishTransaction("");
            try {
                um.storeTransactions();
            }
            catch (ValidateException ex) {
                throw new RuntimeException(ex);
            }

            // The message carries only the customer id, under the key customerId.
            Map<String, Object> paras = new HashMap<>();
            paras.put("customerId", o.getId());
            ApplicationMessage<Map<String, Object>> am = new ApplicationMessage<>(
                    ApplicationMessage.Message.DISTRIBUTION_ORDER_NEW, paras);
            ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(am);
        });
    }
}
