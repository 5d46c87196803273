/*
 * Shows a modal dialog that lists the contacts of one customer and hands the contact the user
 * picks to a subclass. The list pane is built in getMainComponent, fed with the customer's
 * contacts and preselected with the given contact. Choosing OK or double-clicking a row calls doOk
 * and then doAfterOk. Cancel goes to doCancel. By default, both doAfterOk and doCancel close the
 * dialog. Subclasses implement doOk and may override filter to hide contacts.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Basisklasse gibt dem User eine Auswahl von CustomerContacten eines bestimmten Customers
 */
public abstract class AbstractCustomerContactSelectionDialog extends CommonDialog
{

	private static final long serialVersionUID = 3735569334546727198L;

	private CustomerContactListPane customerContactListPane;

	private CustomerModel customer;

	private CustomerContactModel preSelected;

	private ModelEnviroment modelEnviroment;

	public AbstractCustomerContactSelectionDialog(Component parent, String title, ModelEnviroment modelEnviroment, CustomerModel customer, CustomerContactModel selectedContactModel)
	{
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		// The fields are assigned before buildLayout() and pack(), so layout code that reads them,
		// such as getMainComponent, sees the given customer and preselection.
		this.modelEnviroment = modelEnviroment;
		this.customer = customer;
		this.preSelected = selectedContactModel;
		buildLayout();
		pack();
		SwingUtils.centerDialog(this, parent);
	}

	@Override
	protected Action getOkAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"))
		{
			private static final long serialVersionUID = 7033310715908666395L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The current list selection is passed as is, so doOk must cope with whatever the
				// pane returns when no row is selected.
				doOk(customerContactListPane.getSelectedElement());
				AbstractCustomerContactSelectionDialog.this.doAfterOk();
			}
		};
	}

	@Override
	protected Action getCancelAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"))
		{

			private static final long serialVersionUID = -6977218621864503606L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The selected contact is handed to doCancel even though the default doCancel
				// ignores it, so subclasses can react to it.
				doCancel(customerContactListPane.getSelectedElement());
			}
		};
	}

	protected void doAfterOk()
	{
		dispose();
	}

	protected void doCancel(CustomerContactModel customerContactModel)
	{
		dispose();
	}

	protected abstract void doOk(CustomerContactModel contact);

	@Override
	protected Component getMainComponent()
	{
		customerContactListPane = new CustomerContactListPane(modelEnviroment, false, false, false)
		{

			private static final long serialVersionUID = 4108717615909373863L;

			@Override
			protected void mouseDoubleClicked(CustomerContactModel t)
			{
				// A double-click confirms the clicked row directly, taking the same doOk then
				// doAfterOk path as the OK button.
				super.mouseDoubleClicked(t);
				AbstractCustomerContactSelectionDialog.this.doOk(t);
				AbstractCustomerContactSelectionDialog.this.doAfterOk();
			}

			@Override
			protected boolean isWithTransactions()
			{
				return false;
			}

			@Override
			protected boolean filter(CustomerContactModel contact)
			{
				// The pane's own filter, which keeps only active contacts, is combined with AND,
				// so the dialog's filter can only narrow the list further.
				return super.filter(contact) && AbstractCustomerContactSelectionDialog.this.filter(contact);
			}
		};
		// The customer is set after the anonymous pane exists, so the combined filter already
		// applies when the contacts are loaded.
		customerContactListPane.setCustomer(customer);
		customerContactListPane.setSelectedValue(preSelected);
		customerContactListPane.setEditable(false);
		return customerContactListPane;
	}

	/**
	 * Hook for subclasses; the default accepts every contact that the pane itself lets through.
	 */
	protected boolean filter(CustomerContactModel contact)
	{
		return true;
	}
}
