/*
 * Adapts the generic complete-customer pane to service orders: the getters and setters read and
 * write the order's customer and parcel, while the contact slots hold nothing. The location pane
 * built below reads its parcel from the same order object that the pane edits.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.AbstractCompleteCustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

public class ServerOrderCustomerPane extends AbstractCompleteCustomerPane<ServiceOrderModel> {

    private static final long serialVersionUID = -4089997084504760384L;

    public ServerOrderCustomerPane(final ModelEnviroment enviroment) {
        super(enviroment, false, true, false, true);
    }

    @Override
    protected AbstractLocationPane<ServiceOrderModel> createLocationPane(final ModelEnviroment enviroment) {
        // Anonymous location pane that reads the parcel straight from the order, matching
        // getParcel below.
        return new AbstractLocationPane<ServiceOrderModel>(enviroment, false) {
            private static final long serialVersionUID = 7369768667013176439L;

            @Override
            public ParcelModel getParcel(final ServiceOrderModel object) {
                return object.getParcel();
            }
        };
    }

    @Override
    protected CustomerModel getCustomer(final ServiceOrderModel object) {
        return object.getCustomer();
    }

    @Override
    protected CustomerContactModel getContact(final ServiceOrderModel object, final int nr) {
        // not available
        return null;
    }

    @Override
    protected ParcelModel getParcel(final ServiceOrderModel object) {
        return object.getParcel();
    }

    @Override
    protected void setCustomer(final CustomerModel customer, final ServiceOrderModel object) {
        object.setCustomer(customer);
    }

    @Override
    protected void setContact(final CustomerContactModel contact, final ServiceOrderModel object, final int nr) {
        // not available
    }

    @Override
    protected void setParcel(final ParcelModel parcel, final ServiceOrderModel object) {
        // A stop that is linked to a service order stores the parcel on that order rather than on
        // itself; a stop with no linked order, or any other object, gets the parcel set directly.
        if (object instanceof StopModel) {
            ServiceOrderModel so = ((StopModel) object).getServiceOrder();
            if (so == null) {
                object.setParcel(parcel);
            } else {
                so.setParcel(parcel);
            }
        } else {
            object.setParcel(parcel);
        }
    }

    @Override
    protected void handleNewCustomer(final Long id) {
        // Creating a new customer opens a transaction on the environment's undo manager, so later
        // edits can be grouped for undo.
        getModelEnviroment().getUndoManager().startTransaction();
    }

    @Override
    protected boolean isUnsettable() {
        // Returns false, so the pane reports that the customer cannot be unset.
        return false;
    }

    @Override
    protected String getContactTitle(final int index, final boolean mandatory) {
        // Every index gets the same resolved default title, with an asterisk appended when the
        // slot is mandatory.
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact") + (mandatory ? "*" : "");
    }

}
