/*
 * Shows a customer's location relations as an editable list in which the entry at index 0 counts
 * as the default. setCustomer loads the list from the customer's locations. Adding opens a parcel
 * chooser dialog, which appends a new relation unless that parcel is already linked. Reordering
 * writes each entry's list position back as its customer order inside an undo transaction. The
 * edit pane built for the list gets a "default" action that moves the selected entry and then
 * calls reorder, so the customer must be set before adding or reordering.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.list.MoveInListAction;
import de.alrevio.peppergis.client.gui.common.list.MoveInListAction.MoveInListType;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.international.country.Country;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.ListModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Pane to show a list of locations to the user.
 * 
 */
public class CustomerLocationListPane extends AbstractEditableJListWithEditPane<CustomerLocationRelationModel> {

	private static final long serialVersionUID = -9102375427973658786L;

	private CustomerModel customer;

	private ModelEnviroment modelEnviroment;

	private CustomerLocationSinglePane customerLocationPane;

	private boolean changeImmediate;

	public CustomerLocationListPane(ModelEnviroment modelEnviroment, boolean editable, boolean componentHolder, boolean changeImmediate) {
		super(modelEnviroment, changeImmediate, editable, editable, editable);
		this.changeImmediate = changeImmediate;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected EditableSubComponent<CustomerLocationRelationModel> createEditComponent(ModelEnviroment modelEnviroment) {
		// The created pane is kept in customerLocationPane so that refreshPoint can forward to it;
		// until this method has run, refreshPoint does nothing.
		return this.customerLocationPane = new CustomerLocationSinglePane(modelEnviroment) {

			private static final long serialVersionUID = -5555101166156418438L;

			@Override
			protected Action getDefaultSettingAction() {
				// The label marks this as the "default" action, and index 0 is the default
				// position; reorder is called afterwards so the stored customer order of each
				// relation matches its new list position rather than only its displayed position.
				return new MoveInListAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.address.default"), MoveInListType.HIGHEST, getList()) {
					private static final long serialVersionUID = 8019831710840168106L;

					public void actionPerformed(ActionEvent e) {
						super.actionPerformed(e);
						CustomerLocationListPane.this.reorder();
					};
				};
			}
		};
	}

