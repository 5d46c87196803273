/*
 * Provides a Swing action that opens a one-page option-pane flow for entering a break period on a
 * subscription, then stores it as special time data. The flow runs inside an undo transaction: the
 * transaction is started just before the flow opens, committed with a message carrying the
 * subscription number on finish, and rolled back on cancel. Subclasses supply the subscription and
 * a hook that runs after the commit. The settings page can open modal dialogs for adding customer
 * locations and contacts, after which its combo boxes are reloaded from the customer.
 */
package de.alrevio.peppergis.subscriptionmanager.components.timedata;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.optionflow.DefaultOptionPaneFlow;
import de.alrevio.peppergis.client.gui.customer.CustomerContactListPane;
import de.alrevio.peppergis.client.gui.customer.CustomerLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.wrapper.subscription.timedata.SubscriptionTimeDataObject;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.optionflow.OptionFlowElement;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

/**
 * Abstract action; subclasses decide which subscription is edited and what happens after a
 * successful insert.
 */
public abstract class AbstractAddBreakTimeAction extends AbstractAction {

	private static final long serialVersionUID = 1327679644744744006L;

	/**
	 * Used to find the enclosing window for the flow and as the owner of the location and contact
	 * dialogs.
	 */
	private Component parent;

	private ModelEnviroment modelEnviroment;

	/**
	 * Created once per action and reused on every invocation, so its widgets and their selections
	 * carry over between runs except for what reset clears.
	 */
	private SettingsElement settingsElement;

