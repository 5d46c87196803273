/*
 * Edits a model's customer, customer contacts and parcel through three read-only display panes.
 * Each pane's border carries a button bound to an action that opens a chooser dialog. The chosen
 * values are written straight into the model through abstract accessors that subclasses supply for
 * their model type. setValue loads a model into the panes. The contact and location actions are
 * enabled only while the pane is editable and the model has a customer. Choosing a new customer in
 * setCustomers clears contacts and a parcel that no longer belong to that customer, then
 * preselects a contact and a parcel where only one candidate exists.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractFixedLocationChooserDialog;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerSearchDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.swing.ComponentBorder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the edited model type; subclasses read and write its customer, indexed contacts and parcel
 * through the abstract get and set methods.
 */
public abstract class AbstractCompleteCustomerPane<T extends Model> extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -9147277803891991896L;

	private AbstractLocationPane<T> locationPane;

	private CustomerBasicPane customer;

	private List<CustomerContactPane> customerContactPanes;

	private Action setCustomerAction;

	/**
	 * One action per contact pane, matched by list index; that index is the i passed to getContact
	 * and setContact.
	 */
	private List<Action> setCustomerContactActions;

	private Action setLocationAction;

	private ModelEnviroment modelEnviroment;

	/**
	 * The model last given to setValue, null until then. The actions and setCustomers read and
	 * write it directly.
	 */
	private T model;

	/**
	 * Combined with the presence of a customer to enable the contact and location actions.
	 */
	private boolean editable = true;

	/**
	 * Defaults to a single contact pane with no field marked as necessary.
	 */
	public AbstractCompleteCustomerPane(final ModelEnviroment modelEnviroment, boolean changeImmediate) {
		this(modelEnviroment, changeImmediate, 1);
	}

	public AbstractCompleteCustomerPane(final ModelEnviroment modelEnviroment, boolean changeImmediate, boolean customerNecessary,
			boolean contactNecessary, boolean locationNecessary) {
		this(modelEnviroment, changeImmediate, customerNecessary, contactNecessary, locationNecessary, 1);
	}

	public AbstractCompleteCustomerPane(final ModelEnviroment modelEnviroment, boolean changeImmediate, int contactCount) {
		this(modelEnviroment, changeImmediate, false, false, false, contactCount);
	}

	/**
	 * buildLayout runs inside the constructor, so overridden hooks such as createLocationPane,
	 * getContactTitle, isShowWp and doPaneLayout are called before any subclass fields are
	 * assigned. Those hooks must not depend on subclass fields.
	 */
	public AbstractCompleteCustomerPane(final ModelEnviroment modelEnviroment, boolean changeImmediate, boolean customerNecessary,
			boolean contactNecessary, boolean locationNecessary, int contactCount) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(changeImmediate, customerNecessary, contactNecessary, locationNecessary, contactCount);
	}

	private void buildLayout(boolean changeImmediate, boolean customerNecessary, boolean contactNecessary, boolean locationNecessary,
			int contactCount) {
		// The actions are created first because each border wraps a button bound to one of them. A
		// necessary field gets an asterisk in its title.
		setCustomerAction = new SetCustomerAction(customerNecessary);
		setCustomerContactActions = new ArrayList<>(contactCount);
		for (int i = 0; i < contactCount; i++) {
			setCustomerContactActions.add(new SetCustomerContactAction(contactNecessary, i));
		}
		setLocationAction = new SetLocationAction(locationNecessary);

		// The customer pane is never edited directly; a customer can only be chosen through the
		// action on its border.
		this.customer = new CustomerBasicPane(this.modelEnviroment, CustomerBasicPane.Type.ALWAYS_UNEDITABLE, false, changeImmediate, false);
		ComponentBorder border = new ComponentBorder(new JButton(setCustomerAction));
		// Clicking the border label fires the same action as the button. It does so only when the
		// action is enabled, so disabling an action blocks both paths.
		border.addLabelMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (setCustomerAction.isEnabled())
					setCustomerAction.actionPerformed(null);
			}
		});
		this.customer.setBorder(border);
		this.customer.setEditable(false);

		this.customerContactPanes = new ArrayList<>(contactCount);
		for (int i = 0; i < contactCount; i++) {
			// The loop index is copied into an effectively final local so the anonymous listener
			// can capture it.
			final int fi = i;
			CustomerContactPane customerContactPane = new CustomerContactPane(this.modelEnviroment, isShowWp()) {

				private static final long serialVersionUID = -870078083532532485L;

				@Override
				protected boolean isWithTransactions() {
					return changeImmediate;
				}

				@Override
				protected boolean isWebPortalUserActive() {
					// A null from the hook means no override, so the contact pane's own answer is
					// used. TRUE or FALSE replaces that answer.
					Boolean b = AbstractCompleteCustomerPane.this.isWebPortalUserActive();
					return b == null ? super.isWebPortalUserActive() : b.booleanValue();
				}

				@Override
				protected CustomerModel getCurrentCustomer(CustomerContactModel t) {
					// The contact pane always resolves its customer from the customer pane,
					// ignoring the contact model passed in.
					return AbstractCompleteCustomerPane.this.customer.getCustomer();
				}

			};
			border = new ComponentBorder(new JButton(this.setCustomerContactActions.get(i)));
			border.addLabelMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (AbstractCompleteCustomerPane.this.setCustomerContactActions.get(fi).isEnabled())
						AbstractCompleteCustomerPane.this.setCustomerContactActions.get(fi).actionPerformed(null);
				}
			});
			customerContactPane.setBorder(border);
			customerContactPane.setEditable(false);
			this.customerContactPanes.add(customerContactPane);
		}

		// The border is set after the subclass creates the pane, so any border the subclass gave
		// it is replaced.
		this.locationPane = createLocationPane(this.modelEnviroment);
		border = new ComponentBorder(new JButton(this.setLocationAction));
		border.addLabelMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (AbstractCompleteCustomerPane.this.setLocationAction.isEnabled())
					AbstractCompleteCustomerPane.this.setLocationAction.actionPerformed(null);
			}
		});
		this.locationPane.setBorder(border);

		doPaneLayout(this.customer, this.customerContactPanes, this.locationPane);
	}

	protected boolean isShowWp() {
		return true;
	}

	protected void doPaneLayout(CustomerBasicPane customerPane, List<CustomerContactPane> customerContactPanes,
			AbstractLocationPane<T> locationPanes) {
		// The customer pane goes in NORTH, the contacts in the centre of a bottom panel, and the
		// location pane in that panel's EAST.
		setLayout(new BorderLayout());
		add(this.customer, BorderLayout.NORTH);

		JPanel bottomPanel = new JPanel(new BorderLayout());

		switch (customerContactPanes.size()) {
		case 0:
			break;
		case 1:
			bottomPanel.add(this.customerContactPanes.get(0));
			break;
		// Two or more contact panes sit side by side in one grid row; for example, 3 panes give
		// GridLayout(1, 3).
		default:
			JPanel contactPanel = new JPanel(new GridLayout(1, customerContactPanes.size()));
			for (CustomerContactPane customerContactPane : this.customerContactPanes) {
				contactPanel.add(customerContactPane);
			}
			bottomPanel.add(contactPanel);
			break;
		}

		bottomPanel.add(locationPane, BorderLayout.EAST);

		add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Returning null keeps each contact pane's own behaviour.
	 */
	protected Boolean isWebPortalUserActive() {
		return null;
	}

	protected abstract AbstractLocationPane<T> createLocationPane(final ModelEnviroment modelEnviroment);

	protected abstract CustomerModel getCustomer(T model);

	protected abstract CustomerContactModel getContact(T model, int i);

	protected abstract ParcelModel getParcel(T model);

	protected abstract void setCustomer(CustomerModel customerModel, T model);

	protected abstract void setContact(CustomerContactModel contact, T model, int i);

	protected abstract void setParcel(ParcelModel parcel, T model);

	protected abstract boolean isUnsettable();

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		setCustomerAction.setEnabled(b);
		// contact and location can only be chosen once a customer is set
		CustomerModel customer = null;
		// The customer is read from the model rather than from the pane. Without a model, the
		// contact and location actions stay disabled.
		if (model != null)
			customer = getCustomer(model);
		boolean subCustomerActionsEnabled = b && customer != null;
		this.setCustomerContactActions.forEach(a -> a.setEnabled(subCustomerActionsEnabled));
		setLocationAction.setEnabled(subCustomerActionsEnabled);
		// Asks for a repaint within 1 millisecond.
		this.repaint(1);
	}

	@Override
	public void clear() {
		// Only the panes are emptied; the model field and the enabled state of the actions stay
		// unchanged.
		this.customer.clear();
		this.customerContactPanes.forEach(CustomerContactPane::clear);
		this.locationPane.clear();
	}

	@Override
	public void setValue(T t) {
		// Stored before the branch so the actions operate on the new model, or see null when it
		// was cleared.
		model = t;
		CustomerModel customer = t == null ? null : getCustomer(t);
		// The model stays null afterwards.
		if (t == null) {
			clear();
		} else {
			this.customer.setValue(customer);
			int i = 0;
			// Contact panes are filled by position, so pane i shows getContact(t, i).
			for (CustomerContactPane customerContactPane : this.customerContactPanes) {
				customerContactPane.setValue(getContact(t, i));
				i++;
			}
			locationPane.setValue(t);
		}
		// Choosing a contact or a location requires both editability and a customer, the same
		// rule as in setEditable; without a model both stay disabled.
		boolean subCustomerActionsEnabled = editable && customer != null;
		this.setCustomerContactActions.forEach(a -> a.setEnabled(subCustomerActionsEnabled));
		setLocationAction.setEnabled(subCustomerActionsEnabled);

	}

	protected CustomerModel getCustomerForContact(T t, int i) {
		return getCustomer(t);
	}

	/**
	 * Only the first tuple is read, and only its customer; the parcel is derived from that
	 * customer's locations further down.
	 */
	public void setCustomers(final Tupel<CustomerModel, ParcelModel>... customerTupel) {
		Tupel<CustomerModel, ParcelModel> tupel = customerTupel == null || customerTupel.length == 0 ? null : customerTupel[0];
		CustomerModel customer = tupel == null ? null : tupel.getElement1();
		ParcelModel parcel;

		// compare old customer
		CustomerModel currentCustomer = getCustomer(model);
		// EqualsBuilder treats two nulls as equal. Choosing the same customer again, or null when
		// none was set, therefore takes the else branch, which only re-derives the parcel.
		if (!new EqualsBuilder().append(customer, currentCustomer).isEquals()) {
			setCustomer(customer, model);
			this.setCustomerContactActions.forEach(a -> a.setEnabled(customer != null));
			setLocationAction.setEnabled(customer != null);
			// compare customercontact
			int i = 0;
			for (CustomerContactPane customerContactPane : this.customerContactPanes) {
				CustomerContactModel contact = getContact(model, i);
				// Because && binds tighter than ||, a contact is cleared when the customer was
				// removed, or when the contact is set and belongs to another customer. Empty
				// contact slots are left alone.
				if (customer == null || contact != null && !new EqualsBuilder().append(contact.getCustomer(), customer).isEquals()) {
					customerContactPane.clear();
					setContact(null, model, i);
				}
				i++;
			}

			// compare parcel
			parcel = getParcel(model);
			// A previously chosen parcel is kept only if it is one of the new customer's
			// locations.
			if (parcel != null) {
				boolean contains = false;
				if (customer != null) {
					for (CustomerLocationRelationModel r : customer.iterableLocations()) {
						ParcelModel rParcel = r.getParcel();
						if (new EqualsBuilder().append(rParcel, parcel).isEquals()) {
							contains = true;
							break;
						}
					}
				}
				if (!contains) {
					locationPane.clear();
					setParcel(null, model);
				}
			}

			this.customer.setValue(customer);
			// The hook runs after the model and the customer pane are updated, but before any
			// contact is preselected.
			afterCustomerSet(customer, model);
			// if customer exists and no contact is set, preselect a contact
			if (customer != null) {
				i = 0;
				for (CustomerContactPane customerContactPane : this.customerContactPanes) {
					CustomerContactModel contact = getContact(model, i);
					if (contact == null) {
						// getCustomerForContact lets a subclass offer a different customer for
						// contact slot i. The default preselection picks the customer's only
						// contact.
						contact = preselectContact(getCustomerForContact(model, i), i);
						if (contact != null) {
							setContact(contact, model, i);
							customerContactPane.setValue(contact);
						}
					}
					i++;
				}
				// This overwrites the parcel kept above: a customer with exactly one location gets
				// that parcel, and any other count sets null.
				setParcelByCustomer(customer);
			}
		} else {
			// For an unchanged customer, the parcel is reset the same way. For example, with two
			// locations, a parcel chosen earlier is cleared.
			setParcelByCustomer(customer);
		}
	}

	@Override
	public void adaptValuesToModel(T t) {

	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	private class SetCustomerAction extends AbstractAction {

		private static final long serialVersionUID = -4084079943974599565L;

		public SetCustomerAction(boolean necessary) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer") + (necessary ? "*" : ""));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The OK callback passes the dialog result to setCustomers. The cancel callback does
			// nothing, so the model stays unchanged.
			CallBack<?, Tupel<CustomerModel, ParcelModel>> okCallback = new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

				@SuppressWarnings("unchecked")
				@Override
				public Object execute(Tupel<CustomerModel, ParcelModel>... s) {
					setCustomers(s);
					return null;
				}
			};
			CallBack<?, Tupel<CustomerModel, ParcelModel>> cancelCallback = new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

				@Override
				public Object execute(Tupel<CustomerModel, ParcelModel>... s) {
					return null;
				}
			};
			Market2CustomerSearchDialog market2CustomerSearchDialog = new Market2CustomerSearchDialog(AbstractCompleteCustomerPane.this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), modelEnviroment, okCallback, cancelCallback, true,
					false, isUnsettable()) {

				private static final long serialVersionUID = -3812397513095170171L;

				// A customer created from within the dialog is passed to the subclass.
				@Override
				protected void handleNewCustomer(Long id) {
					AbstractCompleteCustomerPane.this.handleNewCustomer(id);
				}
			};
			market2CustomerSearchDialog.setVisible(true);

		}

	}

	/**
	 * Returns a contact only when the customer has exactly one; with 0 or 2 contacts, nothing is
	 * preselected.
	 */
	protected CustomerContactModel preselectContact(CustomerModel customer, int i) {
		if (customer.countCustomerContacts() == 1) {
			return customer.getCustomerContactAt(0);
		}
		return null;
	}

	/**
	 * With exactly one location, its parcel is set; with 0 or 3 locations, the parcel becomes
	 * null. Both branches refresh the location pane from the model.
	 */
	private void setParcelByCustomer(CustomerModel customer) {
		if (customer != null && customer.countLocations() == 1) {
			CustomerLocationRelationModel rel = customer.getLocationAt(0);
			ParcelModel parcel = rel.getParcel();
			setParcel(parcel, model);
			locationPane.setValue(model);
		} else {
			setParcel(null, model);
			locationPane.setValue(model);
		}
	}

	protected void afterCustomerSet(CustomerModel customer, T model) {
	}

	/**
	 * Handles the selection of the new customer
	 */
	protected abstract void handleNewCustomer(Long id);

	/**
	 * Called from the contact action's constructor during buildLayout, before subclass fields are
	 * assigned.
	 */
	protected abstract String getContactTitle(int i, boolean necessary);

	/**
	 * Accepts every contact by default; the dialog combines this with its own filter using AND.
	 */
	protected boolean filter(CustomerContactModel contact, int i) {
		return true;
	}

	private class SetCustomerContactAction extends AbstractAction {

		private static final long serialVersionUID = -5729970027225958900L;

		private int index;

		public SetCustomerContactAction(boolean necessary, int i) {
			super(getContactTitle(i, necessary));
			this.index = i;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog lists contacts of getCustomerForContact's customer, with the contact
			// currently in this slot preselected.
			AbstractCustomerContactSelectionDialog dialog = new AbstractCustomerContactSelectionDialog(AbstractCompleteCustomerPane.this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact"), modelEnviroment,
					getCustomerForContact(model, index), getContact(model, index)) {

				private static final long serialVersionUID = -561829728782671560L;

				@Override
				protected void doOk(CustomerContactModel customerContactModel) {
					// Writes the choice into the model first, then shows it in the matching pane.
					setContact(customerContactModel, model, index);
					customerContactPanes.get(index).setValue(customerContactModel);
				}

				@Override
				protected boolean filter(CustomerContactModel contact) {
					return super.filter(contact) && AbstractCompleteCustomerPane.this.filter(contact, index);
				}

			};
			dialog.setVisible(true);

		}

	}

	private class SetLocationAction extends AbstractAction {

		private static final long serialVersionUID = 6360326855990360253L;

		public SetLocationAction(boolean necessary) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("address.address") + (necessary ? "*" : ""));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is enabled only while a customer is set, so this lookup is expected to
			// return one.
			CustomerModel customer = getCustomer(model);
			// The set collapses duplicate parcels shared by several location relations.
			Set<ParcelModel> parcels = new HashSet<>();
			customer.iterableLocations().forEach(l -> parcels.add(l.getParcel()));

			AbstractFixedLocationChooserDialog locationChooserDialog = new AbstractFixedLocationChooserDialog(AbstractCompleteCustomerPane.this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectAddress"), modelEnviroment, parcels, false) {

				private static final long serialVersionUID = 7399747342053117666L;

				@Override
				protected void doOk(ParcelModel parcelModel) {
					setParcel(parcelModel, model);
					locationPane.setValue(model);
				}

				@Override
				protected void modifyNewParcel(ParcelModel parcel) {
					super.modifyNewParcel(parcel);
					// compute locations and check whether this parcel is included
					boolean contains = false;
					for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
						if (new EqualsBuilder().append(rel.getParcel(), parcel).isEquals()) {
							contains = true;
						}
					}

					if (!contains) {
						CustomerLocationRelationModel rel = new CustomerLocationRelationModelImpl();
						rel.setParcel(parcel);
						customer.addLocation(rel);
					}

				}

				@Override
				protected void mouseDoubleClicked(ParcelModel parcel) {
					setParcel(parcel, model);
					locationPane.setValue(model);
					doAfterOk();
				}

			};
			// Preselects the parcel currently on the model.
			locationChooserDialog.setSelectedParcel(getParcel(model));
			locationChooserDialog.setVisible(true);
		}
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Read from the display pane, not from the model.
	 */
	public CustomerModel getSelectedCustomer() {
		return customer.getCustomer();
	}

	public CustomerContactModel getSelectedContact(int i) {
		return customerContactPanes.get(i).getCustomerContact();
	}

	public ParcelModel getSelectedParcel(){
		return locationPane.getParcel();
	}
}
