/*
 * Base for panes that edit the customer of a service order. It places the customer basic pane in
 * the top half of a vertical split, with a bottom component that each subclass supplies. When the
 * user has the customer module, it also adds a create-customer button whose action loads the new
 * customer from the model cache and sets it on this pane. Contact slots are not backed by the
 * order: getContact returns null, setContact does nothing and contact titles are null.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.action.customer.AbstractAddCustomerAction;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.AbstractCompleteCustomerPane;
import de.alrevio.peppergis.client.gui.customer.CustomerBasicPane;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractServiceOrderCustomerPane extends
		AbstractCompleteCustomerPane<ServiceOrderModel> {

	private static final long serialVersionUID = -220279187489206684L;

	private AbstractAddCustomerAction createCustomer;

	public AbstractServiceOrderCustomerPane(ModelEnviroment modelEnviroment,
			boolean locationNecessary, Set<CustomerType> allowedTypes) {
		// Fixed flags and a final 0 go to the base pane; only locationNecessary comes from the
		// caller.
		super(modelEnviroment, false, true, false, locationNecessary, 0);
	}

	@Override
	protected void doPaneLayout(CustomerBasicPane customerPane,
			List<CustomerContactPane> customerContactPanes,
			AbstractLocationPane<ServiceOrderModel> locationPane) {
		// The BorderLayout gives the split the center, so it takes the space the optional button
		// strip leaves.
		setLayout(new BorderLayout());
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		jsp.setTopComponent(customerPane);
		jsp.setBottomComponent(getBottomComp(customerContactPanes, locationPane));
		add(jsp, BorderLayout.CENTER);

		// The action is kept in a field; null means the user lacks the customer module, and then
		// no button is added.
		createCustomer = getCreateCustomerAction();
		if (createCustomer != null) {
			JPanel south = new JPanel(new BorderLayout());
			south.add(new JButton(createCustomer), BorderLayout.EAST);
			// The button sits at the right edge of a strip along the bottom.
			super.add(south, BorderLayout.SOUTH);
		}
	}

	protected abstract Component getBottomComp(
			List<CustomerContactPane> customerContactPanes,
			AbstractLocationPane<ServiceOrderModel> locationPane);

	@Override
	protected CustomerContactModel getContact(ServiceOrderModel model,
			int index) {
		return null;
	}

	@Override
	protected void setContact(CustomerContactModel contact,
			ServiceOrderModel model, int index) {
	}

	@Override
	protected void handleNewCustomer(Long id) {
		// Each customer created through the base pane opens a new undo transaction.
		getModelEnviroment().getUndoManager().startTransaction();
	}

	@Override
	protected boolean isUnsettable() {
		// The customer of a service order cannot be cleared from this pane.
		return false;
	}

	@Override
	protected String getContactTitle(int index, boolean necessary) {
		return null;
	}

	private AbstractAddCustomerAction getCreateCustomerAction() {
		AbstractAddCustomerAction result = null;
		if (ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.CUSTOMER, true)) {
			// Anonymous action bound to this pane; it is created only when the module check
			// passes.
			result = new AbstractAddCustomerAction(this, getModelEnviroment(),
					true) {

				private static final long serialVersionUID = 2083007405192164259L;

				@Override
				protected void handleNewCustomer(Long id) {
					CustomerModel c = getModelEnviroment()
							.getModelCache().getModel(CustomerModel.class, id);
					// The new customer becomes the pane's customer as a pair with an empty second
					// element.
					AbstractServiceOrderCustomerPane.this.setCustomers(new Tupel<>(c, null));
				}

				@Override
				protected void showMultiCustomers(
						Collection<CustomerModel> customer) {
				}

				@Override
				protected boolean canShowMulitCustomers() {
					// Reporting false turns off the multi-customer display, so showMultiCustomers
					// is left empty.
					return false;
				}
			};
			// An undo transaction is started as soon as the action is built, not when it is used.
			getModelEnviroment().getUndoManager().startTransaction();
		}
		return result;
	}

}
