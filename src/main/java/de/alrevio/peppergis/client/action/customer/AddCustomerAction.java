/*
 * Opens a customer dialog on a newly built customer model, with the creation optionally wrapped in
 * an undo-manager transaction. The transaction starts before the dialog is built, and the dialog's
 * own OK or cancel overrides later end it. On OK the transaction is finished with a message that
 * names the customer number. With storeOnOk, the queued transactions are also stored. On cancel
 * the transaction is rolled back.
 */
package de.alrevio.peppergis.client.action.customer;

import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.Salutation;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddCustomerAction extends AbstractAction {

	private static final long serialVersionUID = 1159966964741168207L;

	private ModelEnviroment modelEnviroment;

	private Component parent;

	private boolean withTransaction;

	private boolean storeOnOk;

	/**
	 * withTransaction controls whether a transaction is started, finished and rolled back at all;
	 * storeOnOk is checked independently, so storing can happen without a transaction opened by
	 * this action.
	 */
	public AddCustomerAction(Component parent, ModelEnviroment modelEnviroment, boolean withTransaction, boolean storeOnOk) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.newCustomer"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.withTransaction = withTransaction;
		this.storeOnOk = storeOnOk;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Started before the model and dialog exist, so every edit made through the dialog falls
		// inside one transaction that OK can finish or cancel can discard.
		if (withTransaction) {
			modelEnviroment.getUndoManager().startTransaction();
		}

		final CustomerModel customer = createCustomer();
		CustomerDialog customerDialog = new CustomerDialog(parent, customer, modelEnviroment, CustomerDialog.Type.DEFAULT) {

			private static final long serialVersionUID = 806619495958706173L;

			@Override
			protected void doOk() {
				// The dialog's own OK handling runs first; the transaction is finished afterwards,
				// labelled with the customer number as it stands at that point.
				super.doOk();
				if (withTransaction) {
					modelEnviroment.getUndoManager().finishTransaction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerCreated",
									customer.getCustomerNumber()));
				}
				if (storeOnOk) {
					try {
						modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e) {
						// A validation failure while storing is rethrown unchecked, so it leaves
						// the OK handler rather than being ignored.
						throw new RuntimeException(e);
					}
				}
			};

			@Override
			protected void doCancel() {
				super.doCancel();
				if (withTransaction) {
					modelEnviroment.getUndoManager().rollbackTransaction();
				}
			};

			@Override
			protected boolean showEditButton() {
				return false;
			};

		};
		customerDialog.setVisible(true);

	}

	/**
	 * Blank strings for text fields, null for reference fields, all role flags false, priority 1
	 * and a company salutation; the customer number is requested from the base caller on every
	 * call.
	 */
	private CustomerModel createCustomer() {
		CustomerModel customer = new CustomerModelImpl();

		customer.setAgency(null);
		customer.setBusinessPartnerNumber("");
		customer.setClassOfBusiness1(null);
		customer.setClassOfBusiness2(null);
		customer.setCompanyName("");
		customer.setCustomerGroup(null);
		String customerNumber = modelEnviroment.getAllCaller().getBaseCaller().getNextCustomerNumber();
		customer.setCustomerNumber(customerNumber);
		customer.setExternalSystemPrefix("");
		customer.setFirstName("");
		customer.setInformation("");
		customer.setIsAgency(false);
		customer.setIsConsignee(false);
		customer.setIsPrincipal(false);
		customer.setIsServiceProvider(false);
		customer.setLastName("");
		customer.setLegalForm(null);
		customer.setPriority(1);
		customer.setSalutation(Salutation.COMPANY);
		customer.setTitle(null);
		customer.setUrl("");

		return customer;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

}
