/*
 * Shows one or more customers in a modal dialog built from customer panes, in one of three modes
 * chosen by the Type passed in. The constructor stores its inputs before building the layout,
 * because getMainComponent reads customers and type and is the only place customerPanes is
 * assigned; setEditable and pack then run over those panes. OK pushes the pane values into the
 * models and, for new customers, finishes the undo transaction, which cancel and closing by X roll
 * back instead. In the default mode an edit action can close the dialog and fire a message to open
 * the customers through the application event handler.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.ExternalPausable;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.IndexedSwitchingPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class CustomerDialog extends CommonDialog {

	private static final long serialVersionUID = 3314666849765930177L;

	/**
	 * DEFAULT is editable and may offer the edit action; ALWAYS_UNEDITABLE is read-only, with no
	 * OK action and a close label; NEW_CUSTOMER is editable and ties OK and cancel to the undo
	 * manager's transaction.
	 */
	public static enum Type {
		DEFAULT, ALWAYS_UNEDITABLE, NEW_CUSTOMER,
	}

	private ModelEnviroment modelEnviroment;
	private List<CustomerModel> customers;
	private List<CustomerPane> customerPanes;
	private Type type;
	/**
	 * Set only when more than one customer is shown, so it stays null for a single customer, where
	 * the edit action reads index 0 instead.
	 */
	private IndexedSwitchingPane indexedSwitchingPane;

	/**
	 * May be null; when given, it is paused only around firing the open-customer message.
	 */
	private ExternalPausable externalPausable;

	public CustomerDialog(Component parent, CustomerModel customer, ModelEnviroment modelEnviroment, Type type) {
		this(parent, Collections.singletonList(customer), modelEnviroment, type);
	}

	public CustomerDialog(Component parent, CustomerModel customer, ModelEnviroment modelEnviroment, Type type, ExternalPausable externalPausable) {
		this(parent, Collections.singletonList(customer), modelEnviroment, type, externalPausable);
	}

	public CustomerDialog(Component parent, List<CustomerModel> customers, ModelEnviroment modelEnviroment, Type type) {
		this(parent, customers, modelEnviroment, type, null);
	}

	public CustomerDialog(Component parent, List<CustomerModel> customers, ModelEnviroment modelEnviroment, Type type, ExternalPausable externalPausable) {
		// The title has to be computed by a static method because instance members cannot be used
		// in the arguments of the super call.
		super(parent, getCustomerTitle(customers), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.customers = customers;
		this.type = type;
		this.externalPausable = externalPausable;
		buildLayout();
		setEditable(type == Type.DEFAULT || type == Type.NEW_CUSTOMER);
		pack();
	}

	/**
	 * Joins the per-customer titles with ", ", so two customers give something like "1001 - X,
	 * 1002 - Y".
	 */
	private static String getCustomerTitle(List<CustomerModel> customers) {
		List<String> customerTitles = new ArrayList<>(customers.size());
		for (CustomerModel customer : customers) {
			customerTitles.add(getCustomerTitle(customer));
		}
		return StringUtil.implode(customerTitles, ", ");
	}

	/**
	 * Builds "number - name": the customer number if present, then " - " and a name, but only when
	 * that name is not blank. For example, number 1001 with salutation MR, first name A and last
	 * name B gives "1001 - ", then the resolved MR text, then " A B". Without a number the result
	 * starts with " - ", and with no salutation no name is added.
	 */
	private static String getCustomerTitle(CustomerModel customer) {
		String customerNumber = customer.getCustomerNumber();
		StringBuilder sb = new StringBuilder();
		if (customerNumber != null) {
			sb.append(customerNumber);
		}
		String sName = null;
		Salutation salutation = customer.getSalutation();
		if (salutation != null) {
			switch (salutation) {
			case MR:
			case MRS:
			case DIVERS:
				// Both parts are null-safe, so a missing first and last name leave a single space,
				// which the blank check rejects; if only one part is missing, a stray space
				// remains.
				sName = StringUtil.nullToEmpty(customer.getFirstName()) + " " + StringUtil.nullToEmpty(customer.getLastName());
				if (!StringUtil.isBlank(sName)) {
					// DIVERS keeps the bare name with no salutation word in front.
					if (salutation != Salutation.DIVERS) {
						sName = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessageForEnum(salutation)).append(" ").append(sName).toString();
					}
				}
				break;
			case COMPANY:
				// The company name is trimmed, and the resolved legal form, if there is one, is
				// appended after a space.
				sName = StringUtil.nullToEmpty(customer.getCompanyName()).trim();
				if (!StringUtil.isBlank(sName)) {
					LegalForm legalForm = customer.getLegalForm();
					if (legalForm != null) {
						sName += new StringBuilder(" ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(legalForm)).toString();
					}
				}
				break;
			}
		}
		if (!StringUtil.isBlank(sName)) {
			sb.append(" - ").append(sName);
		}
		return sb.toString();
	}

	@Override
	protected Action getOkAction() {
		// Read-only dialogs get no OK action.
		if (type == Type.ALWAYS_UNEDITABLE) {
			return null;
		}
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -8305100851728320356L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		};
	}

	protected void adaptValuesToModel() throws EditableSubComponent.UpdateFailedException {
		for (CustomerPane customerPane : customerPanes) {
			customerPane.adaptValuesToModel();
		}
	}

	/**
	 * Only DEFAULT dialogs can offer the edit action.
	 */
	protected boolean showEditButton() {
		return type == Type.DEFAULT;
	}

	@Override
	protected Action[] getAdditionalActions() {
		Action[] actions = super.getAdditionalActions();
		if (showEditButton()) {
			boolean b = false;
			// Edit is offered if at least one shown customer's area layer id is among the user's
			// area layer ids for the CUSTOMER module.
			for (CustomerModel customer : customers) {
				if (ModelEnviroment.getUserInformation().getAreaLayerIds(Collections.singleton(PeppergisModule.CUSTOMER), true).contains(customer.getAreaLayer().getId())) {
					b = true;
					break;
				}
			}
			if (b) {
				// Copies the base actions into an array one element longer and appends edit at the
				// end, so the inherited array is left unchanged.
				Action[] nActions = new Action[actions.length + 1];
				System.arraycopy(actions, 0, nActions, 0, actions.length);
				nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {

					private static final long serialVersionUID = -9158088427351565450L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Builds a Tripel of all customer ids, the id of the customer currently
						// shown and the title of that pane's selected tab. With one customer,
						// index 0 is used; with several, the switching pane's current index is
						// used. With no customers the tripel stays null and nothing happens.
						int size = customers.size();
						Tripel<List<Long>, Long, String> tripel = null;
						if (size == 1) {
							CustomerModel customer = customers.get(0);
							String title = getTitle(0);
							Long id = customer.getId();
							tripel = new Tripel<>(Collections.singletonList(id), id, title);
						} else if (size > 1) {
							int current = indexedSwitchingPane.getCurrentIndex();
							String title = getTitle(current);
							List<Long> ids = new ArrayList<>(size);
							customers.forEach(c -> ids.add(c.getId()));
							tripel = new Tripel<>(ids, customers.get(current).getId(), title);
						}
						if (tripel != null) {
							// The dialog is disposed before the message is fired, and the external
							// pausable, if any, is paused only around the firing.
							dispose();
							if (externalPausable != null) {
								externalPausable.pauseExternal();
							}
							ApplicationMessage<Tripel<List<Long>, Long, String>> message = new ApplicationMessage<Tripel<List<Long>, Long, String>>(ApplicationMessage.Message.OPEN_CUSTOMER, tripel);
							ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
							if (externalPausable != null) {
								externalPausable.unlockResumeExternal();
							}
						}
					}

					// Returns the title of the selected tab of the pane at that index, or null
					// when the selection is null or lies outside 0 to tab count minus one.
					private String getTitle(int current) {
						CustomerPane customerPane = customerPanes.get(current);
						Integer index = customerPane.getSelectedIndex();
						return index != null && index > -1 && index < customerPane.getTabCount() ? customerPane.getTitleAt(index) : null;
					}
				};
				actions = nActions;
			}
			return actions;

		}
		return actions;
	}

	/**
	 * On success the pane values are written to the models and, for NEW_CUSTOMER only, the undo
	 * transaction is finished with an empty description before the dialog is disposed. A failed
	 * update keeps a new-customer dialog open and shows an error message; for other types the
	 * failure is rethrown unchecked.
	 */
	protected void doOk() {
		try {
			adaptValuesToModel();
			switch (type) {
			case NEW_CUSTOMER:
				modelEnviroment.getUndoManager().finishTransaction("");
			}
			dispose();
		} catch (EditableSubComponent.UpdateFailedException e) {
			switch (type) {
			case NEW_CUSTOMER:
				JOptionPane.showMessageDialog(this, e.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				break;
			default:
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected Action getCancelAction() {
		// Read-only dialogs label this button close; the others label it cancel.
		String messageKey = type == Type.ALWAYS_UNEDITABLE ? "messages.default.close" : "messages.default.cancel";
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)) {

			private static final long serialVersionUID = -8305100851728320356L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
	}

	@Override
	protected boolean closeByX() {
		switch (type) {
		case NEW_CUSTOMER:
			this.modelEnviroment.getUndoManager().rollbackTransaction();
			break;
		default:
		}
		return super.closeByX();
	}

	/**
	 * Rolls back a new customer's undo transaction, the same one doOk would finish, then disposes
	 * the dialog.
	 */
	protected void doCancel() {
		switch (type) {
		case NEW_CUSTOMER:
			this.modelEnviroment.getUndoManager().rollbackTransaction();
			break;
		default:
		}
		dispose();
	}

	@Override
	protected Component getMainComponent() {
		// Maps the dialog Type one to one onto the pane Type.
		CustomerPane.Type customerPaneType = null;
		switch (type) {
		case NEW_CUSTOMER:
			customerPaneType = CustomerPane.Type.NEW_CUSTOMER;
			break;
		case ALWAYS_UNEDITABLE:
			customerPaneType = CustomerPane.Type.ALWAYS_UNEDITABLE;
			break;
		case DEFAULT:
			customerPaneType = CustomerPane.Type.DEFAULT;
			break;
		}
		// A single customer gets a bare pane. Its customer is set through invokeLater, so
		// setCustomer runs on the event dispatch thread after the events queued before it; when
		// the dialog is built on that thread, this is after the constructor's setEditable and
		// pack.
		if (customers.size() == 1) {
			CustomerPane customerPane = createCustomerPane(customerPaneType);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setUpCustomerPane(customerPane);
				}
			});
			customerPanes = Collections.singletonList(customerPane);
			return customerPane;
		} else {
			// Several customers, or none, each get their own pane with the customer set at once,
			// all wrapped in a switching pane; an empty list gives an empty switching pane.
			customerPanes = new ArrayList<>(customers.size());
			for (CustomerModel customer : customers) {
				CustomerPane customerPane = createCustomerPane(customerPaneType);
				customerPane.setCustomer(customer);
				customerPanes.add(customerPane);
			}
			return indexedSwitchingPane = new IndexedSwitchingPane(customerPanes);
		}
	}

	private void setUpCustomerPane(CustomerPane customerPane) {
		customerPane.setCustomer(customers.get(0));
	}

	private CustomerPane createCustomerPane(CustomerPane.Type customerPaneType) {
		// The three change hooks are left empty, so a pane's switch to service provider, partner
		// or agency/principal triggers nothing here.
		return new CustomerPane(modelEnviroment, customerPaneType) {

			private static final long serialVersionUID = -2255245263972965869L;

			@Override
			protected void customerChangedToServiceProviderComponentHolder(boolean isServiceProvider) {
			}

			@Override
			protected void customerChangedToPartnerComponentHolder(boolean isServiceProvider) {
			}

			@Override
			protected void customerChangedToAgencyOrPrincipalComponentHolder(boolean isAgencyOrPrincipal) {
			}
		};
	}

	public void setEditable(boolean editable) {
		for (CustomerPane customerPane : customerPanes) {
			customerPane.setEditable(editable);
		}
	}

	/**
	 * Returns false at the first pane whose check fails, and true when all pass or there are no
	 * panes.
	 */
	public boolean checkValues() {
		for (CustomerPane customerPane : customerPanes) {
			if (!customerPane.checkValues(false)) {
				return false;
			}
		}
		return true;
	}

}
