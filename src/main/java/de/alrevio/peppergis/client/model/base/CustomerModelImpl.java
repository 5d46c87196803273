package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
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
 * Client model of a customer that can stand as an unloaded proxy. Plain fields are filled on first
 * read, child sets load lazily or in batches, and setters record changes in the ChangeSet and
 * notify listeners.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

    /**
     * Each property string is the key passed to ChangeSet entries, fireValueChanged and
     * fetchChildren, so renaming a string changes what is recorded and requested.
     */
    public enum CustomerModelEnum {
        CUSTOMER_NUMBER("customerNumber"),
        COMPANY_NAME("companyName"),
        FIRST_NAME("firstName"),
        LAST_NAME("lastName"),
        STOPS("stops"),
        SUBSCRIPTIONS("subscriptions"),
        LETTERS("letters"),
        SALUTATION("salutation"),
        BUSINESS_PARTNER_NUMBER("businessPartnerNumber"),
        AGENCY("agency"),
        OFFERS("offers"),
        IS_PRINCIPAL("isPrincipal"),
        IS_SERVICE_PROVIDER("isServiceProvider"),
        IS_CONSIGNEE("isConsignee"),
        IS_PARTNER("isPartner"),
        LEGAL_FORM("legalForm"),
        CLASS_OF_BUSINESS1("classOfBusiness1"),
        CLASS_OF_BUSINESS2("classOfBusiness2"),
        CUSTOMER_GROUP("customerGroup"),
        INFORMATION("information"),
        URL("url"),
        CUSTOMER_CONTACTS("customerContacts"),
        LOCATIONS("locations"),
        TITLE("title"),
        PRIORITY("priority"),
        DISTRIBUTION_ORDERS("distributionOrders"),
        IS_AGENCY("isAgency"),
        DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS("distributionOrderServiceProviderSettingsRelations"),
        DISTRIBUTION_ORDER_AREA_RELATIONS("distributionOrderAreaRelations"),
        IS_WEBPORTAL_USER("isWebportalUser"),
        DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS("distributionOrderProjectCustomerRelations"),
        RECURRING_STOPS("recurringStops"),
        ADVANCE_PAYMENT("advancePayment"),
        DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS("distributionOrderServiceProviderSubOrders"),
        CUSTOMER_ATTRIBUTE_VALUES("customerAttributeValues"),
        MAIN_ADDRESS_IMAGE("mainAddressImage"),
        OTHER_ADDRESS_IMAGE("otherAddressImage"),
        DISTRIBUTION_ORDER_CUSTOMER_PRICES("distributionOrderCustomerPrices"),
        DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS("distributionOrderCustomerPriceAmountDiscounts"),
        INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE("individualDistributionOrderPricesActive"),
        IS_AREA_DELIVERER_SERVICE_PROVIDER("isAreaDelivererServiceProvider"),
        IS_LOGISTICAN("isLogistican"),
        LOGISTIC_DELIVERERS("logisticDeliverers"),
        AREA_DELIVERER_SERVICE_PROVIDERS("areaDelivererServiceProviders"),
        IS_VIP("isVip"),
        HISTORYS("historys"),
        AREA_LAYER("areaLayer"),
        CUSTOMER_LOCATION_RELATION_HISTORIES("customerLocationRelationHistories"),
        CUSTOMER_AGENCY("customerAgency"),
        PRINT_AGENCY_DISTRIBUTION_ORDER_OFFER_CONFIRMATION("printAgencyDistributionOrderOfferConfirmation"),
        PRINT_AGENCY_DISTRIBUTION_ORDER_CANCELATION("printAgencyDistributionOrderCancelation"),
        PRINT_AGENCY_DISTRIBUTION_ORDER_INVOICE("printAgencyDistributionOrderInvoice"),
        DISTRIBUTION_ORDER_SHELL_SETTINGS("distributionOrderShellSettings"),
        POTENTIAL("potential"),
        OPT_IN_MAIL("optInMail"),
        OPT_IN_CALL("optInCall"),
        OPT_IN_POST("optInPost"),
        OPT_IN_VISIT("optInVisit"),
        ACTIONS("actions"),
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
        METHOD_OF_PAYMENT("methodOfPayment"),
        INVOICE_SYSTEM_ID("invoiceSystemId"),
        INVOICE_SYSTEM_CUSTOMER_NUMBER("invoiceSystemCustomerNumber");

        private String propertyName;

        CustomerModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }


    /**
     * The start and finish calls come right after each other with no property named, so no field
     * write is recorded, only the new instance itself.
     */
    public CustomerModelImpl() {
        // dummy-entry for the changeset
        ChangeSet.startChange(this, null);

        ChangeSet.finishChange();
    }


    /**
     * A model built with an id loads its fields and children through this CommonCaller on first
     * access.
     */
    public CustomerModelImpl(Long id,CommonCaller commonCaller) {
        super(id,commonCaller);
    }

    private String customerNumber;

    @Override
    public String getCustomerNumber() {
         // Each getter fetches the whole model while it is a proxy, so the first read of any field
         // can cost a server call.
         if(isProxy()){
            commonCaller.fetchModel(this);
          }
        return customerNumber;
    }

    @Override
    public void setCustomerNumber(String customerNumber) {
        setCustomerNumber(customerNumber, true);
    }

    /**
     * setDirty false changes the field without marking the model dirty or recording a ChangeSet
     * entry, but listeners are still notified.
     */
    private void setCustomerNumber(String customerNumber,boolean setDirty) {
        // The old value comes from the getter, so a proxy is fetched first and the comparison runs
        // against loaded data, not an empty field.
        String oldCustomerNumber = getCustomerNumber();
        // EqualsBuilder compares null safely; an unchanged value, including null to null, returns
        // before any dirty flag, ChangeSet entry or event.
        if(new EqualsBuilder().append(oldCustomerNumber, customerNumber).isEquals()){
            return;
        }
        if(setDirty) {
            setDirty(true);
            // The ChangeSet entry is opened before the field is written and closed after it, so
            // the write is recorded under this property name.
            ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_NUMBER.getPropertyName());
        }

        this.customerNumber = customerNumber;

        if(setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after finishChange, so listeners see the new value already committed to
        // the field.
        fireValueChanged(CustomerModelEnum.CUSTOMER_NUMBER, customerNumber, oldCustomerNumber);
    }

    private String companyName;

    @Override
    public String getCompanyName() {
         if(isProxy()){
            commonCaller.fetchModel(this);
          }
        return companyName;
    }

    @Override
    public void setCompanyName(String companyName) {
        setCompanyName(companyName, true);
    }

    private void setCompanyName(String companyName,boolean setDirty) {
        String oldCompanyName = getCompanyName();
        if(new EqualsBuilder().append(oldCompanyName, companyName).isEquals()){
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.COMPANY_NAME.getPropertyName());
        }

        this.companyName = companyName;

        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.COMPANY_NAME, companyName, oldCompanyName);
    }

    private String firstName;

    @Override
    public String getFirstName() {
         if(isProxy()){
            commonCaller.fetchModel(this);
          }
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        setFirstName(firstName, true);
    }

    private void setFirstName(String firstName,boolean setDirty) {
        String oldFirstName = getFirstName();
        if(new EqualsBuilder().append(oldFirstName, firstName).isEquals()){
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.FIRST_NAME.getPropertyName());
        }

        this.firstName = firstName;

        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.FIRST_NAME, firstName, oldFirstName);
    }

    private String lastName;

    @Override
    public String getLastName() {
         if(isProxy()){
            commonCaller.fetchModel(this);
          }
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        setLastName(lastName, true);
    }

    private void setLastName(String lastName,boolean setDirty) {
        String oldLastName = getLastName();
        if(new EqualsBuilder().append(oldLastName, lastName).isEquals()){
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.LAST_NAME.getPropertyName());
        }

        this.lastName = lastName;

        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.LAST_NAME, lastName, oldLastName);
    }

    private Set<StopModel> stops = null;

    @Override
    public int countStops() {
        // The proxy is fetched before the child list, so getId and the model state are current
        // when deciding whether to load.
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        // null means not yet loaded. An unsaved customer, one with no id, gets an empty set
        // without a server call; a saved one loads its stops once and keeps them cached.
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        // Counting forces the lazy load, so even a size check can trigger a fetch.
        return stops.size();
    }

    @Override
    public Iterator<StopModel> iterateStops() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
       // The iterator is wrapped over the live cached set rather than a copy.
       return new ImmutableIterator<>(stops);
    }

    @Override
    public Iterable<StopModel> iterableStops() {
        // The Iterable is built from one iterator made at call time, and loading happens at that
        // point, not when iteration starts.
        return new IteratorIterable<>(iterateStops());
    }

    @Override
    public void addStop(StopModel stop) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        // The membership check stops a repeated add from firing a second event. If setCustomer
        // calls back into addStop, this is also where that call ends. A null stop can be stored,
        // because LinkedHashSet accepts null, but it gets no back-reference.
        if(stops.contains(stop)){
            return;
        }
        stops.add(stop);
        // Listeners are told before the back-reference is set, so during the event the stop may
        // still point at its previous customer.
        fireValueChanged(CustomerModelEnum.STOPS, stop, null);

        if(stop != null) {
            stop.setCustomer(this);
        }
    }

    @Override
    public void removeStop(StopModel stop) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        // Removing something not in the set is a no-op with no event and no change to the stop.
        if(!stops.contains(stop)){
            return;
        }
        stops.remove(stop);
        fireValueChanged(CustomerModelEnum.STOPS, stop, null);

        if(stop != null) {
            stop.setCustomer(null);
        }
    }

    @Override
    public void clearStops() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if (stops == null) {
            stops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        // The set is copied first so the back-references can still be cleared after it is emptied.
        // Clearing before calling setCustomer(null) means any callback into removeStop finds
        // nothing left to remove.
        ArrayList<StopModel> oldStops = new ArrayList<>(stops);
        stops.clear();
        // One event with null values stands for the whole clear; listeners get no per-stop notice.
        fireValueChanged(CustomerModelEnum.STOPS, null, null);
        for (StopModel oldStop : oldStops) {
            if (oldStop != null) {
                oldStop.setCustomer(null);
            }
        }
    }

    @Override
    public boolean isStopsEmpty() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        return stops.isEmpty();
    }

    @Override
    public boolean containsStop(StopModel stop) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        return stops.contains(stop);
    }

    @Override
    public boolean isStopsInitialized() {
        // Reports load state without triggering a fetch; use this to check before reading if a
        // server call must be avoided.
        return stops != null;
    }

    public static void attachStops(Collection<? extends CustomerModel> parents) {
        attachStops(parents, false);
    }
    /**
     * Loads stops for many customers with one fetchChildrenByParents call instead of one call per
     * customer. Null entries, customers without an id and other CustomerModel implementations are
     * skipped; their sets stay as they were and load lazily later. Without forced, customers whose
     * stops are already loaded are left untouched.
     */
    public static void attachStops(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel p:parents){
            if(p != null && p.getId() != null && p instanceof CustomerModelImpl){
                CustomerModelImpl parent = (CustomerModelImpl)p;
                if(p.isProxy()){
                    parent.commonCaller.fetchModel(parent);
                }
                // With forced, an already loaded set is replaced below, so unsaved local additions
                // to it are discarded.
                if(forced || parent.stops == null){
                    filteredParents.add(parent);
                    if(commonCaller == null){
                        commonCaller = parent.commonCaller;
                    }else{
                        // All selected customers must share one CommonCaller, because a single
                        // call serves the whole batch; mixing callers throws before anything is
                        // fetched.
                        if(commonCaller != parent.commonCaller){
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // commonCaller is still null when nothing was selected, so this guard is what keeps the
        // fetch from failing on an empty or fully loaded input.
        if(!filteredParents.isEmpty()){
            Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents,CustomerModelEnum.STOPS.getPropertyName());
            // Every selected customer gets an empty set before distribution, so a customer with no
            // children ends up loaded and empty rather than null and fetched again on next access.
            filteredParents.forEach(filteredParent -> ((CustomerModelImpl)filteredParent).stops = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are placed by whatever instance getCustomer returns, not by matching
                // against filteredParents. A child whose customer is another instance, or one
                // whose set is still null, is not added to any selected customer.
                CustomerModelImpl childParent = (CustomerModelImpl)child.getCustomer();
                if(childParent != null && childParent.stops != null){
                    childParent.stops.add(child);
                }
            });
        }

    }


    private Set<SubscriptionModel> subscriptions = null;

    @Override
    public int countSubscriptions() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        return subscriptions.size();
    }

    @Override
    public Iterator<SubscriptionModel> iterateSubscriptions() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
       return new ImmutableIterator<>(subscriptions);
    }

    @Override
    public Iterable<SubscriptionModel> iterableSubscriptions() {
        return new IteratorIterable<>(iterateSubscriptions());
    }

    @Override
    public void addSubscription(SubscriptionModel subscription) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        if(subscriptions.contains(subscription)){
            return;
        }
        subscriptions.add(subscription);
        fireValueChanged(CustomerModelEnum.SUBSCRIPTIONS, subscription, null);

        if(subscription != null) {
            subscription.setCustomer(this);
        }
    }

    @Override
    public void removeSubscription(SubscriptionModel subscription) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        if(!subscriptions.contains(subscription)){
            return;
        }
        subscriptions.remove(subscription);
        fireValueChanged(CustomerModelEnum.SUBSCRIPTIONS, subscription, null);

        if(subscription != null) {
            subscription.setCustomer(null);
        }
    }

    @Override
    public void clearSubscriptions() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if (subscriptions == null) {
            subscriptions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        // Copied before clearing so each former subscription can be detached afterwards, with the
        // set already empty if setCustomer calls back.
        ArrayList<SubscriptionModel> oldSubscriptions = new ArrayList<>(subscriptions);
        subscriptions.clear();
        fireValueChanged(CustomerModelEnum.SUBSCRIPTIONS, null, null);
        for (SubscriptionModel oldSubscription : oldSubscriptions) {
            if (oldSubscription != null) {
                oldSubscription.setCustomer(null);
            }
        }
    }

    @Override
    public boolean isSubscriptionsEmpty() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        return subscriptions.isEmpty();
    }

    @Override
    public boolean containsSubscription(SubscriptionModel subscription) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(subscriptions == null){
            subscriptions = new LinkedHashSet<>();
            if(getId() != null) {
                Collection subscriptionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
                subscriptions.addAll(subscriptionsCollection);
            }
        }
        return subscriptions.contains(subscription);
    }

    @Override
    public boolean isSubscriptionsInitialized() {
        return subscriptions != null;
    }

    public static void attachSubscriptions(Collection<? extends CustomerModel> parents) {
        attachSubscriptions(parents, false);
    }
    /**
     * Same batch rule as attachStops: one shared CommonCaller, skipped entries keep their lazy
     * state, and forced replaces loaded sets with the fetched children.
     */
    public static void attachSubscriptions(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel p:parents){
            if(p != null && p.getId() != null && p instanceof CustomerModelImpl){
                CustomerModelImpl parent = (CustomerModelImpl)p;
                if(p.isProxy()){
                    parent.commonCaller.fetchModel(parent);
                }
                if(forced || parent.subscriptions == null){
                    filteredParents.add(parent);
                    if(commonCaller == null){
                        commonCaller = parent.commonCaller;
                    }else{
                        if(commonCaller != parent.commonCaller){
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()){
            Collection<SubscriptionModel> children = commonCaller.fetchChildrenByParents(filteredParents,CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
            filteredParents.forEach(filteredParent -> ((CustomerModelImpl)filteredParent).subscriptions = new LinkedHashSet<>());
            children.forEach(child -> {
                // Placement relies on getCustomer returning the same instance that was selected;
                // otherwise the child is dropped or lands in another loaded set.
                CustomerModelImpl childParent = (CustomerModelImpl)child.getCustomer();
                if(childParent != null && childParent.subscriptions != null){
                    childParent.subscriptions.add(child);
                }
            });
        }

    }


    private Set<LetterModel> letters = null;
    private Salutation salutation;
    private String businessPartnerNumber;
    private AgencyModel agency;

    @Override
    public int countLetters() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        // Letters follow the same lazy rule: null means not loaded, and a customer without an id
        // gets an empty set without a server call.
        if(letters == null){
            letters = new LinkedHashSet<>();
            if(getId() != null) {
                Collection lettersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
                letters.addAll(lettersCollection);
            }
        }
        return letters.size();
    }

    @Override
    public Iterator<LetterModel> iterateLetters() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(letters == null){
            letters = new LinkedHashSet<>();
            if(getId() != null) {
                Collection lettersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
                letters.addAll(lettersCollection);
            }
        }
       return new ImmutableIterator<>(letters);
    }

    @Override
    public Iterable<LetterModel> iterableLetters() {
        return new IteratorIterable<>(iterateLetters());
    }

    @Override
    public void addLetter(LetterModel letter) {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(letters == null){
            letters = new LinkedHashSet<>();
            if(getId() != null) {
                Collection lettersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
                letters.addAll(lettersCollection);
            }
        }
        // A duplicate returns without an event; this also ends a callback arriving through
        // setCustomer.
        if(letters.contains(letter)){
            return;
        }
        letters.add(letter);
        fireValueChanged(CustomerModelEnum.LETTERS, letter, null);

        if(letter != null) {
            letter.setCustomer(this);
        }
    }

}
