/*
 * Client-side model of a customer contact. It holds the scalar contact and web-portal fields, a
 * link to its customer and four child sets that are loaded only when first used, and it converts
 * itself to and from DTOs. Each scalar getter, and each collection method except the iterable and
 * initialized checks, first hands a proxy instance to commonCaller.fetchModel. A child set stays
 * null until first use; it is then filled by commonCaller.fetchChildren, or for many contacts at
 * once by the static attach methods through fetchChildrenByParents. Public setters skip equal
 * values, mark the model dirty, bracket the assignment with ChangeSet.startChange and finishChange
 * under the enum's property name, then fire a value-changed event. updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto read a full DTO, while createDto and createProxy
 * write one.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.base.CustomerContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerContactHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerContactProxyDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The generic parameters tie this model to the full DTO it reads and writes and to the proxy DTO
 * that carries only its identity. isProxy, commonCaller, getId, getVersion, getTempUUID,
 * getModelCache, setDirty and fireValueChanged are not declared here and are inherited.
 */
public class CustomerContactModelImpl extends AbstractModel<CustomerContactFullDto, CustomerContactProxyDto>
        implements CustomerContactModel {
    /**
     * Scalar state is written directly by updateByDto. Elsewhere it is read through the getters,
     * so a proxy is fetched first, and written through the setters, so changes are marked dirty,
     * recorded in ChangeSet and announced.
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
    /**
     * Boxed, so null is a valid value; the setter compares it by value through EqualsBuilder, not
     * by reference.
     */
    private Integer customerOrder;
    /**
     * Owning customer. setCustomer keeps the customer's own contact collection in step with this
     * field, while updateByDto overwrites the field from the model cache without touching that
     * collection.
     */
    private CustomerModel customer;

    /**
     * Maps each tracked property to the name string passed to ChangeSet.startChange, fetchChildren
     * and fetchChildrenByParents and used to tag value-changed events. The strings equal the field
     * names, and changing one changes the key sent to all of those calls.
     */
    public enum CustomerContactModelEnum {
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
        CUSTOMER_ORDER("customerOrder"),
        CUSTOMER("customer"),
        SUBSCRIPTION_TIME_DATA("subscriptionTimeData"),
        WEBPORTAL_LOGIN("webportalLogin"),
        WEBPORTAL_MD5_PASSWORD("webportalMd5Password"),
        WEBPORTAL_SALT("webportalSalt"),
        WEBPORTAL_PASSWORD_SENT("webportalPasswordSent"),
        WEBPORTAL_ACTIVE("webportalActive"),
        STOPS("stops"),
        RECURRING_STOPS("recurringStops"),
        ACTIVE("active"),
        CUSTOMER_CONTACT_HISTORIES("customerContactHistories"),
        INVOICE_CONTACT("invoiceContact");

        /**
         * Assigned only in the constructor and never changed afterwards.
         */
        private String propertyName;

        private CustomerContactModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * No-argument constructor for a new contact. It passes this instance to ChangeSet with a null
     * property name and closes that change at once, so the entry names no single field. This
     * constructor sets no id itself.
     */
    public CustomerContactModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for an instance known by id. It passes the id and the caller used for later
     * fetches to the superclass and makes no ChangeSet entry.
     */
    public CustomerContactModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * A proxy instance is handed to commonCaller.fetchModel before the field is read, so callers
     * do not check isProxy themselves. The same guard opens each scalar getter below.
     */
    @Override
    public String getCustomerContactNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.customerContactNumber;
    }

    /**
     * Public entry point. It always records the change, because it passes setDirty true.
     */
    @Override
    public void setCustomerContactNumber(String customerContactNumber) {
        setCustomerContactNumber(customerContactNumber, true);
    }

    /**
     * Reads the old value through the getter, so a proxy is fetched before comparing.
     * EqualsBuilder compares null-safely: setting null over null, or "A" over an equal "A",
     * returns with no dirty flag, no ChangeSet entry and no event. With setDirty false the field
     * still changes and the event still fires, but the model is not marked and ChangeSet is not
     * told.
     */
    private void setCustomerContactNumber(String customerContactNumber, boolean setDirty) {
        String oldCustomerContactNumber = getCustomerContactNumber();

        if (new EqualsBuilder().append(oldCustomerContactNumber, customerContactNumber).isEquals()) {
            return;
        }

        if (setDirty) {
            // The model is marked dirty before the ChangeSet bracket opens, so it is already
            // marked while the change is being recorded.
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.CUSTOMER_CONTACT_NUMBER.getPropertyName());
        }
        this.customerContactNumber = customerContactNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fires after finishChange with the new value first and the old one second, so listeners
        // read the field already updated.
        fireValueChanged(CustomerContactModelEnum.CUSTOMER_CONTACT_NUMBER, customerContactNumber, oldCustomerContactNumber);
    }

    /**
     * Guarded getter; the returned Salutation may be null.
     */
    @Override
    public Salutation getSalutation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.salutation;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setSalutation(Salutation salutation) {
        setSalutation(salutation, true);
    }

    /**
     * Same compare, mark, record and notify sequence as setCustomerContactNumber. Choosing the
     * salutation already stored fires nothing.
     */
    private void setSalutation(Salutation salutation, boolean setDirty) {
        Salutation oldSalutation = getSalutation();

        if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.SALUTATION.getPropertyName());
        }
        this.salutation = salutation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.SALUTATION, salutation, oldSalutation);
    }

    /**
     * Guarded getter for the academic title; null is a valid result.
     */
    @Override
    public AcademicTitle getAcademicTitle() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.academicTitle;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setAcademicTitle(AcademicTitle academicTitle) {
        setAcademicTitle(academicTitle, true);
    }

    /**
     * Equal titles, including null over null, return early; otherwise the title is recorded under
     * the academicTitle property before the event fires.
     */
    private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
        AcademicTitle oldAcademicTitle = getAcademicTitle();

        if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.ACADEMIC_TITLE.getPropertyName());
        }
        this.academicTitle = academicTitle;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
    }

    /**
     * Guarded getter for the first name.
     */
    @Override
    public String getFirstName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.firstName;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setFirstName(String firstName) {
        setFirstName(firstName, true);
    }

    /**
     * The string comparison is by value, so assigning an equal string from another source is a
     * no-op and produces no event.
     */
    private void setFirstName(String firstName, boolean setDirty) {
        String oldFirstName = getFirstName();

        if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.FIRST_NAME.getPropertyName());
        }
        this.firstName = firstName;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.FIRST_NAME, firstName, oldFirstName);
    }

    /**
     * Guarded getter for the last name.
     */
    @Override
    public String getLastName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.lastName;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setLastName(String lastName) {
        setLastName(lastName, true);
    }

    /**
     * Same sequence as the other scalar setters, recorded under the lastName property.
     */
    private void setLastName(String lastName, boolean setDirty) {
        String oldLastName = getLastName();

        if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.LAST_NAME.getPropertyName());
        }
        this.lastName = lastName;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.LAST_NAME, lastName, oldLastName);
    }

    /**
     * Guarded getter for the profession text.
     */
    @Override
    public String getProfession() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.profession;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setProfession(String profession) {
        setProfession(profession, true);
    }

    /**
     * No change, no dirty flag and no event when old and new profession are equal or both null.
     */
    private void setProfession(String profession, boolean setDirty) {
        String oldProfession = getProfession();

        if (new EqualsBuilder().append(oldProfession, profession).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.PROFESSION.getPropertyName());
        }
        this.profession = profession;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.PROFESSION, profession, oldProfession);
    }

    /**
     * Guarded getter for the phone number, returned exactly as stored with no formatting.
     */
    @Override
    public String getPhone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.phone;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setPhone(String phone) {
        setPhone(phone, true);
    }

    /**
     * The value is stored as given; nothing here validates or normalises the number.
     */
    private void setPhone(String phone, boolean setDirty) {
        String oldPhone = getPhone();

        if (new EqualsBuilder().append(oldPhone, phone).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.PHONE.getPropertyName());
        }
        this.phone = phone;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.PHONE, phone, oldPhone);
    }

    /**
     * Guarded getter for the mobile number.
     */
    @Override
    public String getMobilePhone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.mobilePhone;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setMobilePhone(String mobilePhone) {
        setMobilePhone(mobilePhone, true);
    }

    /**
     * Recorded under the mobilePhone property; equal values return before anything is marked.
     */
    private void setMobilePhone(String mobilePhone, boolean setDirty) {
        String oldMobilePhone = getMobilePhone();

        if (new EqualsBuilder().append(oldMobilePhone, mobilePhone).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.MOBILE_PHONE.getPropertyName());
        }
        this.mobilePhone = mobilePhone;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.MOBILE_PHONE, mobilePhone, oldMobilePhone);
    }

    /**
     * Guarded getter for the fax number.
     */
    @Override
    public String getFax() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.fax;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setFax(String fax) {
        setFax(fax, true);
    }

    /**
     * Same compare, mark, record and notify sequence, keyed by the fax property.
     */
    private void setFax(String fax, boolean setDirty) {
        String oldFax = getFax();

        if (new EqualsBuilder().append(oldFax, fax).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.FAX.getPropertyName());
        }
        this.fax = fax;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.FAX, fax, oldFax);
    }

    /**
     * Guarded getter for the email address.
     */
    @Override
    public String getEmail() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.email;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setEmail(String email) {
        setEmail(email, true);
    }

    /**
     * The address is stored unchecked; only a change from the current value is recorded and
     * announced.
     */
    private void setEmail(String email, boolean setDirty) {
        String oldEmail = getEmail();

        if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.EMAIL, email, oldEmail);
    }

    /**
     * Guarded getter for the free-text information.
     */
    @Override
    public String getInformation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.information;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setInformation(String information) {
        setInformation(information, true);
    }

    /**
     * Same sequence as the other string setters, keyed by the information property.
     */
    private void setInformation(String information, boolean setDirty) {
        String oldInformation = getInformation();

        if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.INFORMATION, information, oldInformation);
    }

    /**
     * Guarded getter; the order value may be null.
     */
    @Override
    public Integer getCustomerOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.customerOrder;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setCustomerOrder(Integer customerOrder) {
        setCustomerOrder(customerOrder, true);
    }

    /**
     * Integers are compared by value, so changing 3 to a different Integer instance holding 3 is
     * ignored; 3 to 4 fires an event with 4 then 3.
     */
    private void setCustomerOrder(Integer customerOrder, boolean setDirty) {
        Integer oldCustomerOrder = getCustomerOrder();

        if (new EqualsBuilder().append(oldCustomerOrder, customerOrder).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.CUSTOMER_ORDER.getPropertyName());
        }
        this.customerOrder = customerOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.CUSTOMER_ORDER, customerOrder, oldCustomerOrder);
    }

    /**
     * Guarded getter for the owning customer.
     */
    @Override
    public CustomerModel getCustomer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.customer;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setCustomer(CustomerModel customer) {
        setCustomer(customer, true);
    }

    /**
     * Compares by identity, not equals, so a different instance standing for the same customer
     * still counts as a change.
     */
    private void setCustomer(CustomerModel customer, boolean setDirty) {
        CustomerModel oldCustomer = getCustomer();

        if (oldCustomer == customer) {
            return;
        }

        // The old customer drops this contact before the field changes.
        if (oldCustomer != null) {
            oldCustomer.removeCustomerContact(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.CUSTOMER.getPropertyName());
        }
        this.customer = customer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.CUSTOMER, customer, oldCustomer);

        // The new customer is told only after the field and event are set, so its
        // addCustomerContact sees this contact already pointing at it. If that call comes back
        // into setCustomer with this same customer, the identity check ends it at once.
        if (this.customer != null) {
            this.customer.addCustomerContact(this);
        }
    }

    /**
     * Null means not yet loaded, which is different from an empty set meaning loaded with no
     * children. The LinkedHashSet keeps the order in which elements were fetched or added.
     * setProxy and updateMasterRelationsByDto can reset it to null to force a reload.
     */
    private Set<SubscriptionTimeDataModel> subscriptionTimeData = null;

    @Override
    public int countSubscriptionTimeData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return this.subscriptionTimeData.size();
    }

    @Override
    public Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return new ImmutableIterator<>(this.subscriptionTimeData);
    }

    @Override
    public Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData() {
        return new IteratorIterable<>(iterateSubscriptionTimeData());
    }

    @Override
    public void addASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }

        if (this.subscriptionTimeData.contains(aSubscriptionTimeData)) {
            return;
        }

        // The element is added, an event fires with it as the new value and null as the old one,
        // and then the child's customer contact is set to this. Unlike the scalar setters, nothing
        // is marked dirty and no ChangeSet entry is made. A null argument is stored and announced
        // but gets no back-reference.
        this.subscriptionTimeData.add(aSubscriptionTimeData);
        fireValueChanged(CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA, aSubscriptionTimeData, null);

        if (aSubscriptionTimeData != null) {
            // If the child's setter calls back into addASubscriptionTimeData, the contains check
            // above ends that call.
            aSubscriptionTimeData.setCustomerContact(this);
        }
    }

    @Override
    public void removeASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }

        if (!this.subscriptionTimeData.contains(aSubscriptionTimeData)) {
            return;
        }

        this.subscriptionTimeData.remove(aSubscriptionTimeData);
        fireValueChanged(CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA, aSubscriptionTimeData, null);

        if (aSubscriptionTimeData != null) {
            // The child is unlinked after it has left the set, so a callback into
            // removeASubscriptionTimeData finds it absent and returns.
            aSubscriptionTimeData.setCustomerContact(null);
        }
    }

    @Override
    public void clearSubscriptionTimeData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }

        // The members are copied before clearing, so each former child can still be unlinked after
        // the set is empty. Iterating the live set while the children's setters might call back
        // into it is avoided this way.
        ArrayList<SubscriptionTimeDataModel> oldSubscriptionTimeData =
                new ArrayList<>(this.subscriptionTimeData);
        this.subscriptionTimeData.clear();
        fireValueChanged(CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA, null, null);

        for (SubscriptionTimeDataModel oldASubscriptionTimeData : oldSubscriptionTimeData) {
            if (oldASubscriptionTimeData != null) {
                oldASubscriptionTimeData.setCustomerContact(null);
            }
        }
    }

    @Override
    public boolean isSubscriptionTimeDataEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }

        return this.subscriptionTimeData.isEmpty();
    }

    @Override
    public boolean containsASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.subscriptionTimeData == null) {
            this.subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                this.subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }

        return this.subscriptionTimeData.contains(aSubscriptionTimeData);
    }

    @Override
    public boolean isSubscriptionTimeDataInitialized() {
        return this.subscriptionTimeData != null;
    }

    /**
     * Batch load with forced false, so only contacts whose set is still null are fetched.
     */
    public static void attachASubscriptionTimeDatas(Collection<? extends CustomerContactModel> parents) {
        attachASubscriptionTimeDatas(parents, false);
    }

    /**
     * Loads the subscription time data of many contacts with one fetchChildrenByParents call
     * instead of one fetchChildren per contact. Null entries, contacts without an id and other
     * CustomerContactModel implementations are skipped, and proxies are fetched first. With forced
     * true, sets already loaded are fetched again and replaced.
     */
    public static void attachASubscriptionTimeDatas(Collection<? extends CustomerContactModel> parents,
                                                    boolean forced) {
        // A HashSet, so a contact listed twice is sent only once.
        Set<CustomerContactModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (CustomerContactModel parent : parents) {

            if (parent == null || parent.getId() == null || !(parent instanceof CustomerContactModelImpl)) {
                continue;
            }

            CustomerContactModelImpl parentImpl = (CustomerContactModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Each selected contact must share the first selected contact's CommonCaller instance,
            // or a RuntimeException is thrown. Proxies earlier in the loop may already have been
            // fetched by then.
            if (forced || parentImpl.subscriptionTimeData == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        // Nothing is fetched when no contact qualifies, for example when all sets are loaded and
        // forced is false.
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionTimeDataModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents,
                            CustomerContactModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
            // Every selected contact gets a fresh empty set before the children are spread out, so
            // a contact with no children ends up loaded and empty rather than null.
            filteredParents
                    .forEach(parent -> parent.subscriptionTimeData = new LinkedHashSet<>());
            // Children are routed by their own getCustomerContact link. A child with no link is
            // dropped, and one whose contact still has a null set is skipped. Example: contacts A
            // (id 1, not loaded), B (id 2, loaded) and C (no id) with forced false send only A. A
            // child linked to A goes into A's new set; a child linked to B would also be added to
            // B's existing set.
            children
                    .forEach(child -> {
                        CustomerContactModelImpl parent =
                                (CustomerContactModelImpl) child.getCustomerContact();
                        if (parent == null) {
                            return;
                        }
                        if (parent.subscriptionTimeData == null) {
                            return;
                        }
                        parent.subscriptionTimeData.add(child);
                    });
        }
    }

    /**
     * Web-portal login name, fetched and tracked like the other scalar fields.
     */
    private String webportalLogin;

    /**
     * Guarded getter for the login name.
     */
    @Override
    public String getWebportalLogin() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.webportalLogin;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setWebportalLogin(String webportalLogin) {
        setWebportalLogin(webportalLogin, true);
    }

    /**
     * Equal login names return early; a change is recorded under the webportalLogin property.
     */
    private void setWebportalLogin(String webportalLogin, boolean setDirty) {
        String oldWebportalLogin = getWebportalLogin();

        if (new EqualsBuilder().append(oldWebportalLogin, webportalLogin).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.WEBPORTAL_LOGIN.getPropertyName());
        }
        this.webportalLogin = webportalLogin;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.WEBPORTAL_LOGIN, webportalLogin, oldWebportalLogin);
    }

    /**
     * Held and compared as a plain string; nothing in this class computes or checks its content.
     */
    private String webportalMd5Password;

    /**
     * Guarded getter returning the stored string as is.
     */
    @Override
    public String getWebportalMd5Password() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.webportalMd5Password;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setWebportalMd5Password(String webportalMd5Password) {
        setWebportalMd5Password(webportalMd5Password, true);
    }

    /**
     * Same compare, mark, record and notify sequence, keyed by the webportalMd5Password property.
     */
    private void setWebportalMd5Password(String webportalMd5Password, boolean setDirty) {
        String oldWebportalMd5Password = getWebportalMd5Password();

        if (new EqualsBuilder().append(oldWebportalMd5Password, webportalMd5Password).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.WEBPORTAL_MD5_PASSWORD.getPropertyName());
        }
        this.webportalMd5Password = webportalMd5Password;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.WEBPORTAL_MD5_PASSWORD, webportalMd5Password,
                oldWebportalMd5Password);
    }

    /**
     * Stored next to the password field as a plain string; this class only carries it between DTO
     * and listeners.
     */
    private String webportalSalt;

    /**
     * Guarded getter for the salt string.
     */
    @Override
    public String getWebportalSalt() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.webportalSalt;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setWebportalSalt(String webportalSalt) {
        setWebportalSalt(webportalSalt, true);
    }

    /**
     * Equal values return early; otherwise the change is recorded under the webportalSalt
     * property.
     */
    private void setWebportalSalt(String webportalSalt, boolean setDirty) {
        String oldWebportalSalt = getWebportalSalt();

        if (new EqualsBuilder().append(oldWebportalSalt, webportalSalt).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.WEBPORTAL_SALT.getPropertyName());
        }
        this.webportalSalt = webportalSalt;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.WEBPORTAL_SALT, webportalSalt, oldWebportalSalt);
    }

    /**
     * Boxed Boolean, so it has three states: true, false and null for unset.
     */
    private Boolean webportalPasswordSent;

    /**
     * Guarded getter; callers unboxing the result must handle null.
     */
    @Override
    public Boolean getWebportalPasswordSent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.webportalPasswordSent;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setWebportalPasswordSent(Boolean webportalPasswordSent) {
        setWebportalPasswordSent(webportalPasswordSent, true);
    }

    /**
     * Changing null to false counts as a change and fires an event, because EqualsBuilder treats
     * null and false as different.
     */
    private void setWebportalPasswordSent(Boolean webportalPasswordSent, boolean setDirty) {
        Boolean oldWebportalPasswordSent = getWebportalPasswordSent();

        if (new EqualsBuilder().append(oldWebportalPasswordSent, webportalPasswordSent).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.WEBPORTAL_PASSWORD_SENT.getPropertyName());
        }
        this.webportalPasswordSent = webportalPasswordSent;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.WEBPORTAL_PASSWORD_SENT, webportalPasswordSent,
                oldWebportalPasswordSent);
    }

    /**
     * Boxed flag for portal access; it may be null.
     */
    private Boolean webportalActive;

    /**
     * Guarded getter; the result may be null.
     */
    @Override
    public Boolean getWebportalActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.webportalActive;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setWebportalActive(Boolean webportalActive) {
        setWebportalActive(webportalActive, true);
    }

    /**
     * Same compare, mark, record and notify sequence, keyed by the webportalActive property.
     */
    private void setWebportalActive(Boolean webportalActive, boolean setDirty) {
        Boolean oldWebportalActive = getWebportalActive();

        if (new EqualsBuilder().append(oldWebportalActive, webportalActive).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.WEBPORTAL_ACTIVE.getPropertyName());
        }
        this.webportalActive = webportalActive;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.WEBPORTAL_ACTIVE, webportalActive, oldWebportalActive);
    }

    /**
     * Lazily loaded stops of this contact, with the same null versus empty meaning as
     * subscriptionTimeData.
     */
    private Set<StopModel> stops = null;

    /**
     * Loads on first use: empty without a server call when the id is null, otherwise from
     * fetchChildren under the stops property. Then returns the size.
     */
    @Override
    public int countStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }
        return this.stops.size();
    }

    /**
     * Loads the stops if needed and returns an ImmutableIterator over them.
     */
    @Override
    public Iterator<StopModel> iterateStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }
        return new ImmutableIterator<>(this.stops);
    }

    /**
     * The iterator, and so any load, is created when this method is called.
     */
    @Override
    public Iterable<StopModel> iterableStops() {
        return new IteratorIterable<>(iterateStops());
    }

    /**
     * Duplicate adds return before any event. A new stop is added, announced with itself as the
     * new value, and then linked back through setCustomerContact(this). Nothing is marked dirty
     * here.
     */
    @Override
    public void addStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }

        if (this.stops.contains(stop)) {
            return;
        }

        this.stops.add(stop);
        fireValueChanged(CustomerContactModelEnum.STOPS, stop, null);

        if (stop != null) {
            stop.setCustomerContact(this);
        }
    }

    /**
     * Removing an absent stop does nothing. Otherwise the stop leaves the set, the event carries
     * it as the first value, and its customer contact is set to null afterwards.
     */
    @Override
    public void removeStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }

        if (!this.stops.contains(stop)) {
            return;
        }

        this.stops.remove(stop);
        fireValueChanged(CustomerContactModelEnum.STOPS, stop, null);

        if (stop != null) {
            stop.setCustomerContact(null);
        }
    }

    /**
     * Copies the stops so each can be unlinked after the set is emptied, and fires a single event
     * with two nulls even for an empty set.
     */
    @Override
    public void clearStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }

        ArrayList<StopModel> oldStops = new ArrayList<>(this.stops);
        this.stops.clear();
        fireValueChanged(CustomerContactModelEnum.STOPS, null, null);

        for (StopModel oldStop : oldStops) {
            if (oldStop != null) {
                oldStop.setCustomerContact(null);
            }
        }
    }

    /**
     * May load the stops from the server in order to answer; isStopsInitialized does not.
     */
    @Override
    public boolean isStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }

        return this.stops.isEmpty();
    }

    /**
     * Loads if needed, then tests membership by equals and hashCode.
     */
    @Override
    public boolean containsStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.stops == null) {
            this.stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.STOPS.getPropertyName());
                this.stops.addAll(stopsCollection);
            }
        }

        return this.stops.contains(stop);
    }

    /**
     * Pure state check with no proxy fetch or load.
     */
    @Override
    public boolean isStopsInitialized() {
        return this.stops != null;
    }

    /**
     * Batch load of stops for contacts whose stops are not loaded yet.
     */
    public static void attachStops(Collection<? extends CustomerContactModel> parents) {
        attachStops(parents, false);
    }

    /**
     * Same filtering, shared CommonCaller rule and spreading as attachASubscriptionTimeDatas,
     * applied to the stops property. forced true replaces stop sets that are already loaded.
     */
    public static void attachStops(Collection<? extends CustomerContactModel> parents, boolean forced) {
        Set<CustomerContactModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (CustomerContactModel parent : parents) {

            if (parent == null || parent.getId() == null || !(parent instanceof CustomerContactModelImpl)) {
                continue;
            }

            CustomerContactModelImpl parentImpl = (CustomerContactModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.stops == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Contacts from different CommonCaller instances cannot be served by one batch
                    // call, so mixing them throws.
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<StopModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, CustomerContactModelEnum.STOPS.getPropertyName());
            // The empty sets are created before the children are spread, so a contact without
            // stops ends up loaded and empty.
            filteredParents
                    .forEach(parent -> parent.stops = new LinkedHashSet<>());
            children
                    .forEach(child -> {
                        // Each stop's own customer contact decides where it goes; stops without
                        // one, or whose contact has a null set, are skipped.
                        CustomerContactModelImpl parent = (CustomerContactModelImpl) child.getCustomerContact();
                        if (parent == null) {
                            return;
                        }
                        if (parent.stops == null) {
                            return;
                        }
                        parent.stops.add(child);
                    });
        }
    }

    /**
     * Lazily loaded recurring stops, with the same null versus empty meaning as the other child
     * sets.
     */
    private Set<RecurringStopModel> recurringStops = null;

    /**
     * Loads on first use, under the recurringStops property when an id exists, then returns the
     * size.
     */
    @Override
    public int countRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }
        return this.recurringStops.size();
    }

    /**
     * Loads the recurring stops if needed and returns an ImmutableIterator over them.
     */
    @Override
    public Iterator<RecurringStopModel> iterateRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }
        return new ImmutableIterator<>(this.recurringStops);
    }

    /**
     * The iterator is taken, and the load done, when this method is called.
     */
    @Override
    public Iterable<RecurringStopModel> iterableRecurringStops() {
        return new IteratorIterable<>(iterateRecurringStops());
    }

    /**
     * Duplicates return early. Otherwise the recurring stop is added and announced, then pointed
     * back at this contact; no dirty flag or ChangeSet entry is made.
     */
    @Override
    public void addRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }

        if (this.recurringStops.contains(recurringStop)) {
            return;
        }

        this.recurringStops.add(recurringStop);
        fireValueChanged(CustomerContactModelEnum.RECURRING_STOPS, recurringStop, null);

        if (recurringStop != null) {
            recurringStop.setCustomerContact(this);
        }
    }

    /**
     * Removing an absent element does nothing. A present one is removed and announced, then its
     * customer contact is cleared.
     */
    @Override
    public void removeRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }

        if (!this.recurringStops.contains(recurringStop)) {
            return;
        }

        this.recurringStops.remove(recurringStop);
        fireValueChanged(CustomerContactModelEnum.RECURRING_STOPS, recurringStop, null);

        if (recurringStop != null) {
            recurringStop.setCustomerContact(null);
        }
    }

    /**
     * The members are copied before clearing, so each former recurring stop can be unlinked after
     * the single clear event.
     */
    @Override
    public void clearRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }

        ArrayList<RecurringStopModel> oldRecurringStops = new ArrayList<>(this.recurringStops);
        this.recurringStops.clear();
        fireValueChanged(CustomerContactModelEnum.RECURRING_STOPS, null, null);

        for (RecurringStopModel oldRecurringStop : oldRecurringStops) {
            if (oldRecurringStop != null) {
                oldRecurringStop.setCustomerContact(null);
            }
        }
    }

    /**
     * Answering may trigger the lazy server load.
     */
    @Override
    public boolean isRecurringStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }

        return this.recurringStops.isEmpty();
    }

    /**
     * Loads if needed, then checks membership.
     */
    @Override
    public boolean containsRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.recurringStops == null) {
            this.recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection recurringStopsCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
                this.recurringStops.addAll(recurringStopsCollection);
            }
        }

        return this.recurringStops.contains(recurringStop);
    }

    /**
     * Reports whether the set exists, without fetching or loading.
     */
    @Override
    public boolean isRecurringStopsInitialized() {
        return this.recurringStops != null;
    }

    /**
     * Batch load of recurring stops for contacts not yet loaded.
     */
    public static void attachRecurringStops(Collection<? extends CustomerContactModel> parents) {
        attachRecurringStops(parents, false);
    }

    /**
     * Same algorithm as attachStops, keyed by the recurringStops property; all selected contacts
     * must share one CommonCaller.
     */
    public static void attachRecurringStops(Collection<? extends CustomerContactModel> parents, boolean forced) {
        Set<CustomerContactModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (CustomerContactModel parent : parents) {

            if (parent == null || parent.getId() == null || !(parent instanceof CustomerContactModelImpl)) {
                continue;
            }

            CustomerContactModelImpl parentImpl = (CustomerContactModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.recurringStops == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<RecurringStopModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, CustomerContactModelEnum.RECURRING_STOPS.getPropertyName());
            // Selected contacts start from an empty set, so those without children end up loaded
            // and empty.
            filteredParents
                    .forEach(parent -> parent.recurringStops = new LinkedHashSet<>());
            children
                    .forEach(child -> {
                        // Routed by each child's own customer contact link; children whose contact
                        // has no set yet are ignored.
                        CustomerContactModelImpl parent = (CustomerContactModelImpl) child.getCustomerContact();
                        if (parent == null) {
                            return;
                        }
                        if (parent.recurringStops == null) {
                            return;
                        }
                        parent.recurringStops.add(child);
                    });
        }
    }

    /**
     * Boxed active flag; null, true and false are distinct values for the setter's comparison.
     */
    private Boolean active;

    /**
     * Guarded getter; the result may be null.
     */
    @Override
    public Boolean getActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.active;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setActive(Boolean active) {
        setActive(active, true);
    }

    /**
     * Same compare, mark, record and notify sequence, keyed by the active property.
     */
    private void setActive(Boolean active, boolean setDirty) {
        Boolean oldActive = getActive();

        if (new EqualsBuilder().append(oldActive, active).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.ACTIVE.getPropertyName());
        }
        this.active = active;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.ACTIVE, active, oldActive);
    }

    /**
     * Lazily loaded contact histories, with the same null versus empty meaning as the other child
     * sets.
     */
    private Set<CustomerContactHistoryModel> customerContactHistories = null;

    /**
     * Loads on first use under the customerContactHistories property, or as an empty set when the
     * id is null, and returns the size.
     */
    @Override
    public int countCustomerContactHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }
        return this.customerContactHistories.size();
    }

    /**
     * Loads if needed and returns an ImmutableIterator over the histories.
     */
    @Override
    public Iterator<CustomerContactHistoryModel> iterateCustomerContactHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }
        return new ImmutableIterator<>(this.customerContactHistories);
    }

    /**
     * The load happens when this method is called, not when the Iterable is traversed.
     */
    @Override
    public Iterable<CustomerContactHistoryModel> iterableCustomerContactHistories() {
        return new IteratorIterable<>(iterateCustomerContactHistories());
    }

    /**
     * Duplicates return early. A new history is added, announced and then pointed back at this
     * contact; nothing is marked dirty.
     */
    @Override
    public void addCustomerContactHistorie(CustomerContactHistoryModel customerContactHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }

        if (this.customerContactHistories.contains(customerContactHistorie)) {
            return;
        }

        this.customerContactHistories.add(customerContactHistorie);
        fireValueChanged(CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES, customerContactHistorie, null);

        if (customerContactHistorie != null) {
            customerContactHistorie.setCustomerContact(this);
        }
    }

    /**
     * An absent history is ignored. A present one is removed, announced with itself as the first
     * value, and then unlinked.
     */
    @Override
    public void removeCustomerContactHistorie(CustomerContactHistoryModel customerContactHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }

        if (!this.customerContactHistories.contains(customerContactHistorie)) {
            return;
        }

        this.customerContactHistories.remove(customerContactHistorie);
        fireValueChanged(CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES, customerContactHistorie, null);

        if (customerContactHistorie != null) {
            customerContactHistorie.setCustomerContact(null);
        }
    }

    /**
     * The histories are copied before clearing so each can be unlinked after the one clear event,
     * which fires even for an empty set.
     */
    @Override
    public void clearCustomerContactHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }

        ArrayList<CustomerContactHistoryModel> oldCustomerContactHistories =
                new ArrayList<>(this.customerContactHistories);
        this.customerContactHistories.clear();
        fireValueChanged(CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES, null, null);

        for (CustomerContactHistoryModel oldCustomerContactHistorie : oldCustomerContactHistories) {
            if (oldCustomerContactHistorie != null) {
                oldCustomerContactHistorie.setCustomerContact(null);
            }
        }
    }

    /**
     * May trigger the lazy load in order to answer.
     */
    @Override
    public boolean isCustomerContactHistoriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }

        return this.customerContactHistories.isEmpty();
    }

    /**
     * Loads if needed, then checks membership.
     */
    @Override
    public boolean containsCustomerContactHistorie(CustomerContactHistoryModel customerContactHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.customerContactHistories == null) {
            this.customerContactHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerContactHistoriesCollection = commonCaller
                        .fetchChildren(this, CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
                this.customerContactHistories.addAll(customerContactHistoriesCollection);
            }
        }

        return this.customerContactHistories.contains(customerContactHistorie);
    }

    /**
     * State check that neither fetches nor loads.
     */
    @Override
    public boolean isCustomerContactHistoriesInitialized() {
        return this.customerContactHistories != null;
    }

    /**
     * Batch load of histories for contacts whose set is still null.
     */
    public static void attachCustomerContactHistories(Collection<? extends CustomerContactModel> parents) {
        attachCustomerContactHistories(parents, false);
    }

    /**
     * Same filtering, shared CommonCaller rule and spreading as the other attach methods, for the
     * customerContactHistories property.
     */
    public static void attachCustomerContactHistories(Collection<? extends CustomerContactModel> parents,
                                                      boolean forced) {
        Set<CustomerContactModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (CustomerContactModel parent : parents) {

            if (parent == null || parent.getId() == null || !(parent instanceof CustomerContactModelImpl)) {
                continue;
            }

            CustomerContactModelImpl parentImpl = (CustomerContactModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.customerContactHistories == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<CustomerContactHistoryModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents,
                            CustomerContactModelEnum.CUSTOMER_CONTACT_HISTORIES.getPropertyName());
            // Fresh empty sets are created first, so contacts without histories end up loaded and
            // empty.
            filteredParents
                    .forEach(parent -> parent.customerContactHistories = new LinkedHashSet<>());
            children
                    .forEach(child -> {
                        // Each history goes to the contact it names itself; unlinked histories,
                        // and those whose contact has no set yet, are skipped.
                        CustomerContactModelImpl parent = (CustomerContactModelImpl) child.getCustomerContact();
                        if (parent == null) {
                            return;
                        }
                        if (parent.customerContactHistories == null) {
                            return;
                        }
                        parent.customerContactHistories.add(child);
                    });
        }
    }

    /**
     * Boxed flag that may be null.
     */
    private Boolean invoiceContact;

    /**
     * Guarded getter; the result may be null.
     */
    @Override
    public Boolean getInvoiceContact() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.invoiceContact;
    }

    /**
     * Delegates with setDirty true.
     */
    @Override
    public void setInvoiceContact(Boolean invoiceContact) {
        setInvoiceContact(invoiceContact, true);
    }

    /**
     * Same compare, mark, record and notify sequence, keyed by the invoiceContact property.
     */
    private void setInvoiceContact(Boolean invoiceContact, boolean setDirty) {
        Boolean oldInvoiceContact = getInvoiceContact();

        if (new EqualsBuilder().append(oldInvoiceContact, invoiceContact).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerContactModelEnum.INVOICE_CONTACT.getPropertyName());
        }
        this.invoiceContact = invoiceContact;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerContactModelEnum.INVOICE_CONTACT, invoiceContact, oldInvoiceContact);
    }

    /**
     * Turning the instance into a proxy also drops the four child sets, so the next collection
     * call or attach reloads them. Turning it back into a full model keeps whatever sets are
     * present. Scalar fields and the customer link are not cleared here.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            this.subscriptionTimeData = null;
            this.stops = null;
            this.recurringStops = null;
            this.customerContactHistories = null;
        }
    }

    /**
     * Copies the scalar fields straight from the DTO, bypassing the setters, so there is no dirty
     * flag, no ChangeSet entry, no event and no relation sync. For each child array the DTO
     * carries, the local set is created or emptied but not filled; a null array leaves the local
     * set as it was. The sets are filled in updateMasterRelationsByDto.
     */
    @Override
    protected void updateByDto(CustomerContactFullDto customerContactDto) {
        this.customerContactNumber = customerContactDto.getCustomerContactNumber();
        this.salutation = customerContactDto.getSalutation();
        this.academicTitle = customerContactDto.getAcademicTitle();
        this.firstName = customerContactDto.getFirstName();
        this.lastName = customerContactDto.getLastName();
        this.profession = customerContactDto.getProfession();
        this.phone = customerContactDto.getPhone();
        this.mobilePhone = customerContactDto.getMobilePhone();
        this.fax = customerContactDto.getFax();
        this.email = customerContactDto.getEmail();
        this.information = customerContactDto.getInformation();
        this.customerOrder = customerContactDto.getCustomerOrder();
        // Resolved through the model cache from the DTO's customer entry. Unlike setCustomer, this
        // does not add the contact to the customer's own collection.
        this.customer = (CustomerModel) getModelCache().getModel(customerContactDto.getCustomer());
        SubscriptionTimeDataDto[] subscriptionTimeData = customerContactDto.getSubscriptionTimeData();
        // Only an array that is present resets the set; an absent array keeps the earlier state,
        // whether loaded or null.
        if (subscriptionTimeData != null) {
            if (this.subscriptionTimeData == null) {
                this.subscriptionTimeData = new LinkedHashSet<>();
            } else {
                this.subscriptionTimeData.clear();
            }
        }
        this.webportalLogin = customerContactDto.getWebportalLogin();
        this.webportalMd5Password = customerContactDto.getWebportalMd5Password();
        this.webportalSalt = customerContactDto.getWebportalSalt();
        this.webportalPasswordSent = customerContactDto.getWebportalPasswordSent();
        this.webportalActive = customerContactDto.getWebportalActive();
        StopDto[] stops = customerContactDto.getStops();
        if (stops != null) {
            if (this.stops == null) {
                this.stops = new LinkedHashSet<>();
            } else {
                this.stops.clear();
            }
        }
        RecurringStopDto[] recurringStops = customerContactDto.getRecurringStops();
        if (recurringStops != null) {
            if (this.recurringStops == null) {
                this.recurringStops = new LinkedHashSet<>();
            } else {
                this.recurringStops.clear();
            }
        }
        this.active = customerContactDto.getActive();
        CustomerContactHistoryDto[] customerContactHistories = customerContactDto.getCustomerContactHistories();
        if (customerContactHistories != null) {
            if (this.customerContactHistories == null) {
                this.customerContactHistories = new LinkedHashSet<>();
            } else {
                this.customerContactHistories.clear();
            }
        }
        this.invoiceContact = customerContactDto.getInvoiceContact();
    }

    /**
     * Fills the four child sets from the DTO's arrays, resolving each entry through the model
     * cache. For example, an array of two stop DTOs leaves stops holding those two cached models
     * in array order. A null array sets the local set back to null, so the next collection call
     * loads it lazily. The children's back-references are not set here.
     */
    @Override
    protected void updateMasterRelationsByDto(CustomerContactFullDto customerContactDto) {
        SubscriptionTimeDataDto[] subscriptionTimeData = customerContactDto.getSubscriptionTimeData();
        if (subscriptionTimeData != null) {
            if (this.subscriptionTimeData == null) {
                this.subscriptionTimeData = new LinkedHashSet<>();
            } else {
                this.subscriptionTimeData.clear();
            }
            for (SubscriptionTimeDataDto aSubscriptionTimeDataDto : subscriptionTimeData) {
                SubscriptionTimeDataModel aSubscriptionTimeDataModel =
                        (SubscriptionTimeDataModel) getModelCache().getModel(aSubscriptionTimeDataDto);
                this.subscriptionTimeData.add(aSubscriptionTimeDataModel);
            }
        } else {
            // Null here means not loaded, so a later countSubscriptionTimeData goes back to the
            // server rather than reporting zero.
            this.subscriptionTimeData = null;
        }
        StopDto[] stops = customerContactDto.getStops();
        if (stops != null) {
            if (this.stops == null) {
                this.stops = new LinkedHashSet<>();
            } else {
                this.stops.clear();
            }
            for (StopDto stopDto : stops) {
                StopModel stopModel = (StopModel) getModelCache().getModel(stopDto);
                this.stops.add(stopModel);
            }
        } else {
            this.stops = null;
        }
        RecurringStopDto[] recurringStops = customerContactDto.getRecurringStops();
        if (recurringStops != null) {
            if (this.recurringStops == null) {
                this.recurringStops = new LinkedHashSet<>();
            } else {
                this.recurringStops.clear();
            }
            for (RecurringStopDto recurringStopDto : recurringStops) {
                RecurringStopModel recurringStopModel =
                        (RecurringStopModel) getModelCache().getModel(recurringStopDto);
                this.recurringStops.add(recurringStopModel);
            }
        } else {
            this.recurringStops = null;
        }
        CustomerContactHistoryDto[] customerContactHistories = customerContactDto.getCustomerContactHistories();
        if (customerContactHistories != null) {
            if (this.customerContactHistories == null) {
                this.customerContactHistories = new LinkedHashSet<>();
            } else {
                this.customerContactHistories.clear();
            }
            for (CustomerContactHistoryDto customerContactHistorieDto : customerContactHistories) {
                CustomerContactHistoryModel customerContactHistorieModel =
                        (CustomerContactHistoryModel) getModelCache().getModel(customerContactHistorieDto);
                this.customerContactHistories.add(customerContactHistorieModel);
            }
        } else {
            this.customerContactHistories = null;
        }
    }

    /**
     * Hands the nested DTOs of the customer and of every child array to checkStaleState on the
     * matching cached models, so a StaleStateException from any of them leaves this call. Entries
     * whose model is not in the cache are skipped. The customer is only looked up when its DTO and
     * id are both non-null; the ids of child DTOs are passed to the cache as they are.
     */
    @Override
    protected void checkStaleByDto(CustomerContactFullDto customerContactDto) throws StaleStateException {
        CustomerDto customerDto = customerContactDto.getCustomer();
        if (customerDto != null && customerDto.getId() != null) {
            CustomerModelImpl customerModel =
                    (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
            if (customerModel != null) {
                customerModel.checkStaleState(customerDto);
            }
        }
        SubscriptionTimeDataDto[] aSubscriptionTimeDataDtos = customerContactDto.getSubscriptionTimeData();
        if (aSubscriptionTimeDataDtos != null) {
            for (SubscriptionTimeDataDto aSubscriptionTimeDataDto : aSubscriptionTimeDataDtos) {
                SubscriptionTimeDataModelImpl aSubscriptionTimeDataModel =
                        (SubscriptionTimeDataModelImpl) getModelCache()
                                .getModel(SubscriptionTimeDataModel.class, aSubscriptionTimeDataDto.getId());
                if (aSubscriptionTimeDataModel != null) {
                    aSubscriptionTimeDataModel.checkStaleState(aSubscriptionTimeDataDto);
                }
            }
        }
        StopDto[] stopDtos = customerContactDto.getStops();
        if (stopDtos != null) {
            for (StopDto stopDto : stopDtos) {
                StopModelImpl stopModel =
                        (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());
                if (stopModel != null) {
                    stopModel.checkStaleState(stopDto);
                }
            }
        }
        RecurringStopDto[] recurringStopDtos = customerContactDto.getRecurringStops();
        if (recurringStopDtos != null) {
            for (RecurringStopDto recurringStopDto : recurringStopDtos) {
                RecurringStopModelImpl recurringStopModel =
                        (RecurringStopModelImpl) getModelCache()
                                .getModel(RecurringStopModel.class, recurringStopDto.getId());
                if (recurringStopModel != null) {
                    recurringStopModel.checkStaleState(recurringStopDto);
                }
            }
        }
        CustomerContactHistoryDto[] customerContactHistorieDtos =
                customerContactDto.getCustomerContactHistories();
        if (customerContactHistorieDtos != null) {
            for (CustomerContactHistoryDto customerContactHistorieDto : customerContactHistorieDtos) {
                CustomerContactHistoryModelImpl customerContactHistorieModel =
                        (CustomerContactHistoryModelImpl) getModelCache()
                                .getModel(CustomerContactHistoryModel.class,
                                        customerContactHistorieDto.getId());
                if (customerContactHistorieModel != null) {
                    customerContactHistorieModel.checkStaleState(customerContactHistorieDto);
                }
            }
        }
    }

    /**
     * Builds a full DTO from the getters, so a proxy is fetched first. An unsaved contact is
     * identified by getTempUUID, a saved one by its id and version. The customer is written as its
     * proxy DTO. No child arrays are set, so the result carries only scalars and the customer
     * link.
     */
    @Override
    public CustomerContactFullDto createDto() {
        Long id = getId();
        CustomerContactFullDto customerContactDto;
        if (id == null) {
            customerContactDto = new CustomerContactFullDto(getTempUUID());
        } else {
            customerContactDto = new CustomerContactFullDto(id, getVersion());
        }
        customerContactDto.setCustomerContactNumber(getCustomerContactNumber());
        customerContactDto.setSalutation(getSalutation());
        customerContactDto.setAcademicTitle(getAcademicTitle());
        customerContactDto.setFirstName(getFirstName());
        customerContactDto.setLastName(getLastName());
        customerContactDto.setProfession(getProfession());
        customerContactDto.setPhone(getPhone());
        customerContactDto.setMobilePhone(getMobilePhone());
        customerContactDto.setFax(getFax());
        customerContactDto.setEmail(getEmail());
        customerContactDto.setInformation(getInformation());
        customerContactDto.setCustomerOrder(getCustomerOrder());
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        // With no customer, the DTO's customer entry is simply not set.
        if (customer != null) {
            customerContactDto.setCustomer(customer.createProxy());
        }
        customerContactDto.setWebportalLogin(getWebportalLogin());
        customerContactDto.setWebportalMd5Password(getWebportalMd5Password());
        customerContactDto.setWebportalSalt(getWebportalSalt());
        customerContactDto.setWebportalPasswordSent(getWebportalPasswordSent());
        customerContactDto.setWebportalActive(getWebportalActive());
        customerContactDto.setActive(getActive());
        customerContactDto.setInvoiceContact(getInvoiceContact());
        return customerContactDto;
    }

    /**
     * Same identity choice as createDto, with no field data. This is the form in which createDto
     * writes the customer reference, here applied to this contact.
     */
    @Override
    public CustomerContactProxyDto createProxy() {
        Long id = getId();
        CustomerContactProxyDto customerContactDto;
        if (id == null) {
            customerContactDto = new CustomerContactProxyDto(getTempUUID());
        } else {
            customerContactDto = new CustomerContactProxyDto(id, getVersion());
        }
        return customerContactDto;
    }
}