	public AbstractAddBreakTimeAction(Component parent, ModelEnviroment modelEnviroment, String name) {
		super(name);
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.settingsElement = new SettingsElement();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flow is opened relative to the nearest window or internal frame rather than the bare
		// component.
		Container realParent = SwingUtils.findWindowOrInternalFrameParent(parent);
		DefaultOptionPaneFlow defaultOptionPaneFlow = new DefaultOptionPaneFlow(Arrays.asList(settingsElement)) {
			@Override
			protected void finish(List<? extends OptionFlowElement> elements) {
				settingsElement.insertBreakTime();
				SubscriptionModel subscription = getSubscription();
				modelEnviroment.getUndoManager().finishTransaction(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.subscriptionTimeDataType.breakTimeInserted", subscription.getSubscriptionNumber()));
				doAfterInsert();
			}
			
			@Override
			protected void cancel() {
				// The rollback discards everything recorded since startTransaction, including
				// anything added through the "+" dialogs that joined the transaction.
				super.cancel();
				modelEnviroment.getUndoManager().rollbackTransaction();
			}
		};
		// The contact selection is cleared and the transaction started before the flow opens, so
		// every edit made while the page is shown belongs to the transaction.
		settingsElement.reset();
		modelEnviroment.getUndoManager().startTransaction();
		defaultOptionPaneFlow.startFlow(realParent);

	}

	/**
	 * May return null; the page and dialogs then fall back to empty lists or no customer, but
	 * finishing the flow needs a real subscription.
	 */
	protected abstract SubscriptionModel getSubscription();

	/**
	 * Called after the transaction has been committed.
	 */
	protected abstract void doAfterInsert();

	/**
	 * The single page of the flow; it builds its widgets on the first getComponent call and reads
	 * them when the values are checked and when the record is inserted.
	 */
	private class SettingsElement implements OptionFlowElement {

		private JCheckBox delivered;

		private CalendarDatePicker startDate;

		private CalendarDatePicker endDate;

		private AbstractModelComboBox<CustomerLocationRelationModel> location;

		private AbstractModelComboBox<CustomerContactModel> contact;

		private EnumComboBox<SubscriptionDeliveryType> type;

		private JTextArea info;

		@Override
		public Component getComponent() {
			// Both date pickers start at the server's current time, not the local clock.
			Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
			List<CustomerContactModel> cs = new ArrayList<CustomerContactModel>();
			List<CustomerLocationRelationModel> ls = new ArrayList<CustomerLocationRelationModel>();
			// With no subscription or no customer, both lists stay empty and the combo boxes start
			// with nothing to choose.
			CustomerModel c = getSubscription() == null ? null : getSubscription().getCustomer();
			if (c != null) {
				cs = CollectionUtil.iterableToList(c.iterableCustomerContacts());
				ls = CollectionUtil.iterableToList(c.iterableLocations());
			}
			// Widgets are built only on the first call; later calls reuse them with their previous
			// selections, and the freshly read lists are not passed to the existing combo boxes.
			if (delivered == null) {
				delivered = new JCheckBox();
				startDate = new CalendarDatePicker(now, now, null);
				endDate = new CalendarDatePicker(now, now, null);
				location = new AbstractModelComboBox<CustomerLocationRelationModel>(ls, false) {

					private static final long serialVersionUID = 2659770383745151762L;

					@Override
					protected String getStringRepresentation(CustomerLocationRelationModel t) {
						// Locations are shown by the address of their parcel.
						return t == null ? null : ParcelModelUtil.getAddress(t.getParcel(), false, true);
					}
				};
				contact = new AbstractModelComboBox<CustomerContactModel>(cs, false) {

					private static final long serialVersionUID = -3695244095073552777L;

					@Override
					protected String getStringRepresentation(CustomerContactModel t) {
						return t == null ? null : CustomerModelUtil.getDisplayString(t);
					}
				};
				type = new EnumComboBox<SubscriptionDeliveryType>(SubscriptionDeliveryType.class, false);
				info = new JTextArea(4, 10);
			}
			// Labels and fields are added in pairs, so each label sits next to the field it names.
			MessageResolver mr = ModelEnviroment.getMessageResolver();
			JPanel north = new JPanel(new SpringLayout());
			north.add(new JLabel(mr.resolveMessage("messages.subscriptionTimeDataType.notDeliverable")));
			north.add(delivered);
			north.add(new JLabel(mr.resolveMessage("messages.default.startDate")));
			north.add(startDate);
			north.add(new JLabel(mr.resolveMessage("messages.default.endDate")));
			north.add(endDate);
			north.add(new JLabel(mr.resolveMessage("messages.subscription.address")));
			north.add(createLocationPane());
			north.add(new JLabel(mr.resolveMessage("messages.customer.customerContact")));
			north.add(createContactPane());
			north.add(new JLabel(mr.resolveMessage("messages.default.type")));
			north.add(type);
			north.add(new JLabel(mr.resolveMessage("messages.default.information")));
			north.add(new JScrollPane(info), BorderLayout.CENTER);

			SpringUtilities.makeCompactGrid(north, 2, 5);
			JPanel p = new JPanel(new BorderLayout());
			p.add(north, BorderLayout.NORTH);
			// The page is fixed at 500 by 400 for both minimum and preferred size.
			Dimension d = new Dimension(500, 400);
			p.setMinimumSize(d);
			p.setPreferredSize(d);
			return p;
		}

		/**
		 * Combo box plus a "+" button; after the location dialog closes with OK, the combo box is
		 * reloaded from the customer's current locations so a newly added one can be picked.
		 */
		private JPanel createLocationPane() {
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(location);
			p.add(new JButton(new AbstractAction("+") {

				private static final long serialVersionUID = -68128841207663241L;

				@Override
				public void actionPerformed(ActionEvent e) {
					LocationDialog d = new LocationDialog() {

						private static final long serialVersionUID = 4097091732387668632L;

						@Override
						protected void doAfterOkDispose() {
							CustomerModel c = getSubscription() == null ? null : getSubscription()
									.getCustomer();
							if (c != null) {
								// Skipped when there is no customer, leaving the combo box
								// unchanged.
								location.setModels(c.iterableLocations());
							}
						}
					};
					d.setVisible(true);
				}
			}));
			return p;
		}

		/**
		 * Same pattern as the location pane, reloading the contact combo box from the customer's
		 * contacts after the dialog closes with OK.
		 */
		private JPanel createContactPane() {
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(contact);
			p.add(new JButton(new AbstractAction("+") {

				private static final long serialVersionUID = -8129341668682541920L;

				@Override
				public void actionPerformed(ActionEvent e) {
					ContactDialog d = new ContactDialog() {

						private static final long serialVersionUID = 2182873298464940607L;

						@Override
						protected void doAfterOkDispose() {
							CustomerModel c = getSubscription() == null ? null : getSubscription()
									.getCustomer();
							if (c != null) {
								contact.setModels(c.iterableCustomerContacts());
							}
						}
					};
					d.setVisible(true);
				}
			}));
			return p;
		}

		private void insertBreakTime() {
			SubscriptionTimeDataObject stdo = new SubscriptionTimeDataObject(getStart(), getEnd());
			// The checkbox is labelled as "not deliverable", so its state is inverted: ticked
			// gives a delivered flag of false, unticked gives true.
			stdo.setDelivererd(!delivered.isSelected());
			stdo.setDeliveryType(type.getSelectedValue());
			CustomerLocationRelationModel location = getLocation();
			stdo.setParcel(location);
			stdo.setContact(getContact());
			stdo.setInfo(info.getText());
			// Break entries are always stored inactive.
			stdo.setActive(false);
			SubscriptionModelUtil.insertSpecialTimeData(getSubscription(), stdo);

		}

		@Override
		public String getTitle() {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.settings");
		}

		@Override
		public String checkComponentValues() {
			Date start = getStart();
			Date end = getEnd();
			// Only the calendar day is compared: an end earlier on the same day as the start
			// passes, while start on the 10th and end on the 9th fails.
			if (!TimeUtil.isSameDay(start, end) && start.after(end)) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.error.endDateBeforeStartDate");
			}
			boolean noContact = getContact() == null;
			boolean noLocation = getLocation() == null;
			// Both missing gives "fill in the following" followed by the contact label, ", " and
			// the address label; only one missing gives just that label.
			if (noContact || noLocation) {
				MessageResolver res = ModelEnviroment.getMessageResolver();
				StringBuilder sb = new StringBuilder();
				sb.append(res.resolveMessage("messages.error.fillInTheFollowing")).append(" ");

				if (noContact) {
					sb.append(
	 						res.resolveMessage("messages.customer.customerContact"));
				}

				if (noLocation) {
					if (noContact) {
						sb.append(", ");
					}
					sb.append(res.resolveMessage("address.address"));
				}
				return sb.toString();
			}

			return null;
		}

		public Date getStart() {
			return startDate.getSelectedItem();
		}

		public Date getEnd() {
			// Returns null when the end picker has not been built yet.
			return endDate == null ? null : endDate.getSelectedItem();
		}

		public CustomerContactModel getContact() {
			return contact.getSelectedItem();
		}

		public CustomerLocationRelationModel getLocation() {
			return location.getSelectedItem();
		}

		/**
		 * Clears only the contact selection; dates, location, type and info keep their previous
		 * values. It does nothing before the first getComponent call, because the contact combo
		 * box does not exist yet.
		 */
		public void reset() {
			if (contact != null) {
				contact.setSelectedItem(null);
				contact.setSelectedItem(null);
			}
		}
	}