	@Override
	protected Component modifyRenderComponent(Component c, CustomerLocationRelationModel value, int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = super.modifyRenderComponent(c, value, index, isSelected, cellHasFocus);

		// Only the first row, the default location, gets a darker green foreground; every other
		// row keeps the base class rendering.
		if (index == 0) {
			comp.setForeground(Color.GREEN.darker());
		}

		return comp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void remove(CustomerLocationRelationModel t) {
		// Customer and parcel references are cleared on the relation before it is deleted.
		t.setCustomer(null);
		t.setParcel(null);
		t.delete();
	}

	@Override
	protected String getStringRepresentation(CustomerLocationRelationModel t) {
		// A relation without a parcel is listed as "?".
		ParcelModel parcel = t.getParcel();
		if (parcel != null) {
			return getStringRepresentation(parcel);
		}

		return "?";
	}

	private String getStringRepresentation(ParcelModel parcel) {
		// This chain dereferences the street, the postcode-district relation, the district and the
		// city without checks, so each must be present on any parcel shown here.
		StreetModel street = parcel.getStreet();
		PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
		PostcodeModel postcode = pdr.getPostcode();
		DistrictModel district = pdr.getDistrict();
		CityModel city = district.getCity();
		return getStringRepresentation(postcode.getCountry(), postcode.getName(), city.getName(), district.getName(), street.getName(),
				parcel.getHouseNumber(), parcel.getHouseNumberExtension());
	}

	/**
	 * Example: vehicle sign D, postcode 10115, city Berlin, district Mitte, street Hauptstr,
	 * number 5, extension a gives "D 10115 Berlin - Mitte, Hauptstr 5a"; the ", " separator is
	 * appended even when every other part is blank.
	 */
	private String getStringRepresentation(Country country, String postcode, String city, String district, String street, String housenumber, String housenumberExtension) {
		StringBuilder sb = new StringBuilder();
		if (country != null) {
			sb.append(country.getVehicleSign()).append(" ");
		}
		if (!StringUtil.isBlank(postcode)) {
			sb.append(postcode).append(" ");
		}
		if (!StringUtil.isBlank(city)) {
			sb.append(city);
		}
		if (!StringUtil.isBlank(district)) {
			sb.append(" - ").append(district);
		}
		sb.append(", ");
		if (!StringUtil.isBlank(street)) {
			sb.append(street).append(" ");
		}
		sb.append(StringUtil.nullToEmpty(housenumber)).append(StringUtil.nullToEmpty(housenumberExtension));
		return sb.toString();
	}

	@Override
	protected Tupel<CustomerLocationRelationModel, Integer> createNewElement() {
		// Returns null because the new relation is added inside the dialog's doOk through
		// addElement, not handed back to the base class.
		createNewLocation();
		return null;
	}

	protected void createNewLocation() {
		AbstractAllLocationChooserDialog allLocationChooserDialog = new AbstractAllLocationChooserDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.selectAddress"), modelEnviroment) {

			private static final long serialVersionUID = 4197986311027238818L;

			@Override
			protected void doOk(ParcelModel parcelModel) {
				if (parcelModel != null) {
					boolean alreadyContains = false;

					// EqualsBuilder compares the two parcels with equals, so picking a parcel the
					// customer already has adds nothing.
					for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
						if (new EqualsBuilder().append(rel.getParcel(), parcelModel).isEquals()) {
							alreadyContains = true;
							break;
						}
					}
					if (!alreadyContains) {
						// An own undo transaction is opened only when none is open, so the
						// addition becomes part of an enclosing transaction when one exists.
						boolean doTransaction = !this.getModelEnviroment().getUndoManager().isTransactionOpen();
						if (doTransaction) {
							this.getModelEnviroment().getUndoManager().startTransaction();
						}

						CustomerLocationRelationModel customerLocationRelationModel = new CustomerLocationRelationModelImpl();
						customerLocationRelationModel.setCustomer(customer);
						customerLocationRelationModel.setParcel(parcelModel);
						// The customer order is the location count read at this point; with three
						// existing locations ordered 0 to 2 and the new relation not yet counted,
						// it gets 3 and sorts last.
						customerLocationRelationModel.setCustomerOrder(customer.countLocations());
						addElement(customerLocationRelationModel);

						if (doTransaction) {
							this.getModelEnviroment().getUndoManager().finishTransaction("New Customer Location Relation");
						}
					}
				}
			}

			@Override
			protected void mouseDoubleClicked(ParcelModel parcel) {
				// A double click on a parcel acts like confirming the dialog: doOk adds it, then
				// doAfterOk runs.
				doOk(parcel);
				doAfterOk();
			}
		};

		allLocationChooserDialog.setVisible(true);
	}

	/**
	 * Setter for customer
	 * 
	 * @param customer
	 *            the customer
	 */
	public void setCustomer(CustomerModel customer) {
		this.customer = customer;
		// A null customer empties the list instead of leaving the previous customer's entries
		// visible.
		setElements(this.customer == null ? Collections.<CustomerLocationRelationModel> emptyList() : this.customer.iterableLocations());
	}

	/**
	 * Getter for customer
	 * 
	 * @return the customer
	 */
	protected CustomerModel getCustomer() {
		return customer;
	}

	@Override
	protected void reorder() {
		// The base reorder runs first, so the loop below numbers the entries in their new order.
		super.reorder();

		// With changeImmediate a transaction is always started, even inside an open one; otherwise
		// one is started only when none is open.
		boolean doTransaction = changeImmediate || !getModelEnviroment().getUndoManager().isTransactionOpen();

		if (doTransaction) {
			getModelEnviroment().getUndoManager().startTransaction();
		}

		ListModel<CustomerLocationRelationModel> model = getList().getModel();
		// Example: a list shown as B, A, C sets the customer order of B to 0, A to 1 and C to 2.
		for (int i = 0; i < model.getSize(); i++) {
			CustomerLocationRelationModel customerContactModel = model.getElementAt(i);
			customerContactModel.setCustomerOrder(i);
		}

		if (doTransaction) {
			getModelEnviroment().getUndoManager().finishTransaction("contact reorder");
		}
	}

	public void refreshPoint() {
		if (customerLocationPane != null) {
			customerLocationPane.refreshPoint();
		}

	}
}
