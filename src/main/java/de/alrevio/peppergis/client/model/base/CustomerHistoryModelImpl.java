/*
 * Holds one customer history entry on the client as a lazily loaded, change-tracked model: flat
 * customer fields plus links to a customer model and a login user model. Each getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true, then returns its field. Each public
 * setter reads the old value through that getter and returns early when nothing differs. Otherwise
 * it marks the model dirty, wraps the assignment in ChangeSet.startChange/finishChange and reports
 * the change through fireValueChanged with the new and old values. updateByDto fills every field
 * straight from a full DTO without these steps, while createDto and createProxy build full and
 * identity-only DTOs going the other way.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryFullDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The two type arguments bind the model to CustomerHistoryFullDto, which updateByDto reads and
 * createDto builds, and to CustomerHistoryProxyDto, which createProxy builds to refer to this
 * entry by identity alone.
 */
public class CustomerHistoryModelImpl extends AbstractModel<CustomerHistoryFullDto, CustomerHistoryProxyDto>
		implements CustomerHistoryModel {

	/**
	 * Labels each tracked property. Setters pass the constant itself to fireValueChanged, and its
	 * string, spelled exactly like the matching field, to ChangeSet.startChange, so one constant
	 * serves both channels.
	 */
	public static enum CustomerHistoryModelEnum {
		CUSTOMER("customer"),
		DATE("date"),
		LOGIN_USER("loginUser"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		CUSTOMER_NUMBER("customerNumber"),
		COMPANY_NAME("companyName"),
		TITLE("title"),
		FIRST_NAME("firstName"),
		LAST_NAME("lastName"),
		SALUTATION("salutation"),
		BUSINESS_PARTNER_NUMBER("businessPartnerNumber"),
		LEGAL_FORM("legalForm"),
		CLASS_OF_BUSINESS1("classOfBusiness1"),
		CLASS_OF_BUSINESS2("classOfBusiness2"),
		CUSTOMER_GROUP("customerGroup"),
		INFORMATION("information"),
		URL("url"),
		PRIORITY("priority"),
		ADVANCE_PAYMENT("advancePayment"),
		MAIN_ADDRESS_IMAGE("mainAddressImage"),
		OTHER_ADDRESS_IMAGE("otherAddressImage"),
		INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE("individualDistributionOrderPricesActive"),
		IS_PRINCIPAL("isPrincipal"),
		IS_SERVICE_PROVIDER("isServiceProvider"),
		IS_CONSIGNEE("isConsignee"),
		IS_PARTNER("isPartner"),
		IS_AGENCY("isAgency"),
		IS_WEBPORTAL_USER("isWebportalUser"),
		IS_AREA_DELIVERER_SERVICE_PROVIDER("isAreaDelivererServiceProvider"),
		IS_LOGISTICAN("isLogistican"),
		IS_VIP("isVip"),
		AREA_LAYER("areaLayer"),
		POTENTIAL("potential"),
		OPT_IN_MAIL("optInMail"),
		OPT_IN_CALL("optInCall"),
		OPT_IN_POST("optInPost"),
		OPT_IN_VISIT("optInVisit"),
		BIC("bic"),
		IBAN("iban"),
		ACCOUNT_HOLDER_NAME("accountHolderName"),
		USE_DEBIT("useDebit"),
		DEBIT_DATE("debitDate"),
		EXCEEDED_WEIGHT_FINE_TOLERANCE("exceededWeightFineTolerance"),
		VAT("vat"),
		COMPANY_NAME2("companyName2"),
		TIME_FOR_PAYMENT_DAYS("timeForPaymentDays"),
		REVENUE_ACCOUNT("revenueAccount"),
		CASH_DISCOUNT_PERCENTAGE("cashDiscountPercentage"),
		METHOD_OF_PAYMENT("methodOfPayment");

		/**
		 * Assigned once by the constructor and only read afterwards through getPropertyName.
		 */
		private String propertyName;


		private CustomerHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		/**
		 * Returns the string each setter hands to ChangeSet.startChange, e.g. "companyName" for
		 * COMPANY_NAME.
		 */
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Link to the owning customer. setCustomer keeps the customer's side in step through
	 * removeHistory and addHistory, while updateByDto assigns this field with neither call.
	 */
	private  CustomerModel customer;
	private  Date date;
	/**
	 * Compared by identity in setLoginUser, resolved through the model cache in updateByDto and
	 * sent as a proxy DTO in createDto.
	 */
	private  UserModel loginUser;
	private  HistoryChangeType historyChangeType;
	/**
	 * Boxed types throughout let every field hold null, and the setters treat null as an ordinary
	 * value: going from null to a value, or back, fires an event like any other change.
	 */
	private  String customerNumber;
	private  String companyName;
	private  AcademicTitle title;
	private  String firstName;
	private  String lastName;
	private  Salutation salutation;
	private  String businessPartnerNumber;
	private  LegalForm legalForm;
	private  String classOfBusiness1;
	private  String classOfBusiness2;
	private  String customerGroup;
	private  String information;
	private  String url;
	private  Integer priority;
	private  Date advancePayment;
	private  String mainAddressImage;
	private  String otherAddressImage;
	private  Boolean individualDistributionOrderPricesActive;
	private  Boolean isPrincipal;
	private  Boolean isServiceProvider;
	private  Boolean isConsignee;
	private  Boolean isPartner;
	private  Boolean isAgency;
	private  Boolean isWebportalUser;
	private  Boolean isAreaDelivererServiceProvider;
	private  Boolean isLogistican;
	private  Boolean isVip;
	private  String areaLayer;
	private  Boolean potential;
	private  Boolean optInMail;
	private  Boolean optInCall;
	private  Boolean optInPost;
	private  Boolean optInVisit;
	private  String bic;
	private  String iban;
	private  String accountHolderName;
	private  Boolean useDebit;
	private  Date debitDate;
	private  Integer exceededWeightFineTolerance;
	private  Integer vat;
	private  String companyName2;
	private  Integer timeForPaymentDays;
	private  String revenueAccount;
	/**
	 * The only floating-point field; its setter compares through Double.equals, which differs from
	 * == for NaN and for signed zero.
	 */
	private  Double cashDiscountPercentage;
	private  String methodOfPayment;

	/**
	 * Brackets no assignment: startChange receives this object with a null property name and
	 * finishChange follows at once, whereas every setter passes the name of the field it changes.
	 */
	public CustomerHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands id and caller to the superclass; the commonCaller used by each getter's fetchModel
	 * call is inherited, since this class declares no field of that name.
	 */
	public CustomerHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Loads the entry first while it is still a proxy, so callers never see the field's pre-load
	 * value; an exception from fetchModel leaves this getter and any setter that called it.
	 */
	@Override
	public CustomerModel getCustomer() {
		// isProxy() is asked on every call, so once it reports false, later reads are plain field
		// reads with no call through commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	/**
	 * Outside callers always reach the tracking path, because the flag passed on is true; the
	 * false branch of the private overload is reachable only from inside this class.
	 */
	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Order of steps: read the old value, stop if unchanged, detach from the old customer, record
	 * and assign, notify listeners, then attach to the new customer.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		// Read through the getter so a proxy is loaded first; the customer that removeHistory is
		// called on must be the loaded one, not whatever the field held before loading.
		CustomerModel oldCustomer = getCustomer();

		// Identity, not equals: passing the very same instance returns with no side effects, but a
		// different instance for the same customer runs the full path including removeHistory and
		// addHistory.
		if (oldCustomer == customer) {
			return;
		}

		// Skipped when no customer was set, so assigning X to a fresh entry only reaches
		// addHistory on X, while moving from X to Y calls removeHistory on X first.
		if (oldCustomer != null) {
			oldCustomer.removeHistory(this);
		}

		// With setDirty false the field, the event and the history links still change; only the
		// dirty mark and the ChangeSet bracket are left out.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CUSTOMER.getPropertyName());
		}
		// The only write between startChange and finishChange, so the bracket opened for
		// "customer" covers exactly this field.
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after the assignment, so a listener calling getCustomer sees the new value, and
		// before addHistory, so the new customer's addHistory has not yet run when listeners are
		// notified.
		fireValueChanged(CustomerHistoryModelEnum.CUSTOMER, customer, oldCustomer);

		// Setting null detaches from the old customer and attaches to none. If addHistory calls
		// setCustomer back with this same customer, the identity check at the top returns at once
		// because the field already holds it.
		if (this.customer != null) {
			this.customer.addHistory(this);
		}
	}

	/**
	 * Same load-then-read pattern as every getter; createDto relies on it, reading each value
	 * through its getter so a proxy is loaded before the DTO is filled.
	 */
	@Override
	public Date getDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	/**
	 * Delegates with tracking on; a no-op call with an equal Date still costs a fetch when the
	 * entry is a proxy, since the old value is read first.
	 */
	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	/**
	 * EqualsBuilder compares two Dates with Date.equals, i.e. by millisecond time, so a new Date
	 * object holding the same instant returns early with no dirty mark and no event.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();

		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.DATE.getPropertyName());
		}
		// Keeps the caller's Date object, not a copy, so a later mutation of that object changes
		// this field without a dirty mark or an event.
		this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Argument order is new value then old value, here (DATE, date, oldDate), the same order
		// in every setter.
		fireValueChanged(CustomerHistoryModelEnum.DATE, date, oldDate);
	}

	/**
	 * Returns the user model reference itself, the one set by setLoginUser or resolved in
	 * updateByDto.
	 */
	@Override
	public UserModel getLoginUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loginUser;
	}

	@Override
	public void setLoginUser(UserModel loginUser) {
		setLoginUser(loginUser, true);
	}

	/**
	 * Compared by identity like setCustomer, but with no back-link: nothing is called on the old
	 * or new user, so only this field, the change record and the event are affected.
	 */
	private void setLoginUser(UserModel loginUser, boolean setDirty) {
		UserModel oldLoginUser = getLoginUser();

		// Two distinct model objects standing for the same user count as a change here and are
		// recorded and fired.
		if (oldLoginUser == loginUser) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.LOGIN_USER.getPropertyName());
		}
		this.loginUser = loginUser;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.LOGIN_USER, loginUser, oldLoginUser);
	}

	/**
	 * Filled from the DTO in updateByDto or by its setter; nothing in this class derives it from
	 * the other fields.
	 */
	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	/**
	 * EqualsBuilder treats two nulls as equal and one null as unequal, so clearing an unset value
	 * is a no-op while clearing a set one records a change.
	 */
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();

		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}

		// Dirty marking and the ChangeSet bracket happen only after the equality check has passed,
		// so a repeated call with an equal value never marks the model dirty.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	@Override
	public String getCustomerNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerNumber;
	}

	@Override
	public void setCustomerNumber(String customerNumber) {
		setCustomerNumber(customerNumber, true);
	}

	private void setCustomerNumber(String customerNumber, boolean setDirty) {
		String oldCustomerNumber = getCustomerNumber();

		// Worked case: the field holds "100" and the caller passes an equal "100" built elsewhere;
		// equals matches, so nothing happens. Passing "0100" differs, so the change is recorded
		// and fired as ("0100", "100").
		if (new EqualsBuilder().append(oldCustomerNumber, customerNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CUSTOMER_NUMBER.getPropertyName());
		}
		this.customerNumber = customerNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.CUSTOMER_NUMBER, customerNumber, oldCustomerNumber);
	}

	@Override
	public String getCompanyName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return companyName;
	}

	@Override
	public void setCompanyName(String companyName) {
		setCompanyName(companyName, true);
	}

	/**
	 * String equality is case-sensitive and exact, so "acme" to "ACME", or an added trailing
	 * space, counts as a change.
	 */
	private void setCompanyName(String companyName, boolean setDirty) {
		String oldCompanyName = getCompanyName();

		if (new EqualsBuilder().append(oldCompanyName, companyName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.COMPANY_NAME.getPropertyName());
		}
		this.companyName = companyName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.COMPANY_NAME, companyName, oldCompanyName);
	}

	@Override
	public AcademicTitle getTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return title;
	}

	@Override
	public void setTitle(AcademicTitle title) {
		setTitle(title, true);
	}

	/**
	 * Equality is whatever AcademicTitle.equals defines, reached through EqualsBuilder; two nulls
	 * count as unchanged.
	 */
	private void setTitle(AcademicTitle title, boolean setDirty) {
		AcademicTitle oldTitle = getTitle();

		if (new EqualsBuilder().append(oldTitle, title).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.TITLE.getPropertyName());
		}
		this.title = title;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.TITLE, title, oldTitle);
	}

	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}

	/**
	 * An empty string and null are different values here: "" to null, or null to "", records a
	 * change and fires an event.
	 */
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();

		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.FIRST_NAME, firstName, oldFirstName);
	}

	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	/**
	 * setDirty(true) runs before startChange opens the bracket, and neither runs unless the old
	 * and new values differ.
	 */
	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();

		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners run after finishChange has closed the bracket, so any setter they call opens
		// its own bracket rather than running while this one is open.
		fireValueChanged(CustomerHistoryModelEnum.LAST_NAME, lastName, oldLastName);
	}

	@Override
	public Salutation getSalutation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * Same compare, track, assign, notify sequence; no other field is touched, so salutation,
	 * title and the name fields are set independently of each other.
	 */
	private void setSalutation(Salutation salutation, boolean setDirty) {
		Salutation oldSalutation = getSalutation();

		if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.SALUTATION, salutation, oldSalutation);
	}

	@Override
	public String getBusinessPartnerNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return businessPartnerNumber;
	}

	@Override
	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		setBusinessPartnerNumber(businessPartnerNumber, true);
	}

	/**
	 * If the getter throws while fetching, the method exits before the comparison, leaving the
	 * field, the dirty flag and the change set untouched.
	 */
	private void setBusinessPartnerNumber(String businessPartnerNumber, boolean setDirty) {
		String oldBusinessPartnerNumber = getBusinessPartnerNumber();

		if (new EqualsBuilder().append(oldBusinessPartnerNumber, businessPartnerNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.BUSINESS_PARTNER_NUMBER.getPropertyName());
		}
		this.businessPartnerNumber = businessPartnerNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners receive the constant BUSINESS_PARTNER_NUMBER, not the "businessPartnerNumber"
		// string used for the ChangeSet entry.
		fireValueChanged(CustomerHistoryModelEnum.BUSINESS_PARTNER_NUMBER, businessPartnerNumber, oldBusinessPartnerNumber);
	}

	@Override
	public LegalForm getLegalForm() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return legalForm;
	}

	@Override
	public void setLegalForm(LegalForm legalForm) {
		setLegalForm(legalForm, true);
	}

	/**
	 * Compared through LegalForm's equals via EqualsBuilder; null to a value and a value to null
	 * both count as changes.
	 */
	private void setLegalForm(LegalForm legalForm, boolean setDirty) {
		LegalForm oldLegalForm = getLegalForm();

		if (new EqualsBuilder().append(oldLegalForm, legalForm).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.LEGAL_FORM.getPropertyName());
		}
		this.legalForm = legalForm;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.LEGAL_FORM, legalForm, oldLegalForm);
	}

	@Override
	public String getClassOfBusiness1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return classOfBusiness1;
	}

	@Override
	public void setClassOfBusiness1(String classOfBusiness1) {
		setClassOfBusiness1(classOfBusiness1, true);
	}

	/**
	 * The two class-of-business fields are independent: each has its own constant and ChangeSet
	 * name, so setting one never changes or reports the other.
	 */
	private void setClassOfBusiness1(String classOfBusiness1, boolean setDirty) {
		String oldClassOfBusiness1 = getClassOfBusiness1();

		if (new EqualsBuilder().append(oldClassOfBusiness1, classOfBusiness1).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CLASS_OF_BUSINESS1.getPropertyName());
		}
		this.classOfBusiness1 = classOfBusiness1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.CLASS_OF_BUSINESS1, classOfBusiness1, oldClassOfBusiness1);
	}

	@Override
	public String getClassOfBusiness2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return classOfBusiness2;
	}

	@Override
	public void setClassOfBusiness2(String classOfBusiness2) {
		setClassOfBusiness2(classOfBusiness2, true);
	}

	private void setClassOfBusiness2(String classOfBusiness2, boolean setDirty) {
		String oldClassOfBusiness2 = getClassOfBusiness2();

		if (new EqualsBuilder().append(oldClassOfBusiness2, classOfBusiness2).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CLASS_OF_BUSINESS2.getPropertyName());
		}
		this.classOfBusiness2 = classOfBusiness2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.CLASS_OF_BUSINESS2, classOfBusiness2, oldClassOfBusiness2);
	}

	@Override
	public String getCustomerGroup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerGroup;
	}

	@Override
	public void setCustomerGroup(String customerGroup) {
		setCustomerGroup(customerGroup, true);
	}

	/**
	 * Stored as free text with no lookup against any list in this class, so any string is accepted
	 * and compared exactly.
	 */
	private void setCustomerGroup(String customerGroup, boolean setDirty) {
		String oldCustomerGroup = getCustomerGroup();

		if (new EqualsBuilder().append(oldCustomerGroup, customerGroup).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CUSTOMER_GROUP.getPropertyName());
		}
		this.customerGroup = customerGroup;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.CUSTOMER_GROUP, customerGroup, oldCustomerGroup);
	}

	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Kept whole; a note that differs from the stored one in a single character still records a
	 * change and fires an event carrying both complete strings.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();

		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.INFORMATION, information, oldInformation);
	}

	@Override
	public String getUrl() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return url;
	}

	@Override
	public void setUrl(String url) {
		setUrl(url, true);
	}

	/**
	 * Stored exactly as given; nothing here parses or checks it, so any string, well-formed or
	 * not, is accepted and compared as plain text.
	 */
	private void setUrl(String url, boolean setDirty) {
		String oldUrl = getUrl();

		if (new EqualsBuilder().append(oldUrl, url).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.URL.getPropertyName());
		}
		this.url = url;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.URL, url, oldUrl);
	}

	/**
	 * Returns the boxed Integer; a caller unboxing it must handle null, because updateByDto copies
	 * a null from the DTO unchanged and unboxing null throws NullPointerException.
	 */
	@Override
	public Integer getPriority() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return priority;
	}

	@Override
	public void setPriority(Integer priority) {
		setPriority(priority, true);
	}

	/**
	 * Integer.equals compares values, so a separately boxed 3 still equals the stored 3 and
	 * returns early; null to 0 is a change, because only one side is null.
	 */
	private void setPriority(Integer priority, boolean setDirty) {
		Integer oldPriority = getPriority();

		if (new EqualsBuilder().append(oldPriority, priority).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.PRIORITY.getPropertyName());
		}
		this.priority = priority;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.PRIORITY, priority, oldPriority);
	}

	@Override
	public Date getAdvancePayment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return advancePayment;
	}

	@Override
	public void setAdvancePayment(Date advancePayment) {
		setAdvancePayment(advancePayment, true);
	}

	/**
	 * Date-valued like date and debitDate: two Dates with the same millisecond time count as equal
	 * and return early.
	 */
	private void setAdvancePayment(Date advancePayment, boolean setDirty) {
		Date oldAdvancePayment = getAdvancePayment();

		if (new EqualsBuilder().append(oldAdvancePayment, advancePayment).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.ADVANCE_PAYMENT.getPropertyName());
		}
		this.advancePayment = advancePayment;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.ADVANCE_PAYMENT, advancePayment, oldAdvancePayment);
	}

	@Override
	public String getMainAddressImage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mainAddressImage;
	}

	@Override
	public void setMainAddressImage(String mainAddressImage) {
		setMainAddressImage(mainAddressImage, true);
	}

	/**
	 * Held as a String; the model only stores and compares the text.
	 */
	private void setMainAddressImage(String mainAddressImage, boolean setDirty) {
		String oldMainAddressImage = getMainAddressImage();

		if (new EqualsBuilder().append(oldMainAddressImage, mainAddressImage).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.MAIN_ADDRESS_IMAGE.getPropertyName());
		}
		this.mainAddressImage = mainAddressImage;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.MAIN_ADDRESS_IMAGE, mainAddressImage, oldMainAddressImage);
	}

	@Override
	public String getOtherAddressImage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return otherAddressImage;
	}

	@Override
	public void setOtherAddressImage(String otherAddressImage) {
		setOtherAddressImage(otherAddressImage, true);
	}

	/**
	 * Independent of mainAddressImage; changing one never updates or fires the other.
	 */
	private void setOtherAddressImage(String otherAddressImage, boolean setDirty) {
		String oldOtherAddressImage = getOtherAddressImage();

		if (new EqualsBuilder().append(oldOtherAddressImage, otherAddressImage).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.OTHER_ADDRESS_IMAGE.getPropertyName());
		}
		this.otherAddressImage = otherAddressImage;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.OTHER_ADDRESS_IMAGE, otherAddressImage, oldOtherAddressImage);
	}

	@Override
	public Boolean getIndividualDistributionOrderPricesActive() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return individualDistributionOrderPricesActive;
	}

	@Override
	public void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive) {
		setIndividualDistributionOrderPricesActive(individualDistributionOrderPricesActive, true);
	}

	/**
	 * The equality check is only wrapped across two lines; it behaves exactly as in the other
	 * setters.
	 */
	private void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive, boolean setDirty) {
		Boolean oldIndividualDistributionOrderPricesActive = getIndividualDistributionOrderPricesActive();

		if (new EqualsBuilder().append(oldIndividualDistributionOrderPricesActive, individualDistributionOrderPricesActive)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE.getPropertyName());
		}
		this.individualDistributionOrderPricesActive = individualDistributionOrderPricesActive;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE, individualDistributionOrderPricesActive, oldIndividualDistributionOrderPricesActive);
	}

	@Override
	public Boolean getIsPrincipal() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isPrincipal;
	}

	@Override
	public void setIsPrincipal(Boolean isPrincipal) {
		setIsPrincipal(isPrincipal, true);
	}

	/**
	 * Boolean null, TRUE and FALSE are three distinct states here: null to FALSE records and fires
	 * a change, and so does FALSE to null.
	 */
	private void setIsPrincipal(Boolean isPrincipal, boolean setDirty) {
		Boolean oldIsPrincipal = getIsPrincipal();

		if (new EqualsBuilder().append(oldIsPrincipal, isPrincipal).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_PRINCIPAL.getPropertyName());
		}
		this.isPrincipal = isPrincipal;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_PRINCIPAL, isPrincipal, oldIsPrincipal);
	}

	@Override
	public Boolean getIsServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isServiceProvider;
	}

	@Override
	public void setIsServiceProvider(Boolean isServiceProvider) {
		setIsServiceProvider(isServiceProvider, true);
	}

	/**
	 * Role flags are set one by one; no setter clears one flag when another is set, so any
	 * combination, including all true or all null, can be stored.
	 */
	private void setIsServiceProvider(Boolean isServiceProvider, boolean setDirty) {
		Boolean oldIsServiceProvider = getIsServiceProvider();

		if (new EqualsBuilder().append(oldIsServiceProvider, isServiceProvider).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_SERVICE_PROVIDER.getPropertyName());
		}
		this.isServiceProvider = isServiceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_SERVICE_PROVIDER, isServiceProvider, oldIsServiceProvider);
	}

	@Override
	public Boolean getIsConsignee() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isConsignee;
	}

	@Override
	public void setIsConsignee(Boolean isConsignee) {
		setIsConsignee(isConsignee, true);
	}

	/**
	 * Uses IS_CONSIGNEE for both the ChangeSet name and the event; a new setter copied from this
	 * block needs both places switched to its own constant.
	 */
	private void setIsConsignee(Boolean isConsignee, boolean setDirty) {
		Boolean oldIsConsignee = getIsConsignee();

		if (new EqualsBuilder().append(oldIsConsignee, isConsignee).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_CONSIGNEE.getPropertyName());
		}
		this.isConsignee = isConsignee;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_CONSIGNEE, isConsignee, oldIsConsignee);
	}

	@Override
	public Boolean getIsPartner() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isPartner;
	}

	@Override
	public void setIsPartner(Boolean isPartner) {
		setIsPartner(isPartner, true);
	}

	private void setIsPartner(Boolean isPartner, boolean setDirty) {
		Boolean oldIsPartner = getIsPartner();

		if (new EqualsBuilder().append(oldIsPartner, isPartner).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_PARTNER.getPropertyName());
		}
		this.isPartner = isPartner;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_PARTNER, isPartner, oldIsPartner);
	}

	@Override
	public Boolean getIsAgency() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isAgency;
	}

	@Override
	public void setIsAgency(Boolean isAgency) {
		setIsAgency(isAgency, true);
	}

	private void setIsAgency(Boolean isAgency, boolean setDirty) {
		Boolean oldIsAgency = getIsAgency();

		if (new EqualsBuilder().append(oldIsAgency, isAgency).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_AGENCY.getPropertyName());
		}
		this.isAgency = isAgency;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_AGENCY, isAgency, oldIsAgency);
	}

	@Override
	public Boolean getIsWebportalUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isWebportalUser;
	}

	@Override
	public void setIsWebportalUser(Boolean isWebportalUser) {
		setIsWebportalUser(isWebportalUser, true);
	}

	private void setIsWebportalUser(Boolean isWebportalUser, boolean setDirty) {
		Boolean oldIsWebportalUser = getIsWebportalUser();

		if (new EqualsBuilder().append(oldIsWebportalUser, isWebportalUser).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_WEBPORTAL_USER.getPropertyName());
		}
		this.isWebportalUser = isWebportalUser;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_WEBPORTAL_USER, isWebportalUser, oldIsWebportalUser);
	}

	@Override
	public Boolean getIsAreaDelivererServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isAreaDelivererServiceProvider;
	}

	@Override
	public void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider) {
		setIsAreaDelivererServiceProvider(isAreaDelivererServiceProvider, true);
	}

	private void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider, boolean setDirty) {
		Boolean oldIsAreaDelivererServiceProvider = getIsAreaDelivererServiceProvider();

		if (new EqualsBuilder().append(oldIsAreaDelivererServiceProvider, isAreaDelivererServiceProvider).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.isAreaDelivererServiceProvider = isAreaDelivererServiceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER, isAreaDelivererServiceProvider, oldIsAreaDelivererServiceProvider);
	}

	@Override
	public Boolean getIsLogistican() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isLogistican;
	}

	@Override
	public void setIsLogistican(Boolean isLogistican) {
		setIsLogistican(isLogistican, true);
	}

	/**
	 * Spelled isLogistican in the field, the constant string and the DTO accessors alike, so the
	 * names line up across updateByDto and createDto.
	 */
	private void setIsLogistican(Boolean isLogistican, boolean setDirty) {
		Boolean oldIsLogistican = getIsLogistican();

		if (new EqualsBuilder().append(oldIsLogistican, isLogistican).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_LOGISTICAN.getPropertyName());
		}
		this.isLogistican = isLogistican;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_LOGISTICAN, isLogistican, oldIsLogistican);
	}

	@Override
	public Boolean getIsVip() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return isVip;
	}

	@Override
	public void setIsVip(Boolean isVip) {
		setIsVip(isVip, true);
	}

	private void setIsVip(Boolean isVip, boolean setDirty) {
		Boolean oldIsVip = getIsVip();

		if (new EqualsBuilder().append(oldIsVip, isVip).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IS_VIP.getPropertyName());
		}
		this.isVip = isVip;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IS_VIP, isVip, oldIsVip);
	}

	@Override
	public String getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(String areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Stored as given; nothing here looks the value up or validates it.
	 */
	private void setAreaLayer(String areaLayer, boolean setDirty) {
		String oldAreaLayer = getAreaLayer();

		if (new EqualsBuilder().append(oldAreaLayer, areaLayer).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
	}

	@Override
	public Boolean getPotential() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return potential;
	}

	@Override
	public void setPotential(Boolean potential) {
		setPotential(potential, true);
	}

	/**
	 * Has no is prefix, unlike the role flags, but is tracked the same way under the name
	 * "potential".
	 */
	private void setPotential(Boolean potential, boolean setDirty) {
		Boolean oldPotential = getPotential();

		if (new EqualsBuilder().append(oldPotential, potential).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.POTENTIAL.getPropertyName());
		}
		this.potential = potential;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.POTENTIAL, potential, oldPotential);
	}

	@Override
	public Boolean getOptInMail() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return optInMail;
	}

	@Override
	public void setOptInMail(Boolean optInMail) {
		setOptInMail(optInMail, true);
	}

	/**
	 * The four opt-in flags are separate fields with separate ChangeSet names, so setting one
	 * never alters the other three.
	 */
	private void setOptInMail(Boolean optInMail, boolean setDirty) {
		Boolean oldOptInMail = getOptInMail();

		if (new EqualsBuilder().append(oldOptInMail, optInMail).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.OPT_IN_MAIL.getPropertyName());
		}
		this.optInMail = optInMail;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.OPT_IN_MAIL, optInMail, oldOptInMail);
	}

	@Override
	public Boolean getOptInCall() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return optInCall;
	}

	@Override
	public void setOptInCall(Boolean optInCall) {
		setOptInCall(optInCall, true);
	}

	private void setOptInCall(Boolean optInCall, boolean setDirty) {
		Boolean oldOptInCall = getOptInCall();

		if (new EqualsBuilder().append(oldOptInCall, optInCall).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.OPT_IN_CALL.getPropertyName());
		}
		this.optInCall = optInCall;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.OPT_IN_CALL, optInCall, oldOptInCall);
	}

	@Override
	public Boolean getOptInPost() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return optInPost;
	}

	@Override
	public void setOptInPost(Boolean optInPost) {
		setOptInPost(optInPost, true);
	}

	private void setOptInPost(Boolean optInPost, boolean setDirty) {
		Boolean oldOptInPost = getOptInPost();

		if (new EqualsBuilder().append(oldOptInPost, optInPost).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.OPT_IN_POST.getPropertyName());
		}
		this.optInPost = optInPost;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.OPT_IN_POST, optInPost, oldOptInPost);
	}

	@Override
	public Boolean getOptInVisit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return optInVisit;
	}

	@Override
	public void setOptInVisit(Boolean optInVisit) {
		setOptInVisit(optInVisit, true);
	}

	private void setOptInVisit(Boolean optInVisit, boolean setDirty) {
		Boolean oldOptInVisit = getOptInVisit();

		if (new EqualsBuilder().append(oldOptInVisit, optInVisit).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.OPT_IN_VISIT.getPropertyName());
		}
		this.optInVisit = optInVisit;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.OPT_IN_VISIT, optInVisit, oldOptInVisit);
	}

	@Override
	public String getBic() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return bic;
	}

	@Override
	public void setBic(String bic) {
		setBic(bic, true);
	}

	/**
	 * Stored as given, with no format check or normalisation.
	 */
	private void setBic(String bic, boolean setDirty) {
		String oldBic = getBic();

		if (new EqualsBuilder().append(oldBic, bic).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.BIC.getPropertyName());
		}
		this.bic = bic;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.BIC, bic, oldBic);
	}

	@Override
	public String getIban() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return iban;
	}

	@Override
	public void setIban(String iban) {
		setIban(iban, true);
	}

	/**
	 * No normalisation, so the same value written with and without spaces, or in different letter
	 * case, counts as a change.
	 */
	private void setIban(String iban, boolean setDirty) {
		String oldIban = getIban();

		if (new EqualsBuilder().append(oldIban, iban).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.IBAN.getPropertyName());
		}
		this.iban = iban;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.IBAN, iban, oldIban);
	}

	@Override
	public String getAccountHolderName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return accountHolderName;
	}

	@Override
	public void setAccountHolderName(String accountHolderName) {
		setAccountHolderName(accountHolderName, true);
	}

	/**
	 * Set independently of the other payment fields; changing it does not touch the values stored
	 * beside it.
	 */
	private void setAccountHolderName(String accountHolderName, boolean setDirty) {
		String oldAccountHolderName = getAccountHolderName();

		if (new EqualsBuilder().append(oldAccountHolderName, accountHolderName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.ACCOUNT_HOLDER_NAME.getPropertyName());
		}
		this.accountHolderName = accountHolderName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.ACCOUNT_HOLDER_NAME, accountHolderName, oldAccountHolderName);
	}

	@Override
	public Boolean getUseDebit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return useDebit;
	}

	@Override
	public void setUseDebit(Boolean useDebit) {
		setUseDebit(useDebit, true);
	}

	/**
	 * Not linked to debitDate: turning it off leaves debitDate as it is, and setting debitDate
	 * does not turn it on.
	 */
	private void setUseDebit(Boolean useDebit, boolean setDirty) {
		Boolean oldUseDebit = getUseDebit();

		if (new EqualsBuilder().append(oldUseDebit, useDebit).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.USE_DEBIT.getPropertyName());
		}
		this.useDebit = useDebit;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.USE_DEBIT, useDebit, oldUseDebit);
	}

	@Override
	public Date getDebitDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return debitDate;
	}

	@Override
	public void setDebitDate(Date debitDate) {
		setDebitDate(debitDate, true);
	}

	/**
	 * Compared by millisecond time like date, so a Date that differs by a single millisecond
	 * counts as a change.
	 */
	private void setDebitDate(Date debitDate, boolean setDirty) {
		Date oldDebitDate = getDebitDate();

		if (new EqualsBuilder().append(oldDebitDate, debitDate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.DEBIT_DATE.getPropertyName());
		}
		this.debitDate = debitDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.DEBIT_DATE, debitDate, oldDebitDate);
	}

	@Override
	public Integer getExceededWeightFineTolerance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return exceededWeightFineTolerance;
	}

	@Override
	public void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance) {
		setExceededWeightFineTolerance(exceededWeightFineTolerance, true);
	}

	/**
	 * No range check: zero or negative values are stored and fired like any other Integer.
	 */
	private void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance, boolean setDirty) {
		Integer oldExceededWeightFineTolerance = getExceededWeightFineTolerance();

		if (new EqualsBuilder().append(oldExceededWeightFineTolerance, exceededWeightFineTolerance).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE.getPropertyName());
		}
		this.exceededWeightFineTolerance = exceededWeightFineTolerance;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE, exceededWeightFineTolerance, oldExceededWeightFineTolerance);
	}

	@Override
	public Integer getVat() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vat;
	}

	@Override
	public void setVat(Integer vat) {
		setVat(vat, true);
	}

	/**
	 * Integer-typed, unlike cashDiscountPercentage, so only whole numbers fit; 19 and a separately
	 * boxed 19 compare equal.
	 */
	private void setVat(Integer vat, boolean setDirty) {
		Integer oldVat = getVat();

		if (new EqualsBuilder().append(oldVat, vat).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.VAT.getPropertyName());
		}
		this.vat = vat;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.VAT, vat, oldVat);
	}

	@Override
	public String getCompanyName2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return companyName2;
	}

	@Override
	public void setCompanyName2(String companyName2) {
		setCompanyName2(companyName2, true);
	}

	/**
	 * Independent of companyName; setting either never changes the other, and each has its own
	 * constant.
	 */
	private void setCompanyName2(String companyName2, boolean setDirty) {
		String oldCompanyName2 = getCompanyName2();

		if (new EqualsBuilder().append(oldCompanyName2, companyName2).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.COMPANY_NAME2.getPropertyName());
		}
		this.companyName2 = companyName2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.COMPANY_NAME2, companyName2, oldCompanyName2);
	}

	@Override
	public Integer getTimeForPaymentDays() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeForPaymentDays;
	}

	@Override
	public void setTimeForPaymentDays(Integer timeForPaymentDays) {
		setTimeForPaymentDays(timeForPaymentDays, true);
	}

	/**
	 * An Integer with no bounds check; a change from 14 to 30 records "timeForPaymentDays" and
	 * fires (30, 14).
	 */
	private void setTimeForPaymentDays(Integer timeForPaymentDays, boolean setDirty) {
		Integer oldTimeForPaymentDays = getTimeForPaymentDays();

		if (new EqualsBuilder().append(oldTimeForPaymentDays, timeForPaymentDays).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.TIME_FOR_PAYMENT_DAYS.getPropertyName());
		}
		this.timeForPaymentDays = timeForPaymentDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.TIME_FOR_PAYMENT_DAYS, timeForPaymentDays, oldTimeForPaymentDays);
	}

	@Override
	public String getRevenueAccount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return revenueAccount;
	}

	@Override
	public void setRevenueAccount(String revenueAccount) {
		setRevenueAccount(revenueAccount, true);
	}

	/**
	 * A String, so leading zeros matter: "0040" and "40" are different values, and switching
	 * between them records a change.
	 */
	private void setRevenueAccount(String revenueAccount, boolean setDirty) {
		String oldRevenueAccount = getRevenueAccount();

		if (new EqualsBuilder().append(oldRevenueAccount, revenueAccount).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.REVENUE_ACCOUNT.getPropertyName());
		}
		this.revenueAccount = revenueAccount;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.REVENUE_ACCOUNT, revenueAccount, oldRevenueAccount);
	}

	@Override
	public Double getCashDiscountPercentage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cashDiscountPercentage;
	}

	@Override
	public void setCashDiscountPercentage(Double cashDiscountPercentage) {
		setCashDiscountPercentage(cashDiscountPercentage, true);
	}

	private void setCashDiscountPercentage(Double cashDiscountPercentage, boolean setDirty) {
		Double oldCashDiscountPercentage = getCashDiscountPercentage();

		// Double.equals compares bit patterns: 0.0 to -0.0 counts as a change, NaN to NaN counts
		// as equal, and 2.0 to 2.00 is the same value and returns early.
		if (new EqualsBuilder().append(oldCashDiscountPercentage, cashDiscountPercentage).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.CASH_DISCOUNT_PERCENTAGE.getPropertyName());
		}
		this.cashDiscountPercentage = cashDiscountPercentage;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.CASH_DISCOUNT_PERCENTAGE, cashDiscountPercentage, oldCashDiscountPercentage);
	}

	/**
	 * Last getter read by createDto, so by then any fetch has already happened on the first getter
	 * call.
	 */
	@Override
	public String getMethodOfPayment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return methodOfPayment;
	}

	@Override
	public void setMethodOfPayment(String methodOfPayment) {
		setMethodOfPayment(methodOfPayment, true);
	}

	/**
	 * A free String, so any text is accepted and compared exactly.
	 */
	private void setMethodOfPayment(String methodOfPayment, boolean setDirty) {
		String oldMethodOfPayment = getMethodOfPayment();

		if (new EqualsBuilder().append(oldMethodOfPayment, methodOfPayment).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerHistoryModelEnum.METHOD_OF_PAYMENT.getPropertyName());
		}
		this.methodOfPayment = methodOfPayment;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerHistoryModelEnum.METHOD_OF_PAYMENT, methodOfPayment, oldMethodOfPayment);
	}

	/**
	 * Copies every field from the full DTO straight into the fields, bypassing the setters: no
	 * dirty flag, no ChangeSet entry, no fireValueChanged and no removeHistory or addHistory, so
	 * listeners learn nothing from this method alone.
	 */
	@Override
	protected void updateByDto(CustomerHistoryFullDto customerHistoryDto) {
		// The nested customer DTO is mapped to a model through the model cache and cast; if the
		// cache returns anything other than a CustomerModel, a ClassCastException is thrown.
		customer = (CustomerModel) getModelCache().getModel(customerHistoryDto.getCustomer());
		// Values are taken by reference from the DTO, e.g. the same Date object, so the model and
		// the DTO share it after this call.
		date = customerHistoryDto.getDate();
		// Same cache lookup and cast as the customer, here to UserModel.
		loginUser = (UserModel) getModelCache().getModel(customerHistoryDto.getLoginUser());
		historyChangeType = customerHistoryDto.getHistoryChangeType();
		customerNumber = customerHistoryDto.getCustomerNumber();
		companyName = customerHistoryDto.getCompanyName();
		title = customerHistoryDto.getTitle();
		firstName = customerHistoryDto.getFirstName();
		lastName = customerHistoryDto.getLastName();
		salutation = customerHistoryDto.getSalutation();
		businessPartnerNumber = customerHistoryDto.getBusinessPartnerNumber();
		legalForm = customerHistoryDto.getLegalForm();
		classOfBusiness1 = customerHistoryDto.getClassOfBusiness1();
		classOfBusiness2 = customerHistoryDto.getClassOfBusiness2();
		customerGroup = customerHistoryDto.getCustomerGroup();
		information = customerHistoryDto.getInformation();
		url = customerHistoryDto.getUrl();
		priority = customerHistoryDto.getPriority();
		advancePayment = customerHistoryDto.getAdvancePayment();
		mainAddressImage = customerHistoryDto.getMainAddressImage();
		otherAddressImage = customerHistoryDto.getOtherAddressImage();
		individualDistributionOrderPricesActive = customerHistoryDto.getIndividualDistributionOrderPricesActive();
		isPrincipal = customerHistoryDto.getIsPrincipal();
		isServiceProvider = customerHistoryDto.getIsServiceProvider();
		isConsignee = customerHistoryDto.getIsConsignee();
		isPartner = customerHistoryDto.getIsPartner();
		isAgency = customerHistoryDto.getIsAgency();
		isWebportalUser = customerHistoryDto.getIsWebportalUser();
		isAreaDelivererServiceProvider = customerHistoryDto.getIsAreaDelivererServiceProvider();
		isLogistican = customerHistoryDto.getIsLogistican();
		isVip = customerHistoryDto.getIsVip();
		areaLayer = customerHistoryDto.getAreaLayer();
		potential = customerHistoryDto.getPotential();
		optInMail = customerHistoryDto.getOptInMail();
		optInCall = customerHistoryDto.getOptInCall();
		optInPost = customerHistoryDto.getOptInPost();
		optInVisit = customerHistoryDto.getOptInVisit();
		bic = customerHistoryDto.getBic();
		iban = customerHistoryDto.getIban();
		accountHolderName = customerHistoryDto.getAccountHolderName();
		useDebit = customerHistoryDto.getUseDebit();
		debitDate = customerHistoryDto.getDebitDate();
		exceededWeightFineTolerance = customerHistoryDto.getExceededWeightFineTolerance();
		vat = customerHistoryDto.getVat();
		companyName2 = customerHistoryDto.getCompanyName2();
		timeForPaymentDays = customerHistoryDto.getTimeForPaymentDays();
		revenueAccount = customerHistoryDto.getRevenueAccount();
		cashDiscountPercentage = customerHistoryDto.getCashDiscountPercentage();
		methodOfPayment = customerHistoryDto.getMethodOfPayment();
	}

	/**
	 * Body is empty, so calling it with any DTO leaves this model unchanged.
	 */
	@Override
	protected void updateMasterRelationsByDto(CustomerHistoryFullDto customerHistoryDto) {

	}

	/**
	 * Checks only the nested customer and login user, through their cached models; the entry's own
	 * fields are not compared here.
	 */
	@Override
	protected void checkStaleByDto(CustomerHistoryFullDto customerHistoryDto) throws StaleStateException {
		CustomerDto customerDto = customerHistoryDto.getCustomer();
		// A missing nested DTO or one with a null id is skipped, as is an id the cache does not
		// hold.
		if (customerDto != null && customerDto.getId() != null) {
			// Looked up by class and id rather than by DTO, and cast to the implementation class
			// to reach checkStaleState.
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				// If this call throws, the method ends here and the login user below is never
				// checked.
				customerModel.checkStaleState(customerDto);
			}
		}
		// Same rule for the login user: checked only when present, with an id, and found in the
		// cache.
		UserDto loginUserDto = customerHistoryDto.getLoginUser();
		if (loginUserDto != null && loginUserDto.getId() != null) {
			UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
			if (loginUserModel != null) {
				loginUserModel.checkStaleState(loginUserDto);
			}
		}
	}

	/**
	 * Builds the full DTO through the getters, so a proxy is loaded by the first getter call
	 * before any value is copied.
	 */
	@Override
	public CustomerHistoryFullDto createDto() {
		CustomerHistoryFullDto customerHistoryDto;
		Long id = getId();
		// An entry without an id carries getTempUUID() instead; one with an id carries that id
		// together with getVersion().
		if (id == null) {
			customerHistoryDto = new CustomerHistoryFullDto(getTempUUID());
		} else {
			customerHistoryDto = new CustomerHistoryFullDto(id, getVersion());
		}
		// The cast needs a CustomerModelImpl; any other CustomerModel implementation throws
		// ClassCastException here.
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			// Only the customer's proxy is embedded, so the DTO names the customer by identity
			// rather than repeating its fields.
			customerHistoryDto.setCustomer(customer.createProxy());
		}
		customerHistoryDto.setDate(getDate());
		// The user is treated the same way: cast to UserModelImpl and embedded as a proxy, or left
		// unset when null.
		UserModelImpl loginUser = (UserModelImpl) getLoginUser();
		if (loginUser != null) {
			customerHistoryDto.setLoginUser(loginUser.createProxy());
		}
		// The remaining values are copied as the getters return them, nulls included, so each of
		// these DTO values mirrors the model.
		customerHistoryDto.setHistoryChangeType(getHistoryChangeType());
		customerHistoryDto.setCustomerNumber(getCustomerNumber());
		customerHistoryDto.setCompanyName(getCompanyName());
		customerHistoryDto.setTitle(getTitle());
		customerHistoryDto.setFirstName(getFirstName());
		customerHistoryDto.setLastName(getLastName());
		customerHistoryDto.setSalutation(getSalutation());
		customerHistoryDto.setBusinessPartnerNumber(getBusinessPartnerNumber());
		customerHistoryDto.setLegalForm(getLegalForm());
		customerHistoryDto.setClassOfBusiness1(getClassOfBusiness1());
		customerHistoryDto.setClassOfBusiness2(getClassOfBusiness2());
		customerHistoryDto.setCustomerGroup(getCustomerGroup());
		customerHistoryDto.setInformation(getInformation());
		customerHistoryDto.setUrl(getUrl());
		customerHistoryDto.setPriority(getPriority());
		customerHistoryDto.setAdvancePayment(getAdvancePayment());
		customerHistoryDto.setMainAddressImage(getMainAddressImage());
		customerHistoryDto.setOtherAddressImage(getOtherAddressImage());
		customerHistoryDto.setIndividualDistributionOrderPricesActive(getIndividualDistributionOrderPricesActive());
		customerHistoryDto.setIsPrincipal(getIsPrincipal());
		customerHistoryDto.setIsServiceProvider(getIsServiceProvider());
		customerHistoryDto.setIsConsignee(getIsConsignee());
		customerHistoryDto.setIsPartner(getIsPartner());
		customerHistoryDto.setIsAgency(getIsAgency());
		customerHistoryDto.setIsWebportalUser(getIsWebportalUser());
		customerHistoryDto.setIsAreaDelivererServiceProvider(getIsAreaDelivererServiceProvider());
		customerHistoryDto.setIsLogistican(getIsLogistican());
		customerHistoryDto.setIsVip(getIsVip());
		customerHistoryDto.setAreaLayer(getAreaLayer());
		customerHistoryDto.setPotential(getPotential());
		customerHistoryDto.setOptInMail(getOptInMail());
		customerHistoryDto.setOptInCall(getOptInCall());
		customerHistoryDto.setOptInPost(getOptInPost());
		customerHistoryDto.setOptInVisit(getOptInVisit());
		customerHistoryDto.setBic(getBic());
		customerHistoryDto.setIban(getIban());
		customerHistoryDto.setAccountHolderName(getAccountHolderName());
		customerHistoryDto.setUseDebit(getUseDebit());
		customerHistoryDto.setDebitDate(getDebitDate());
		customerHistoryDto.setExceededWeightFineTolerance(getExceededWeightFineTolerance());
		customerHistoryDto.setVat(getVat());
		customerHistoryDto.setCompanyName2(getCompanyName2());
		customerHistoryDto.setTimeForPaymentDays(getTimeForPaymentDays());
		customerHistoryDto.setRevenueAccount(getRevenueAccount());
		customerHistoryDto.setCashDiscountPercentage(getCashDiscountPercentage());
		customerHistoryDto.setMethodOfPayment(getMethodOfPayment());
		return customerHistoryDto;
	}

	/**
	 * Carries identity only: a temporary UUID when there is no id, otherwise id and version. It
	 * calls no getter, so unlike createDto it never triggers fetchModel.
	 */
	@Override
	public CustomerHistoryProxyDto createProxy() {
		CustomerHistoryProxyDto customerHistoryDto;
		Long id = getId();
		if (id == null) {
			customerHistoryDto = new CustomerHistoryProxyDto(getTempUUID());
		} else {
			customerHistoryDto = new CustomerHistoryProxyDto(id, getVersion());
		}
		return customerHistoryDto;
	}

}
