/*
 * Pairs a CustomerContactDto reference with its own set of person, phone, email and status fields,
 * plus a validity date, a UserDto and a HistoryChangeType. Each private field has a getter and
 * setter that return or store the value as given, with no checks, defaults or derived values.
 * Fields stay null until set. An instance can only be created through one of the two constructors,
 * which pass identity data to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Full form of a customer contact history, with the values and relations its client model reads
 * and writes.
 */
public class CustomerContactHistoryFullDto extends AbstractSpecificDto implements CustomerContactHistoryDto {
	/**
	 * Java serialization reads this value when checking stream compatibility, so changing it makes
	 * streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -5548741522274605134L;

	/**
	 * Holds only a reference. Setting it leaves the name, phone and other fields below untouched,
	 * and nothing in this class keeps them in line with the referenced contact.
	 */
	private CustomerContactDto customerContact;
	private String customerContactNumber;
	private Salutation salutation;
	private AcademicTitle academicTitle;
	private String firstName;
	private String lastName;
	private String profession;
	private String phone;
	private String mobilePhone;
	private String fax;
	private String email;
	private String information;
	/**
	 * Boxed Boolean, so null (never set) stays distinct from false, and callers that unbox it must
	 * check for null first.
	 */
	private Boolean active;
	/**
	 * Stored by reference. java.util.Date is mutable, so changing the passed Date later also
	 * changes what getValidFrom returns.
	 */
	private Date validFrom;
	private UserDto loginUser;
	private HistoryChangeType historyChangeType;
	private Boolean invoiceContact;

	/**
	 * With no no-argument constructor, every instance needs either an id and version or a
	 * replaceId, and all other fields start null.
	 */
	public CustomerContactHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Alternative to the id/version constructor that forwards only the replaceId to the
	 * superclass.
	 */
	public CustomerContactHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public CustomerContactDto getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(CustomerContactDto customerContact) {
		this.customerContact = customerContact;
	}

	public String getCustomerContactNumber() {
		return customerContactNumber;
	}

	public void setCustomerContactNumber(String customerContactNumber) {
		this.customerContactNumber = customerContactNumber;
	}

	public Salutation getSalutation() {
		return salutation;
	}

	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	public AcademicTitle getAcademicTitle() {
		return academicTitle;
	}

	public void setAcademicTitle(AcademicTitle academicTitle) {
		this.academicTitle = academicTitle;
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

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	/**
	 * Returns the Boolean as stored, possibly null, because the class applies no default.
	 */
	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * Returns the same Date instance that was set, not a copy.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public UserDto getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UserDto loginUser) {
		this.loginUser = loginUser;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}

	/**
	 * May return null when never set. Boolean.TRUE.equals(getInvoiceContact()) tests it without
	 * unboxing null.
	 */
	public Boolean getInvoiceContact() {
		return invoiceContact;
	}

	public void setInvoiceContact(Boolean invoiceContact) {
		this.invoiceContact = invoiceContact;
	}
}
