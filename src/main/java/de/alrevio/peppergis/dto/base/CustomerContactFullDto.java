/*
 * Carries one contact person of a customer: naming and title, phone, fax and email, notes, an
 * order position, the owning customer, web portal login data, activity flags, and arrays of
 * subscription time data, stops, recurring stops and contact history. It holds data only: each
 * getter returns its field and each setter replaces it without checks. Nothing here validates
 * email or phone formats or keeps the arrays consistent with the customer. Every field starts as
 * null until set.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

/**
 * Full form of a customer contact, with the values and relations its client model reads and writes.
 */
public class CustomerContactFullDto extends AbstractSpecificDto implements CustomerContactDto {
	/**
	 * Explicit serialization version; changing it makes instances serialized under the old number
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 8310530722544639148L;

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
	 * Integer, so an unset position is null rather than 0; sorting contacts by it has to handle
	 * null, since unboxing null throws NullPointerException.
	 */
	private Integer customerOrder;
	/**
	 * Holds the customer reference only; setting it assigns this field and adds nothing on the
	 * customer side.
	 */
	private CustomerDto customer;
	/**
	 * The arrays here are kept by reference and returned as is, so changing elements through a
	 * getter's result alters this DTO; null and empty stay distinct.
	 */
	private SubscriptionTimeDataDto[] subscriptionTimeData;
	private String webportalLogin;
	/**
	 * No hashing happens in this class; the setter keeps whatever string it receives, and
	 * webportalSalt is likewise stored unchanged.
	 */
	private String webportalMd5Password;
	private String webportalSalt;
	/**
	 * This flag, like webportalActive, active and invoiceContact, is three-state; null means unset
	 * and throws NullPointerException if unboxed in a condition.
	 */
	private Boolean webportalPasswordSent;
	private Boolean webportalActive;
	private StopDto[] stops;
	private RecurringStopDto[] recurringStops;
	private Boolean active;
	private CustomerContactHistoryDto[] customerContactHistories;
	private Boolean invoiceContact;

	/**
	 * Passes id and version unchanged to AbstractSpecificDto; no field of this class is set.
	 */
	public CustomerContactFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerContactFullDto(Long replaceId) {
		super(replaceId);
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

	public Integer getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(Integer customerOrder) {
		this.customerOrder = customerOrder;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public SubscriptionTimeDataDto[] getSubscriptionTimeData() {
		return subscriptionTimeData;
	}

	public void setSubscriptionTimeData(SubscriptionTimeDataDto[] subscriptionTimeData) {
		this.subscriptionTimeData = subscriptionTimeData;
	}

	public String getWebportalLogin() {
		return webportalLogin;
	}

	public void setWebportalLogin(String webportalLogin) {
		this.webportalLogin = webportalLogin;
	}

	public String getWebportalMd5Password() {
		return webportalMd5Password;
	}

	public void setWebportalMd5Password(String webportalMd5Password) {
		this.webportalMd5Password = webportalMd5Password;
	}

	public String getWebportalSalt() {
		return webportalSalt;
	}

	public void setWebportalSalt(String webportalSalt) {
		this.webportalSalt = webportalSalt;
	}

	public Boolean getWebportalPasswordSent() {
		return webportalPasswordSent;
	}

	public void setWebportalPasswordSent(Boolean webportalPasswordSent) {
		this.webportalPasswordSent = webportalPasswordSent;
	}

	public Boolean getWebportalActive() {
		return webportalActive;
	}

	public void setWebportalActive(Boolean webportalActive) {
		this.webportalActive = webportalActive;
	}

	public StopDto[] getStops() {
		return stops;
	}

	/**
	 * Stores the caller's array itself, so the caller and this DTO share its elements from then
	 * on.
	 */
	public void setStops(StopDto[] stops) {
		this.stops = stops;
	}

	public RecurringStopDto[] getRecurringStops() {
		return recurringStops;
	}

	public void setRecurringStops(RecurringStopDto[] recurringStops) {
		this.recurringStops = recurringStops;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public CustomerContactHistoryDto[] getCustomerContactHistories() {
		return customerContactHistories;
	}

	public void setCustomerContactHistories(CustomerContactHistoryDto[] customerContactHistories) {
		this.customerContactHistories = customerContactHistories;
	}

	public Boolean getInvoiceContact() {
		return invoiceContact;
	}

	public void setInvoiceContact(Boolean invoiceContact) {
		this.invoiceContact = invoiceContact;
	}
}
