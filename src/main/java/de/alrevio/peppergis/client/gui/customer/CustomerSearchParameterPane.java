/*
 * A Swing form that enters or shows customer data: agency, IDs, offer number, salutation, name,
 * phone, fax, email and an embedded AddressPane. The constructor builds a grid of labels and
 * fields above the address pane and then calls clearValues, so a new pane starts empty except for
 * a pre-filled DB-ID. setCustomerModel pushes a CustomerModel into the fields, clearValues resets
 * them, and the getters read the current text or selection back out. The ModelEnviroment supplies
 * the agency list, the default country and the next customer number.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.address.AddressPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.agency.AgencyComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.util.offer.OfferSharedUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class CustomerSearchParameterPane extends JPanel {
	
	private static final long serialVersionUID = 3897631391628427904L;
	private JTextField customerNumber;
	private JTextField offerNumber;
	private AgencyComboBox agency;
	private JTextField companyName;
	private JTextField firstName;
	private JTextField lastName;
	private EnumComboBox<Salutation> salutation;
	private JTextField phone;
	private JTextField fax;
	private JTextField email;
	private JTextField bussinessPartnerNumber;
	private AddressPane address;

	/**
	 * When true, the salutation, company name, last name and phone labels get a trailing asterisk,
	 * and the flag is also passed on to the AddressPane.
	 */
	private boolean markForSave;
	private ModelEnviroment modelEnviroment;

	public CustomerSearchParameterPane(ModelEnviroment modelEnviroment, boolean markForSave) {
		super(new SpringLayout());
		this.markForSave = markForSave;
		this.modelEnviroment = modelEnviroment;
		buildLayout(modelEnviroment);
	}

	/**
	 * Labels go into widthUnifier1 and inputs into widthUnifier2, so each group gets one common
	 * width after unifyWidth. The order of the add calls fixes the cell order in the grid.
	 */
	private void buildLayout(ModelEnviroment modelEnviroment) {
		WidthUnifier widthUnifier1 = new WidthUnifier(); 
		WidthUnifier widthUnifier2 = new WidthUnifier(); 
		
		JPanel upperPanel = new JPanel(new SpringLayout());
		JLabel l;
		
		l = new JLabel("Agenturnummer"); widthUnifier1.add(l); upperPanel.add(l);
		agency = new AgencyComboBox(modelEnviroment.getAllCaller().getBaseCaller().getAllAgencies(), true); upperPanel.add(agency);
		widthUnifier2.add(agency);

		l = new JLabel("DB-ID"); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(customerNumber = new JTextField(20));
		// The DB-ID is display-only; clearValues and setCustomerModel fill it with a customer
		// number stripped by OfferSharedUtil.removePrefix.
		customerNumber.setEnabled(false);
		widthUnifier2.add(customerNumber);

		l = new JLabel("Geschäftspartnernummer"); widthUnifier1.add(l); upperPanel.add(l);
		bussinessPartnerNumber = new JTextField(20);
		widthUnifier2.add(bussinessPartnerNumber);
		upperPanel.add(bussinessPartnerNumber);
		

		l = new JLabel("Auftragsnummer"); l.setForeground(Color.MAGENTA); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(offerNumber = new JTextField(20));
		widthUnifier2.add(offerNumber);

		l = new JLabel("Anrede"+(markForSave ? "*": "")); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(salutation = new EnumComboBox<Salutation>(Salutation.class, true));
		widthUnifier2.add(salutation);

		l = new JLabel("Firmenname"+(markForSave ? "*": "")); l.setForeground(Color.MAGENTA); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(companyName = new JTextField(20));
		widthUnifier2.add(companyName);
		
		l = new JLabel("Vorname"); l.setForeground(Color.MAGENTA); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(firstName = new JTextField(20));		
		widthUnifier2.add(firstName);

		l = new JLabel("Nachname"+(markForSave ? "*": "")); l.setForeground(Color.MAGENTA); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(lastName = new JTextField(20));		
		widthUnifier2.add(lastName);
		
		l = new JLabel("Telefonnummer"+(markForSave ? "*": "")); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(phone = new JTextField(20));
		widthUnifier2.add(phone);
		l = new JLabel("Faxnummer"); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(fax = new JTextField(20));
		widthUnifier2.add(fax);
		l = new JLabel("Email-Adresse"); widthUnifier1.add(l); upperPanel.add(l);
		upperPanel.add(email = new JTextField(20));
		widthUnifier2.add(email);
		// Two blank labels pad the grid: 11 label/field pairs give 22 cells, and 3 rows of 8
		// columns need 24.
		l = new JLabel(""); widthUnifier1.add(l); upperPanel.add(l);
		l = new JLabel(""); widthUnifier2.add(l); upperPanel.add(l);

		widthUnifier1.unifyWidth();
		widthUnifier2.unifyWidth();

		
		// Each 8-column row holds four label/field pairs, so the first row is agency, DB-ID,
		// business partner number and offer number.
		SpringUtilities.makeCompactGrid(upperPanel,
			3, 8, 
			5, 5,
			10, 5);
		
		add(upperPanel);
		
		address = new AddressPane(true, markForSave, this.modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		add(address);
		
		// The outer panel stacks the field grid above the address pane in a single column.
		SpringUtilities.makeCompactGrid(this,
				2, 1,
				5, 5,
				2, 2);

		// clearValues has to run after every component exists, because it touches each field and
		// asks the base caller for the next customer number.
		clearValues();
	}

	/**
	 * With a model, its values are copied in and null strings are shown as empty text. With null,
	 * the customer fields are blanked, but agency and DB-ID keep their values. The offer number is
	 * not touched in either case.
	 */
	public void setCustomerModel(CustomerModel customerModel) {
		if(customerModel != null) {
			companyName.setText(StringUtil.nullToEmpty(customerModel.getCompanyName()));
			salutation.setSelectedValue(customerModel.getSalutation());
			firstName.setText(StringUtil.nullToEmpty(customerModel.getFirstName()));
			lastName.setText(StringUtil.nullToEmpty(customerModel.getLastName()));
			bussinessPartnerNumber.setText(StringUtil.nullToEmpty(customerModel.getBusinessPartnerNumber()));
			String customerNumber = customerModel.getCustomerNumber();
			this.customerNumber.setText(StringUtil.nullToEmpty(OfferSharedUtil.removePrefix(customerNumber)));
	
			agency.setSelectedItem(customerModel.getAgency());
	
			Iterator<CustomerContactModel> iterPhone = customerModel.iterateCustomerContacts();
			// Contact fields are blanked first, so a customer without a qualifying contact does
			// not keep the previous customer's phone, fax or email.
			phone.setText("");
			fax.setText("");
			email.setText("");
			// Only the first contact whose getActive() is accepted by PrimitiveUtil.nullToTrue is
			// shown; the break stops there, so later contacts are ignored.
			while(iterPhone.hasNext()) {
				CustomerContactModel phoneContactModel =  iterPhone.next();
				if(PrimitiveUtil.nullToTrue(phoneContactModel.getActive())) {
					phone.setText(StringUtil.nullToEmpty(phoneContactModel.getPhone()));
					fax.setText(StringUtil.nullToEmpty(phoneContactModel.getFax()));
					email.setText(StringUtil.nullToEmpty(phoneContactModel.getEmail()));
					break;
				}
			}
			// The parcel of the customer's first location is shown, or none.
			address.setParcel(customerModel.isLocationsEmpty() ? null : customerModel.iterateLocations().next().getParcel());
		} else {
			companyName.setText("");
			salutation.setSelectedIndex(0);
			firstName.setText("");
			lastName.setText("");
			phone.setText("");
			fax.setText("");
			email.setText("");
			address.setParcel(null);
			bussinessPartnerNumber.setText("");
		}
	}

	public String getCompanyName() {
		return companyName == null? null : companyName.getText();
	}

	/**
	 * Returns the DB-ID as displayed, that is, after the prefix was removed.
	 */
	public String getCustomerNumber()  {
		return customerNumber.getText();
	}
	
	public String getEmail() {
		return email == null? null : email.getText();
	}

	public String getFax() {
		return fax == null? null : fax.getText();
	}
	
	public String getFirstName() {
		return firstName == null? null : firstName.getText();
	}
	
	public String getLastName() {
		return lastName == null? null : lastName.getText();
	}
	
	public String getPhone() {
		return phone == null? null : phone.getText();
	}
	
	public Salutation getSalutation() {
		return salutation == null? null : salutation.getSelectedValue();
	}
	
	public AddressPane getAddressPane() {
		return address;
	}

	/**
	 * This getter and getAgencyNumber return an empty string rather than null when no AgencyModel
	 * is selected.
	 */
	public String getAgencyName() {
		AgencyModel agency = this.agency.getSelectedItem();
		return agency == null? "" : agency.getName();
	}
	
	public String getAgencyNumber() {
		AgencyModel agency = this.agency.getSelectedItem();
		return agency == null? "" : agency.getAgencyNumber();
	}

	public AgencyModel getAgency() {
		return this.agency.getSelectedItem();
	}
	
	public String getOfferNumber() {
		return offerNumber.getText();
	}

	public AgencyComboBox getAgencyComboBox() {
		return agency;
	}

	public void setOfferNumber(String offerNumber) {
		this.offerNumber.setText(offerNumber);
	}

	/**
	 * Resets the form for a new customer: agency and salutation go back to index 0, the text
	 * fields and the address are emptied, and the DB-ID shows a freshly requested next customer
	 * number without its prefix. The offer number is left unchanged.
	 */
	public void clearValues() {
		agency.setSelectedIndex(0);
		companyName.setText("");
		firstName.setText("");
		lastName.setText("");
		salutation.setSelectedIndex(0);
		phone.setText("");
		fax.setText("");
		email.setText("");
		if(address != null) {
			address.clearValues();
		}
		String nextCustomerNumber = modelEnviroment.getAllCaller().getBaseCaller().getNextCustomerNumber();
		customerNumber.setText(OfferSharedUtil.removePrefix(nextCustomerNumber));
		bussinessPartnerNumber.setText("");
	}

	public String getBusinessPartnerNumber() {
		return bussinessPartnerNumber.getText();
	}
	
	
}
