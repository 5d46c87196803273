/*
 * Holds fourteen search fields on top of AbstractSearchDto: thirteen Strings and one Salutation
 * enum, each with a getter and setter and no logic between them.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.type.Salutation;

/**
 * Field-based customer search criteria; every field starts null and only the ones set are
 * searched.
 */
public class CustomerSearchDto extends AbstractSearchDto {

	private static final long serialVersionUID = -7467098497365600464L;

	/**
	 * All number criteria are Strings, so a value like 00123 keeps its leading zeros.
	 */
	private String customerNumber;
	/**
	 * A separate field from customerNumber; setting one leaves the other as it was.
	 */
	private String allCustomerNumber;
	private String invoiceSystemCustomerNumber;
	private String businessPartnerNumber;
	private String offerNumber;
	/**
	 * An enum, so only its defined salutations can be given, and null leaves the salutation unset.
	 */
	private Salutation salutation;
	private String companyName;
	private String firstName;
	private String lastName;
	/**
	 * The accessors are geteMail and seteMail, keeping the lower-case e, so code that looks for
	 * getEMail or setEMail by name finds nothing.
	 */
	private String eMail;
	/**
	 * Phone and fax numbers are Strings, so spaces, slashes or a leading zero or plus sign stay as
	 * typed.
	 */
	private String phoneNumber;
	private String faxNumber;
	/**
	 * agencyName and agencyNumber are independent fields; nothing here requires both or checks
	 * that they match.
	 */
	private String agencyName;
	private String agencyNumber;

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getAllCustomerNumber() {
		return allCustomerNumber;
	}

	public void setAllCustomerNumber(String allCustomerNumber) {
		this.allCustomerNumber = allCustomerNumber;
	}

	public String getInvoiceSystemCustomerNumber() {
		return invoiceSystemCustomerNumber;
	}

	public void setInvoiceSystemCustomerNumber(String invoiceSystemCustomerNumber) {
		this.invoiceSystemCustomerNumber = invoiceSystemCustomerNumber;
	}

	public String getBusinessPartnerNumber() {
		return businessPartnerNumber;
	}

	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		this.businessPartnerNumber = businessPartnerNumber;
	}

	public String getOfferNumber() {
		return offerNumber;
	}

	public void setOfferNumber(String offerNumber) {
		this.offerNumber = offerNumber;
	}

	public Salutation getSalutation() {
		return salutation;
	}

	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public String getAgencyNumber() {
		return agencyNumber;
	}

	public void setAgencyNumber(String agencyNumber) {
		this.agencyNumber = agencyNumber;
	}
}