	/**
	 * Application-modal dialog with an empty title that shows the location pane for the
	 * subscription's customer.
	 */
	private class LocationDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = 1293258314155728871L;

		public LocationDialog() {
			super(AbstractAddBreakTimeAction.this.modelEnviroment, AbstractAddBreakTimeAction.this.parent, "",
					Dialog.ModalityType.APPLICATION_MODAL);
		}

		@Override
		protected Component getMainComponent() {
			CustomerLocationPane p = new CustomerLocationPane(modelEnviroment, true, false, false);
			// With no subscription the pane is given a null customer.
			p.setCustomer(getSubscription() == null ? null : getSubscription().getCustomer());
			return p;
		}

	}

	/**
	 * Application-modal dialog with an empty title that shows the contact list for the
	 * subscription's customer.
	 */
	private class ContactDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = -8504088065335407125L;

		public ContactDialog() {
			super(AbstractAddBreakTimeAction.this.modelEnviroment, AbstractAddBreakTimeAction.this.parent, "",
					Dialog.ModalityType.APPLICATION_MODAL);
		}

		@Override
		protected Component getMainComponent() {
			// The pane is subclassed only so that isWithTransactions answers true.
			CustomerContactListPane p = new CustomerContactListPane(modelEnviroment, true, false, false) {
				private static final long serialVersionUID = 3444861198456914817L;

				@Override
				protected boolean isWithTransactions() {
					return true;
				}

			};
			p.setCustomer(getSubscription() == null ? null : getSubscription().getCustomer());
			return p;
		}
	}

}
