/*
 * Shows one customer in a tabbed Swing pane with tabs for base data, contacts and locations, plus
 * objections for every type except NEW_CUSTOMER. The constructor builds the sub-panes for the
 * chosen type and adds them as tabs itself, unless a component holder takes them from
 * getTabComponents. setCustomer pushes the model into each sub-pane and points the shared
 * objectionSearchDto at its id. adaptValuesToModel writes edits back and checkValues validates
 * them. The objections pane reads customerModel and objectionSearchDto when it runs, not when it
 * is built, so it always sees the latest customer.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.ralsarix.util.datatypes.Tupel;

public class CustomerPane extends JTabbedPane {

	/**
	 * ALWAYS_UNEDITABLE gives the basic pane its uneditable type and sets editable to false.
	 * NEW_CUSTOMER and DEFAULT both give the editable default type and differ only in that
	 * NEW_CUSTOMER gets no objections pane.
	 */
	public enum Type {
		
		/**
		 * Default-Komponente
		 */
		DEFAULT,
		
		/**
		 * Eine neue Komponente für die Eingabe eines neuen Kunden
		 */
		NEW_CUSTOMER,
		
		/**
		 * Ausschließlich zur Anzeige gedacht
		 */
		ALWAYS_UNEDITABLE
		
	}
	
	private static final long serialVersionUID = -434252382355532140L;

	private CustomerModel customerModel;
	
	private CustomerBasicPane customerBasicPane;
	
	private CustomerContactListPane customerContactListPane; 
	
	private CustomerLocationListPane customerLocationListPane;
	
	private AbstractAttachedObjectionsPane objectionsPane;
	
	/**
	 * Built once per pane and handed to the objections pane through getDto, so the customer id
	 * that setCustomer writes here decides what the next update fetches.
	 */
	private ObjectionSearchDto objectionSearchDto;
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * Starts true, is set by buildLayout and setEditable, is applied to the sub-panes again on
	 * each setCustomer, and gates adaptValuesToModel.
	 */
	private boolean editable = true;
	
	public CustomerPane(final ModelEnviroment modelEnviroment,final Type type) {
		this(modelEnviroment, type,false);
	}
	
	
	/**
	 * With componentHolder true no tabs are added here, and the caller must take getTabComponents
	 * and place them itself. The flag is also passed on to the contact and location list panes.
	 */
	public CustomerPane(final ModelEnviroment modelEnviroment,final Type type, boolean componentHolder) {
		this.modelEnviroment = modelEnviroment;
		this.objectionSearchDto = new ObjectionSearchDto();
		buildLayout(type,componentHolder);
	}
	
	private void buildLayout(final Type type, boolean componentHolder) {

		// All three Type constants are handled below, so this stays null only for a constant the
		// switch does not list.
		CustomerBasicPane.Type basicType = null; 
		
		switch (type) {
		case ALWAYS_UNEDITABLE:
			basicType = CustomerBasicPane.Type.ALWAYS_UNEDITABLE;
			editable = false;
			break;
		case NEW_CUSTOMER:
		case DEFAULT:
			basicType = CustomerBasicPane.Type.DEFAULT;
			editable = true;
			break;
		default:
			break;
		}

		this.customerBasicPane = new CustomerBasicPane(modelEnviroment, basicType, false, false, true) {
			private static final long serialVersionUID = -2764311588301451870L;

			// The customer's opt-ins are set on its own tab beside the base data.
			@Override
			protected boolean needOptIn() {
				return true;
			}
		};
		// Agency and principal changes both go to one hook with their flag, so an override cannot
		// tell which of the two changed.
		this.customerBasicPane.addCustomerBasicChangedListener(new CustomerBasicChangedListener() {
			@Override
			public void customerChangedToServiceProvider(boolean isServiceProvider) {
				customerChangedToServiceProviderComponentHolder(isServiceProvider);
			}

			@Override
			public void customerChangedToPartner(boolean isPartner) {
				customerChangedToPartnerComponentHolder(isPartner);
			}

			@Override
			public void customerChangedToAgency(boolean isAgency) {
				customerChangedToAgencyOrPrincipalComponentHolder(isAgency);
			}

			@Override
			public void customerChangedToPrincipal(boolean principal) {
				customerChangedToAgencyOrPrincipalComponentHolder(principal);
			}
		});
		// The dialog holding this pane keeps the undo transaction, so the contacts open none.
		this.customerContactListPane = new CustomerContactListPane(this.modelEnviroment,this.editable,componentHolder, false) {
			private static final long serialVersionUID = 5290117342905518273L;

			@Override
			protected boolean isWithTransactions() {
				return false;
			}
		};
		this.customerLocationListPane = new CustomerLocationListPane(this.modelEnviroment,this.editable,componentHolder, false);
		// Without this pane, getTabComponents returns three tabs and setCustomer skips clearing
		// and updating objections.
		if (type!=Type.NEW_CUSTOMER){
			this.objectionsPane = new AbstractFetchingAttachedObjectionsPane(true, modelEnviroment) {

				private static final long serialVersionUID = -2764311588301451870L;

				@Override
				protected ModelEnviroment getModelEnvironment() {
					
					return modelEnviroment;
				}

				@Override
				protected ObjectionSearchDto getDto() {
					return objectionSearchDto;
				}

				@Override
				protected boolean isNewObjectionAllowed() {
					// A new objection needs a customer with an id and a user who has the
					// objections module.
					return customerModel != null && customerModel.getId() != null
							&& ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true);
				}

				@Override
				protected AbstractObjectionAction getNewObjectionAction() {
					return new AbstractObjectionAction(null, false) {

						private static final long serialVersionUID = -2764311588301451870L;

						@Override
						protected ObjectionClientDto getDto()
						{
							// The new objection is typed CUSTOMER and tied to the current
							// customer's id as a one-element set. With no customer, no ids are
							// attached. The customer is read when getDto runs, not when the action
							// is made.
							ObjectionClientDto dto = new ObjectionClientDto(null);
							dto.setType(ObjectionType.CUSTOMER);
							if (customerModel != null)
							{
								dto.setTypeSpecificIds(Collections.singleton(customerModel.getId()));
							}
							return dto;
						}
					};
				}
			};
		} else {
			this.objectionsPane = null;
		}
		
		// Tabs appear in list order: base data, contacts, addresses, then objections if present.
		if (!componentHolder) {
			List<Tupel<String, Component>> tabs = getTabComponents();
			tabs.forEach(t -> addTab(t.getElement1(), t.getElement2()));
		}
		
		// Pushes the mode resolved by the switch down to the basic, contact and location panes.
		// The objections pane is not part of setEditable.
		setEditable(editable);
	}

	/**
	 * Each call builds a new fixed-size list and resolves the tab labels through the message
	 * resolver again.
	 */
	public List<Tupel<String, Component>> getTabComponents(){
		if (this.objectionsPane!=null ) {
			return Arrays.asList(
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), this.customerBasicPane),
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContacts"), this.customerContactListPane),
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"), this.customerLocationListPane),
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"), this.objectionsPane)
					);
		} else {
			return Arrays.asList(
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), this.customerBasicPane),
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContacts"), this.customerContactListPane),
					new Tupel<String, Component>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"), this.customerLocationListPane)
					);
		}
	}

	public void setEditable(final boolean b) {
		editable = b;
		customerBasicPane.setEditable(b);
		customerContactListPane.setEditable(b);
		customerLocationListPane.setEditable(b);
	}
	 
	public void setCustomer(final CustomerModel customerModel) {
		this.customerModel = customerModel;
		// A null customer clears the base data, the contacts and, if present, the objections.
		if (customerModel == null) {
			customerBasicPane.clear();
			customerContactListPane.clear();
			if (objectionsPane!=null ) {
				this.objectionsPane.clear();
			}
		}else{
			// Each sub-pane gets editable again right after it receives the customer, so the
			// pane's mode also holds for the newly loaded values.
			this.customerBasicPane.setValue(customerModel);
			this.customerBasicPane.setEditable(editable);
			this.customerContactListPane.setCustomer(customerModel);
			this.customerContactListPane.setEditable(editable);
			this.customerLocationListPane.setCustomer(customerModel);
			this.customerLocationListPane.setEditable(editable);
			// The id is stored before update so that the fetch searches for this customer and not
			// the previous one.
			objectionSearchDto.setCustomerId(this.customerModel.getId());
			if (objectionsPane!=null ) {
				this.objectionsPane.update();
			}
		}
	}
	
	public void adaptValuesToModel() throws EditableSubComponent.UpdateFailedException {
		// Nothing is written when the pane is read-only or holds no customer. The order is base
		// data, contacts, locations, and an exception from one step skips the steps after it.
		if (editable && customerModel != null) {
			this.customerBasicPane.adaptValuesToModel(this.customerModel); 
			this.customerContactListPane.adaptValuesToModel();
			this.customerLocationListPane.adaptValuesToModel();
		}
	}
	
	public CustomerModel getCustomer() {
		return customerModel;
	}

	/**
	 * Checks the base data and the contacts. A failed check is shown unless silent; returns
	 * whether the values pass.
	 */
	public boolean checkValues(boolean silent) {
		// A null result means pass. Contacts are checked only when the base data passes, so at
		// most one message is shown, the base data's taking precedence.
		String error = customerBasicPane.checkValues();
		if (error == null) {
			error = customerContactListPane.checkValues();
		}
		if (error != null && !silent) {
			JOptionPane.showMessageDialog(this, error, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
		}
		return error == null;
	}

	/**
	 * Hooks for a holder of the components, which may show or hide parts when the customer turns
	 * into or stops being a service provider, partner, agency or principal.
	 */
	protected void customerChangedToServiceProviderComponentHolder(boolean isServiceProvider) {
	}

	protected void customerChangedToPartnerComponentHolder(boolean isPartner) {
	}

	/**
	 * Also called for principal changes, with the principal flag as the argument.
	 */
	protected void customerChangedToAgencyOrPrincipalComponentHolder(boolean isAgencyOrPrincipal) {
	}
	
}
