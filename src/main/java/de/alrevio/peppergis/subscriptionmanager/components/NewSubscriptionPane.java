/*
 * A Swing form that collects what a new subscription needs and turns it into an unsaved
 * subscription model: a subscription number, an area layer, a validity range and a customer. The
 * customer is either picked in an existing-customer search tab or held as a transient blank
 * customer behind the new-customer tab. The newCustomer field is shared by the tab listener,
 * getCustomer and discardTransientCustomer. Clicking a date field opens a calendar dialog whose
 * choice is checked against the other date by checkDate. adaptValuesToNewModel takes a location
 * and contact, such as the pair getLocAndCon returns, and builds one time-data entry per weekday.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.customer.CustomerPane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.subscriptionmanager.gui.SubscriptionManagerGui;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

/**
 *
 * Form for getting user input for a new Subscription
 */
public class NewSubscriptionPane extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Tags passed to ValidityDateMouseAdapter and checkDate to tell the start field from the end
	 * field. They decide whether a picked day is rounded to its start or its end, and which bound
	 * it is compared against.
	 */
	private static final byte startValue = 1;
	private static final byte endValue = 2;

	private SubscriptionManagerGui gui;

	private JLabel subscriptionNumber;
	private JTabbedPane customerPane;
	private Market2CustomerPane existingCustomerPane;
	private CustomerPane newCustomerPane;
	private AreaLayerComboBox layerComboBox;
	private JFormattedTextField startDate;
	private JFormattedTextField endDate;
	/**
	 * Transient customer behind the new-customer tab. It is created when that tab is selected and
	 * deleted and nulled when another tab is selected, so it stays null while only the
	 * existing-customer tab has been used.
	 */
	private CustomerModel newCustomer;

	/**
	 * @param origin subscription whose layer and validity the new one takes over, or null
	 */
	public NewSubscriptionPane(SubscriptionModel origin, SubscriptionManagerGui gui) {
		// The null layout is replaced by the GroupLayout that buildLayout installs.
		super(null);
		this.gui = gui;
		// buildLayout must run first because it creates the fields. The origin's values then
		// overwrite the defaults it set, including today's start date.
		buildLayout();
		if (origin != null) {
			layerComboBox.setSelectedItem(origin.getAreaLayer());
			startDate.setValue(origin.getStartDate());
			endDate.setValue(origin.getEndDate());
		}
	}

	private void buildLayout() {
		MessageResolver res = ModelEnviroment.getMessageResolver();

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// -- Subscription Number
		subscriptionNumber = new JLabel(gui.getModelEnvironment()
				.getAllCaller().getSubscriptionCaller()
				.getUnusedSubscriptionNumber());

		// -- Customer Pane
		customerPane = new JTabbedPane();
		// Added first, so this tab is selected initially. The anonymous subclass reports itself as
		// not saveable and ignores new-customer requests, so it only serves to pick an existing
		// customer.
		customerPane.add(res.resolveMessage("messages.customer.existingCustomer"), 
				existingCustomerPane = new Market2CustomerPane(
						gui.getModelEnvironment(), 
						gui.getRootPane().getLayeredPane(), 
						true, true, false, false) {
					private static final long serialVersionUID = 1L;
					@Override
					protected boolean isSaveable() {
						return false;
					}
					@Override
					protected void handleNewCustomer(Long id) {
					}
				});
		// The text shown in subscriptionNumber was fetched once from the subscription caller when
		// this method ran, and getSubscriptionNumber reads it back from the label.
		customerPane.add(res.resolveMessage("messages.customer.newCustomer"), 
				newCustomerPane = new CustomerPane(gui.getModelEnvironment(), CustomerPane.Type.NEW_CUSTOMER));
		// Each switch to the new-customer tab builds a fresh customer, which fetches another
		// customer number. Leaving the tab deletes it, and the pane is then given null. Example:
		// new, existing, new creates two customers and deletes the first.
		customerPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(NewSubscriptionPane.this.customerPane.getSelectedComponent().equals(newCustomerPane)) {
					NewSubscriptionPane.this.newCustomer = createCustomer();
				} else if(newCustomer != null) {
					newCustomer.delete();
					newCustomer = null;
				}
				newCustomerPane.setCustomer(NewSubscriptionPane.this.newCustomer);
			}
		});

		// -- Layer
		layerComboBox = new AreaLayerComboBox(gui.getModelEnvironment(),
				false, AreaObjectGenInfoDiscriminator.values(), false, false);

		// -- Validity Time
		startDate = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
		// Both fields parse and show yyyy-MM-dd. Editing happens through the calendar dialog
		// opened on a mouse click.
		startDate.addMouseListener(
				new ValidityDateMouseAdapter(startDate, startValue));
		endDate = new JFormattedTextField(
				new SimpleDateFormat("yyyy-MM-dd"));
		endDate.addMouseListener(
				new ValidityDateMouseAdapter(endDate, endValue));

		// -- DateFields should start with current day
		startDate.setValue(TimeUtil.getStartOfDay(new Date()));

		startDate.setColumns(7);
		endDate.setColumns(7);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		JLabel subscriptionNumberLabel = new JLabel(
				res.resolveMessage("messages.subscription.subscriptionNumber"));
		JLabel validityLabel = new JLabel(
				res.resolveMessage("messages.subscription.validityTime"));
		JLabel layerLabel = new JLabel(
				res.resolveMessage("messages.area.layer"));

		int pref = GroupLayout.PREFERRED_SIZE;

		// Labels sit in one column and fields in a second, non-resizable column. The trailing
		// unrelated gap can grow without limit, so it absorbs extra width and keeps the fields at
		// their preferred size on the left. The customer tabs span the full width underneath.
		layout.setHorizontalGroup(
				layout.createParallelGroup()
				.addGroup(
						layout.createSequentialGroup()
						.addGroup(
								layout.createParallelGroup()
								.addComponent(subscriptionNumberLabel)
								.addComponent(layerLabel)
								.addComponent(validityLabel)
								)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(subscriptionNumber)
										.addComponent(layerComboBox)
										.addGroup(
												layout.createSequentialGroup()
												.addComponent(startDate, pref, pref, pref)
												.addComponent(endDate, pref, pref, pref)
												)
												)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
														)
										.addComponent(customerPane)
				);

		// Three centred rows come first, and the customer tabs get the remaining height below
		// them.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(subscriptionNumberLabel)
						.addComponent(subscriptionNumber)
						)
						.addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(layerLabel)
								.addComponent(layerComboBox, pref, pref, pref)
								)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.CENTER)
										.addComponent(validityLabel)
										.addComponent(startDate, pref, pref, pref)
										.addComponent(endDate, pref, pref, pref)
										)
										.addComponent(customerPane)
				);
	}

	//START Business Logic
	private boolean checkDate(Component parent, Date date, byte type) {
		// The candidate date is compared with the other field's current value. If that bound is
		// empty, the candidate is always accepted.
		Date start = (Date)startDate.getValue();
		Date end = (Date)endDate.getValue();

		// Because && binds tighter than ||, these are two separate rejections: an end before the
		// start, or a start after the end. Since starts are rounded to the start of the day and
		// ends to its end, picking the same day for both passes.
		if ((type == endValue && start != null && date.before(start))
				|| (type == startValue&& end != null && date.after(end))) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent), 
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.subscription.error.endDateBeforeStartDate"), 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);

			return false;
		}
		return true;
	}

	/**
	 * Returns null after showing an error when the start date, layer or customer is missing; the
	 * end date may be empty. Otherwise it builds an unsaved subscription with the given location
	 * and contact and returns it.
	 */
	public SubscriptionModel adaptValuesToNewModel(CustomerLocationRelationModel location, CustomerContactModel contact) {

		// Only start date, layer and customer are required.
		if(getStartDate() == null 
				|| getAreaLayer() == null 
				|| getCustomer() == null) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(this), 
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.warn.fillInComplete"), 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}

		SubscriptionModel newSubscription = new SubscriptionModelImpl();

		newSubscription.setSubscriptionNumber(getSubscriptionNumber());
		newSubscription.setAreaLayer(getAreaLayer());
		newSubscription.setCustomer(getCustomer());
		// The start date must be set before addTimeDataModel runs, because each entry copies it as
		// its valid-from date.
		newSubscription.setStartDate(getStartDate());
		newSubscription.setEndDate(getEndDate());

		// One entry per WeekDay constant, each with only its own day flag set.
		for(WeekDay weekday : WeekDay.values()) {
			addTimeDataModel(newSubscription, weekday, location, contact);
		}

		return newSubscription;
	}

	/**
	 * The customer's first location and first contact. A missing customer, or one with no
	 * location or no contact, gets an error dialog and null.
	 */
	public Tupel<CustomerLocationRelationModel, CustomerContactModel> getLocAndCon() {
		// getCustomer follows the selected tab, so this checks either the transient customer or
		// the search pane's single selection.
		CustomerModel customer = getCustomer();
		if (customer == null) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.warn.fillInComplete"),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}
		CustomerLocationRelationModel location;
		CustomerContactModel contact;
		// The customer "must" have at least one location and one customercontact
		try {
			// An empty location list is detected by the IndexOutOfBoundsException from index 0.
			// Only the first location is ever used.
			location = customer.getLocationAt(0);
		} catch(IndexOutOfBoundsException e) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(this), 
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.warning.customerHasNoAddress"), 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}

		try {
			// The same index-0 probe applies to contacts. A customer with locations but no
			// contacts still gets null.
			contact = customer.getCustomerContactAt(0);
		} catch(IndexOutOfBoundsException e) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(this), 
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.warning.customerHasNoContact"), 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return new Tupel<CustomerLocationRelationModel, CustomerContactModel>(location, contact);
	}

	/**
	 * Every entry is active, gets delivery type OWN, the given location and contact, and starts
	 * when the subscription starts.
	 */
	private void addTimeDataModel(SubscriptionModel sub, WeekDay wd, CustomerLocationRelationModel location,
			CustomerContactModel contact) {
		SubscriptionTimeDataModel stdm = new SubscriptionTimeDataModelImpl();
		stdm.setSubscription(sub);
		stdm.setDeliveryType(SubscriptionDeliveryType.OWN);
		stdm.setActive(true);
		stdm.setCustomerLocation(location);
		stdm.setCustomerContact(contact);
		// Takes the subscription's start date as it is at this call. A later change to the
		// subscription does not reach entries already built.
		stdm.setValidFrom(sub.getStartDate());
		// All flags are cleared first so that the switch leaves exactly one set. A WeekDay
		// constant with no case here would leave all of them false.
		stdm.setMonday(false);
		stdm.setTuesday(false);
		stdm.setWednesday(false);
		stdm.setThursday(false);
		stdm.setFriday(false);
		stdm.setSaturday(false);
		stdm.setSunday(false);

		switch (wd) {
		case MONDAY:
			stdm.setMonday(true);
			break;
		case TUESDAY:
			stdm.setTuesday(true);
			break;
		case WEDNESDAY:
			stdm.setWednesday(true);
			break;
		case THURSDAY:
			stdm.setThursday(true);
			break;
		case FRIDAY:
			stdm.setFriday(true);
			break;
		case SATURDAY:
			stdm.setSaturday(true);
			break;
		case SUNDAY:
			stdm.setSunday(true);
			break;
		}
	}

	/**
	 * Builds an unsaved blank customer with empty texts, null references, priority 1 and COMPANY
	 * salutation. Its only server call fetches the next customer number, so every call asks for a
	 * new number.
	 */
	private CustomerModel createCustomer() {
		CustomerModel customer = new CustomerModelImpl();

		customer.setAgency(null);
		customer.setBusinessPartnerNumber("");
		customer.setClassOfBusiness1(null);
		customer.setClassOfBusiness2(null);
		customer.setCompanyName("");
		customer.setCustomerGroup(null);
		String customerNumber = gui.getModelEnvironment().getAllCaller().getBaseCaller().getNextCustomerNumber();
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

	//END Business Logic

	//START Getter
	public String getSubscriptionNumber() {
		return subscriptionNumber.getText();
	}

	public Date getStartDate() {
		return (Date)startDate.getValue();
	}

	public Date getEndDate() {
		return (Date)endDate.getValue();
	}

	public AreaLayerModel getAreaLayer() {
		return layerComboBox.getSelectedItem();
	}

	public CustomerModel getCustomer() {
		// On the new-customer tab this returns the transient customer. Otherwise it returns
		// whatever single customer the search pane has selected, which callers treat as possibly
		// null.
		if(customerPane.getSelectedComponent().equals(newCustomerPane)) {
			return newCustomer;
		} else {
			return existingCustomerPane.getSingleSelectedCustomer();
		}
	}
	//END GETTER

	private class ValidityDateMouseAdapter extends MouseAdapter {

		/**
		 * The field this adapter writes to, and whether it is the start or the end field.
		 */
		private JFormattedTextField dateField;
		private byte type;

		public ValidityDateMouseAdapter(JFormattedTextField dateField, byte type) {
			this.dateField = dateField;
			this.type = type;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);

			// The dialog is seeded from the end field's value for both fields, and from the
			// current time when the end field is empty.
			Date endDateValue = (Date)endDate.getValue();
			if (endDateValue == null) {
				endDateValue = new Date();
			}

			// The dialog is application-modal, so setVisible below blocks until it is closed.
			CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(
					endDateValue,
					SwingUtils.findWindowOrInternalFrameParent(NewSubscriptionPane.this),
					Dialog.ModalityType.APPLICATION_MODAL,
					new Date(),
					null) {

				private static final long serialVersionUID = -4705616766465159370L;

				@Override
				protected boolean close() {

					// The picked day is rounded to the start of the day for the start field and to
					// the end of the day for the end field. It is validated and written to the
					// field only if checkDate accepts it. The check result is returned to the
					// dialog.
					Date currentDay = getCurrentDay();
					if (type == startValue) {
						currentDay = TimeUtil.getStartOfDay(currentDay);
					} else if (type == endValue) {
						currentDay = TimeUtil.getEndOfDay(currentDay);
					}

					boolean dateChecksOut = checkDate(this, currentDay, type);
					if (dateChecksOut) {
						dateField.setValue(currentDay);
					}
					return dateChecksOut;
				}

				@Override
				protected Action[] getAdditionalActions() {

					// The inherited actions are copied into a larger array rather than modified,
					// and a Clear button is appended.
					Action[] actions = super.getAdditionalActions();
					Action[] nActions = new Action[actions.length + 1];
					System.arraycopy(actions, 0, nActions, 0, actions.length);
					nActions[actions.length] = new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"buttons.clear")) {

						private static final long serialVersionUID = 5613579071572272874L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// Clearing skips checkDate, since an empty field never conflicts with
							// the other date there.
							dateField.setValue(null);
							dispose();
						}
					};
					return nActions;
				}
			};

			calendarSelectionDialog.setVisible(true);
		}

	}

	/**
	 * Discards the transient customer and creates a new one.
	 */
	public void discardTransientCustomer(){

		// Does nothing when no transient customer exists. Otherwise it swaps in a fresh instance
		// carrying the old one's listed properties.
		if(newCustomer != null){
			// Create new transient customer
			CustomerModel oldCustomer = newCustomer;
			newCustomer = createCustomer();
			// copy properties
			newCustomer.setAgency(oldCustomer.getAgency());
			newCustomer.setBusinessPartnerNumber(oldCustomer.getBusinessPartnerNumber());
			newCustomer.setClassOfBusiness1(oldCustomer.getClassOfBusiness1());
			newCustomer.setClassOfBusiness2(oldCustomer.getClassOfBusiness2());
			newCustomer.setCompanyName(oldCustomer.getCompanyName());
			newCustomer.setCustomerGroup(oldCustomer.getCustomerGroup());
			// This overwrites the number createCustomer just fetched, so the customer keeps its
			// earlier number. Locations and contacts are not among the copied properties, and the
			// old instance is not deleted here, unlike in the tab listener.
			newCustomer.setCustomerNumber(oldCustomer.getCustomerNumber());
			newCustomer.setExternalSystemPrefix(oldCustomer.getExternalSystemPrefix());
			newCustomer.setFirstName(oldCustomer.getFirstName());
			newCustomer.setInformation(oldCustomer.getInformation());
			newCustomer.setIsAgency(oldCustomer.getIsAgency());
			newCustomer.setIsConsignee(oldCustomer.getIsConsignee());
			newCustomer.setIsPrincipal(oldCustomer.getIsPrincipal());
			newCustomer.setIsServiceProvider(oldCustomer.getIsServiceProvider());
			newCustomer.setLastName(oldCustomer.getLastName());
			newCustomer.setLegalForm(oldCustomer.getLegalForm());
			newCustomer.setPriority(oldCustomer.getPriority());
			newCustomer.setSalutation(oldCustomer.getSalutation());
			newCustomer.setTitle(oldCustomer.getTitle());
			newCustomer.setUrl(oldCustomer.getUrl());
			// The new-customer pane now edits the replacement instance, which getCustomer also
			// returns from now on.
			newCustomerPane.setCustomer(newCustomer);
		}
	}

}
