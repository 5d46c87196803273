/*
 * A customer pane that reads and writes a stop's customer, single contact and parcel directly on
 * the stop. Its location pane shows the stop's parcel. Creating a new customer starts an undo
 * transaction.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.AbstractCompleteCustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

public class StopAddingCustomerPane<T extends BasicStopModel> extends AbstractCompleteCustomerPane<T> {

	private static final long serialVersionUID = 8462509609650152606L;

	public StopAddingCustomerPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false, true, false, true);
	}

	@Override
	protected AbstractLocationPane<T> createLocationPane(ModelEnviroment modelEnviroment) {
		return new AbstractLocationPane<T>(modelEnviroment, false) {

			private static final long serialVersionUID = 8080579351658302923L;

			@Override
			public ParcelModel getParcel(T t) {
				return t.getParcel();
			}
		};
	}

	@Override
	protected CustomerModel getCustomer(T model) {
		return model.getCustomer();
	}

	/**
	 * The stop holds one contact, so every index returns the same contact.
	 */
	@Override
	protected CustomerContactModel getContact(T model, int index) {
		return model.getCustomerContact();
	}

	@Override
	protected ParcelModel getParcel(T model) {
		return model.getParcel();
	}

	@Override
	protected void setCustomer(CustomerModel customer, T model) {
		model.setCustomer(customer);
	}

	@Override
	protected void setContact(CustomerContactModel contact, T model, int index) {
		// The index is ignored, so any index replaces the stop's single contact.
		model.setCustomerContact(contact);
	}

	@Override
	protected void setParcel(ParcelModel parcel, T model) {
		model.setParcel(parcel);
	}

	@Override
	protected void handleNewCustomer(Long id) {
		// Only opens an undo transaction; the id is not used.
		getModelEnviroment().getUndoManager().startTransaction();
	}

	@Override
	protected boolean isUnsettable() {
		return false;
	}

	@Override
	protected String getContactTitle(int index, boolean necessary) {
		// Adds a trailing "*" to the title when the contact is necessary.
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact") + (necessary ? "*" : "");
	}
}
