/*
 * Client-side model of one customer contact history entry, holding a snapshot of a contact's name,
 * title, phone numbers, email, flags and validity date plus links to the contact and a login user.
 * Each property has a public setter that forwards to a private overload; when the value really
 * changes, that overload marks the model dirty, brackets the field write in a ChangeSet change and
 * fires a value-changed event. Every getter first fetches the model through commonCaller while it
 * is still a proxy, so reads and the old-value lookups in setters see loaded data. Server data
 * enters through updateByDto, which writes the fields directly, and leaves through createDto or
 * the identity-only createProxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerContactHistoryFullDto;
import de.alrevio.peppergis.dto.base.CustomerContactHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerContactHistoryModelImpl extends AbstractModel<CustomerContactHistoryFullDto, CustomerContactHistoryProxyDto> implements
        CustomerContactHistoryModel {

    /**
     * Linked contact; the setter keeps this link two-way by removing this entry from the old
     * contact's history and adding it to the new one.
     */
    private CustomerContactModel customerContact;
    /**
     * The plain properties below are compared with EqualsBuilder in their setters, so two equal
     * values or two nulls count as no change.
     */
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
    private Boolean active;
    private Date validFrom;
    /**
     * Compared by reference in its setter, not with equals.
     */
    private UserModel loginUser;
    private HistoryChangeType historyChangeType;
    private Boolean invoiceContact;

    /**
     * Property keys for this model; each name matches the field it belongs to and is passed to
     * ChangeSet.startChange, while the constant itself is passed to fireValueChanged.
     */
    public enum CustomerContactHistoryModelEnum {
        CUSTOMER_CONTACT("customerContact"),
        CUSTOMER_CONTACT_NUMBER("customerContactNumber"),
        SALUTATION("salutation"),
        ACADEMIC_TITLE("academicTitle"),
        FIRST_NAME("firstName"),
        LAST_NAME("lastName"),
        PROFESSION("profession"),
        PHONE("phone"),
        MOBILE_PHONE("mobilePhone"),
        FAX("fax"),
        EMAIL("email"),
        INFORMATION("information"),
        ACTIVE("active"),
        VALID_FROM("validFrom"),
        LOGIN_USER("loginUser"),
        HISTORY_CHANGE_TYPE("historyChangeType"),
        INVOICE_CONTACT("invoiceContact");

        /**
         * Fixed per constant by the constructor and only read through getPropertyName.
         */
        private String propertyName;

        private CustomerContactHistoryModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * before any field holds a value.
     */
    public CustomerContactHistoryModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model from an id and a caller; the superclass receives both, and the getters below
     * use commonCaller to fetch data while isProxy() is true.
     */
    public CustomerContactHistoryModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public CustomerContactModel getCustomerContact() {
        // While the model is still a proxy, fetchModel(this) is called before the field is read;
        // the same pattern repeats in every getter of this class.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customerContact;
    }

    @Override
    public void setCustomerContact(CustomerContactModel customerContact) {
        setCustomerContact(customerContact, true);
    }

    private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty) {
        // Read through the getter so a proxy is fetched first and the comparison uses the loaded
        // link, not an empty field.
        CustomerContactModel oldCustomerContact = getCustomerContact();
        // Reference identity: setting the same contact object again returns early with no dirty
        // flag, no event and no change to the contact's history list.
        if (oldCustomerContact == customerContact) {
            return;
        }
        if (oldCustomerContact != null) {
            // The old contact drops this entry before the new link is stored, so an entry is
            // listed under at most one contact through this setter.
            oldCustomerContact.removeCustomerContactHistorie(this);
        }
        // Dirty flag and ChangeSet bracket are applied only when setDirty is true; the event below
        // fires in both cases.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.CUSTOMER_CONTACT.getPropertyName());
        }
        this.customerContact = customerContact;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the field holds the new value, so listeners that call getCustomerContact see
        // the new contact.
        fireValueChanged(CustomerContactHistoryModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);
        // Checks the field, not the parameter; a null contact just leaves the entry unlinked after
        // removal from the old one.
        if (this.customerContact != null) {
            this.customerContact.addCustomerContactHistorie(this);
        }
    }

    @Override
    public String getCustomerContactNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customerContactNumber;
    }

    @Override
    public void setCustomerContactNumber(String customerContactNumber) {
        setCustomerContactNumber(customerContactNumber, true);
    }

    private void setCustomerContactNumber(String customerContactNumber, boolean setDirty) {
        String oldCustomerContactNumber = getCustomerContactNumber();
        // EqualsBuilder treats two nulls as equal and null versus a value as different; for
        // example old "4711" and new "4711" returns here, while old null and new "4711" goes on to
        // mark the model dirty.
        if (new EqualsBuilder().append(oldCustomerContactNumber, customerContactNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // startChange and finishChange wrap only the single field assignment, keyed by the
            // property name from the enum.
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.CUSTOMER_CONTACT_NUMBER.getPropertyName());
        }
        this.customerContactNumber = customerContactNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Listeners receive the new value first, then the old one.
        fireValueChanged(CustomerContactHistoryModelEnum.CUSTOMER_CONTACT_NUMBER, customerContactNumber, oldCustomerContactNumber);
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

    private void setSalutation(Salutation salutation, boolean setDirty) {
        // The getter call loads a proxy before the old value is taken, so the event below reports
        // the real previous salutation.
        Salutation oldSalutation = getSalutation();
        if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.SALUTATION.getPropertyName());
        }
        this.salutation = salutation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.SALUTATION, salutation, oldSalutation);
    }

    @Override
    public AcademicTitle getAcademicTitle() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return academicTitle;
    }

    @Override
    public void setAcademicTitle(AcademicTitle academicTitle) {
        setAcademicTitle(academicTitle, true);
    }

    private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
        // Same sequence as the other setters: compare, mark dirty, open change, assign, close
        // change, notify.
        AcademicTitle oldAcademicTitle = getAcademicTitle();
        if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.ACADEMIC_TITLE.getPropertyName());
        }
        this.academicTitle = academicTitle;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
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

    private void setFirstName(String firstName, boolean setDirty) {
        // Old value is read before any state changes; if it equals the new name the method returns
        // with the dirty flag untouched.
        String oldFirstName = getFirstName();
        if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.FIRST_NAME.getPropertyName());
        }
        this.firstName = firstName;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.FIRST_NAME, firstName, oldFirstName);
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

    private void setLastName(String lastName, boolean setDirty) {
        // For example, changing "Meyer" to "Mayer" sets dirty, records LAST_NAME in the ChangeSet
        // and fires the event with "Mayer" then "Meyer".
        String oldLastName = getLastName();
        if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.LAST_NAME.getPropertyName());
        }
        this.lastName = lastName;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.LAST_NAME, lastName, oldLastName);
    }

    @Override
    public String getProfession() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return profession;
    }

    @Override
    public void setProfession(String profession) {
        setProfession(profession, true);
    }

    private void setProfession(String profession, boolean setDirty) {
        // No trimming or case handling is done, so "Engineer" and "engineer" count as a change.
        String oldProfession = getProfession();
        if (new EqualsBuilder().append(oldProfession, profession).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.PROFESSION.getPropertyName());
        }
        this.profession = profession;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.PROFESSION, profession, oldProfession);
    }

    @Override
    public String getPhone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        setPhone(phone, true);
    }

    private void setPhone(String phone, boolean setDirty) {
        // An empty string and null are different for EqualsBuilder, so clearing a null phone to ""
        // still marks the model dirty.
        String oldPhone = getPhone();
        if (new EqualsBuilder().append(oldPhone, phone).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.PHONE.getPropertyName());
        }
        this.phone = phone;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.PHONE, phone, oldPhone);
    }

    @Override
    public String getMobilePhone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return mobilePhone;
    }

    @Override
    public void setMobilePhone(String mobilePhone) {
        setMobilePhone(mobilePhone, true);
    }

    private void setMobilePhone(String mobilePhone, boolean setDirty) {
        // Same compare-then-record flow as the phone setter, under the MOBILE_PHONE key.
        String oldMobilePhone = getMobilePhone();
        if (new EqualsBuilder().append(oldMobilePhone, mobilePhone).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.MOBILE_PHONE.getPropertyName());
        }
        this.mobilePhone = mobilePhone;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.MOBILE_PHONE, mobilePhone, oldMobilePhone);
    }

    @Override
    public String getFax() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return fax;
    }

    @Override
    public void setFax(String fax) {
        setFax(fax, true);
    }

    private void setFax(String fax, boolean setDirty) {
        // An equal fax value causes an early return, so no empty ChangeSet bracket is opened.
        String oldFax = getFax();
        if (new EqualsBuilder().append(oldFax, fax).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.FAX.getPropertyName());
        }
        this.fax = fax;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.FAX, fax, oldFax);
    }

    @Override
    public String getEmail() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return email;
    }

    @Override
    public void setEmail(String email) {
        setEmail(email, true);
    }

    private void setEmail(String email, boolean setDirty) {
        // The value is stored as given; no format check is made here.
        String oldEmail = getEmail();
        if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.EMAIL, email, oldEmail);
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

    private void setInformation(String information, boolean setDirty) {
        // Compared with equals through EqualsBuilder, so an equal but different String instance is
        // not a change.
        String oldInformation = getInformation();
        if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.INFORMATION, information, oldInformation);
    }

    @Override
    public Boolean getActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return active;
    }

    @Override
    public void setActive(Boolean active) {
        setActive(active, true);
    }

    private void setActive(Boolean active, boolean setDirty) {
        // Boolean objects are compared by value, so Boolean.TRUE against a new Boolean(true)
        // returns early; null against FALSE is a change.
        Boolean oldActive = getActive();
        if (new EqualsBuilder().append(oldActive, active).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.ACTIVE.getPropertyName());
        }
        this.active = active;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.ACTIVE, active, oldActive);
    }

    @Override
    public Date getValidFrom() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return validFrom;
    }

    @Override
    public void setValidFrom(Date validFrom) {
        setValidFrom(validFrom, true);
    }

    private void setValidFrom(Date validFrom, boolean setDirty) {
        // Date values are compared with equals, that is by their millisecond time, so a new Date
        // with the same time is not a change.
        Date oldValidFrom = getValidFrom();
        if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.VALID_FROM.getPropertyName());
        }
        this.validFrom = validFrom;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.VALID_FROM, validFrom, oldValidFrom);
    }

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

    private void setLoginUser(UserModel loginUser, boolean setDirty) {
        // Reference identity, like setCustomerContact, but no back-link is kept on the user side.
        UserModel oldLoginUser = getLoginUser();
        if (oldLoginUser == loginUser) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.LOGIN_USER.getPropertyName());
        }
        this.loginUser = loginUser;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.LOGIN_USER, loginUser, oldLoginUser);
    }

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

    private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
        // Enum values are compared through EqualsBuilder; with enums this matches identity.
        HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    @Override
    public Boolean getInvoiceContact() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return invoiceContact;
    }

    @Override
    public void setInvoiceContact(Boolean invoiceContact) {
        setInvoiceContact(invoiceContact, true);
    }

    private void setInvoiceContact(Boolean invoiceContact, boolean setDirty) {
        // Handled like active: null and FALSE are different values here.
        Boolean oldInvoiceContact = getInvoiceContact();
        if (new EqualsBuilder().append(oldInvoiceContact, invoiceContact).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactHistoryModelEnum.INVOICE_CONTACT.getPropertyName());
        }
        this.invoiceContact = invoiceContact;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactHistoryModelEnum.INVOICE_CONTACT, invoiceContact, oldInvoiceContact);
    }

    @Override
    protected void updateByDto(CustomerContactHistoryFullDto customerContactHistoryDto) {
        // Fields are written directly rather than through setters, so loading from a DTO sets no
        // dirty flag, records no ChangeSet entry, fires no event and does not touch the contact's
        // history list.
        this.customerContact = (CustomerContactModel) getModelCache().getModel(customerContactHistoryDto.getCustomerContact());
        this.customerContactNumber = customerContactHistoryDto.getCustomerContactNumber();
        this.salutation = customerContactHistoryDto.getSalutation();
        this.academicTitle = customerContactHistoryDto.getAcademicTitle();
        this.firstName = customerContactHistoryDto.getFirstName();
        this.lastName = customerContactHistoryDto.getLastName();
        this.profession = customerContactHistoryDto.getProfession();
        this.phone = customerContactHistoryDto.getPhone();
        this.mobilePhone = customerContactHistoryDto.getMobilePhone();
        this.fax = customerContactHistoryDto.getFax();
        this.email = customerContactHistoryDto.getEmail();
        this.information = customerContactHistoryDto.getInformation();
        this.active = customerContactHistoryDto.getActive();
        this.validFrom = customerContactHistoryDto.getValidFrom();
        // The login user is resolved through the same model cache lookup as the contact.
        this.loginUser = (UserModel) getModelCache().getModel(customerContactHistoryDto.getLoginUser());
        this.historyChangeType = customerContactHistoryDto.getHistoryChangeType();
        this.invoiceContact = customerContactHistoryDto.getInvoiceContact();
    }

    @Override
    protected void updateMasterRelationsByDto(CustomerContactHistoryFullDto customerContactHistoryDto) {
    }

    @Override
    protected void checkStaleByDto(CustomerContactHistoryFullDto customerContactHistoryDto) throws StaleStateException {
        // Stale checks here cover only the two referenced objects, contact and login user, not the
        // fields of this entry.
        CustomerContactDto customerContactDto = customerContactHistoryDto.getCustomerContact();
        // References without an id are skipped, so unsaved contacts are never checked.
        if (customerContactDto != null && customerContactDto.getId() != null) {
            CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl) getModelCache().getModel(
                    CustomerContactModel.class, customerContactDto.getId());
            // Only a contact already held in the cache is checked; if none is cached the lookup
            // returns null and nothing is compared.
            if (customerContactModel != null) {
                // May throw StaleStateException, which ends this method before the login user is
                // checked.
                customerContactModel.checkStaleState(customerContactDto);
            }
        }
        UserDto loginUserDto = customerContactHistoryDto.getLoginUser();
        // Same rule as for the contact: needs a non-null DTO with an id and a cached model before
        // checking.
        if (loginUserDto != null && loginUserDto.getId() != null) {
            UserModelImpl loginUserModel = (UserModelImpl) getModelCache()
                    .getModel(UserModel.class, loginUserDto.getId());
            if (loginUserModel != null) {
                loginUserModel.checkStaleState(loginUserDto);
            }
        }
    }

    @Override
    public CustomerContactHistoryFullDto createDto() {
        // A null id marks a model not yet stored, so the DTO is keyed by the temporary UUID;
        // otherwise id and version go into the DTO.
        Long id = getId();
        CustomerContactHistoryFullDto customerContactHistoryDto;
        if (id == null) {
            customerContactHistoryDto = new CustomerContactHistoryFullDto(getTempUUID());
        } else {
            customerContactHistoryDto = new CustomerContactHistoryFullDto(id, getVersion());
        }
        // The getter is used so a proxy is fetched first; the cast requires the linked contact to
        // be a CustomerContactModelImpl, otherwise a ClassCastException is thrown.
        CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
        if (customerContact != null) {
            // Only a proxy of the contact is embedded, not its full data; a null contact leaves
            // the DTO field unset.
            customerContactHistoryDto.setCustomerContact(customerContact.createProxy());
        }
        // All plain properties are copied through their getters, keeping the proxy fetch in place
        // for each read.
        customerContactHistoryDto.setCustomerContactNumber(getCustomerContactNumber());
        customerContactHistoryDto.setSalutation(getSalutation());
        customerContactHistoryDto.setAcademicTitle(getAcademicTitle());
        customerContactHistoryDto.setFirstName(getFirstName());
        customerContactHistoryDto.setLastName(getLastName());
        customerContactHistoryDto.setProfession(getProfession());
        customerContactHistoryDto.setPhone(getPhone());
        customerContactHistoryDto.setMobilePhone(getMobilePhone());
        customerContactHistoryDto.setFax(getFax());
        customerContactHistoryDto.setEmail(getEmail());
        customerContactHistoryDto.setInformation(getInformation());
        customerContactHistoryDto.setActive(getActive());
        customerContactHistoryDto.setValidFrom(getValidFrom());
        // Cast like the contact above; a login user of another UserModel class throws
        // ClassCastException.
        UserModelImpl loginUser = (UserModelImpl) getLoginUser();
        if (loginUser != null) {
            // The user is embedded as a proxy DTO, and null leaves it unset.
            customerContactHistoryDto.setLoginUser(loginUser.createProxy());
        }
        customerContactHistoryDto.setHistoryChangeType(getHistoryChangeType());
        customerContactHistoryDto.setInvoiceContact(getInvoiceContact());
        return customerContactHistoryDto;
    }

    @Override
    public CustomerContactHistoryProxyDto createProxy() {
        // The proxy carries only identity: the temporary UUID for an unsaved model, or id and
        // version once stored; no property values are copied.
        Long id = getId();
        CustomerContactHistoryProxyDto customerContactHistoryDto;
        if (id == null) {
            customerContactHistoryDto = new CustomerContactHistoryProxyDto(getTempUUID());
        } else {
            customerContactHistoryDto = new CustomerContactHistoryProxyDto(id, getVersion());
        }
        return customerContactHistoryDto;
    }

}
