/*
 * Editable list of one customer's contacts, paired with an edit pane for the selected contact.
 * setCustomer loads the contacts that pass filter, which by default keeps only active ones. New
 * contacts are created with the customer's next contact number inside an undo transaction.
 * Removing a saved contact only deactivates it, and reorder writes each contact's customerOrder
 * from its list position and places hidden inactive contacts after the visible ones. checkValues
 * reports a missing contact or missing last names as a message.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ListModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class CustomerContactListPane extends AbstractEditableJListWithEditPane<CustomerContactModel> {

	private static final long serialVersionUID = -9102375427973658786L;

	private CustomerModel customer;

	private CustomerContactPane customerContactPane;

	/**
	 * When set, reorder always opens its own undo transaction, even if one is already open.
	 */
	private boolean changeImmediate;

	public CustomerContactListPane(ModelEnviroment modelEnviroment, boolean editable, boolean componentHolder,
			boolean changeImmediate) {
		super(modelEnviroment, changeImmediate, editable, editable, editable);
		this.changeImmediate = changeImmediate;
		// customerContactPane must already be assigned at this point, and only createEditComponent
		// assigns it.
		if (changeImmediate) customerContactPane.activateChangeImmediate();
	}

	@Override
	protected EditableSubComponent<CustomerContactModel> createEditComponent(ModelEnviroment modelEnviroment) {
		// The edit pane delegates transaction handling, the web-portal flag and the current
		// customer to this list. getCurrentCustomer ignores its argument and returns the list's
		// customer.
		customerContactPane = new CustomerContactPane(modelEnviroment) {

			private static final long serialVersionUID = 7766532053152837033L;

			@Override
			protected boolean isWithTransactions() {
				return CustomerContactListPane.this.isWithTransactions();
			}

			@Override
			protected boolean isWebPortalUserActive() {
				Boolean b = CustomerContactListPane.this.isWebPortalUserActive();
				// A null from the list means "no override", so the edit pane falls back to its own
				// answer.
				return b == null ? super.isWebPortalUserActive() : b;
			}

			@Override
			protected CustomerModel getCurrentCustomer(CustomerContactModel t) {
				return CustomerContactListPane.this.getCustomer();
			}
		};
		return customerContactPane;
	}

	protected CustomerModel getCustomer() {
		return customer;
	}

	/**
	 * Subclasses return TRUE or FALSE to force the web-portal state; null leaves the decision to
	 * the edit pane.
	 */
	protected Boolean isWebPortalUserActive() {
		return null;
	}

	protected abstract boolean isWithTransactions();

	@Override
	protected void remove(CustomerContactModel t) {
		// A contact without an id is detached from its customer and deleted. A contact with an id
		// is only marked inactive, so filter hides it, the record stays, and reorder moves it
		// behind the visible contacts.
		if (t.getId() == null) {
			t.setCustomer(null);
			t.delete();
		} else {
			t.setActive(false);
		}
	}

	@Override
	protected String getStringRepresentation(CustomerContactModel t) {
		// For example, number "7" with "Anna" and "Berg" gives "7 Anna Berg". An empty number
		// leaves a leading blank, which trim removes.
		StringBuilder sb = new StringBuilder(StringUtil.nullToEmpty(t.getCustomerContactNumber())).append(" ")
				.append(StringUtil.nullToEmpty(t.getFirstName())).append(" ")
				.append(StringUtil.nullToEmpty(t.getLastName()));
		return StringUtil.whiteSpaceToSingleBlanks(sb.toString().trim());
	}

	@Override
	protected Tupel<CustomerContactModel, Integer> createNewElement() {
		// A contact cannot be created without a customer; the caller gets an unchecked exception.
		if (customer == null) throw new RuntimeException();
		String customerContactNumber = CustomerModelUtil.getNewCustomerContactNumber(customer);
		// If no new contact number is available, null is returned and nothing is created.
		if (customerContactNumber != null) {
			// Opens a transaction only when none is open, so creation inside a caller's
			// transaction joins it and is undone with it.
			boolean doTransaction = !getModelEnviroment().getUndoManager().isTransactionOpen();
			if (doTransaction) {
				getModelEnviroment().getUndoManager().startTransaction();
			}
			CustomerContactModel customerContactModel = new CustomerContactModelImpl();
			customerContactModel.setCustomer(customer);
			customerContactModel.setCustomerContactNumber(customerContactNumber);
			customerContactModel.setCustomerOrder(customer.countCustomerContacts());
			// init values
			customerContactModel.setEmail("");
			customerContactModel.setFax("");
			customerContactModel.setFirstName("");
			customerContactModel.setInformation("");
			customerContactModel.setLastName("");
			customerContactModel.setMobilePhone("");
			customerContactModel.setPhone("");
			customerContactModel.setProfession("");
			customerContactModel.setActive(true);
			if (doTransaction) {
				getModelEnviroment().getUndoManager().finishTransaction("New Customer Contact");
			}
			return new Tupel<CustomerContactModel, Integer>(customerContactModel, null);
		}
		return null;
	}

	public void setCustomer(CustomerModel customer) {
		this.customer = customer;
		List<CustomerContactModel> elements;
		// With no customer, the list is emptied. Otherwise it holds only the contacts that filter
		// accepts, in the order iterableCustomerContacts yields them.
		if (this.customer == null) {
			elements = Collections.emptyList();
		} else {
			elements = new ArrayList<>(this.customer.countCustomerContacts());
			this.customer.iterableCustomerContacts().forEach(c -> {
				if (filter(c)) elements.add(c);
			});
		}
		setElements(elements);
	}

	@Override
	protected boolean filter(CustomerContactModel contact) {
		// A contact whose active flag is null counts as active.
		return PrimitiveUtil.nullToTrue(contact.getActive());
	}

	@Override
	protected void reorder() {
		super.reorder();
		ListModel<CustomerContactModel> model = getList().getModel();
		// With changeImmediate, a transaction is always started here; otherwise only when none is
		// already open.
		boolean doTransaction = changeImmediate || !getModelEnviroment().getUndoManager().isTransactionOpen();
		if (doTransaction) {
			getModelEnviroment().getUndoManager().startTransaction();
		}
		Set<CustomerContactModel> already = new HashSet<>();
		int i;
		// Each visible contact gets its list index as customerOrder. The index i is kept past the
		// loop so numbering continues for hidden contacts.
		for (i = 0; i < model.getSize(); i++) {
			CustomerContactModel customerContactModel = model.getElementAt(i);
			customerContactModel.setCustomerOrder(i);
			already.add(customerContactModel);
		}
		if (customer != null) {
			List<CustomerContactModel> nonActives = new LinkedList<>();
			// Only inactive contacts that are not in the list are collected. These are sorted by
			// their old order and numbered after the visible ones. For example, with 3 visible
			// contacts at 0 to 2 and inactive ones with old orders 5 and 1, those become 3 and 4,
			// keeping their relative order.
			customer.iterableCustomerContacts().forEach(c -> {
				if (!PrimitiveUtil.nullToTrue(c.getActive()) && !already.contains(c)) {
					nonActives.add(c);
				}
			});
			Collections.sort(nonActives, new Comparator<CustomerContactModel>() {

				@Override
				public int compare(CustomerContactModel o1, CustomerContactModel o2) {
					return new ComparatorBuilder().append(o1.getCustomerOrder(), o2.getCustomerOrder()).compare();
				}
			});
			for (CustomerContactModel contact : nonActives) {
				contact.setCustomerOrder(i);
				i++;
			}
		}
		if (doTransaction) {
			getModelEnviroment().getUndoManager().finishTransaction("contact reorder");
		}
	}

	public void customerChangedToWebportal(boolean isWebportalUser) {
		customerContactPane.customerChangeToWebportal(isWebportalUser);
	}

	/**
	 * @return null, if no errors was found, otherwise an error-messages
	 */
	public String checkValues() {
		if (customer != null) {
			// A customer without any contacts fails first, before the last names are checked.
			if (customer.isCustomerContactsEmpty()) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.atLeastOneContact");
			}

			// deselect and reselect the current element
			CustomerContactModel selected = getSelectedElement();
			setSelectedValue(null);
			setSelectedValue(selected);

			// check if lastname is given
			SortedSet<String> contactNumbers = new TreeSet<>();
			// Every contact of the customer is checked, including inactive ones. The TreeSet sorts
			// the numbers and drops duplicates, so the message lists them as, for example, "2, 5".
			customer.iterableCustomerContacts().forEach(c -> {
				if (StringUtil.isBlank(c.getLastName())) contactNumbers.add(c.getCustomerContactNumber());
			});
			if (!contactNumbers.isEmpty()) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.contactNeedsLastname",
						StringUtil.implode(contactNumbers, ", "));
			}
		}
		// No customer, or no problem found, yields null.
		return null;
	}
}
