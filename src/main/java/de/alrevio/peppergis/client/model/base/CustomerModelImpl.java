/*
 * Holds one customer on the client and keeps it in step with the server through commonCaller.
 * Every accessor first completes a proxy with commonCaller.fetchModel. Each child relation then
 * loads on first touch through fetchChildren, or for many customers at once through the static
 * attach methods, which make a single fetchChildrenByParents call. Public setters hand over to a
 * private overload that drops equal values, marks the model dirty, wraps the assignment in
 * ChangeSet.startChange and finishChange, and then calls fireValueChanged with the matching
 * CustomerModelEnum constant. Server data arrives through updateByDto and
 * updateMasterRelationsByDto, which write fields directly without events, while createDto and
 * createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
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
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.type.LegalForm;
import java.util.List;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.type.AcademicTitle;
import java.util.ListIterator;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import java.util.Date;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModelImpl;
import de.alrevio.peppergis.client.model.offer.AgencyModelImpl;
import de.alrevio.peppergis.client.model.offer.OfferModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.ClassOfBusinessDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerGroupDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Client model of a customer that can stand as an unloaded proxy. Plain fields are filled on first
 * read, child sets load lazily or in batches, and setters record changes in the ChangeSet and
 * notify listeners.
 *
 * Client-side customer model. Every getter first loads a proxy through fetchModel, so reading any
 * field can mean a server round trip. The letter and offer relations load separately, on first
 * use, into insertion-ordered sets.
 *
 * Client model of a customer. Child lists are loaded lazily and kept consistent from both sides:
 * adding an entry sets its customer and customerOrder, and removing it clears both.
 *
 * Client model of a customer. Each child collection is loaded lazily from the server through
 * commonCaller on first access and then kept locally. Every accessor first fills a proxy via
 * fetchModel.
 *
 * Client-side customer model that may start as a proxy. Every accessor fetches the full model
 * first, and each child set is loaded lazily on first use. Adding, removing or clearing children
 * also updates the child's link back to this customer.
 *
 * Client-side customer model. A proxy instance is completed through commonCaller on first access,
 * and each child collection is fetched separately on demand or in batches via the static attach
 * methods.
 *
 * Client-side customer model. Each child collection stays null until first use, then is filled in
 * one of two ways: by that model's own fetchChildren call, or by a static attach method for many
 * customers at once. A null set means "not loaded yet", while an empty set means "loaded and
 * empty".
 *
 * Client-side customer model. Scalar fields are filled by fetching a proxy on first access. The
 * two child sets load lazily per customer or in batches through the static attach methods.
 *
 * Client-side customer model that can start as a proxy: every getter loads the full model before
 * returning a field, and the actions list is loaded lazily on first access.
 *
 * Client-side customer model backed by a CustomerFullDto, or by a CustomerProxyDto while it is a
 * proxy. Scalar fields are boxed, so null means "no value" rather than false or 0.
 *
 * Client-side model of a customer, filled from a CustomerFullDto. Each relation field stays null
 * until a full DTO supplies that relation. Null therefore means "not supplied", while an empty
 * collection means "supplied with no entries".
 *
 * Entity Model Implementation.
 */
@SuppressWarnings("Duplicates")
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

    /**
     * Each constant carries the string key for its property. The setters pass that string to
     * ChangeSet.startChange, and for relations it is also the name passed to
     * commonCaller.fetchChildren and fetchChildrenByParents. Listeners receive the constant itself
     * through fireValueChanged. Every string equals the field it belongs to, so HISTORYS gives
     * "historys". Changing one string therefore changes the key in all of those calls together.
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
        INVOICE_SYSTEM_CUSTOMER_NUMBER("invoiceSystemCustomerNumber"), SERVICE_ORDERS("serviceOrders"), EXTERNAL_SYSTEM_PREFIX("externalSystemPrefix");

        private String propertyName;

        /**
         * Stores the key given in the constant list; nothing in the enum reassigns it afterwards.
         */
        CustomerModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }


    /**
     * No-argument constructor for a customer created on the client. The ChangeSet pair is opened
     * with a null property and closed at once, with no field assignment between the two calls. No
     * id is passed here. While getId() returns null, every collection accessor starts from an
     * empty collection without calling the server, and createDto builds its DTO from
     * getTempUUID().
     */
    public CustomerModelImpl() {
        // dummy-entry for the changeset
        ChangeSet.startChange(this, null);

        ChangeSet.finishChange();
    }


    /**
     * Constructor for a customer known by id. The id and the CommonCaller go to AbstractModel.
     * That caller is used by every later fetchModel, fetchChildren and attach call on this
     * instance, and the attach methods require all parents in one batch to hold this very
     * instance.
     */
    public CustomerModelImpl(Long id,CommonCaller commonCaller) {
        super(id,commonCaller);
    }

    /**
     * Written directly by updateByDto and through setCustomerNumber; read through the getter so
     * that a proxy is loaded first.
     */
    private String customerNumber;

    /**
     * A proxy is completed with fetchModel before the field is returned, so the first read on a
     * proxy may cost a server call. createDto reads every scalar through these getters, so
     * building a DTO from a proxy loads it as well.
     */
    @Override
    public String getCustomerNumber() {
         if(isProxy()){
            commonCaller.fetchModel(this);
          }
        return customerNumber;
    }

    /**
     * Public entry point. It always passes true, so every outside call that changes the value
     * marks the model dirty and records a ChangeSet entry.
     */
    @Override
    public void setCustomerNumber(String customerNumber) {
        setCustomerNumber(customerNumber, true);
    }

    /**
     * The old value is read through getCustomerNumber, not from the field, so a proxy is loaded
     * before the comparison. Reading the bare field of an unloaded proxy would compare against a
     * value the server has not supplied yet. With setDirty false, only the dirty flag and the
     * ChangeSet entry are skipped; listeners are still notified.
     */
    private void setCustomerNumber(String customerNumber,boolean setDirty) {
        String oldCustomerNumber = getCustomerNumber();
        // EqualsBuilder compares with equals and handles null on either side. Null against null
        // returns here, and "A" against "A" returns here. Null against "A" goes on, so repeating
        // an identical call fires only one event.
        if(new EqualsBuilder().append(oldCustomerNumber, customerNumber).isEquals()){
            return;
        }
        // The dirty flag is raised before startChange opens the entry. The field assignment sits
        // between startChange and finishChange, so the ChangeSet entry covers exactly this one
        // property.
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_NUMBER.getPropertyName());
        }

        this.customerNumber = customerNumber;

        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Listeners run after the ChangeSet entry is closed. They receive the new value first and
        // the old value second.
        fireValueChanged(CustomerModelEnum.CUSTOMER_NUMBER, customerNumber, oldCustomerNumber);
    }

    private String companyName;

    /**
     * Same proxy rule as every scalar getter in this class; the returned value is whatever
     * updateByDto or the setter stored last.
     */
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

    /**
     * Same sequence as setCustomerNumber. An empty string and null are different values for
     * EqualsBuilder, so changing null to "" marks the model dirty and fires an event whose old
     * value is null.
     */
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

    /**
     * Example on a loaded customer whose first name is null, calling setFirstName("X") twice. The
     * first call marks the model dirty, records one ChangeSet entry under "firstName" and fires
     * (X, null). The second call returns at the equality check and has no effect.
     */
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

    /**
     * The event carries CustomerModelEnum.LAST_NAME, so listeners tell it apart from FIRST_NAME by
     * the constant even though both values are plain strings.
     */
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

	/**
	 * The collection fields start as null, meaning not loaded, which is different from an empty
	 * set. setProxy(true) puts them back to null.
	 */
	// fields
    private Set<StopModel> stops = null;

    /**
     * The load step runs only while stops is null. It installs an empty LinkedHashSet before
     * asking the server, and asks only when the customer has an id, so an unsaved customer reports
     * 0 without any call. Later calls skip both steps and read the set directly.
     */
    @Override
    public int countStops() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        if(stops == null){
            stops = new LinkedHashSet<>();
            if(getId() != null) {
                // fetchChildren returns a raw Collection. Its elements are added unchecked and are
                // taken to be StopModel instances.
                Collection stopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        return stops.size();
    }

    /**
     * Loads exactly like countStops, then hands out an ImmutableIterator over the loaded set.
     * Changes go through addStop, removeStop and clearStops, because those methods also fire
     * events and maintain each stop's customer.
     */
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
       return new ImmutableIterator<>(stops);
    }

    /**
     * iterateStops is called right here, so any loading happens when this method runs, not later
     * when the Iterable is used.
     */
    @Override
    public Iterable<StopModel> iterableStops() {
        return new IteratorIterable<>(iterateStops());
    }

    /**
     * Order of effects: load if needed, return if already present, add, fire (stop, null), then
     * stop.setCustomer(this). Because of the contains check, adding the same stop twice fires one
     * event. A null stop is stored and announced, but there is no customer to set on it.
     */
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
        if(stops.contains(stop)){
            return;
        }
        stops.add(stop);
        fireValueChanged(CustomerModelEnum.STOPS, stop, null);

        if(stop != null) {
            stop.setCustomer(this);
        }
    }

    /**
     * Returns quietly when the stop is not in the set. The event has the same (stop, null) shape
     * as addStop, so the arguments alone do not tell an add from a remove. The stop's customer is
     * cleared only after a real removal from this set.
     */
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
        if(!stops.contains(stop)){
            return;
        }
        stops.remove(stop);
        fireValueChanged(CustomerModelEnum.STOPS, stop, null);

        if(stop != null) {
            stop.setCustomer(null);
        }
    }

    /**
     * The set is copied into an ArrayList before it is cleared, so each former stop can still be
     * unlinked afterwards. One (null, null) event stands for the whole clear. Example with stops
     * {s1, s2}: the set empties, one event fires, then s1 and s2 each get setCustomer(null). For a
     * saved customer with unloaded stops, this first fetches the stops only in order to unlink
     * them.
     */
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
        ArrayList<StopModel> oldStops = new ArrayList<>(stops);
        stops.clear();
        fireValueChanged(CustomerModelEnum.STOPS, null, null);
        for (StopModel oldStop : oldStops) {
            if (oldStop != null) {
                oldStop.setCustomer(null);
            }
        }
    }

    /**
     * Forces the same load as countStops. For a saved customer whose stops are still unloaded,
     * this costs a fetchChildren call even though only emptiness is asked.
     */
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

    /**
     * Membership is decided by the set's equals and hashCode, so an equal StopModel instance
     * counts as contained even when it is a different object.
     */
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

    /**
     * The only stop accessor that neither loads the proxy nor calls the server. A caller can use
     * it to see whether attachStops would have anything to do.
     */
    @Override
    public boolean isStopsInitialized() {
        return stops != null;
    }

    /**
     * Non-forced variant: customers whose stops are already loaded keep their current set.
     */
    public static void attachStops(Collection<? extends CustomerModel> parents) {
        attachStops(parents, false);
    }
    /**
     * Loads stops for many customers with one fetchChildrenByParents call instead of one
     * fetchChildren per customer. A parent takes part only if it is non-null, has an id and is a
     * CustomerModelImpl. Proxies among them are still completed one by one through fetchModel.
     * Example with forced false: A has stops loaded, B has stops null, C has no id. Only B is
     * queried.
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
                // forced true also re-queries parents that are already loaded. Their current set
                // is then replaced, which drops children that were added locally but are not
                // returned by the server.
                if(forced || parent.stops == null){
                    filteredParents.add(parent);
                    if(commonCaller == null){
                        commonCaller = parent.commonCaller;
                    }else{
                        // Every queried parent must carry the very same CommonCaller instance. A
                        // different one throws a bare RuntimeException before any children are
                        // fetched, so in that case no parent's stops change.
                        if(commonCaller != parent.commonCaller){
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // Nothing is fetched when no parent qualified; commonCaller is still null then and is not
        // touched.
        if(!filteredParents.isEmpty()){
            Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents,CustomerModelEnum.STOPS.getPropertyName());
            // Every queried parent gets a fresh empty set before the children are handed out. A
            // parent without returned children therefore ends up loaded and empty rather than
            // unloaded.
            filteredParents.forEach(filteredParent -> filteredParent.stops = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched to parents through their own getCustomer reference, cast to
                // CustomerModelImpl. A child whose customer is null, or whose customer's stops
                // field is still null, is left out.
                CustomerModelImpl childParent = (CustomerModelImpl)child.getCustomer();
                if(childParent != null && childParent.stops != null){
                    childParent.stops.add(child);
                }
            });
        }

    }


    /**
     * Filled by the accessors below, by attachSubscriptions and by updateMasterRelationsByDto;
     * each of these leaves a LinkedHashSet here.
     */
    private Set<SubscriptionModel> subscriptions = null;

    /**
     * The first call on a saved, unloaded customer may cost a fetchModel (while still a proxy)
     * plus one fetchChildren under "subscriptions". Later calls only read the size.
     */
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

    /**
     * Iteration order follows the LinkedHashSet: first the order fetchChildren returned, then
     * local additions in the order addSubscription received them.
     */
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

    /**
     * Loading happens when this method is called, before the Iterable is handed back.
     */
    @Override
    public Iterable<SubscriptionModel> iterableSubscriptions() {
        return new IteratorIterable<>(iterateSubscriptions());
    }

    /**
     * The subscription's own customer is set last, after listeners have seen the addition. A
     * listener that reads subscription.getCustomer() during the event can still see the earlier
     * customer.
     */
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

    /**
     * Only a subscription found in this set gets its customer cleared. Passing one that belongs to
     * another customer changes nothing and fires nothing.
     */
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

    /**
     * Each former subscription gets setCustomer(null) after the single (null, null) event; null
     * entries are skipped in that loop.
     */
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
        ArrayList<SubscriptionModel> oldSubscriptions = new ArrayList<>(subscriptions);
        subscriptions.clear();
        fireValueChanged(CustomerModelEnum.SUBSCRIPTIONS, null, null);
        for (SubscriptionModel oldSubscription : oldSubscriptions) {
            if (oldSubscription != null) {
                oldSubscription.setCustomer(null);
            }
        }
    }

    /**
     * Empty here means loaded with no entries. For an unsaved customer this is true at once,
     * without any server call.
     */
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

    /**
     * Loads first if needed, then tests membership by equals and hashCode.
     */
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

    /**
     * Reports only whether the set exists; there is no load and no server call.
     */
    @Override
    public boolean isSubscriptionsInitialized() {
        return subscriptions != null;
    }

    /**
     * Delegates with forced false, so already loaded customers are left alone.
     */
    public static void attachSubscriptions(Collection<? extends CustomerModel> parents) {
        attachSubscriptions(parents, false);
    }
    /**
     * Batch loader for subscriptions with the same rules as attachStops. Qualifying parents are
     * non-null, have an id and are CustomerModelImpl instances, and all of them must share one
     * CommonCaller. Example with forced true: two loaded parents are both queried again, and their
     * current sets are replaced by what the server returns.
     */
    public static void attachSubscriptions(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel p:parents){
            if(p != null && p.getId() != null && p instanceof CustomerModelImpl){
                CustomerModelImpl parent = (CustomerModelImpl)p;
                // Proxy parents are completed one at a time before the batch query, so a list of
                // five proxies costs five fetchModel calls plus one fetchChildrenByParents.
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
        // Skipped entirely when every parent was filtered out.
        if(!filteredParents.isEmpty()){
            Collection<SubscriptionModel> children = commonCaller.fetchChildrenByParents(filteredParents,CustomerModelEnum.SUBSCRIPTIONS.getPropertyName());
            // The sets are replaced rather than cleared, so a set object obtained earlier through
            // an iterator keeps its old contents.
            filteredParents.forEach(filteredParent -> filteredParent.subscriptions = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are routed by subscription.getCustomer(). A child pointing to a
                // customer whose set is still null is dropped.
                CustomerModelImpl childParent = (CustomerModelImpl)child.getCustomer();
                if(childParent != null && childParent.subscriptions != null){
                    childParent.subscriptions.add(child);
                }
            });
        }

    }


    /**
     * Letters use the same lazy scheme as stops. The three fields declared next to it are a
     * salutation, a string and an agency reference, all written by updateByDto.
     */
    private Set<LetterModel> letters = null;
    private Salutation salutation;
    private String businessPartnerNumber;
    private AgencyModel agency;

    /**
     * Key "letters"; the set loads once per customer and is then counted locally.
     */
    @Override
    public int countLetters() {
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
        return letters.size();
    }

    /**
     * Returns an iterator over the loaded letters in insertion order.
     */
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

    /**
     * Calls iterateLetters at once, so loading happens here.
     */
    @Override
    public Iterable<LetterModel> iterableLetters() {
        return new IteratorIterable<>(iterateLetters());
    }

    /**
     * Adds, announces, then calls letter.setCustomer(this). An equal letter already present makes
     * the call a no-op with no event.
     */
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
        if(letters.contains(letter)){
            return;
        }
        letters.add(letter);
        fireValueChanged(CustomerModelEnum.LETTERS, letter, null);

        if(letter != null) {
            letter.setCustomer(this);
        }
    }

	/**
	 * Inside the load block a local variable named letters shadows the field, which is why the
	 * field is written as this.letters there. The letter's customer is cleared only after a real
	 * removal.
	 */
	@Override
	public void removeLetter(LetterModel letter) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		// An absent letter returns before any event or back-reference change.
		if (!this.letters.contains(letter))
			return;
		this.letters.remove(letter);
		fireValueChanged(CustomerModelEnum.LETTERS, letter, null);
		if (letter != null)
			letter.setCustomer(null);
	}

	/**
	 * The local copy is also called letters. After this.letters.clear(), the loop walks that copy
	 * and unlinks each former letter.
	 */
	@Override
	public void clearLetters() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		ArrayList<LetterModel> letters = new ArrayList<>(this.letters);
		this.letters.clear();
		fireValueChanged(CustomerModelEnum.LETTERS, null, null);
		for (LetterModel letter : letters)
			if (letter != null)
				letter.setCustomer(null);
	}

	/**
	 * Loads first, so for a saved customer with unloaded letters the server is asked before the
	 * answer is given.
	 */
	@Override
	public boolean isLettersEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		return this.letters.isEmpty();
	}

	/**
	 * Same load, then a set lookup by equals and hashCode.
	 */
	@Override
	public boolean containsLetter(LetterModel letter) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		return this.letters.contains(letter);
	}

	/**
	 * No load; tells only whether the letters set exists.
	 */
	@Override
	public boolean isLettersInitialized() {
		return letters != null;
	}

	/**
	 * forced false: customers with letters already loaded are skipped.
	 */
	public static void attachLetters(Collection<? extends CustomerModel> parents) {
		attachLetters(parents, false);
	}

	/**
	 * Batch loader for letters. The loop drops null parents, parents without an id and other
	 * CustomerModel implementations, one condition at a time. The remaining parents are loaded if
	 * they are proxies, and they are kept when forced or still unloaded. All kept parents must
	 * share one CommonCaller, or a RuntimeException is thrown.
	 */
	public static void attachLetters(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof CustomerModelImpl))
				continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			if (parent.isProxy())
				parentImpl.commonCaller.fetchModel(parentImpl);
			// With forced false, a parent whose letters set exists, even an empty one, stays out
			// of the query.
			if ((forced) || (parentImpl.letters == null)) {
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else if (commonCaller != parentImpl.commonCaller)
					throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			// One server call covers all kept parents, keyed by "letters".
			Collection<LetterModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.LETTERS.getPropertyName());
			// Each kept parent starts from a new empty set, so parents without letters end up
			// loaded and empty.
			filteredParents.forEach(item -> {
				item.letters = new LinkedHashSet<>();
			});
			children.forEach(item -> {
				// A letter is placed by its getCustomer reference; letters without a customer are
				// dropped.
				CustomerModelImpl owner = (CustomerModelImpl) item.getCustomer();
				if ((owner != null) && (owner.letters != null))
					owner.letters.add(item);
			});
		}
	}

	/**
	 * The proxy is loaded first; the salutation itself comes from the full DTO through
	 * updateByDto.
	 */
	@Override
	public Salutation getSalutation() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * Values are compared with equals through EqualsBuilder, and null is an accepted value.
	 * Setting the current value again returns before any dirty marking.
	 */
	private void setSalutation(Salutation salutation, boolean setDirty) {
		Salutation prev = getSalutation();
		if (new EqualsBuilder().append(prev, salutation).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.SALUTATION, salutation, prev);
	}

	/**
	 * Proxy rule as for every scalar getter; the number is kept as a string.
	 */
	@Override
	public String getBusinessPartnerNumber() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return businessPartnerNumber;
	}

	@Override
	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		setBusinessPartnerNumber(businessPartnerNumber, true);
	}

	/**
	 * Stored as a String, so "007" and "7" are different values, and changing one into the other
	 * fires an event.
	 */
	private void setBusinessPartnerNumber(String businessPartnerNumber, boolean setDirty) {
		String prev = getBusinessPartnerNumber();
		if (new EqualsBuilder().append(prev, businessPartnerNumber).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.BUSINESS_PARTNER_NUMBER.getPropertyName());
		}
		this.businessPartnerNumber = businessPartnerNumber;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.BUSINESS_PARTNER_NUMBER, businessPartnerNumber, prev);
	}

	/**
	 * Returns the agency reference resolved by updateByDto from the model cache, after loading a
	 * proxy.
	 */
	@Override
	public AgencyModel getAgency() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return agency;
	}

	@Override
	public void setAgency(AgencyModel agency) {
		setAgency(agency, true);
	}

	/**
	 * Keeps both sides of the agency relation in step. The comparison is by identity, so a
	 * different AgencyModel instance for the same record still counts as a change. Example, agency
	 * A to B: A.removeCustomer(this), ChangeSet entry under "agency", field set to B, event (B,
	 * A), then B.addCustomer(this). Setting null only performs the removal from A.
	 */
	private void setAgency(AgencyModel agency, boolean setDirty) {
		AgencyModel prev = getAgency();
		if (prev == agency)
			return;
		// The old agency drops this customer even when setDirty is false; only dirty marking and
		// the ChangeSet entry depend on that flag.
		if (prev != null)
			prev.removeCustomer(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.AGENCY.getPropertyName());
		}
		this.agency = agency;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.AGENCY, agency, prev);
		// addCustomer on the new agency runs after the event, so listeners see the field already
		// changed while the agency's own side is not yet updated.
		if (this.agency != null)
			this.agency.addCustomer(this);
	}

	/**
	 * Offers follow the same lazy pattern. The methods below write the field as this.offers
	 * because local variables named offers shadow it.
	 */
	private Set<OfferModel> offers = null;

	/**
	 * Key "offers"; one fetchChildren on first use for a saved customer, none afterwards.
	 */
	@Override
	public int countOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.size();
	}

	/**
	 * Loads, then iterates in insertion order.
	 */
	@Override
	public Iterator<OfferModel> iterateOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return new ImmutableIterator<>(this.offers);
	}

	@Override
	public Iterable<OfferModel> iterableOffers() {
		return new IteratorIterable<>(iterateOffers());
	}

	/**
	 * Adds unless an equal offer is present, fires (offer, null), then calls
	 * offer.setCustomer(this).
	 */
	@Override
	public void addOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		if (this.offers.contains(offer))
			return;
		this.offers.add(offer);
		fireValueChanged(CustomerModelEnum.OFFERS, offer, null);
		if (offer != null)
			offer.setCustomer(this);
	}

	/**
	 * Mirrors addOffer in reverse and ends with offer.setCustomer(null) for a removed, non-null
	 * offer.
	 */
	@Override
	public void removeOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		if (!this.offers.contains(offer))
			return;
		this.offers.remove(offer);
		fireValueChanged(CustomerModelEnum.OFFERS, offer, null);
		if (offer != null)
			offer.setCustomer(null);
	}

	/**
	 * The copy is taken before clearing. After the single event, every former offer has its
	 * customer cleared.
	 */
	@Override
	public void clearOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		ArrayList<OfferModel> offers = new ArrayList<>(this.offers);
		this.offers.clear();
		fireValueChanged(CustomerModelEnum.OFFERS, null, null);
		for (OfferModel offer : offers)
			if (offer != null)
				offer.setCustomer(null);
	}

	/**
	 * True also for an unsaved customer, whose set starts empty without a server call.
	 */
	@Override
	public boolean isOffersEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.isEmpty();
	}

	/**
	 * Loads if needed, then tests membership.
	 */
	@Override
	public boolean containsOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.contains(offer);
	}

	/**
	 * No load; reports only whether offers exist as a set.
	 */
	@Override
	public boolean isOffersInitialized() {
		return offers != null;
	}

	/**
	 * Non-forced batch load for offers.
	 */
	public static void attachOffers(Collection<? extends CustomerModel> parents) {
		attachOffers(parents, false);
	}

	/**
	 * Batch loader for offers. It filters the parents, loads proxy parents, requires one shared
	 * CommonCaller, queries once, gives each queried parent a new set and routes every returned
	 * offer by its getCustomer reference. Example: parents [A, A, B] where the same instance A
	 * appears twice; the HashSet holds A once, so A is queried a single time.
	 */
	public static void attachOffers(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof CustomerModelImpl))
				continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			if (parent.isProxy())
				parentImpl.commonCaller.fetchModel(parentImpl);
			if ((forced) || (parentImpl.offers == null)) {
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else if (commonCaller != parentImpl.commonCaller)
					throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<OfferModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.OFFERS.getPropertyName());
			filteredParents.forEach(item -> {
				item.offers = new LinkedHashSet<>();
			});
			children.forEach(item -> {
				// Offers whose customer is null, or whose customer was not given a set, are not
				// placed anywhere.
				CustomerModelImpl owner = (CustomerModelImpl) item.getCustomer();
				if ((owner != null) && (owner.offers != null))
					owner.offers.add(item);
			});
		}
	}

	private Boolean isPrincipal;

	@Override
	public Boolean getIsPrincipal() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isPrincipal;
	}

	@Override
	public void setIsPrincipal(Boolean isPrincipal) {
		setIsPrincipal(isPrincipal, true);
	}

	/**
	 * Example with current value null and argument Boolean.FALSE: EqualsBuilder sees two different
	 * values, so the model turns dirty and listeners get (false, null). A later call with FALSE
	 * again returns early.
	 */
	private void setIsPrincipal(Boolean isPrincipal, boolean setDirty) {
		Boolean prev = getIsPrincipal();
		if (new EqualsBuilder().append(prev, isPrincipal).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_PRINCIPAL.getPropertyName());
		}
		this.isPrincipal = isPrincipal;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_PRINCIPAL, isPrincipal, prev);
	}

	private Boolean isServiceProvider;

	@Override
	public Boolean getIsServiceProvider() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isServiceProvider;
	}

	@Override
	public void setIsServiceProvider(Boolean isServiceProvider) {
		setIsServiceProvider(isServiceProvider, true);
	}

	/**
	 * Setting TRUE over TRUE returns at the equality check. TRUE over null or over FALSE records
	 * one ChangeSet entry under "isServiceProvider".
	 */
	private void setIsServiceProvider(Boolean isServiceProvider, boolean setDirty) {
		Boolean prev = getIsServiceProvider();
		if (new EqualsBuilder().append(prev, isServiceProvider).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_SERVICE_PROVIDER.getPropertyName());
		}
		this.isServiceProvider = isServiceProvider;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_SERVICE_PROVIDER, isServiceProvider, prev);
	}

	private Boolean isConsignee;

	@Override
	public Boolean getIsConsignee() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isConsignee;
	}

	@Override
	public void setIsConsignee(Boolean isConsignee) {
		setIsConsignee(isConsignee, true);
	}

	/**
	 * With setDirty false the field still changes and the event still fires, but no ChangeSet
	 * entry is opened and the dirty flag keeps its value.
	 */
	private void setIsConsignee(Boolean isConsignee, boolean setDirty) {
		Boolean prev = getIsConsignee();
		if (new EqualsBuilder().append(prev, isConsignee).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_CONSIGNEE.getPropertyName());
		}
		this.isConsignee = isConsignee;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_CONSIGNEE, isConsignee, prev);
	}

	private Boolean isPartner;

	@Override
	public Boolean getIsPartner() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isPartner;
	}

	@Override
	public void setIsPartner(Boolean isPartner) {
		setIsPartner(isPartner, true);
	}

	/**
	 * Passing null over TRUE is a real change and fires (null, true).
	 */
	private void setIsPartner(Boolean isPartner, boolean setDirty) {
		Boolean prev = getIsPartner();
		if (new EqualsBuilder().append(prev, isPartner).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_PARTNER.getPropertyName());
		}
		this.isPartner = isPartner;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_PARTNER, isPartner, prev);
	}

	private LegalForm legalForm;

	@Override
	public LegalForm getLegalForm() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return legalForm;
	}

	@Override
	public void setLegalForm(LegalForm legalForm) {
		setLegalForm(legalForm, true);
	}

	/**
	 * LegalForm values go through EqualsBuilder, so an equal value returns early; null is accepted
	 * and stored.
	 */
	private void setLegalForm(LegalForm legalForm, boolean setDirty) {
		LegalForm prev = getLegalForm();
		if (new EqualsBuilder().append(prev, legalForm).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.LEGAL_FORM.getPropertyName());
		}
		this.legalForm = legalForm;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.LEGAL_FORM, legalForm, prev);
	}

	/**
	 * Resolved from the model cache by updateByDto; no back-reference on the other side is
	 * maintained for this slot.
	 */
	private ClassOfBusinessModel classOfBusiness1;

	@Override
	public ClassOfBusinessModel getClassOfBusiness1() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return classOfBusiness1;
	}

	@Override
	public void setClassOfBusiness1(ClassOfBusinessModel classOfBusiness1) {
		setClassOfBusiness1(classOfBusiness1, true);
	}

	/**
	 * Compared by identity, not by equals, so a different ClassOfBusinessModel instance for the
	 * same record still counts as a change. Unlike setAgency and setCustomerGroup, nothing on the
	 * class-of-business side is updated.
	 */
	private void setClassOfBusiness1(ClassOfBusinessModel classOfBusiness1, boolean setDirty) {
		ClassOfBusinessModel prev = getClassOfBusiness1();
		if (prev == classOfBusiness1)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CLASS_OF_BUSINESS1.getPropertyName());
		}
		this.classOfBusiness1 = classOfBusiness1;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CLASS_OF_BUSINESS1, classOfBusiness1, prev);
	}

	private ClassOfBusinessModel classOfBusiness2;

	@Override
	public ClassOfBusinessModel getClassOfBusiness2() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return classOfBusiness2;
	}

	@Override
	public void setClassOfBusiness2(ClassOfBusinessModel classOfBusiness2) {
		setClassOfBusiness2(classOfBusiness2, true);
	}

	/**
	 * Same identity rule as setClassOfBusiness1. The two slots are independent, so one model may
	 * be set in both.
	 */
	private void setClassOfBusiness2(ClassOfBusinessModel classOfBusiness2, boolean setDirty) {
		ClassOfBusinessModel prev = getClassOfBusiness2();
		if (prev == classOfBusiness2)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CLASS_OF_BUSINESS2.getPropertyName());
		}
		this.classOfBusiness2 = classOfBusiness2;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CLASS_OF_BUSINESS2, classOfBusiness2, prev);
	}

	/**
	 * Both sides of this relation are kept in step by the private setter below.
	 */
	private CustomerGroupModel customerGroup;

	@Override
	public CustomerGroupModel getCustomerGroup() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return customerGroup;
	}

	@Override
	public void setCustomerGroup(CustomerGroupModel customerGroup) {
		setCustomerGroup(customerGroup, true);
	}

	/**
	 * Works like setAgency. The old group removes this customer before the field changes, and the
	 * new group adds it after the event. Example, group G1 to null: G1.removeCustomer(this), field
	 * set to null, event (null, G1), and no add follows.
	 */
	private void setCustomerGroup(CustomerGroupModel customerGroup, boolean setDirty) {
		CustomerGroupModel prev = getCustomerGroup();
		if (prev == customerGroup)
			return;
		if (prev != null)
			prev.removeCustomer(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_GROUP.getPropertyName());
		}
		this.customerGroup = customerGroup;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CUSTOMER_GROUP, customerGroup, prev);
		if (this.customerGroup != null)
			this.customerGroup.addCustomer(this);
	}

	private String information;

	@Override
	public String getInformation() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Free text compared with equals, so a value that differs only by trailing spaces still counts
	 * as a change.
	 */
	private void setInformation(String information, boolean setDirty) {
		String prev = getInformation();
		if (new EqualsBuilder().append(prev, information).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.INFORMATION, information, prev);
	}

	private String url;

	@Override
	public String getUrl() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return url;
	}

	@Override
	public void setUrl(String url) {
		setUrl(url, true);
	}

	/**
	 * Compared as a plain string; no format check is made before storing.
	 */
	private void setUrl(String url, boolean setDirty) {
		String prev = getUrl();
		if (new EqualsBuilder().append(prev, url).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.URL.getPropertyName());
		}
		this.url = url;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.URL, url, prev);
	}

	/**
	 * null means not loaded yet, which is distinct from a loaded empty list.
	 * isCustomerContactsInitialized reports this.
	 *
	 * customerContacts, locations and actions are ArrayLists, so they keep order and allow
	 * duplicates. The other collections are LinkedHashSets, which keep insertion order but drop
	 * elements that are equal.
	 *
	 * The customerContacts, locations and actions relations are ArrayLists instead. They keep
	 * every array entry, repeats included, so the same 3 DTOs give a list of size 3.
	 */
	private List<CustomerContactModel> customerContacts = null;

	/**
	 * Loads into an ArrayList under "customerContacts". The list order is the order fetchChildren
	 * returned, and the positional methods below keep each contact's customerOrder equal to its
	 * index.
	 */
	@Override
	public int countCustomerContacts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.size();
	}

	/**
	 * Iterates in list order, which is the order written into customerOrder.
	 */
	@Override
	public Iterator<CustomerContactModel> iterateCustomerContacts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return new ImmutableIterator<>(this.customerContacts);
	}

	@Override
	public Iterable<CustomerContactModel> iterableCustomerContacts() {
		return new IteratorIterable<>(iterateCustomerContacts());
	}

	/**
	 * Appends a contact and gives it the last position. Example with contacts [a, b]: adding c
	 * gives [a, b, c], fires (c, null), sets c's customer to this and c's customerOrder to 2.
	 */
	@Override
	public void addCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// contains uses equals, so an equal contact is not appended a second time even though the
		// list itself would allow it.
		if (this.customerContacts.contains(customerContact)) {
			return;
		}
		this.customerContacts.add(customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		if (customerContact != null) {
			customerContact.setCustomer(this);
			customerContact.setCustomerOrder(customerContacts.size() - 1);
		}
	}

	/**
	 * Removes the first equal entry, clears its customer and order, then renumbers the list.
	 * Example with [a, b, c], removing b: a keeps 0 and c moves from 2 to 1.
	 */
	@Override
	public void removeCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		if (!this.customerContacts.contains(customerContact)) {
			return;
		}
		this.customerContacts.remove(customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		if (customerContact != null) {
			customerContact.setCustomer(null);
			customerContact.setCustomerOrder(null);
		}
		// Renumbering starts at 0 because the removed position is not kept; only the contacts
		// after it actually change.
		reorderCustomerContacts(0);
	}

	/**
	 * Loads if needed, then returns by position. An index below 0 or at or above the size throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public CustomerContactModel getCustomerContactAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.get(index);
	}

	/**
	 * Moves or places a contact at a given position. Example with [a, b, c],
	 * insertCustomerContact(a, 2): a is first removed (its own event, customer and order cleared,
	 * list renumbered to b 0, c 1). It is then added at index 2, its customer set again, and
	 * renumbering from 2 gives it order 2. Result [b, c, a].
	 */
	@Override
	public void insertCustomerContact(CustomerContactModel customerContact, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// An existing contact goes through removeCustomerContact first, so the index then applies
		// to the shortened list.
		if (customerContacts.contains(customerContact)) {
			removeCustomerContact(customerContact);
		}
		// ArrayList.add(index, element) accepts 0 up to the size. Any other index throws
		// IndexOutOfBoundsException, and at that point a contact moved above has already left the
		// list.
		this.customerContacts.add(index, customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		// Only the customer is set here; the order is written by reorderCustomerContacts below.
		if (customerContact != null) {
			customerContact.setCustomer(this);
		}
		reorderCustomerContacts(index);
	}

	/**
	 * Removes by position with no contains check; the index alone decides. Renumbering starts at
	 * that index, because entries in front keep their positions. Example with [a, b, c],
	 * removeCustomerContactAt(0): b gets 0 and c gets 1.
	 */
	@Override
	public void removeCustomerContactAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		CustomerContactModel oldCustomerContact = customerContacts.get(index);
		this.customerContacts.remove(index);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, oldCustomerContact, null);
		if (oldCustomerContact != null) {
			oldCustomerContact.setCustomer(null);
			oldCustomerContact.setCustomerOrder(null);
		}
		reorderCustomerContacts(index);
	}

	/**
	 * Replaces in place, so no renumbering is needed. The old contact loses its customer and
	 * order, and the new one takes the index as its order. The event carries both the new and the
	 * old contact, unlike add and remove.
	 */
	@Override
	public void setCustomerContactAt(CustomerContactModel customerContact, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		CustomerContactModel oldCustomerContact = customerContacts.get(index);
		this.customerContacts.set(index, customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, oldCustomerContact);
		if (oldCustomerContact != null) {
			oldCustomerContact.setCustomer(null);
			oldCustomerContact.setCustomerOrder(null);
		}
		if (customerContact != null) {
			customerContact.setCustomer(this);
			customerContact.setCustomerOrder(index);
		}
	}

	/**
	 * Every former contact has both its customer and its customerOrder reset after the single
	 * (null, null) event.
	 */
	@Override
	public void clearCustomerContacts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		ArrayList<CustomerContactModel> oldCustomerContacts = new ArrayList<>(customerContacts);
		this.customerContacts.clear();
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, null, null);
		for (CustomerContactModel oldCustomerContact : oldCustomerContacts) {
			if (oldCustomerContact != null) {
				oldCustomerContact.setCustomer(null);
				oldCustomerContact.setCustomerOrder(null);
			}
		}
	}

	/**
	 * Loads if needed; true means loaded with no contacts.
	 */
	@Override
	public boolean isCustomerContactsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.isEmpty();
	}

	/**
	 * Loads if needed, then searches the list by equals.
	 */
	@Override
	public boolean containsCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.contains(customerContact);
	}

	/**
	 * Returns -1 when the contact is absent, as ArrayList.indexOf does.
	 */
	@Override
	public int indexOfCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.indexOf(customerContact);
	}

	/**
	 * No load; tells only whether the contacts list exists.
	 */
	@Override
	public boolean isCustomerContactsInitialized() {
		return customerContacts != null;
	}

	/**
	 * Walks from startIndex to the end and writes each entry's position as its customerOrder;
	 * entries before startIndex keep theirs. Example with [a, b, c] and startIndex 1: b gets 1 and
	 * c gets 2. The loop calls setCustomerOrder on every entry in that range without a null check.
	 */
	private void reorderCustomerContacts(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		ListIterator<CustomerContactModel> listIterator = customerContacts.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			CustomerContactModel customerContact = listIterator.next();
			customerContact.setCustomerOrder(index++);
		}
	}

	/**
	 * Non-forced batch load for contacts.
	 */
	public static void attachCustomerContacts(Collection<? extends CustomerModel> parents) {
		attachCustomerContacts(parents, false);
	}

	/**
	 * Batch loader for contacts. Qualifying parents are non-null, have an id and are
	 * CustomerModelImpl instances, and each is loaded if it is a proxy. Parents already loaded are
	 * skipped unless forced, and all queried parents must share one CommonCaller.
	 */
	public static void attachCustomerContacts(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
				continue;
			}
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// With forced false, an existing list, even an empty one, keeps the parent out of the
			// query.
			if (!forced && parentImpl.customerContacts != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CustomerContactModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
			// Each queried parent receives a new ArrayList, so a parent without returned contacts
			// ends up loaded and empty.
			filteredParents.forEach((parent) -> parent.customerContacts = new ArrayList<>());
			children.forEach((child) -> {
				// Contacts are appended in the order fetchChildrenByParents returns them, and no
				// customerOrder is rewritten here. A contact without a customer, or whose customer
				// has no list, is dropped.
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.customerContacts == null) {
					return;
				}
				parent.customerContacts.add(child);
			});
		}
	}

	/**
	 * Ordered like customerContacts; the methods below keep each entry's customerOrder equal to
	 * its list index.
	 */
	private List<CustomerLocationRelationModel> locations = null;

	/**
	 * Key "locations"; loads into an ArrayList once, then counts locally.
	 */
	@Override
	public int countLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.size();
	}

	/**
	 * Iterates in list order.
	 */
	@Override
	public Iterator<CustomerLocationRelationModel> iterateLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return new ImmutableIterator<>(this.locations);
	}

	@Override
	public Iterable<CustomerLocationRelationModel> iterableLocations() {
		return new IteratorIterable<>(iterateLocations());
	}

	/**
	 * Appends unless an equal location is present. The new location's order is its index after
	 * appending: with three present, it gets 3.
	 */
	@Override
	public void addLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (this.locations.contains(location)) {
			return;
		}
		this.locations.add(location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setCustomer(this);
			location.setCustomerOrder(locations.size() - 1);
		}
	}

	/**
	 * Removes the first equal location, clears its customer and order, then renumbers from 0.
	 * Example with [x, y, z], removing x: y becomes 0 and z becomes 1.
	 */
	@Override
	public void removeLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (!this.locations.contains(location)) {
			return;
		}
		this.locations.remove(location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setCustomer(null);
			location.setCustomerOrder(null);
		}
		reorderLocations(0);
	}

	/**
	 * Positional read after loading; an out-of-range index throws IndexOutOfBoundsException.
	 */
	@Override
	public CustomerLocationRelationModel getLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.get(index);
	}

	/**
	 * Moves or places a location at an index. An existing location is first removed through
	 * removeLocation, so the index then refers to the shortened list. Example with [x, y],
	 * insertLocation(y, 0): y is removed (list [x], x 0), then inserted at 0, and renumbering from
	 * 0 gives y 0 and x 1.
	 */
	@Override
	public void insertLocation(CustomerLocationRelationModel location, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (locations.contains(location)) {
			removeLocation(location);
		}
		this.locations.add(index, location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			// The order is not set here; reorderLocations below writes it for this location and
			// every one after it.
			location.setCustomer(this);
		}
		reorderLocations(index);
	}

	/**
	 * Removes by position. Entries after the index shift left and are renumbered from that index.
	 * Example with [x, y, z], removeLocationAt(1): z goes from 2 to 1.
	 */
	@Override
	public void removeLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		CustomerLocationRelationModel oldLocation = locations.get(index);
		this.locations.remove(index);
		fireValueChanged(CustomerModelEnum.LOCATIONS, oldLocation, null);
		if (oldLocation != null) {
			oldLocation.setCustomer(null);
			oldLocation.setCustomerOrder(null);
		}
		reorderLocations(index);
	}

	/**
	 * Replaces the entry at the index. The old location loses its customer and order, the new one
	 * takes this customer and the index as its order, and no other entry moves.
	 */
	@Override
	public void setLocationAt(CustomerLocationRelationModel location, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		CustomerLocationRelationModel oldLocation = locations.get(index);
		this.locations.set(index, location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, oldLocation);
		if (oldLocation != null) {
			oldLocation.setCustomer(null);
			oldLocation.setCustomerOrder(null);
		}
		if (location != null) {
			location.setCustomer(this);
			location.setCustomerOrder(index);
		}
	}

	/**
	 * Every former location has its customer and order reset after the single clear event.
	 */
	@Override
	public void clearLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		ArrayList<CustomerLocationRelationModel> oldLocations = new ArrayList<>(locations);
		this.locations.clear();
		fireValueChanged(CustomerModelEnum.LOCATIONS, null, null);
		for (CustomerLocationRelationModel oldLocation : oldLocations) {
			if (oldLocation != null) {
				oldLocation.setCustomer(null);
				oldLocation.setCustomerOrder(null);
			}
		}
	}

	/**
	 * Loads if needed, then checks for an empty list.
	 */
	@Override
	public boolean isLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.isEmpty();
	}

	/**
	 * Loads if needed, then searches by equals.
	 */
	@Override
	public boolean containsLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.contains(location);
	}

	/**
	 * Returns the first matching index, or -1.
	 */
	@Override
	public int indexOfLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.indexOf(location);
	}

	/**
	 * No load; tells only whether the list exists.
	 */
	@Override
	public boolean isLocationsInitialized() {
		return locations != null;
	}

	/**
	 * Rewrites customerOrder from startIndex to the end, counting up from startIndex. Example with
	 * [x, y, z] and startIndex 2: only z is written, with 2.
	 */
	private void reorderLocations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		ListIterator<CustomerLocationRelationModel> listIterator = locations.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			CustomerLocationRelationModel location = listIterator.next();
			location.setCustomerOrder(index++);
		}
	}

	/**
	 * Non-forced batch load for locations.
	 */
	public static void attachLocations(Collection<? extends CustomerModel> parents) {
		attachLocations(parents, false);
	}

	/**
	 * Batch loader for locations, following the same filtering and single-caller rule as
	 * attachCustomerContacts.
	 */
	public static void attachLocations(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
				continue;
			}
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.locations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CustomerLocationRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.LOCATIONS.getPropertyName());
			// Queried parents get a new ArrayList each, replacing any existing list when forced.
			filteredParents.forEach((parent) -> parent.locations = new ArrayList<>());
			children.forEach((child) -> {
				// Locations are placed in the returned order by their getCustomer reference, and
				// no customerOrder is rewritten.
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.locations == null) {
					return;
				}
				parent.locations.add(child);
			});
		}
	}

	private AcademicTitle title;

	@Override
	public AcademicTitle getTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.title;
	}

	@Override
	public void setTitle(AcademicTitle title) {
		setTitle(title, true);
	}

	/**
	 * The title goes through EqualsBuilder, so an equal value returns early; null is accepted.
	 */
	private void setTitle(AcademicTitle title, boolean setDirty) {
		AcademicTitle oldTitle = getTitle();
		if (new EqualsBuilder().append(oldTitle, title).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.TITLE.getPropertyName());
		}
		this.title = title;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.TITLE, title, oldTitle);
	}

	private Integer priority;

	@Override
	public Integer getPriority() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.priority;
	}

	@Override
	public void setPriority(Integer priority) {
		setPriority(priority, true);
	}

	/**
	 * Integer values are compared by equals, so Integer 5 against another Integer 5 counts as
	 * unchanged and returns early. Null against 0 is a change.
	 */
	private void setPriority(Integer priority, boolean setDirty) {
		Integer oldPriority = getPriority();
		if (new EqualsBuilder().append(oldPriority, priority).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRIORITY.getPropertyName());
		}
		this.priority = priority;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.PRIORITY, priority, oldPriority);
	}

	/**
	 * Lazy set of distribution orders; the child's link back is setCustomer and getCustomer.
	 */
	private Set<DistributionOrderModel> distributionOrders = null;

    /**
     * Key "distributionOrders"; loads once for a saved customer, while an unsaved one starts empty
     * without a server call.
     */
    @Override
    public int countDistributionOrders() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        return distributionOrders.size();
    }

    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderModel> iterateDistributionOrders() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrders);
    }

    @Override
    public Iterable<DistributionOrderModel> iterableDistributionOrders() {
        return new IteratorIterable<>(iterateDistributionOrders());
    }

    /**
     * Adds unless an equal order is present, fires (order, null), then calls
     * distributionOrder.setCustomer(this).
     */
    @Override
    public void addDistributionOrder(DistributionOrderModel distributionOrder) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        if(distributionOrders.contains(distributionOrder)) {
            return;
        }

        distributionOrders.add(distributionOrder);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
        if(distributionOrder != null) {
            distributionOrder.setCustomer(this);
        }
    }

    /**
     * Only an order actually in the set is removed and has its customer cleared.
     */
    @Override
    public void removeDistributionOrder(DistributionOrderModel distributionOrder) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        if(!distributionOrders.contains(distributionOrder)) {
            return;
        }

        distributionOrders.remove(distributionOrder);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
        if(distributionOrder != null) {
            distributionOrder.setCustomer(null);
        }
    }

    /**
     * Copy, clear, one event, then setCustomer(null) on every non-null former order.
     */
    @Override
    public void clearDistributionOrders() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }

        ArrayList<DistributionOrderModel> oldDistributionOrders = new ArrayList<>(distributionOrders);
        distributionOrders.clear();

        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, null, null);
        for(DistributionOrderModel oldDistributionOrder : oldDistributionOrders) {
            if(oldDistributionOrder != null) {
                oldDistributionOrder.setCustomer(null);
            }
        }
    }

    /**
     * Loads if needed; true for a loaded set without entries.
     */
    @Override
    public boolean isDistributionOrdersEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        return distributionOrders.isEmpty();
    }

    /**
     * Loads if needed, then a set lookup.
     */
    @Override
    public boolean containsDistributionOrder(DistributionOrderModel distributionOrder) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        return distributionOrders.contains(distributionOrder);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isDistributionOrdersInitialized() {
        return distributionOrders != null;
    }

    /**
     * Non-forced batch load for distribution orders.
     */
    public static void attachDistributionOrders(Collection<? extends CustomerModel> parents) {
        attachDistributionOrders(parents, false);
    }

    /**
     * Batch loader for distribution orders with one fetchChildrenByParents call. Parents must be
     * non-null, have an id, be CustomerModelImpl instances and share one CommonCaller; proxies are
     * loaded first.
     */
    public static void attachDistributionOrders(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel parent : parents) {
            if(parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }

            CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if(!forced && parentImpl.distributionOrders != null) {
                continue;
            }

            filteredParents.add(parentImpl);
            if(commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if(commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        // Returns early when no parent is left to query.
        if(filteredParents.isEmpty()) {
            return;
        }
        Collection<DistributionOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
        // Every queried parent receives a fresh set before distribution.
        filteredParents.forEach(parent -> parent.distributionOrders = new LinkedHashSet<>());
        children.forEach(child -> {
                    // Orders are routed by getCustomer; those without a customer or whose
                    // customer's set is null are skipped.
                    CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
                    if(parent != null && parent.distributionOrders != null) {
                        parent.distributionOrders.add(child);
                    }
                }
        );
    }

    private Boolean isAgency;

    @Override
    public Boolean getIsAgency() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.isAgency;
    }

    @Override
    public void setIsAgency(Boolean isAgency) {
        setIsAgency(isAgency, true);
    }

    /**
     * Boolean flag with the usual change rule: null, TRUE and FALSE are three distinct values, so
     * moving between any two of them fires an event.
     */
    private void setIsAgency(Boolean isAgency, boolean setDirty) {
        Boolean oldIsAgency = getIsAgency();
        if(new EqualsBuilder().append(oldIsAgency, isAgency).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.IS_AGENCY.getPropertyName());
        }
        this.isAgency = isAgency;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.IS_AGENCY, isAgency, oldIsAgency);
    }

    /**
     * Lazy set keyed by "distributionOrderServiceProviderSettingsRelations". Its back-reference is
     * setServiceProvider, not setCustomer.
     */
    private Set<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderSettingsRelations = null;

    /**
     * Loads once for a saved customer, then counts locally.
     */
    @Override
    public int countDistributionOrderServiceProviderSettingsRelations() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }
        return distributionOrderServiceProviderSettingsRelations.size();
    }

    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderServiceProviderSettingsRelationModel> iterateDistributionOrderServiceProviderSettingsRelations() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderServiceProviderSettingsRelations);
    }

    @Override
    public Iterable<DistributionOrderServiceProviderSettingsRelationModel> iterableDistributionOrderServiceProviderSettingsRelations() {
        return new IteratorIterable<>(iterateDistributionOrderServiceProviderSettingsRelations());
    }

    /**
     * After adding and firing, the relation gets setServiceProvider(this). The contains check
     * keeps a second add from firing again.
     */
    @Override
    public void addDistributionOrderServiceProviderSettingsRelation(DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }
        if(distributionOrderServiceProviderSettingsRelations.contains(distributionOrderServiceProviderSettingsRelation)) {
            return;
        }

        distributionOrderServiceProviderSettingsRelations.add(distributionOrderServiceProviderSettingsRelation);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS, distributionOrderServiceProviderSettingsRelation, null);
        if(distributionOrderServiceProviderSettingsRelation != null) {
            distributionOrderServiceProviderSettingsRelation.setServiceProvider(this);
        }
    }

    /**
     * Only a relation in the set is removed; it then gets setServiceProvider(null).
     */
    @Override
    public void removeDistributionOrderServiceProviderSettingsRelation(DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }
        if(!distributionOrderServiceProviderSettingsRelations.contains(distributionOrderServiceProviderSettingsRelation)) {
            return;
        }

        distributionOrderServiceProviderSettingsRelations.remove(distributionOrderServiceProviderSettingsRelation);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS, distributionOrderServiceProviderSettingsRelation, null);
        if(distributionOrderServiceProviderSettingsRelation != null) {
            distributionOrderServiceProviderSettingsRelation.setServiceProvider(null);
        }
    }

    /**
     * Every former relation gets setServiceProvider(null) after the single (null, null) event.
     */
    @Override
    public void clearDistributionOrderServiceProviderSettingsRelations() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }

        ArrayList<DistributionOrderServiceProviderSettingsRelationModel> oldDistributionOrderServiceProviderSettingsRelations = new ArrayList<>(distributionOrderServiceProviderSettingsRelations);
        distributionOrderServiceProviderSettingsRelations.clear();

        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS, null, null);
        for(DistributionOrderServiceProviderSettingsRelationModel oldDistributionOrderServiceProviderSettingsRelation : oldDistributionOrderServiceProviderSettingsRelations) {
            if(oldDistributionOrderServiceProviderSettingsRelation != null) {
                oldDistributionOrderServiceProviderSettingsRelation.setServiceProvider(null);
            }
        }
    }

    /**
     * Loads if needed, then checks emptiness.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSettingsRelationsEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }
        return distributionOrderServiceProviderSettingsRelations.isEmpty();
    }

    /**
     * Loads if needed, then tests membership by equals and hashCode.
     */
    @Override
    public boolean containsDistributionOrderServiceProviderSettingsRelation(DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderServiceProviderSettingsRelations == null) {
            distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderServiceProviderSettingsRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
                distributionOrderServiceProviderSettingsRelations.addAll(distributionOrderServiceProviderSettingsRelationsCollection);
            }
        }
        return distributionOrderServiceProviderSettingsRelations.contains(distributionOrderServiceProviderSettingsRelation);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSettingsRelationsInitialized() {
        return distributionOrderServiceProviderSettingsRelations != null;
    }

    /**
     * Non-forced batch load for these relations.
     */
    public static void attachDistributionOrderServiceProviderSettingsRelations(Collection<? extends CustomerModel> parents) {
        attachDistributionOrderServiceProviderSettingsRelations(parents, false);
    }

    /**
     * Batch loader following the usual filter and shared-caller rules. Unlike the customer-keyed
     * relations, children are assigned through getServiceProvider.
     */
    public static void attachDistributionOrderServiceProviderSettingsRelations(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel parent : parents) {
            if(parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }

            CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if(!forced && parentImpl.distributionOrderServiceProviderSettingsRelations != null) {
                continue;
            }

            filteredParents.add(parentImpl);
            if(commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if(commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if(filteredParents.isEmpty()) {
            return;
        }
        Collection<DistributionOrderServiceProviderSettingsRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATIONS.getPropertyName());
        filteredParents.forEach(parent -> parent.distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>());
        children.forEach(child -> {
                    // A relation whose service provider is null, or not a customer with a loaded
                    // set, is not placed.
                    CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
                    if(parent != null && parent.distributionOrderServiceProviderSettingsRelations != null) {
                        parent.distributionOrderServiceProviderSettingsRelations.add(child);
                    }
                }
        );
    }

    /**
     * Same lazy-load rules as distributionOrders, with setServiceProvider as the back-reference.
     *
	 * Null means not loaded yet, which is different from an empty set. A LinkedHashSet keeps the
	 * order in which children were added.
	 */
    private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

    /**
     * Key "distributionOrderAreaRelations"; loads once for a saved customer.
     */
    @Override
    public int countDistributionOrderAreaRelations() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderAreaRelations == null) {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
        return distributionOrderAreaRelations.size();
    }

    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderAreaRelations == null) {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderAreaRelations);
    }

    @Override
    public Iterable<DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations() {
        return new IteratorIterable<>(iterateDistributionOrderAreaRelations());
    }

    /**
     * Adds unless present, fires, then calls setServiceProvider(this) on the relation.
     */
    @Override
    public void addDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderAreaRelations == null) {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
        if(distributionOrderAreaRelations.contains(distributionOrderAreaRelation)) {
            return;
        }

        distributionOrderAreaRelations.add(distributionOrderAreaRelation);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
        if(distributionOrderAreaRelation != null) {
            distributionOrderAreaRelation.setServiceProvider(this);
        }
    }

    /**
     * Only a relation present here is removed and gets setServiceProvider(null).
     */
    @Override
    public void removeDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrderAreaRelations == null) {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if(getId() != null) {
                Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
        if(!distributionOrderAreaRelations.contains(distributionOrderAreaRelation)) {
            return;
        }

        distributionOrderAreaRelations.remove(distributionOrderAreaRelation);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
        if(distributionOrderAreaRelation != null) {
            distributionOrderAreaRelation.setServiceProvider(null);
        }
    }

    /**
     * Boolean flag filled by updateByDto and changed through setIsWebportalUser.
     */
    private Boolean isWebportalUser;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearDistributionOrderAreaRelations()
	 */
	@Override
	public void clearDistributionOrderAreaRelations() {
		// Loads if needed, copies, clears, fires once, then unlinks each former relation through
		// setServiceProvider(null).
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		ArrayList<DistributionOrderAreaRelationModel> oldDistributionOrderAreaRelations = new ArrayList<>(this.distributionOrderAreaRelations);
		this.distributionOrderAreaRelations.clear();
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, null, null);
		for (DistributionOrderAreaRelationModel oldDistributionOrderAreaRelation: oldDistributionOrderAreaRelations) {
			if (oldDistributionOrderAreaRelation != null) {
				oldDistributionOrderAreaRelation.setServiceProvider(null);
			}
		}

	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderAreaRelationsEmpty()
	 */
	@Override
	public boolean isDistributionOrderAreaRelationsEmpty() {
		// Loads if needed, then checks emptiness.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return this.distributionOrderAreaRelations.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsDistributionOrderAreaRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel)
	 */
	@Override
	public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		// Loads if needed, then tests membership.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return this.distributionOrderAreaRelations.contains(distributionOrderAreaRelation);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderAreaRelationsInitialized()
	 */
	@Override
	public boolean isDistributionOrderAreaRelationsInitialized() {
		// No load; tells only whether the set exists.
		return this.distributionOrderAreaRelations != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachDistributionOrderAreaRelations(Collection<? extends CustomerModel> parents) {
		// Delegates with forced false.
		attachDistributionOrderAreaRelations(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachDistributionOrderAreaRelations(Collection<? extends CustomerModel> parents, boolean forced) {
		// Batch loader. Already loaded parents are skipped unless forced, and a parent with a
		// different CommonCaller throws a RuntimeException before the query.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderAreaRelations != null) continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		// Nothing to load when every parent was filtered out.
		if (filteredParents.isEmpty()) return;
		Collection<DistributionOrderAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
		filteredParents.forEach(parent -> parent.distributionOrderAreaRelations = new LinkedHashSet<>());
		children.forEach(child -> {
			// Relations are routed by getServiceProvider; the cast expects that reference to be a
			// CustomerModelImpl.
			CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
			if (parent != null && parent.distributionOrderAreaRelations != null) {
				parent.distributionOrderAreaRelations.add(child);
			}
		});
	}
    
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#getIsWebportalUser()
	 */
	@Override
	public Boolean getIsWebportalUser() {
		// Loads a proxy, then returns the stored flag.
		if (isProxy()) commonCaller.fetchModel(this);
		return this.isWebportalUser;
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#setIsWebportalUser(java.lang.Boolean)
	 */
	@Override
	public void setIsWebportalUser(Boolean isWebportalUser) {
		setIsWebportalUser(isWebportalUser, true);
	}

	/**
	 * null, TRUE and FALSE are distinct values here. Example, FALSE to null: the model turns dirty
	 * and listeners get (null, false).
	 */
	private void setIsWebportalUser(Boolean isWebportalUser, boolean setDirty) {
		Boolean oldIsWebportalUser = getIsWebportalUser();
		if (new EqualsBuilder().append(oldIsWebportalUser, isWebportalUser).isEquals()) return;
	    if (setDirty) {
	    	setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_WEBPORTAL_USER.getPropertyName());
		}
		this.isWebportalUser = isWebportalUser;
	    if (setDirty) {
	    	ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.IS_WEBPORTAL_USER, isWebportalUser, oldIsWebportalUser);
	}

	/**
	 * Lazy set keyed by "distributionOrderProjectCustomerRelations"; the link back is setCustomer.
	 */
	private Set<DistributionOrderProjectCustomerRelationModel> distributionOrderProjectCustomerRelations = null;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#countDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public int countDistributionOrderProjectCustomerRelations() {
		// Loads once for a saved customer, then counts locally.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		return this.distributionOrderProjectCustomerRelations.size();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterateDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public Iterator<DistributionOrderProjectCustomerRelationModel> iterateDistributionOrderProjectCustomerRelations() {
		// Loads if needed and iterates in insertion order.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		return new ImmutableIterator<>(this.distributionOrderProjectCustomerRelations);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterableDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public Iterable<DistributionOrderProjectCustomerRelationModel> iterableDistributionOrderProjectCustomerRelations() {
		// Calls the iterator method immediately, so loading happens here.
		return new IteratorIterable<DistributionOrderProjectCustomerRelationModel>(iterateDistributionOrderProjectCustomerRelations());
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#addDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public void addDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		// Adds unless present, fires (relation, null), then calls setCustomer(this) on the
		// relation.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		if (this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation)) return;
		this.distributionOrderProjectCustomerRelations.add(distributionOrderProjectCustomerRelation);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, distributionOrderProjectCustomerRelation, null);

		if (distributionOrderProjectCustomerRelation != null) {
			distributionOrderProjectCustomerRelation.setCustomer(this);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#removeDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public void removeDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		// Only a present relation is removed and has its customer cleared.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		if (!this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation)) return;
		this.distributionOrderProjectCustomerRelations.remove(distributionOrderProjectCustomerRelation);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, distributionOrderProjectCustomerRelation, null);

		if (distributionOrderProjectCustomerRelation != null) {
			distributionOrderProjectCustomerRelation.setCustomer(null);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public void clearDistributionOrderProjectCustomerRelations() {
		// Copy, clear, single event, then setCustomer(null) on each former relation.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		ArrayList<DistributionOrderProjectCustomerRelationModel> oldDistributionOrderProjectCustomerRelations = new ArrayList<>(this.distributionOrderProjectCustomerRelations);
		this.distributionOrderProjectCustomerRelations.clear();
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, null, null);
		for (DistributionOrderProjectCustomerRelationModel oldDistributionOrderProjectCustomerRelation: oldDistributionOrderProjectCustomerRelations) {
			if (oldDistributionOrderProjectCustomerRelation != null) {
				oldDistributionOrderProjectCustomerRelation.setCustomer(null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderProjectCustomerRelationsEmpty()
	 */
	@Override
	public boolean isDistributionOrderProjectCustomerRelationsEmpty() {
		// Loads if needed, then checks emptiness.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public boolean containsDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		// Loads if needed, then tests membership.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderProjectCustomerRelationsInitialized()
	 */
	@Override
	public boolean isDistributionOrderProjectCustomerRelationsInitialized() {
		// No load; tells only whether the set exists.
		return this.distributionOrderProjectCustomerRelations != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachDistributionOrderProjectCustomerRelations(Collection<? extends CustomerModel> parents) {
		// Non-forced batch load.
		attachDistributionOrderProjectCustomerRelations(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachDistributionOrderProjectCustomerRelations(Collection<? extends CustomerModel> parents, boolean forced) {
		// Batch loader with the usual filtering, a shared CommonCaller and one
		// fetchChildrenByParents call.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderProjectCustomerRelations != null) continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (filteredParents.isEmpty()) return;
		Collection<DistributionOrderProjectCustomerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
		filteredParents.forEach(parent -> parent.distributionOrderProjectCustomerRelations = new LinkedHashSet<>());
		children.forEach(child -> {
			// Relations are placed by getCustomer; unmatched ones are dropped.
			CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
			if (parent != null && parent.distributionOrderProjectCustomerRelations != null) {
				parent.distributionOrderProjectCustomerRelations.add(child);
			}
		});
	}
	
	/**
	 * Lazy set keyed by "recurringStops"; the link back is setCustomer.
	 */
	private Set<RecurringStopModel> recurringStops = null;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#countRecurringStops()
	 */
	@Override
	public int countRecurringStops() {
		// Loads once for a saved customer; an unsaved one reports 0 without a server call.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		return this.recurringStops.size();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterateRecurringStops()
	 */
	@Override
	public Iterator<RecurringStopModel> iterateRecurringStops() {
		// Loads if needed and iterates in insertion order.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		return new ImmutableIterator<>(this.recurringStops);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterableRecurringStops()
	 */
	@Override
	public Iterable<RecurringStopModel> iterableRecurringStops() {
		return new IteratorIterable<RecurringStopModel>(iterateRecurringStops());
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#addRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public void addRecurringStop(RecurringStopModel recurringStop) {
		// Adds unless present, fires, then calls recurringStop.setCustomer(this).
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		if (this.recurringStops.contains(recurringStop)) return;
		this.recurringStops.add(recurringStop);
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, recurringStop, null);

		if (recurringStop != null) {
			recurringStop.setCustomer(this);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#removeRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public void removeRecurringStop(RecurringStopModel recurringStop) {
		// Only a present recurring stop is removed and has its customer cleared.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		if (!this.recurringStops.contains(recurringStop)) return;
		this.recurringStops.remove(recurringStop);
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, recurringStop, null);

		if (recurringStop != null) {
			recurringStop.setCustomer(null);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearRecurringStops()
	 */
	@Override
	public void clearRecurringStops() {
		// Copy, clear, one event, then every former recurring stop gets setCustomer(null).
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		ArrayList<RecurringStopModel> oldRecurringStops = new ArrayList<>(this.recurringStops);
		this.recurringStops.clear();
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, null, null);
		for (RecurringStopModel oldRecurringStop: oldRecurringStops) {
			if (oldRecurringStop != null) {
				oldRecurringStop.setCustomer(null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isRecurringStopsEmpty()
	 */
	@Override
	public boolean isRecurringStopsEmpty() {
		// Loads if needed, then checks emptiness.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		return this.recurringStops.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public boolean containsRecurringStop(RecurringStopModel recurringStop) {
		// Loads if needed, then tests membership.
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		return this.recurringStops.contains(recurringStop);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isRecurringStopsInitialized()
	 */
	@Override
	public boolean isRecurringStopsInitialized() {
		// No load; tells only whether the set exists.
		return this.recurringStops != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachRecurringStops(Collection<? extends CustomerModel> parents) {
		// Non-forced batch load for recurring stops.
		attachRecurringStops(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachRecurringStops(Collection<? extends CustomerModel> parents, boolean forced) {
		// Batch loader: filters parents, loads proxies, requires one CommonCaller and queries
		// once.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.recurringStops != null) continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (filteredParents.isEmpty()) return;
		Collection<RecurringStopModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
		filteredParents.forEach(parent -> parent.recurringStops = new LinkedHashSet<>());
		children.forEach(child -> {
			// Recurring stops are placed by getCustomer; those without a matching loaded set are
			// skipped.
			CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
			if (parent != null && parent.recurringStops != null) {
				parent.recurringStops.add(child);
			}
		});
	}
	
    /**
     * Date value filled by updateByDto; the setter compares it by equals.
     */
    private Date advancePayment;
    
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#getAdvancePayment()
	 */
	@Override
	public Date getAdvancePayment() {
		// Loads a proxy before returning the date.
		if (isProxy()) commonCaller.fetchModel(this);
		return this.advancePayment;
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#setAdvancePayment(java.util.Date)
	 */
	@Override
	public void setAdvancePayment(Date advancePayment) {
		setAdvancePayment(advancePayment, true);
	}

    /**
     * Date.equals compares the millisecond value, so a different Date object holding the same
     * instant returns early without an event. Null is accepted and stored.
     */
    private void setAdvancePayment(Date advancePayment, boolean setDirty) {
        Date oldAdvancePayment = getAdvancePayment();
        if (new EqualsBuilder().append(oldAdvancePayment, advancePayment).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.ADVANCE_PAYMENT.getPropertyName());
        }
        this.advancePayment = advancePayment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.ADVANCE_PAYMENT, advancePayment, oldAdvancePayment);
    }

    /**
     * Lazy set keyed by "distributionOrderServiceProviderSubOrders"; the link back is
     * setServiceProvider.
     */
    private Set<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrders = null;

    /**
     * Loads once for a saved customer, then counts locally.
     */
    @Override
    public int countDistributionOrderServiceProviderSubOrders() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                // The fetched collection is typed here, but its elements are still whatever
                // fetchChildren returned.
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        return distributionOrderServiceProviderSubOrders.size();
    }

    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderServiceProviderSubOrderModel> iterateDistributionOrderServiceProviderSubOrders() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        return new ImmutableIterator<>(distributionOrderServiceProviderSubOrders);
    }

    @Override
    public Iterable<DistributionOrderServiceProviderSubOrderModel> iterableDistributionOrderServiceProviderSubOrders() {
        return new IteratorIterable<>(iterateDistributionOrderServiceProviderSubOrders());
    }

    /**
     * Adds unless an equal sub-order is present, then fires the event.
     */
    @Override
    public void addDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        if (distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder)) {
            return;
        }
        distributionOrderServiceProviderSubOrders.add(distributionOrderServiceProviderSubOrder);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
        if (distributionOrderServiceProviderSubOrder != null) {
            // The sub-order receives this customer through setServiceProvider after listeners have
            // run.
            distributionOrderServiceProviderSubOrder.setServiceProvider(this);
        }
    }

    /**
     * Only a present sub-order is removed and gets setServiceProvider(null).
     */
    @Override
    public void removeDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        if (!distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder)) {
            return;
        }
        distributionOrderServiceProviderSubOrders.remove(distributionOrderServiceProviderSubOrder);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
        if (distributionOrderServiceProviderSubOrder != null) {
            distributionOrderServiceProviderSubOrder.setServiceProvider(null);
        }
    }

    /**
     * Copy, clear, single event, then setServiceProvider(null) on every former sub-order.
     */
    @Override
    public void clearDistributionOrderServiceProviderSubOrders() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        ArrayList<DistributionOrderServiceProviderSubOrderModel> oldDistributionOrderServiceProviderSubOrders = new ArrayList<>(distributionOrderServiceProviderSubOrders);
        distributionOrderServiceProviderSubOrders.clear();
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, null, null);
        for (DistributionOrderServiceProviderSubOrderModel oldDistributionOrderServiceProviderSubOrder : oldDistributionOrderServiceProviderSubOrders) {
            if (oldDistributionOrderServiceProviderSubOrder != null) {
                oldDistributionOrderServiceProviderSubOrder.setServiceProvider(null);
            }
        }
    }

    /**
     * Loads if needed, then checks emptiness.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSubOrdersEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        return distributionOrderServiceProviderSubOrders.isEmpty();
    }

    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        return distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSubOrdersInitialized() {
        return distributionOrderServiceProviderSubOrders != null;
    }

    public static void attachDistributionOrderServiceProviderSubOrders(Collection<? extends CustomerModel> parents) {
        attachDistributionOrderServiceProviderSubOrders(parents, false);
    }

    /**
     * Batch loader routed by getServiceProvider, with the usual filtering and shared-caller rule.
     */
    public static void attachDistributionOrderServiceProviderSubOrders(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }
            CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.distributionOrderServiceProviderSubOrders!= null) {
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderServiceProviderSubOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
	          filteredParents.forEach(parent -> {
	              parent.distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
	          });
	          children.forEach(child -> {
	              // A sub-order whose service provider is null, or lacks a loaded set, is not
	              // placed.
	              CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
	              if (parent != null && parent.distributionOrderServiceProviderSubOrders != null) {
	                  parent.distributionOrderServiceProviderSubOrders.add(child);
	              }
	          });
        }
    }

    /**
     * Lazy set keyed by "customerAttributeValues"; the link back is setCustomer.
     */
    private Set<CustomerAttributeValueModel> customerAttributeValues = null;

    /**
     * Loads once for a saved customer, then counts locally.
     */
    @Override
    public int countCustomerAttributeValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        return customerAttributeValues.size();
    }

    @Override
    public Iterator<CustomerAttributeValueModel> iterateCustomerAttributeValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        return new ImmutableIterator<>(customerAttributeValues);
    }

    @Override
    public Iterable<CustomerAttributeValueModel> iterableCustomerAttributeValues() {
        return new IteratorIterable<>(iterateCustomerAttributeValues());
    }

    /**
     * Adds unless present, fires, then calls setCustomer(this) on the attribute value.
     */
    @Override
    public void addCustomerAttributeValue(CustomerAttributeValueModel customerAttributeValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        if (customerAttributeValues.contains(customerAttributeValue)) {
            return;
        }
        customerAttributeValues.add(customerAttributeValue);
        fireValueChanged(CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES, customerAttributeValue, null);
        if (customerAttributeValue != null) {
            customerAttributeValue.setCustomer(this);
        }
    }

    /**
     * Only a present value is removed and has its customer cleared.
     */
    @Override
    public void removeCustomerAttributeValue(CustomerAttributeValueModel customerAttributeValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        if (!customerAttributeValues.contains(customerAttributeValue)) {
            return;
        }
        customerAttributeValues.remove(customerAttributeValue);
        fireValueChanged(CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES, customerAttributeValue, null);
        if (customerAttributeValue != null) {
            customerAttributeValue.setCustomer(null);
        }
    }

    /**
     * Copy, clear, one event, then every former value gets setCustomer(null).
     */
    @Override
    public void clearCustomerAttributeValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        ArrayList<CustomerAttributeValueModel> oldCustomerAttributeValues = new ArrayList<>(customerAttributeValues);
        customerAttributeValues.clear();
        fireValueChanged(CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES, null, null);
        for (CustomerAttributeValueModel oldCustomerAttributeValue : oldCustomerAttributeValues) {
            if (oldCustomerAttributeValue != null) {
                oldCustomerAttributeValue.setCustomer(null);
            }
        }
    }

    /**
     * Loads if needed, then checks emptiness.
     */
    @Override
    public boolean isCustomerAttributeValuesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        return customerAttributeValues.isEmpty();
    }

    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsCustomerAttributeValue(CustomerAttributeValueModel customerAttributeValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerAttributeValues == null) {
            customerAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<CustomerAttributeValueModel> customerAttributeValuesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
                customerAttributeValues.addAll(customerAttributeValuesCollection);
            }
        }
        return customerAttributeValues.contains(customerAttributeValue);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isCustomerAttributeValuesInitialized() {
        return customerAttributeValues != null;
    }

    public static void attachCustomerAttributeValues(Collection<? extends CustomerModel> parents) {
        attachCustomerAttributeValues(parents, false);
    }

    /**
     * Batch loader with the usual filter, one shared CommonCaller and one query.
     */
    public static void attachCustomerAttributeValues(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }
            CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.customerAttributeValues!= null) {
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<CustomerAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.CUSTOMER_ATTRIBUTE_VALUES.getPropertyName());
	          filteredParents.forEach(parent -> {
	              parent.customerAttributeValues = new LinkedHashSet<>();
	          });
	          children.forEach(child -> {
	              // Values are placed by getCustomer; unmatched ones are skipped.
	              CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
	              if (parent != null && parent.customerAttributeValues != null) {
	                  parent.customerAttributeValues.add(child);
	              }
	          });
        }
    }

    /**
     * Image reference resolved from the model cache by updateByDto; no back-reference is kept on
     * the image side.
     */
    private ImageModel mainAddressImage;
    
    /**
     * Loads a proxy before returning the image reference.
     */
    @Override
    public ImageModel getMainAddressImage() {
      if (isProxy()) {
          commonCaller.fetchModel(this);
      }
      return this.mainAddressImage;
    }
    
    @Override
    public void setMainAddressImage(ImageModel mainAddressImage) {
        setMainAddressImage(mainAddressImage, true);
    }

    /**
     * Compared by identity, so another ImageModel instance for the same image still counts as a
     * change and fires an event.
     */
    private void setMainAddressImage(ImageModel mainAddressImage, boolean setDirty) {
        ImageModel oldMainAddressImage = getMainAddressImage();
        if (oldMainAddressImage == mainAddressImage) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.MAIN_ADDRESS_IMAGE.getPropertyName());
        }
        this.mainAddressImage = mainAddressImage;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.MAIN_ADDRESS_IMAGE, mainAddressImage, oldMainAddressImage);
    }
    
    /**
     * Second image slot, handled independently of mainAddressImage.
     */
    private ImageModel otherAddressImage;
    
    @Override
    public ImageModel getOtherAddressImage() {
      if (isProxy()) {
          commonCaller.fetchModel(this);
      }
      return this.otherAddressImage;
    }
    
    @Override
    public void setOtherAddressImage(ImageModel otherAddressImage) {
        setOtherAddressImage(otherAddressImage, true);
    }

    /**
     * Same identity rule as setMainAddressImage; the same image instance may sit in both slots.
     */
    private void setOtherAddressImage(ImageModel otherAddressImage, boolean setDirty) {
        ImageModel oldOtherAddressImage = getOtherAddressImage();
        if (oldOtherAddressImage == otherAddressImage) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerModelEnum.OTHER_ADDRESS_IMAGE.getPropertyName());
        }
        this.otherAddressImage = otherAddressImage;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.OTHER_ADDRESS_IMAGE, otherAddressImage, oldOtherAddressImage);
    }

    /**
     * Lazily loaded like the other child sets. Only read access is shown for it, so nothing here
     * changes its contents or back-references.
     */
	//========================= Distribution Order Customer Prices =========================
	/* for distribution order customer prices */
    private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

    /**
     * Key "distributionOrderCustomerPrices"; loads once for a saved customer.
     */
    @Override
    public int countDistributionOrderCustomerPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderCustomerPrices == null) {
            distributionOrderCustomerPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
                distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
            }
        }
        return distributionOrderCustomerPrices.size();
    }

    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderCustomerPrices == null) {
            distributionOrderCustomerPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
                distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
            }
        }
        return new ImmutableIterator<>(distributionOrderCustomerPrices);
    }

    @Override
    public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices() {
        return new IteratorIterable<>(iterateDistributionOrderCustomerPrices());
    }
	
	/**
	 * Adds unless present, fires (price, null), then calls setCustomer(this) on the price.
	 */
	@Override
	public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				// Raw Collection from the server, added unchecked.
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		if (distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) return;
		distributionOrderCustomerPrices.add(distributionOrderCustomerPrice);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) distributionOrderCustomerPrice.setCustomer(this);
	}
	
	/**
	 * Only a present price is removed, and it then gets setCustomer(null).
	 */
	@Override
	public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		if (!distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) return;
		distributionOrderCustomerPrices.remove(distributionOrderCustomerPrice);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) distributionOrderCustomerPrice.setCustomer(null);
	}
	
	/**
	 * Copy, clear, single event, then every former price gets setCustomer(null).
	 */
	@Override
	public void clearDistributionOrderCustomerPrices() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<>(distributionOrderCustomerPrices);
		distributionOrderCustomerPrices.clear();
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, null, null);
		for (DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices) {
			if (oldDistributionOrderCustomerPrice != null) oldDistributionOrderCustomerPrice.setCustomer(null);
		}
	}
	
	/**
	 * Loads if needed, then checks emptiness.
	 */
	@Override
	public boolean isDistributionOrderCustomerPricesEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.isEmpty();
	}
	
	/**
	 * Loads if needed, then tests membership.
	 */
	@Override
	public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice);
	}
	
	/**
	 * No load; tells only whether the set exists.
	 */
	@Override
	public boolean isDistributionOrderCustomerPricesInitialized() {
		return distributionOrderCustomerPrices != null;
	}
	
	/**
	 * Non-forced batch load.
	 */
	public static void attachDistributionOrderCustomerPrices(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderCustomerPrices(parents, false);
	}
	
	/**
	 * Batch loader. A parent with a different CommonCaller throws a RuntimeException before the
	 * query, so no parent changes in that case.
	 */
	@SuppressWarnings("unchecked")
	public static void attachDistributionOrderCustomerPrices(Collection<? extends CustomerModel> parents, final boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		// filter parents; all of them must share one caller
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			// With forced false, a loaded set, even an empty one, keeps the parent out of the
			// query.
			if (!forced && parentImpl.distributionOrderCustomerPrices != null) continue;
			filteredParents.add(parentImpl);
			
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
			filteredParents.forEach(parent -> parent.distributionOrderCustomerPrices = new LinkedHashSet<>());
			children.forEach(child -> {
				// Prices are placed by getCustomer; a price without a matching loaded set returns
				// from the lambda unplaced.
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.distributionOrderCustomerPrices == null) return;
				parent.distributionOrderCustomerPrices.add(child);
			});
		}
	}
		
	//========================= Distribution Order Customer Price Amount Discounts =========================
	/* for distribution order customer price amount discounts */
	
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;
	
	/**
	 * Key "distributionOrderCustomerPriceAmountDiscounts"; loads once for a saved customer.
	 */
	@Override
	public int countDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.size();
	}
	
	/**
	 * Loads if needed and iterates in insertion order.
	 */
	@Override
	public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return new ImmutableIterator<>(distributionOrderCustomerPriceAmountDiscounts);
	}
	
	@Override
	public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
		return new IteratorIterable<DistributionOrderCustomerPriceAmountDiscountModel>(iterateDistributionOrderCustomerPriceAmountDiscounts());
	}
	
	/**
	 * Adds unless present, fires, then calls setCustomer(this) on the discount.
	 */
	@Override
	public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		if (distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) return;
		distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) distributionOrderCustomerPriceAmountDiscount.setCustomer(this);
	}
	
	/**
	 * Only a present discount is removed and has its customer cleared.
	 */
	@Override
	public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		if (!distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) return;
		distributionOrderCustomerPriceAmountDiscounts.remove(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) distributionOrderCustomerPriceAmountDiscount.setCustomer(null);
	}
	
	/**
	 * Copy, clear, single event, then every former discount gets setCustomer(null).
	 */
	@Override
	public void clearDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<>(distributionOrderCustomerPriceAmountDiscounts);
		distributionOrderCustomerPriceAmountDiscounts.clear();
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, null, null);
		for (DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts) {
			if (oldDistributionOrderCustomerPriceAmountDiscount != null) oldDistributionOrderCustomerPriceAmountDiscount.setCustomer(null);
		}
	}
	
	/**
	 * Loads if needed, then checks emptiness.
	 */
	@Override
	public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.isEmpty();
	}
	
	/**
	 * Loads if needed, then tests membership.
	 */
	@Override
	public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount);
	}
	
	/**
	 * No load; tells only whether the set exists.
	 */
	@Override
	public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
		return distributionOrderCustomerPriceAmountDiscounts != null;
	}
	
	/**
	 * Non-forced batch load.
	 */
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderCustomerPriceAmountDiscounts(parents, false);
	}
	
	/**
	 * Batch loader with the same filter and shared-caller rule as the price loader.
	 */
	@SuppressWarnings("unchecked")
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends CustomerModel> parents, final boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		// filter parents; all of them must share one caller
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderCustomerPriceAmountDiscounts != null) continue;
			filteredParents.add(parentImpl);
			
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			filteredParents.forEach(parent -> parent.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>());
			children.forEach(child -> {
				// Discounts are placed by getCustomer; unmatched ones are skipped.
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.distributionOrderCustomerPriceAmountDiscounts == null) return;
				parent.distributionOrderCustomerPriceAmountDiscounts.add(child);
			});
		}
	}
		
	//========================= Individual Distribution Order Prices Active =========================
	private Boolean individualDistributionOrderPricesActive; 
	
	/**
	 * Loads a proxy before returning the flag.
	 */
	@Override
	public Boolean getIndividualDistributionOrderPricesActive() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return individualDistributionOrderPricesActive;
	}
	
	@Override
	public void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive) {
		setIndividualDistributionOrderPricesActive(individualDistributionOrderPricesActive, true);
	}
	
	/**
	 * null, TRUE and FALSE are distinct. TRUE over null marks the model dirty and records an entry
	 * under "individualDistributionOrderPricesActive".
	 */
	private void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive, boolean setDirty) {
		Boolean oldIndividualDistributionOrderPricesActive = getIndividualDistributionOrderPricesActive();
		if (new EqualsBuilder().append(oldIndividualDistributionOrderPricesActive, individualDistributionOrderPricesActive).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE.getPropertyName());
		}
		this.individualDistributionOrderPricesActive = individualDistributionOrderPricesActive;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE, individualDistributionOrderPricesActive, oldIndividualDistributionOrderPricesActive);
	}
			
	//========================= Is Area Deliverer Service Provider =========================
	private Boolean isAreaDelivererServiceProvider; 
	
	/**
	 * Loads a proxy before returning the flag.
	 */
	@Override
	public Boolean getIsAreaDelivererServiceProvider() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return isAreaDelivererServiceProvider;
	}
	
	@Override
	public void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider) {
		setIsAreaDelivererServiceProvider(isAreaDelivererServiceProvider, true);
	}
	
	/**
	 * Usual Boolean change rule; an equal value returns before any dirty marking.
	 */
	private void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider, boolean setDirty) {
		Boolean oldIsAreaDelivererServiceProvider = getIsAreaDelivererServiceProvider();
		if (new EqualsBuilder().append(oldIsAreaDelivererServiceProvider, isAreaDelivererServiceProvider).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.isAreaDelivererServiceProvider = isAreaDelivererServiceProvider;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER, isAreaDelivererServiceProvider, oldIsAreaDelivererServiceProvider);
	}
			
	//========================= Is Logistican =========================
	private Boolean isLogistican; 
	
	/**
	 * Loads a proxy before returning the flag.
	 */
	@Override
	public Boolean getIsLogistican() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return isLogistican;
	}
	
	@Override
	public void setIsLogistican(Boolean isLogistican) {
		setIsLogistican(isLogistican, true);
	}
	
	/**
	 * Usual Boolean change rule. Setting FALSE over TRUE fires (false, true).
	 */
	private void setIsLogistican(Boolean isLogistican, boolean setDirty) {
		Boolean oldIsLogistican = getIsLogistican();
		if (new EqualsBuilder().append(oldIsLogistican, isLogistican).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_LOGISTICAN.getPropertyName());
		}
		this.isLogistican = isLogistican;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_LOGISTICAN, isLogistican, oldIsLogistican);
	}
			
	//========================= Logistic Deliverers =========================
	/* for logistic deliverers */
	
     //logisticDeliverers
	private Set<DelivererModel> logisticDeliverers = null;
	
	/**
	 * Key "logisticDeliverers"; loads once for a saved customer. On the deliverer side the link is
	 * setLogistican and getLogistican.
	 */
	@Override
	public int countLogisticDeliverers() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (logisticDeliverers == null) {
			logisticDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
				logisticDeliverers.addAll(logisticDeliverersCollection);
			}
		}
		return logisticDeliverers.size();
	}

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterator<DelivererModel> iterateLogisticDeliverers() {
    	// Loads a proxy, then loads the deliverers once, before iterating in insertion order.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        return new ImmutableIterator<>(logisticDeliverers);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterable<DelivererModel> iterableLogisticDeliverers() {
        // Calls iterateLogisticDeliverers immediately, so loading happens here.
        return new IteratorIterable<DelivererModel>(iterateLogisticDeliverers());
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void addLogisticDeliverer(DelivererModel logisticDeliverer) {
    	// Loads as needed, then adds, fires and links the deliverer back through
    	// setLogistican(this).
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        // An equal deliverer already present makes the call a no-op without an event.
        if (logisticDeliverers.contains(logisticDeliverer)) return;
        logisticDeliverers.add(logisticDeliverer);
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, logisticDeliverer, null);
        if (logisticDeliverer != null) {logisticDeliverer.setLogistican(this);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void removeLogisticDeliverer(DelivererModel logisticDeliverer) {
    	// Only a present deliverer is removed, and it then gets setLogistican(null).
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        if (!logisticDeliverers.contains(logisticDeliverer)) return;
        logisticDeliverers.remove(logisticDeliverer);
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, logisticDeliverer, null);
        if (logisticDeliverer != null) {logisticDeliverer.setLogistican(null);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void clearLogisticDeliverers() {
    	// The copy is taken before clearing; after the single event each former deliverer gets
    	// setLogistican(null).
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        ArrayList<DelivererModel> oldLogisticDeliverers = new ArrayList<DelivererModel>(logisticDeliverers);
        logisticDeliverers.clear();
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, null, null);
        for (DelivererModel oldLogisticDeliverer : oldLogisticDeliverers) {
            if (oldLogisticDeliverer != null) {oldLogisticDeliverer.setLogistican(null);}
        }
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLogisticDeliverersEmpty() {
    	// Loads if needed, then checks emptiness.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        return logisticDeliverers.isEmpty();
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsLogisticDeliverer(DelivererModel logisticDeliverer) {
    	// Loads if needed, then tests membership.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        return logisticDeliverers.contains(logisticDeliverer);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public boolean isLogisticDeliverersInitialized() {
        // No load; tells only whether the set exists.
        return logisticDeliverers != null;
    }

    /**
     * Attaches logisticDeliverers collection to all provided models in batch
     * This is more efficient than retrieving each model' logisticDeliverers separately
     * @param parents
     */
    public static void attachLogisticDeliverers(final Collection<? extends CustomerModel> parents){
        // Non-forced batch load for deliverers.
        attachLogisticDeliverers(parents, false);
    }

    /**
     * Attaches logisticDeliverers collection to all provided models in batch
     * This is more efficient than retrieving each model' logisticDeliverers separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachLogisticDeliverers(final Collection<? extends CustomerModel> parents, boolean forced){
        // Filters parents exactly as the other batch loaders do and keeps those that are forced or
        // still unloaded.
        Set<CustomerModelImpl> filteredParents = new HashSet<CustomerModelImpl>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents){
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) continue;
        	CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
          if (parent.isProxy()) {parentImpl.commonCaller.fetchModel(parentImpl);}
          // Parents whose set already exists are skipped unless forced.
          if (forced || parentImpl.logisticDeliverers == null) {
            filteredParents.add(parentImpl);
            if (commonCaller == null)
                commonCaller = parentImpl.commonCaller;
            else if (commonCaller != parentImpl.commonCaller)
                throw new RuntimeException();
          }
        }
        // One fetchChildrenByParents call for all kept parents.
        if (!filteredParents.isEmpty()){
            Collection<DelivererModel> children = commonCaller.fetchChildrenByParents(
                filteredParents, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
            // Every kept parent gets a fresh empty set before distribution.
            filteredParents.forEach(parent ->
                parent.logisticDeliverers = new LinkedHashSet<DelivererModel>());
            children.forEach(child -> {
                // Deliverers are routed by getLogistican, not getCustomer; one without that
                // reference is dropped.
                CustomerModelImpl parent = (CustomerModelImpl)child.getLogistican();
                if (parent != null && parent.logisticDeliverers != null)
                    parent.logisticDeliverers.add(child);
            });
        }
    }

     //areaDelivererServiceProviders
    private Set<AreaDelivererModel> areaDelivererServiceProviders = null;

     /**
      * {@inheritDoc}
      */
    @Override
    public int countAreaDelivererServiceProviders() {
    	// Key "areaDelivererServiceProviders"; loads once for a saved customer. The link back is
    	// setAreaDelivererServiceProvider.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        return areaDelivererServiceProviders.size();
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterator<AreaDelivererModel> iterateAreaDelivererServiceProviders() {
    	// Loads if needed and iterates in insertion order.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererServiceProviders);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterable<AreaDelivererModel> iterableAreaDelivererServiceProviders() {
        return new IteratorIterable<AreaDelivererModel>(iterateAreaDelivererServiceProviders());
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void addAreaDelivererServiceProvider(AreaDelivererModel areaDelivererServiceProvider) {
    	// Adds unless present, fires, then calls setAreaDelivererServiceProvider(this) on the
    	// child.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        if (areaDelivererServiceProviders.contains(areaDelivererServiceProvider)) return;
        areaDelivererServiceProviders.add(areaDelivererServiceProvider);
        fireValueChanged(CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS, areaDelivererServiceProvider, null);
        if (areaDelivererServiceProvider != null) {areaDelivererServiceProvider.setAreaDelivererServiceProvider(this);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void removeAreaDelivererServiceProvider(AreaDelivererModel areaDelivererServiceProvider) {
    	// Only a present child is removed, and it then gets setAreaDelivererServiceProvider(null).
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        if (!areaDelivererServiceProviders.contains(areaDelivererServiceProvider)) return;
        areaDelivererServiceProviders.remove(areaDelivererServiceProvider);
        fireValueChanged(CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS, areaDelivererServiceProvider, null);
        if (areaDelivererServiceProvider != null) {areaDelivererServiceProvider.setAreaDelivererServiceProvider(null);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void clearAreaDelivererServiceProviders() {
    	// Copy, clear, single event, then every former child is unlinked.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        ArrayList<AreaDelivererModel> oldAreaDelivererServiceProviders = new ArrayList<AreaDelivererModel>(areaDelivererServiceProviders);
        areaDelivererServiceProviders.clear();
        fireValueChanged(CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS, null, null);
        for (AreaDelivererModel oldAreaDelivererServiceProvider : oldAreaDelivererServiceProviders) {
            if (oldAreaDelivererServiceProvider != null) {oldAreaDelivererServiceProvider.setAreaDelivererServiceProvider(null);}
        }
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAreaDelivererServiceProvidersEmpty() {
    	// Loads if needed, then checks emptiness.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        return areaDelivererServiceProviders.isEmpty();
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAreaDelivererServiceProvider(AreaDelivererModel areaDelivererServiceProvider) {
    	// Loads if needed, then tests membership.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        return areaDelivererServiceProviders.contains(areaDelivererServiceProvider);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public boolean isAreaDelivererServiceProvidersInitialized() {
        // No load; tells only whether the set exists.
        return areaDelivererServiceProviders != null;
    }

    /**
     * Attaches areaDelivererServiceProviders collection to all provided models in batch
     * This is more efficient than retrieving each model' areaDelivererServiceProviders separately
     * @param parents
     */
    public static void attachAreaDelivererServiceProviders(final Collection<? extends CustomerModel> parents){
        // Non-forced batch load.
        attachAreaDelivererServiceProviders(parents, false);
    }

    /**
     * Attaches areaDelivererServiceProviders collection to all provided models in batch
     * This is more efficient than retrieving each model' areaDelivererServiceProviders separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachAreaDelivererServiceProviders(final Collection<? extends CustomerModel> parents, boolean forced){
        // Batch loader with the usual filtering and a shared CommonCaller.
        Set<CustomerModelImpl> filteredParents = new HashSet<CustomerModelImpl>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents){
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) continue;
        	CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
          if (parent.isProxy()) {parentImpl.commonCaller.fetchModel(parentImpl);}
          if (forced || parentImpl.areaDelivererServiceProviders == null) {
            filteredParents.add(parentImpl);
            if (commonCaller == null)
                commonCaller = parentImpl.commonCaller;
            else if (commonCaller != parentImpl.commonCaller)
                throw new RuntimeException();
          }
        }
        if (!filteredParents.isEmpty()){
            Collection<AreaDelivererModel> children = commonCaller.fetchChildrenByParents(
                filteredParents, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
            filteredParents.forEach(parent ->
                parent.areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>());
            children.forEach(child -> {
                // Children are routed by getAreaDelivererServiceProvider; those without it are
                // dropped.
                CustomerModelImpl parent = (CustomerModelImpl)child.getAreaDelivererServiceProvider();
                if (parent != null && parent.areaDelivererServiceProviders != null)
                    parent.areaDelivererServiceProviders.add(child);
            });
        }
    }

     //isVip
    private Boolean isVip;

     /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getIsVip() {
        // Loads a proxy before returning the flag.
        if (isProxy()) {commonCaller.fetchModel(this);}
        return isVip;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void setIsVip(final Boolean isVip) {
        // Public path; it always records the change when the value differs.
        setIsVip(isVip, true);
    }

     /**
     * Sets isVip; if setDirty, marks the model dirty and records the change.
     */
    private void setIsVip(final Boolean isVip, boolean setDirty) {
      // Usual Boolean change rule: TRUE to FALSE fires (false, true), and TRUE to TRUE returns at
      // once.
      Boolean oldIsVip = getIsVip();
      if (new EqualsBuilder().append(oldIsVip, isVip).isEquals()) return;
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, CustomerModelEnum.IS_VIP.getPropertyName());
      }
      this.isVip = isVip;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(CustomerModelEnum.IS_VIP, isVip, oldIsVip);
    }

     //historys
    private Set<CustomerHistoryModel> historys = null;

     /**
      * {@inheritDoc}
      */
    @Override
    public int countHistorys() {
    	// Key "historys"; loads once for a saved customer, then counts locally.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.size();
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterator<CustomerHistoryModel> iterateHistorys() {
    	// Loads if needed and iterates in insertion order.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return new ImmutableIterator<>(historys);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterable<CustomerHistoryModel> iterableHistorys() {
        return new IteratorIterable<CustomerHistoryModel>(iterateHistorys());
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void addHistory(CustomerHistoryModel history) {
    	// Adds unless present, fires, then links back.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        if (historys.contains(history)) return;
        historys.add(history);
        fireValueChanged(CustomerModelEnum.HISTORYS, history, null);
        // The history entry receives this customer through setCustomer after listeners have run.
        if (history != null) {history.setCustomer(this);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void removeHistory(CustomerHistoryModel history) {
    	// Only a present entry is removed and has its customer cleared.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        if (!historys.contains(history)) return;
        historys.remove(history);
        fireValueChanged(CustomerModelEnum.HISTORYS, history, null);
        if (history != null) {history.setCustomer(null);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void clearHistorys() {
    	// Copy, clear, single event, then setCustomer(null) on every former entry.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        ArrayList<CustomerHistoryModel> oldHistorys = new ArrayList<CustomerHistoryModel>(historys);
        historys.clear();
        fireValueChanged(CustomerModelEnum.HISTORYS, null, null);
        for (CustomerHistoryModel oldHistory : oldHistorys) {
            if (oldHistory != null) {oldHistory.setCustomer(null);}
        }
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHistorysEmpty() {
    	// Loads if needed, then checks emptiness.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.isEmpty();
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsHistory(CustomerHistoryModel history) {
    	// Loads if needed, then tests membership.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.contains(history);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public boolean isHistorysInitialized() {
        // No load; tells only whether the set exists.
        return historys != null;
    }

    /**
     * Attaches historys collection to all provided models in batch
     * This is more efficient than retrieving each model' historys separately
     * @param parents
     */
    public static void attachHistorys(final Collection<? extends CustomerModel> parents){
        // Non-forced batch load.
        attachHistorys(parents, false);
    }

    /**
     * Attaches historys collection to all provided models in batch
     * This is more efficient than retrieving each model' historys separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachHistorys(final Collection<? extends CustomerModel> parents, boolean forced){
        // Batch loader with the usual filtering, a shared CommonCaller and one query.
        Set<CustomerModelImpl> filteredParents = new HashSet<CustomerModelImpl>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents){
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) continue;
        	CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
          if (parent.isProxy()) {parentImpl.commonCaller.fetchModel(parentImpl);}
          if (forced || parentImpl.historys == null) {
            filteredParents.add(parentImpl);
            if (commonCaller == null)
                commonCaller = parentImpl.commonCaller;
            else if (commonCaller != parentImpl.commonCaller)
                throw new RuntimeException();
          }
        }
        if (!filteredParents.isEmpty()){
            Collection<CustomerHistoryModel> children = commonCaller.fetchChildrenByParents(
                filteredParents, CustomerModelEnum.HISTORYS.getPropertyName());
            filteredParents.forEach(parent ->
                parent.historys = new LinkedHashSet<CustomerHistoryModel>());
            children.forEach(child -> {
                // Entries are placed by getCustomer; unmatched ones are skipped.
                CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
                if (parent != null && parent.historys != null)
                    parent.historys.add(child);
            });
        }
    }

     //areaLayer
    private AreaLayerModel areaLayer;

     /**
     * {@inheritDoc}
     */
    @Override
    public AreaLayerModel getAreaLayer() {
        // Loads a proxy before returning the layer reference.
        if (isProxy()) {commonCaller.fetchModel(this);}
        return areaLayer;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void setAreaLayer(final AreaLayerModel areaLayer) {
        // Public path; always records a changed value.
        setAreaLayer(areaLayer, true);
    }

     /**
     * Sets areaLayer and keeps the layer's customer set in sync; if setDirty,
     * marks the model dirty and records the change.
     */
    private void setAreaLayer(final AreaLayerModel areaLayer, boolean setDirty) {
      // Compared by identity. The previous layer drops this customer before the field changes, and
      // the new layer adds it after the event. Example, L1 to L2: L1.removeCustomer(this), entry
      // under "areaLayer", field set to L2, event (L2, L1), L2.addCustomer(this).
      AreaLayerModel oldAreaLayer = getAreaLayer();
      if (oldAreaLayer == areaLayer) return;
      // Runs regardless of setDirty, so the layer side changes even when tracking is off.
      if (oldAreaLayer != null) {oldAreaLayer.removeCustomer(this);}
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, CustomerModelEnum.AREA_LAYER.getPropertyName());
      }
      this.areaLayer = areaLayer;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(CustomerModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
      // Setting null skips this step, leaving only the removal from the old layer.
      if (this.areaLayer != null) {this.areaLayer.addCustomer(this);}
    }

	/**
	 * Lazy set keyed by "customerLocationRelationHistories"; the link back is setCustomer.
	 */
	private Set<CustomerLocationRelationHistoryModel> customerLocationRelationHistories = null;

    /**
     * Loads once for a saved customer, then counts locally.
     */
    @Override
    public int countCustomerLocationRelationHistories() {
        if (isProxy()) {
        	commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
            	Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
            	customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.size();
    }
    
    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<CustomerLocationRelationHistoryModel> iterateCustomerLocationRelationHistories() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}
    	if (customerLocationRelationHistories == null) {
    		customerLocationRelationHistories = new LinkedHashSet<>();
    		if (getId() != null) {
    			Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
    			customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
    		}
    	}
    	return new ImmutableIterator<>(customerLocationRelationHistories);
    }
    
    /**
     * Calls the iterator method immediately, so loading happens here.
     */
    @Override
    public Iterable<CustomerLocationRelationHistoryModel> iterableCustomerLocationRelationHistories() {
    	return new IteratorIterable<>(this.iterateCustomerLocationRelationHistories());
    }
    
    /**
     * Adds unless present, fires, then calls setCustomer(this) on the entry.
     */
    @Override
    public void addCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        if (customerLocationRelationHistories.contains(customerLocationRelationHistorie)) {
            return;
        }
        customerLocationRelationHistories.add(customerLocationRelationHistorie);
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, customerLocationRelationHistorie, null);
        if (customerLocationRelationHistorie != null) {
            customerLocationRelationHistorie.setCustomer(this);
        }
    }
    
    /**
     * Only a present entry is removed and has its customer cleared.
     */
    @Override
    public void removeCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        if (!customerLocationRelationHistories.contains(customerLocationRelationHistorie)) {
            return;
        }
        customerLocationRelationHistories.remove(customerLocationRelationHistorie);
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, customerLocationRelationHistorie, null);
        if (customerLocationRelationHistorie != null) {
            customerLocationRelationHistorie.setCustomer(null);
        }
    }
    
    /**
     * Copy, clear, single event, then every former entry gets setCustomer(null).
     */
    @Override
    public void clearCustomerLocationRelationHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        } 
        ArrayList<CustomerLocationRelationHistoryModel> oldCustomerLocationRelationHistories = new ArrayList<>(customerLocationRelationHistories);                                                  
        customerLocationRelationHistories.clear();
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, null, null);
        for (CustomerLocationRelationHistoryModel oldCustomerLocationRelationHistorie : oldCustomerLocationRelationHistories) {
            if (oldCustomerLocationRelationHistorie != null) {
	            oldCustomerLocationRelationHistorie.setCustomer(null);
            }
        }
    }
 
    /**
     * Loads if needed, then checks emptiness.
     */
    @Override
    public boolean isCustomerLocationRelationHistoriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
           if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.isEmpty();
    }
    
    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.contains(customerLocationRelationHistorie);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isCustomerLocationRelationHistoriesInitialized() {
        return customerLocationRelationHistories != null;
    }
    
   
    /**
     * Non-forced batch load.
     */
    public static void attachCustomerLocationRelationHistories(Collection<? extends CustomerModel> parents) {
    	attachCustomerLocationRelationHistories(parents, false);
    }
    
    /**
     * Batch loader with the usual filtering and a shared CommonCaller.
     */
    public static void attachCustomerLocationRelationHistories(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }             
            CustomerModelImpl parentImpl = (CustomerModelImpl) parent; 
            if (parent.isProxy()) {
            	parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // With forced false, an existing set keeps the parent out of the query.
            if (!forced && parentImpl.customerLocationRelationHistories != null) {
                // ist bereits attached
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {                                    
            	commonCaller = parentImpl.commonCaller;
            } else {
            	if (commonCaller != parentImpl.commonCaller) {
            		throw new RuntimeException();
            	}
            }
        }    
        if (!filteredParents.isEmpty()) {
            Collection<CustomerLocationRelationHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
            filteredParents.forEach(parent -> {
                parent.customerLocationRelationHistories = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Entries are placed by getCustomer; those without a matching loaded set are
                // skipped.
                CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
                if (parent != null && parent.customerLocationRelationHistories != null) {
                    parent.customerLocationRelationHistories.add(child);
                }
            });
        }     
    }

	/**
	 * Reference to another customer, plus three print flags. All four are written by updateByDto
	 * and changed through their setters.
	 */
	private CustomerModel customerAgency;
	private Boolean printAgencyDistributionOrderOfferConfirmation;
	private Boolean printAgencyDistributionOrderCancelation;
	private Boolean printAgencyDistributionOrderInvoice;
	
	/**
	 * Loads a proxy before returning the other customer.
	 */
	@Override
	public CustomerModel getCustomerAgency() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.customerAgency;
	}
	
	@Override
	public void setCustomerAgency(CustomerModel customerAgency) {
		setCustomerAgency(customerAgency, true);
	}

	/**
	 * Compared by identity. Unlike setAgency, nothing on the referenced customer is updated, so
	 * the link exists only on this side.
	 */
	private void setCustomerAgency(CustomerModel customerAgency, boolean setDirty) {					
		CustomerModel oldCustomerAgency = getCustomerAgency();
		if (oldCustomerAgency == customerAgency) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_AGENCY.getPropertyName());	
		}						
		this.customerAgency = customerAgency;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.CUSTOMER_AGENCY, customerAgency , oldCustomerAgency);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderOfferConfirmation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderOfferConfirmation;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderOfferConfirmation(Boolean printAgencyDistributionOrderOfferConfirmation) {
		setPrintAgencyDistributionOrderOfferConfirmation(printAgencyDistributionOrderOfferConfirmation, true);
	}

	/**
	 * Usual Boolean change rule, recorded under "printAgencyDistributionOrderOfferConfirmation".
	 */
	private void setPrintAgencyDistributionOrderOfferConfirmation(Boolean printAgencyDistributionOrderOfferConfirmation, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderOfferConfirmation = getPrintAgencyDistributionOrderOfferConfirmation();
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderOfferConfirmation, printAgencyDistributionOrderOfferConfirmation).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_OFFER_CONFIRMATION.getPropertyName());	
		}						
		this.printAgencyDistributionOrderOfferConfirmation = printAgencyDistributionOrderOfferConfirmation;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_OFFER_CONFIRMATION, printAgencyDistributionOrderOfferConfirmation , oldPrintAgencyDistributionOrderOfferConfirmation);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderCancelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderCancelation;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderCancelation(Boolean printAgencyDistributionOrderCancelation) {
		setPrintAgencyDistributionOrderCancelation(printAgencyDistributionOrderCancelation, true);
	}

	/**
	 * Usual Boolean change rule; null over FALSE is a real change.
	 */
	private void setPrintAgencyDistributionOrderCancelation(Boolean printAgencyDistributionOrderCancelation, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderCancelation = getPrintAgencyDistributionOrderCancelation();
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderCancelation, printAgencyDistributionOrderCancelation).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_CANCELATION.getPropertyName());	
		}						
		this.printAgencyDistributionOrderCancelation = printAgencyDistributionOrderCancelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_CANCELATION, printAgencyDistributionOrderCancelation , oldPrintAgencyDistributionOrderCancelation);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderInvoice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderInvoice;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderInvoice(Boolean printAgencyDistributionOrderInvoice) {
		setPrintAgencyDistributionOrderInvoice(printAgencyDistributionOrderInvoice, true);
	}

	/**
	 * Usual Boolean change rule. An equal value, including null over null, returns early.
	 */
	private void setPrintAgencyDistributionOrderInvoice(Boolean printAgencyDistributionOrderInvoice, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderInvoice = getPrintAgencyDistributionOrderInvoice();
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderInvoice, printAgencyDistributionOrderInvoice).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_INVOICE.getPropertyName());	
		}						
		this.printAgencyDistributionOrderInvoice = printAgencyDistributionOrderInvoice;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_INVOICE, printAgencyDistributionOrderInvoice , oldPrintAgencyDistributionOrderInvoice);
	}
	
	

	/**
	 * Lazy set keyed by "distributionOrderShellSettings". The Boolean fields declared after it are
	 * plain flags filled by updateByDto.
	 */
	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;
	private Boolean potential;
	private Boolean optInMail;
	private Boolean optInCall;
	private Boolean optInPost;
	private Boolean optInVisit;

    /**
     * Loads once for a saved customer, then counts locally.
     */
    @Override
    public int countDistributionOrderShellSettings() {
        if (isProxy()) {
        	commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
            	Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
            	distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.size();
    }
    
    /**
     * Loads if needed and iterates in insertion order.
     */
    @Override
    public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}
    	if (distributionOrderShellSettings == null) {
    		distributionOrderShellSettings = new LinkedHashSet<>();
    		if (getId() != null) {
    			Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
    			distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
    		}
    	}
    	return new ImmutableIterator<>(distributionOrderShellSettings);
    }
    
    @Override
    public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
    	return new IteratorIterable<>(this.iterateDistributionOrderShellSettings());
    }
    
    /**
     * Adds unless present, fires, then calls setCustomer(this) on the setting.
     */
    @Override
    public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        if (distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
            return;
        }
        distributionOrderShellSettings.add(distributionOrderShellSetting);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
        if (distributionOrderShellSetting != null) {
            distributionOrderShellSetting.setCustomer(this);
        }
    }
    
    /**
     * Only a present setting is removed and has its customer cleared.
     */
    @Override
    public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        if (!distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
            return;
        }
        distributionOrderShellSettings.remove(distributionOrderShellSetting);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
        if (distributionOrderShellSetting != null) {
            distributionOrderShellSetting.setCustomer(null);
        }
    }
    
    /**
     * Copy, clear, single event, then every former setting gets setCustomer(null).
     */
    @Override
    public void clearDistributionOrderShellSettings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        } 
        ArrayList<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<>(distributionOrderShellSettings);                                                  
        distributionOrderShellSettings.clear();
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, null, null);
        for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
            if (oldDistributionOrderShellSetting != null) {
	            oldDistributionOrderShellSetting.setCustomer(null);
            }
        }
    }
 
    /**
     * Loads if needed, then checks emptiness.
     */
    @Override
    public boolean isDistributionOrderShellSettingsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
           if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.isEmpty();
    }
    
    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.contains(distributionOrderShellSetting);
    }

    /**
     * No load; tells only whether the set exists.
     */
    @Override
    public boolean isDistributionOrderShellSettingsInitialized() {
        return distributionOrderShellSettings != null;
    }
    
   
    /**
     * Non-forced batch load.
     */
    public static void attachDistributionOrderShellSettings(Collection<? extends CustomerModel> parents) {
    	attachDistributionOrderShellSettings(parents, false);
    }
    
    /**
     * Batch loader with the usual filtering and a shared CommonCaller.
     */
    public static void attachDistributionOrderShellSettings(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }             
            CustomerModelImpl parentImpl = (CustomerModelImpl) parent; 
            if (parent.isProxy()) {
            	parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // An existing set keeps the parent out of the query unless forced.
            if (!forced && parentImpl.distributionOrderShellSettings != null) {
                // ist bereits attached
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {                                    
            	commonCaller = parentImpl.commonCaller;
            } else {
            	if (commonCaller != parentImpl.commonCaller) {
            		throw new RuntimeException();
            	}
            }
        }    
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderShellSettingModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
            filteredParents.forEach(parent -> {
                parent.distributionOrderShellSettings = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Settings are placed by getCustomer; unmatched ones are skipped.
                CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
                if (parent != null && parent.distributionOrderShellSettings != null) {
                    parent.distributionOrderShellSettings.add(child);
                }
            });
        }     
    }
	
	@Override
	public Boolean getPotential() {
		if (isProxy()) commonCaller.fetchModel(this);
		return potential;
	}

	@Override
	public void setPotential(Boolean potential) {
		setPotential(potential, true);
	}
	
	/**
	 * Usual Boolean change rule, recorded under "potential".
	 */
	private void setPotential(Boolean potential, boolean setDirty) {
		Boolean oldPotential = getPotential();
		if (new EqualsBuilder().append(oldPotential, potential).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.POTENTIAL.getPropertyName());
		}
		this.potential = potential;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.POTENTIAL, potential, oldPotential);
	}
	
	@Override
	public Boolean getOptInMail() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInMail;
	}

	@Override
	public void setOptInMail(Boolean optInMail) {
		setOptInMail(optInMail, true);
	}
	
	/**
	 * Usual Boolean change rule. Example: null to TRUE marks the model dirty and fires (true,
	 * null).
	 */
	private void setOptInMail(Boolean optInMail, boolean setDirty) {
		Boolean oldOptInMail = getOptInMail();
		if (new EqualsBuilder().append(oldOptInMail, optInMail).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_MAIL.getPropertyName());
		}
		this.optInMail = optInMail;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_MAIL, optInMail, oldOptInMail);
	}
	
	@Override
	public Boolean getOptInCall() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInCall;
	}

	@Override
	public void setOptInCall(Boolean optInCall) {
		setOptInCall(optInCall, true);
	}
	
	/**
	 * Usual Boolean change rule for optInCall.
	 */
	private void setOptInCall(Boolean optInCall, boolean setDirty) {
		Boolean oldOptInCall = getOptInCall();
		if (new EqualsBuilder().append(oldOptInCall, optInCall).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_CALL.getPropertyName());
		}
		this.optInCall = optInCall;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_CALL, optInCall, oldOptInCall);
	}
	
	@Override
	public Boolean getOptInPost() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInPost;
	}

	@Override
	public void setOptInPost(Boolean optInPost) {
		setOptInPost(optInPost, true);
	}
	
	/**
	 * Usual Boolean change rule for optInPost.
	 */
	private void setOptInPost(Boolean optInPost, boolean setDirty) {
		Boolean oldOptInPost = getOptInPost();
		if (new EqualsBuilder().append(oldOptInPost, optInPost).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_POST.getPropertyName());
		}
		this.optInPost = optInPost;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_POST, optInPost, oldOptInPost);
	}
	
	@Override
	public Boolean getOptInVisit() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInVisit;
	}

	@Override
	public void setOptInVisit(Boolean optInVisit) {
		setOptInVisit(optInVisit, true);
	}
	
	/**
	 * Usual Boolean change rule for optInVisit.
	 */
	private void setOptInVisit(Boolean optInVisit, boolean setDirty) {
		Boolean oldOptInVisit = getOptInVisit();
		if (new EqualsBuilder().append(oldOptInVisit, optInVisit).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_VISIT.getPropertyName());
		}
		this.optInVisit = optInVisit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_VISIT, optInVisit, oldOptInVisit);
	}
	
	
	/**
	 * Ordered list of actions. The position is mirrored into each action through setSortOrder,
	 * where contacts and locations use setCustomerOrder.
	 */
	private List<CustomerActionModel> actions = null;
	
	/**
	 * Key "actions"; loads into an ArrayList once, then counts locally.
	 */
	@Override
	public int countActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.size();
	}
	
	/**
	 * Iterates in list order, which matches the sort orders written by the methods below.
	 */
	@Override
	public Iterator<CustomerActionModel> iterateActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return new ImmutableIterator<>(actions);
	}
	
	@Override
	public Iterable<CustomerActionModel> iterableActions() {
		return new IteratorIterable<>(iterateActions());
	}
	
	/**
	 * Appends unless an equal action is present.
	 */
	@Override
	public void addAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		if (actions.contains(action)) return;
		actions.add(action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(this);
			// The sort order is the index after appending: with four actions present, the new one
			// gets 4.
			action.setSortOrder(actions.size()-1);
		}
	}
	
	/**
	 * Removes the first equal action, clears its customer and sort order, then renumbers
	 * everything from 0. Example with [p, q, r], removing p: q becomes 0 and r becomes 1.
	 */
	@Override
	public void removeAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		if (!actions.contains(action)) return;
		actions.remove(action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(null);
			action.setSortOrder(null);
		}
		reorderActions(0);
	}
	
	/**
	 * Positional read after loading; an out-of-range index throws IndexOutOfBoundsException.
	 */
	@Override
	public CustomerActionModel getActionAt(int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.get(index);
	}
	
	/**
	 * Moves or places an action at an index. Example with [p, q, r], insertAction(r, 0): r is
	 * removed first (list [p, q] renumbered 0, 1), then inserted at 0, and renumbering from 0
	 * gives r 0, p 1, q 2.
	 */
	@Override
	public void insertAction(CustomerActionModel action, int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// An existing action goes through removeAction first, with its own event and renumbering.
		if (actions.contains(action)) {
			removeAction(action);
		}
		actions.add(index, action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(this);
		}
		reorderActions(index);
	}
	
	/**
	 * Removes by position and renumbers from that index. Example with [p, q, r],
	 * removeActionAt(1): r goes from 2 to 1.
	 */
	@Override
	public void removeActionAt(int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		CustomerActionModel oldAction = actions.get(index);
		actions.remove(index);
		fireValueChanged(CustomerModelEnum.ACTIONS, oldAction, null);
		if (oldAction != null) {
			oldAction.setCustomer(null);
			oldAction.setSortOrder(null);
		}
		reorderActions(index);
	}
	
	/**
	 * Replaces the action at the index without renumbering. The old action loses its customer and
	 * sort order, and the new one takes this customer and the index.
	 */
	@Override
	public void setActionAt(CustomerActionModel action, int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		CustomerActionModel oldAction = actions.get(index);
		actions.set(index, action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, oldAction);
		if (oldAction != null) {
			oldAction.setCustomer(null);
			oldAction.setSortOrder(null);
		}
		if (action != null) {
			action.setCustomer(this);
			action.setSortOrder(index);
		}
	}
	
	
	/**
	 * Every former action has its customer and sort order reset after the single clear event.
	 */
	@Override
	public void clearActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		ArrayList<CustomerActionModel> oldActions = new ArrayList<>(actions);
		actions.clear();
		fireValueChanged(CustomerModelEnum.ACTIONS, null, null);
		for (CustomerActionModel oldAction : oldActions) {
			if (oldAction != null) {
				oldAction.setCustomer(null);
				oldAction.setSortOrder(null);
			}
		}
	}
	
	/**
	 * Loads if needed, then checks emptiness.
	 */
	@Override
	public boolean isActionsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.isEmpty();
	}
	
	/**
	 * Loads if needed, then searches by equals.
	 */
	@Override
	public boolean containsAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.contains(action);
	}
	
	/**
	 * Returns the first matching index, or -1.
	 */
	@Override
	public int indexOfAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.indexOf(action);
	}
	
	/**
	 * No load; tells only whether the list exists.
	 */
	@Override
	public boolean isActionsInitialized() {
		return actions != null;
	}
	
    /**
     * Rewrites the sort order of every action from startIndex to the end, counting up from
     * startIndex. The loop calls setSortOrder on each entry without a null check.
     */
    private void reorderActions(int startIndex) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
    	ListIterator<CustomerActionModel> listIterator = actions.listIterator(startIndex);
    	int index = startIndex;
    	while (listIterator.hasNext()) {
    		CustomerActionModel action = listIterator.next();
    		action.setSortOrder(index++);
    	}
    }
    
    /**
     * Non-forced batch load for actions.
     */
    public static void attachActions(Collection<? extends CustomerModel> parents) {
    	attachActions(parents, false);
    }
    
    /**
     * Batch loader. It keeps parents that are non-null, have an id and are CustomerModelImpl
     * instances, loads proxies, and queries those forced or still unloaded with one shared
     * CommonCaller.
     */
    public static void attachActions(Collection<? extends CustomerModel> parents, boolean forced) {
    	Set<CustomerModelImpl> filteredParents = new HashSet<>();
    	CommonCaller commonCaller = null;
    	for (CustomerModel parent : parents) {
    		if (parent != null && parent.getId() != null && parent instanceof CustomerModelImpl) {
    			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
				if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
				if (forced || parentImpl.actions == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
					
				}
        	}
    	}
    	if (!filteredParents.isEmpty()) {
	    	Collection<CustomerActionModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.ACTIONS.getPropertyName());
	    	// Each queried parent gets a new ArrayList. Actions are then appended in returned
	    	// order by getCustomer, and no sort order is rewritten.
	    	filteredParents.forEach(parent -> parent.actions = new ArrayList<>());
	    	children.forEach(child -> {
	    		CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
	    		if (parent != null && parent.actions != null) {
	    			parent.actions.add(child);
	    		}
	    	});    	
    	}
    }
    
	private String bic;
	
	@Override
	public String getBic() {
		if (isProxy()) commonCaller.fetchModel(this);
		return bic;
	}

	@Override
	public void setBic(String bic) {
		setBic(bic, true);
	}
	
	/**
	 * Compared as a string; an equal value returns early, and null is accepted.
	 */
	private void setBic(String bic, boolean setDirty) {
		String oldBic = getBic();
		if (new EqualsBuilder().append(oldBic, bic).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.BIC.getPropertyName());
		}
		this.bic = bic;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.BIC, bic, oldBic);
	}
	private String iban;
	
	@Override
	public String getIban() {
		if (isProxy()) commonCaller.fetchModel(this);
		return iban;
	}

	@Override
	public void setIban(String iban) {
		setIban(iban, true);
	}
	
	/**
	 * Compared as a string with the usual rule; differing only in letter case counts as a change.
	 */
	private void setIban(String iban, boolean setDirty) {
		String oldIban = getIban();
		if (new EqualsBuilder().append(oldIban, iban).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.IBAN.getPropertyName());
		}
		this.iban = iban;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.IBAN, iban, oldIban);
	}
	private String accountHolderName;
	
	@Override
	public String getAccountHolderName() {
		if (isProxy()) commonCaller.fetchModel(this);
		return accountHolderName;
	}

	@Override
	public void setAccountHolderName(String accountHolderName) {
		setAccountHolderName(accountHolderName, true);
	}
	
	/**
	 * Usual string change rule, recorded under "accountHolderName".
	 */
	private void setAccountHolderName(String accountHolderName, boolean setDirty) {
		String oldAccountHolderName = getAccountHolderName();
		if (new EqualsBuilder().append(oldAccountHolderName, accountHolderName).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.ACCOUNT_HOLDER_NAME.getPropertyName());
		}
		this.accountHolderName = accountHolderName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.ACCOUNT_HOLDER_NAME, accountHolderName, oldAccountHolderName);
	}
	private Boolean useDebit;
	
	@Override
	public Boolean getUseDebit() {
		if (isProxy()) commonCaller.fetchModel(this);
		return useDebit;
	}

	@Override
	public void setUseDebit(Boolean useDebit) {
		setUseDebit(useDebit, true);
	}
	
	/**
	 * Usual Boolean change rule for useDebit.
	 */
	private void setUseDebit(Boolean useDebit, boolean setDirty) {
		Boolean oldUseDebit = getUseDebit();
		if (new EqualsBuilder().append(oldUseDebit, useDebit).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.USE_DEBIT.getPropertyName());
		}
		this.useDebit = useDebit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.USE_DEBIT, useDebit, oldUseDebit);
	}
	private Date debitDate;
	
	@Override
	public Date getDebitDate() {
		if (isProxy()) commonCaller.fetchModel(this);
		return debitDate;
	}

	@Override
	public void setDebitDate(Date debitDate) {
		setDebitDate(debitDate, true);
	}
	
	/**
	 * Date values are compared by instant through equals; a different object with the same time
	 * returns early.
	 */
	private void setDebitDate(Date debitDate, boolean setDirty) {
		Date oldDebitDate = getDebitDate();
		if (new EqualsBuilder().append(oldDebitDate, debitDate).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.DEBIT_DATE.getPropertyName());
		}
		this.debitDate = debitDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.DEBIT_DATE, debitDate, oldDebitDate);
	}
	private Integer exceededWeightFineTolerance;
	
	@Override
	public Integer getExceededWeightFineTolerance() {
		if (isProxy()) commonCaller.fetchModel(this);
		return exceededWeightFineTolerance;
	}

	@Override
	public void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance) {
		setExceededWeightFineTolerance(exceededWeightFineTolerance, true);
	}
	
	/**
	 * Integer compared by equals. Example, 10 to 10 returns early, while null to 0 fires (0,
	 * null).
	 */
	private void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance, boolean setDirty) {
		Integer oldExceededWeightFineTolerance = getExceededWeightFineTolerance();
		if (new EqualsBuilder().append(oldExceededWeightFineTolerance, exceededWeightFineTolerance).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE.getPropertyName());
		}
		this.exceededWeightFineTolerance = exceededWeightFineTolerance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE, exceededWeightFineTolerance, oldExceededWeightFineTolerance);
	}
	private Integer vat;
	
	@Override
	public Integer getVat() {
		if (isProxy()) commonCaller.fetchModel(this);
		return vat;
	}

	@Override
	public void setVat(Integer vat) {
		setVat(vat, true);
	}
	
	/**
	 * Integer compared by equals, with null accepted as a value distinct from 0.
	 */
	private void setVat(Integer vat, boolean setDirty) {
		Integer oldVat = getVat();
		if (new EqualsBuilder().append(oldVat, vat).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.VAT.getPropertyName());
		}
		this.vat = vat;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.VAT, vat, oldVat);
	}
	private String companyName2;
	
	@Override
	public String getCompanyName2() {
		if (isProxy()) commonCaller.fetchModel(this);
		return companyName2;
	}

	@Override
	public void setCompanyName2(String companyName2) {
		setCompanyName2(companyName2, true);
	}
	
	/**
	 * Usual string change rule for the second company name line.
	 */
	private void setCompanyName2(String companyName2, boolean setDirty) {
		String oldCompanyName2 = getCompanyName2();
		if (new EqualsBuilder().append(oldCompanyName2, companyName2).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.COMPANY_NAME2.getPropertyName());
		}
		this.companyName2 = companyName2;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.COMPANY_NAME2, companyName2, oldCompanyName2);
	}
	private Integer timeForPaymentDays;
	
	@Override
	public Integer getTimeForPaymentDays() {
		if (isProxy()) commonCaller.fetchModel(this);
		return timeForPaymentDays;
	}

	@Override
	public void setTimeForPaymentDays(Integer timeForPaymentDays) {
		setTimeForPaymentDays(timeForPaymentDays, true);
	}
	
	/**
	 * Integer compared by equals; the value is stored as given, with no range check.
	 */
	private void setTimeForPaymentDays(Integer timeForPaymentDays, boolean setDirty) {
		Integer oldTimeForPaymentDays = getTimeForPaymentDays();
		if (new EqualsBuilder().append(oldTimeForPaymentDays, timeForPaymentDays).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.TIME_FOR_PAYMENT_DAYS.getPropertyName());
		}
		this.timeForPaymentDays = timeForPaymentDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.TIME_FOR_PAYMENT_DAYS, timeForPaymentDays, oldTimeForPaymentDays);
	}
	/**
	 * Four string fields and one Double, all written by updateByDto and changed through the
	 * setters below.
	 */
	private String revenueAccount;
	private Double cashDiscountPercentage;
	private String methodOfPayment;
	private String invoiceSystemId;
	private String invoiceSystemCustomerNumber;
	
	@Override
	public String getRevenueAccount() {
		if (isProxy()) commonCaller.fetchModel(this);
		return revenueAccount;
	}

	@Override
	public void setRevenueAccount(String revenueAccount) {
		setRevenueAccount(revenueAccount, true);
	}
	
	
	/**
	 * Despite its name, fireEvent only controls dirty marking and the ChangeSet entry;
	 * fireValueChanged runs either way once the value differs.
	 */
	private void setRevenueAccount(final String pRevenueAccount, final boolean fireEvent) {
		final String oldValue = getRevenueAccount();
		if (new EqualsBuilder().append(oldValue, pRevenueAccount).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.REVENUE_ACCOUNT.getPropertyName());
		}
		this.revenueAccount = pRevenueAccount;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.REVENUE_ACCOUNT, pRevenueAccount, oldValue);
	}

	@Override
	public Double getCashDiscountPercentage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.cashDiscountPercentage;
	}

	@Override
	public void setCashDiscountPercentage(final Double pCashDiscountPercentage) {
		setCashDiscountPercentage(pCashDiscountPercentage, true);
	}

	/**
	 * Double is compared with Double.equals through EqualsBuilder, so 0.0 and -0.0 count as
	 * different and NaN equals NaN. As with the other setters here, fireEvent gates only dirty
	 * marking and ChangeSet.
	 */
	private void setCashDiscountPercentage(final Double pCashDiscountPercentage, final boolean fireEvent) {
		final Double oldValue = getCashDiscountPercentage();
		if (new EqualsBuilder().append(oldValue, pCashDiscountPercentage).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CASH_DISCOUNT_PERCENTAGE.getPropertyName());
		}
		this.cashDiscountPercentage = pCashDiscountPercentage;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.CASH_DISCOUNT_PERCENTAGE, pCashDiscountPercentage, oldValue);
	}

	@Override
	public String getMethodOfPayment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.methodOfPayment;
	}

	@Override
	public void setMethodOfPayment(final String pMethodOfPayment) {
		setMethodOfPayment(pMethodOfPayment, true);
	}

	/**
	 * Usual string change rule; fireEvent gates tracking, not the listener call.
	 */
	private void setMethodOfPayment(final String pMethodOfPayment, final boolean fireEvent) {
		final String oldValue = getMethodOfPayment();
		if (new EqualsBuilder().append(oldValue, pMethodOfPayment).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.METHOD_OF_PAYMENT.getPropertyName());
		}
		this.methodOfPayment = pMethodOfPayment;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.METHOD_OF_PAYMENT, pMethodOfPayment, oldValue);
	}

	@Override
	public String getInvoiceSystemId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.invoiceSystemId;
	}

	@Override
	public void setInvoiceSystemId(final String pInvoiceSystemId) {
		setInvoiceSystemId(pInvoiceSystemId, true);
	}

	/**
	 * Usual string change rule, recorded under "invoiceSystemId".
	 */
	private void setInvoiceSystemId(final String pInvoiceSystemId, final boolean fireEvent) {
		final String oldValue = getInvoiceSystemId();
		if (new EqualsBuilder().append(oldValue, pInvoiceSystemId).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INVOICE_SYSTEM_ID.getPropertyName());
		}
		this.invoiceSystemId = pInvoiceSystemId;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.INVOICE_SYSTEM_ID, pInvoiceSystemId, oldValue);
	}

	@Override
	public String getInvoiceSystemCustomerNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.invoiceSystemCustomerNumber;
	}

	@Override
	public void setInvoiceSystemCustomerNumber(final String pInvoiceSystemCustomerNumber) {
		setInvoiceSystemCustomerNumber(pInvoiceSystemCustomerNumber, true);
	}

	/**
	 * Usual string change rule; the event fires whenever the value differs.
	 */
	private void setInvoiceSystemCustomerNumber(final String pInvoiceSystemCustomerNumber, final boolean fireEvent) {
		final String oldValue = getInvoiceSystemCustomerNumber();
		if (new EqualsBuilder().append(oldValue, pInvoiceSystemCustomerNumber).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INVOICE_SYSTEM_CUSTOMER_NUMBER.getPropertyName());
		}
		this.invoiceSystemCustomerNumber = pInvoiceSystemCustomerNumber;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.INVOICE_SYSTEM_CUSTOMER_NUMBER, pInvoiceSystemCustomerNumber, oldValue);
	}
	
	
	/**
	 * Turning the model back into a proxy also marks every child collection as unloaded, so the
	 * next accessor fetches it again. Scalar fields keep their values here.
	 */
	@Override
	public void setProxy(boolean proxy) {
		// AbstractModel updates the proxy state first; the collection reset below follows only
		// when proxy is true.
		super.setProxy(proxy);
		// All 22 collection fields of this class are set to null here, and setProxy(false) leaves
		// them as they are.
		if (proxy) {
			serviceOrders = null;
			stops = null;
			subscriptions = null;
			letters = null;
			offers = null;
			customerContacts = null;
			locations = null;
			distributionOrders = null;
			distributionOrderServiceProviderSettingsRelations = null;
			distributionOrderAreaRelations = null;
			distributionOrderProjectCustomerRelations = null;
			recurringStops = null;
			distributionOrderServiceProviderSubOrders = null;
			customerAttributeValues = null;
			distributionOrderCustomerPrices = null;
			distributionOrderCustomerPriceAmountDiscounts = null;
			logisticDeliverers = null;
			areaDelivererServiceProviders = null;
			historys = null;
			customerLocationRelationHistories = null;
			distributionOrderShellSettings = null;
			actions = null;
		}
	}

	/**
	 * Lazy set keyed by "serviceOrders". The methods below change only this set and notify
	 * listeners; the service order's own fields are not touched.
	 */
	private Set<ServiceOrderModel> serviceOrders = null;

	/**
	 * Loads once for a saved customer, then counts locally.
	 */
	@Override
	public int countServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				// Typed collection from fetchChildren, added as returned.
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.size();
	}

	/**
	 * Loads if needed and iterates in insertion order.
	 */
	@Override
	public Iterator<ServiceOrderModel> iterateServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return new ImmutableIterator<ServiceOrderModel>(serviceOrders);
	}

	@Override
	public Iterable<ServiceOrderModel> iterableServiceOrders() {
		return new IteratorIterable<ServiceOrderModel>(iterateServiceOrders());
	}

	/**
	 * Adds unless an equal service order is present, then fires (serviceOrder, null); no
	 * back-reference is set.
	 */
	@Override
	public void addServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		if (serviceOrders.contains(serviceOrder)) {
			return;
		}
		serviceOrders.add(serviceOrder);
		fireValueChanged(CustomerModelEnum.SERVICE_ORDERS, serviceOrder, null);
	}

	/**
	 * Only a present service order is removed and announced.
	 */
	@Override
	public void removeServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		if (!serviceOrders.contains(serviceOrder)) {
			return;
		}
		serviceOrders.remove(serviceOrder);
		fireValueChanged(CustomerModelEnum.SERVICE_ORDERS, serviceOrder, null);
	}

	/**
	 * Loads if needed, empties the set and fires one (null, null) event.
	 */
	@Override
	public void clearServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		ArrayList<ServiceOrderModel> oldServiceOrders = new ArrayList<>(serviceOrders);
		serviceOrders.clear();
		fireValueChanged(CustomerModelEnum.SERVICE_ORDERS, null, null);
	}

	/**
	 * Loads if needed, then checks emptiness.
	 */
	@Override
	public boolean isServiceOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.isEmpty();
	}

	/**
	 * Loads if needed, then tests membership.
	 */
	@Override
	public boolean containsServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.contains(serviceOrder);
	}

	/**
	 * No load; tells only whether the set exists.
	 */
	@Override
	public boolean isServiceOrdersInitialized() {
		return serviceOrders != null;
	}

	private String externalSystemPrefix;

	@Override
	public String getExternalSystemPrefix() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return externalSystemPrefix;
	}

	@Override
	public void setExternalSystemPrefix(String externalSystemPrefix) {
		setExternalSystemPrefix(externalSystemPrefix, true);
	}

	/**
	 * Usual string change rule, recorded under "externalSystemPrefix".
	 */
	private void setExternalSystemPrefix(String externalSystemPrefix, boolean setDirty) {
		String oldExternalSystemPrefix = getExternalSystemPrefix();
		if (new EqualsBuilder().append(oldExternalSystemPrefix, externalSystemPrefix).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.EXTERNAL_SYSTEM_PREFIX.getPropertyName());
		}
		this.externalSystemPrefix = externalSystemPrefix;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.EXTERNAL_SYSTEM_PREFIX, externalSystemPrefix, oldExternalSystemPrefix);
	}

	/**
	 * Copies server data into the fields directly, so there is no dirty marking, no ChangeSet
	 * entry, no event and no back-reference update, for example agency.addCustomer is not called.
	 * Single references are resolved through the model cache. Collections are only prepared here;
	 * their entries are filled by updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(CustomerFullDto customerDto) {
		// Scalars are taken as delivered, null values included, replacing whatever was stored
		// before.
		customerNumber = customerDto.getCustomerNumber();
		companyName = customerDto.getCompanyName();
		firstName = customerDto.getFirstName();
		lastName = customerDto.getLastName();
		StopDto[] stops = customerDto.getStops();
		// A non-null array means the DTO carries the relation. The set is created or emptied but
		// not filled here, and a null array leaves the current set untouched.
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			} else {
				this.stops.clear();
			}
		}
		SubscriptionDto[] subscriptions = customerDto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<SubscriptionModel>();
			} else {
				this.subscriptions.clear();
			}
		}
		LetterDto[] letters = customerDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<LetterModel>();
			} else {
				this.letters.clear();
			}
		}
		salutation = customerDto.getSalutation();
		businessPartnerNumber = customerDto.getBusinessPartnerNumber();
		// The cache maps the agency DTO to its client model, so every customer naming the same
		// agency shares one AgencyModel instance.
		agency = (AgencyModel) getModelCache().getModel(customerDto.getAgency());
		OfferDto[] offers = customerDto.getOffers();
		if (offers != null) {
			if (this.offers == null) {
				this.offers = new LinkedHashSet<OfferModel>();
			} else {
				this.offers.clear();
			}
		}
		isPrincipal = customerDto.getIsPrincipal();
		isServiceProvider = customerDto.getIsServiceProvider();
		isConsignee = customerDto.getIsConsignee();
		isPartner = customerDto.getIsPartner();
		legalForm = customerDto.getLegalForm();
		// Both class-of-business slots are resolved the same way and may end up as the same model.
		classOfBusiness1 = (ClassOfBusinessModel) getModelCache().getModel(customerDto.getClassOfBusiness1());
		classOfBusiness2 = (ClassOfBusinessModel) getModelCache().getModel(customerDto.getClassOfBusiness2());
		customerGroup = (CustomerGroupModel) getModelCache().getModel(customerDto.getCustomerGroup());
		information = customerDto.getInformation();
		url = customerDto.getUrl();
		// Contacts use an ArrayList, so order and repeats from the DTO array are kept once filled.
		CustomerContactDto[] customerContacts = customerDto.getCustomerContacts();
		if (customerContacts != null) {
			if (this.customerContacts == null) {
				this.customerContacts = new ArrayList<CustomerContactModel>();
			} else {
				this.customerContacts.clear();
			}
		}
		CustomerLocationRelationDto[] locations = customerDto.getLocations();
		if (locations != null) {
			if (this.locations == null) {
				this.locations = new ArrayList<CustomerLocationRelationModel>();
			} else {
				this.locations.clear();
			}
		}
		title = customerDto.getTitle();
		priority = customerDto.getPriority();
		DistributionOrderDto[] distributionOrders = customerDto
				.getDistributionOrders();
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
		}
		isAgency = customerDto.getIsAgency();
		DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations = customerDto
				.getDistributionOrderServiceProviderSettingsRelations();
		if (distributionOrderServiceProviderSettingsRelations != null) {
			if (this.distributionOrderServiceProviderSettingsRelations == null) {
				this.distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<DistributionOrderServiceProviderSettingsRelationModel>();
			} else {
				this.distributionOrderServiceProviderSettingsRelations.clear();
			}
		}
		DistributionOrderAreaRelationDto[] distributionOrderAreaRelations = customerDto
				.getDistributionOrderAreaRelations();
		if (distributionOrderAreaRelations != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
		}
		isWebportalUser = customerDto.getIsWebportalUser();
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = customerDto
				.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelations != null) {
			if (this.distributionOrderProjectCustomerRelations == null) {
				this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			} else {
				this.distributionOrderProjectCustomerRelations.clear();
			}
		}
		RecurringStopDto[] recurringStops = customerDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			} else {
				this.recurringStops.clear();
			}
		}
		advancePayment = customerDto.getAdvancePayment();
		DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders = customerDto
				.getDistributionOrderServiceProviderSubOrders();
		if (distributionOrderServiceProviderSubOrders != null) {
			if (this.distributionOrderServiceProviderSubOrders == null) {
				this.distributionOrderServiceProviderSubOrders = new LinkedHashSet<DistributionOrderServiceProviderSubOrderModel>();
			} else {
				this.distributionOrderServiceProviderSubOrders.clear();
			}
		}
		CustomerAttributeValueDto[] customerAttributeValues = customerDto.getCustomerAttributeValues();
		if (customerAttributeValues != null) {
			if (this.customerAttributeValues == null) {
				this.customerAttributeValues = new LinkedHashSet<CustomerAttributeValueModel>();
			} else {
				this.customerAttributeValues.clear();
			}
		}
		mainAddressImage = (ImageModel) getModelCache().getModel(customerDto.getMainAddressImage());
		otherAddressImage = (ImageModel) getModelCache().getModel(customerDto.getOtherAddressImage());
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = customerDto
				.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = customerDto
				.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
		}
		individualDistributionOrderPricesActive = customerDto
				.getIndividualDistributionOrderPricesActive();
		isAreaDelivererServiceProvider = customerDto
				.getIsAreaDelivererServiceProvider();
		isLogistican = customerDto.getIsLogistican();
		DelivererDto[] logisticDeliverers = customerDto.getLogisticDeliverers();
		if (logisticDeliverers != null) {
			if (this.logisticDeliverers == null) {
				this.logisticDeliverers = new LinkedHashSet<DelivererModel>();
			} else {
				this.logisticDeliverers.clear();
			}
		}
		AreaDelivererDto[] areaDelivererServiceProviders = customerDto
				.getAreaDelivererServiceProviders();
		if (areaDelivererServiceProviders != null) {
			if (this.areaDelivererServiceProviders == null) {
				this.areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
			} else {
				this.areaDelivererServiceProviders.clear();
			}
		}
		isVip = customerDto.getIsVip();
		CustomerHistoryDto[] historys = customerDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<CustomerHistoryModel>();
			} else {
				this.historys.clear();
			}
		}
		areaLayer = (AreaLayerModel) getModelCache().getModel(customerDto.getAreaLayer());
		CustomerLocationRelationHistoryDto[] customerLocationRelationHistories = customerDto
				.getCustomerLocationRelationHistories();
		if (customerLocationRelationHistories != null) {
			if (this.customerLocationRelationHistories == null) {
				this.customerLocationRelationHistories = new LinkedHashSet<CustomerLocationRelationHistoryModel>();
			} else {
				this.customerLocationRelationHistories.clear();
			}
		}
		customerAgency = (CustomerModel) getModelCache().getModel(customerDto.getCustomerAgency());
		printAgencyDistributionOrderOfferConfirmation = customerDto
				.getPrintAgencyDistributionOrderOfferConfirmation();
		printAgencyDistributionOrderCancelation = customerDto
				.getPrintAgencyDistributionOrderCancelation();
		printAgencyDistributionOrderInvoice = customerDto
				.getPrintAgencyDistributionOrderInvoice();
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = customerDto
				.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
		}
		potential = customerDto.getPotential();
		optInMail = customerDto.getOptInMail();
		optInCall = customerDto.getOptInCall();
		optInPost = customerDto.getOptInPost();
		optInVisit = customerDto.getOptInVisit();
		CustomerActionDto[] actions = customerDto.getActions();
		if (actions != null) {
			if (this.actions == null) {
				this.actions = new ArrayList<CustomerActionModel>();
			} else {
				this.actions.clear();
			}
		}
		bic = customerDto.getBic();
		iban = customerDto.getIban();
		accountHolderName = customerDto.getAccountHolderName();
		useDebit = customerDto.getUseDebit();
		debitDate = customerDto.getDebitDate();
		exceededWeightFineTolerance = customerDto.getExceededWeightFineTolerance();
		vat = customerDto.getVat();
		companyName2 = customerDto.getCompanyName2();
		timeForPaymentDays = customerDto.getTimeForPaymentDays();
		revenueAccount = customerDto.getRevenueAccount();
		cashDiscountPercentage = customerDto.getCashDiscountPercentage();
		methodOfPayment = customerDto.getMethodOfPayment();
		invoiceSystemId = customerDto.getInvoiceSystemId();
		invoiceSystemCustomerNumber = customerDto.getInvoiceSystemCustomerNumber();
		// Checked inline instead of through a local array, with the same create-or-clear rule.
		if (customerDto.getServiceOrders() != null) {
			if (this.serviceOrders == null) {
				this.serviceOrders = new LinkedHashSet<>();
			} else {
				this.serviceOrders.clear();
			}
		}
		// Last scalar copied; after this method every DTO-supplied field matches the DTO.
		externalSystemPrefix = customerDto.getExternalSystemPrefix();
	}

	/**
	 * Rebuilds every child collection from the DTO arrays through the model cache. A null array
	 * sets the field to null, meaning not loaded, and a non-null array replaces the contents in
	 * array order. Children's back-references are not set here; the cached child models are added
	 * as returned.
	 */
	@Override
	protected void updateMasterRelationsByDto(CustomerFullDto customerDto) {
		StopDto[] stops = customerDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			} else {
				this.stops.clear();
			}
			// Each DTO is turned into its model through the cache. Example: three stop DTOs where
			// two resolve to equal models give a set of size 2, since LinkedHashSet drops the
			// repeat.
			for (StopDto stopDto : stops) {
				StopModel stopModel = (StopModel) this.getModelCache().getModel(stopDto);
				this.stops.add(stopModel);
			}
		} else {
			// Unlike updateByDto, a missing array here resets the relation to not loaded, so the
			// next accessor fetches it from the server.
			this.stops = null;
		}
		SubscriptionDto[] subscriptions = customerDto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<SubscriptionModel>();
			} else {
				this.subscriptions.clear();
			}
			for (SubscriptionDto subscriptionDto : subscriptions) {
				SubscriptionModel subscriptionModel = (SubscriptionModel) this.getModelCache().getModel(subscriptionDto);
				this.subscriptions.add(subscriptionModel);
			}
		} else {
			this.subscriptions = null;
		}
		LetterDto[] letters = customerDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<LetterModel>();
			} else {
				this.letters.clear();
			}
			for (LetterDto letterDto : letters) {
				LetterModel letterModel = (LetterModel) this.getModelCache().getModel(letterDto);
				this.letters.add(letterModel);
			}
		} else {
			this.letters = null;
		}
		OfferDto[] offers = customerDto.getOffers();
		if (offers != null) {
			if (this.offers == null) {
				this.offers = new LinkedHashSet<OfferModel>();
			} else {
				this.offers.clear();
			}
			for (OfferDto offerDto : offers) {
				OfferModel offerModel = (OfferModel) this.getModelCache().getModel(offerDto);
				this.offers.add(offerModel);
			}
		} else {
			this.offers = null;
		}
		CustomerContactDto[] customerContacts = customerDto.getCustomerContacts();
		if (customerContacts != null) {
			if (this.customerContacts == null) {
				this.customerContacts = new ArrayList<CustomerContactModel>();
			} else {
				this.customerContacts.clear();
			}
			// Contacts go into an ArrayList, so array order becomes list order and repeated
			// entries stay.
			for (CustomerContactDto customerContactDto : customerContacts) {
				CustomerContactModel customerContactModel = (CustomerContactModel) this.getModelCache().getModel(customerContactDto);
				this.customerContacts.add(customerContactModel);
			}
		} else {
			this.customerContacts = null;
		}
		CustomerLocationRelationDto[] locations = customerDto.getLocations();
		if (locations != null) {
			if (this.locations == null) {
				this.locations = new ArrayList<CustomerLocationRelationModel>();
			} else {
				this.locations.clear();
			}
			for (CustomerLocationRelationDto locationDto : locations) {
				CustomerLocationRelationModel locationModel = (CustomerLocationRelationModel) this.getModelCache().getModel(locationDto);
				this.locations.add(locationModel);
			}
		} else {
			this.locations = null;
		}
		DistributionOrderDto[] distributionOrders = customerDto.getDistributionOrders();
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
			for (DistributionOrderDto distributionOrderDto : distributionOrders) {
				DistributionOrderModel distributionOrderModel = (DistributionOrderModel) this.getModelCache().getModel(distributionOrderDto);
				this.distributionOrders.add(distributionOrderModel);
			}
		} else {
			this.distributionOrders = null;
		}
		DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations = customerDto.getDistributionOrderServiceProviderSettingsRelations();
		if (distributionOrderServiceProviderSettingsRelations != null) {
			if (this.distributionOrderServiceProviderSettingsRelations == null) {
				this.distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<DistributionOrderServiceProviderSettingsRelationModel>();
			} else {
				this.distributionOrderServiceProviderSettingsRelations.clear();
			}
			for (DistributionOrderServiceProviderSettingsRelationDto distributionOrderServiceProviderSettingsRelationDto : distributionOrderServiceProviderSettingsRelations) {
				DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelationModel = (DistributionOrderServiceProviderSettingsRelationModel) this.getModelCache().getModel(distributionOrderServiceProviderSettingsRelationDto);
				this.distributionOrderServiceProviderSettingsRelations.add(distributionOrderServiceProviderSettingsRelationModel);
			}
		} else {
			this.distributionOrderServiceProviderSettingsRelations = null;
		}
		DistributionOrderAreaRelationDto[] distributionOrderAreaRelations = customerDto.getDistributionOrderAreaRelations();
		if (distributionOrderAreaRelations != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
			for (DistributionOrderAreaRelationDto distributionOrderAreaRelationDto : distributionOrderAreaRelations) {
				DistributionOrderAreaRelationModel distributionOrderAreaRelationModel = (DistributionOrderAreaRelationModel) this.getModelCache().getModel(distributionOrderAreaRelationDto);
				this.distributionOrderAreaRelations.add(distributionOrderAreaRelationModel);
			}
		} else {
			this.distributionOrderAreaRelations = null;
		}
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = customerDto.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelations != null) {
			if (this.distributionOrderProjectCustomerRelations == null) {
				this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			} else {
				this.distributionOrderProjectCustomerRelations.clear();
			}
			for (DistributionOrderProjectCustomerRelationDto distributionOrderProjectCustomerRelationDto : distributionOrderProjectCustomerRelations) {
				DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelationModel = (DistributionOrderProjectCustomerRelationModel) this.getModelCache().getModel(distributionOrderProjectCustomerRelationDto);
				this.distributionOrderProjectCustomerRelations.add(distributionOrderProjectCustomerRelationModel);
			}
		} else {
			this.distributionOrderProjectCustomerRelations = null;
		}
		RecurringStopDto[] recurringStops = customerDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			} else {
				this.recurringStops.clear();
			}
			for (RecurringStopDto recurringStopDto : recurringStops) {
				RecurringStopModel recurringStopModel = (RecurringStopModel) this.getModelCache().getModel(recurringStopDto);
				this.recurringStops.add(recurringStopModel);
			}
		} else {
			this.recurringStops = null;
		}
		DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders = customerDto.getDistributionOrderServiceProviderSubOrders();
		if (distributionOrderServiceProviderSubOrders != null) {
			if (this.distributionOrderServiceProviderSubOrders == null) {
				this.distributionOrderServiceProviderSubOrders = new LinkedHashSet<DistributionOrderServiceProviderSubOrderModel>();
			} else {
				this.distributionOrderServiceProviderSubOrders.clear();
			}
			for (DistributionOrderServiceProviderSubOrderDto distributionOrderServiceProviderSubOrderDto : distributionOrderServiceProviderSubOrders) {
				DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel = (DistributionOrderServiceProviderSubOrderModel) this.getModelCache().getModel(distributionOrderServiceProviderSubOrderDto);
				this.distributionOrderServiceProviderSubOrders.add(distributionOrderServiceProviderSubOrderModel);
			}
		} else {
			this.distributionOrderServiceProviderSubOrders = null;
		}
		CustomerAttributeValueDto[] customerAttributeValues = customerDto.getCustomerAttributeValues();
		if (customerAttributeValues != null) {
			if (this.customerAttributeValues == null) {
				this.customerAttributeValues = new LinkedHashSet<CustomerAttributeValueModel>();
			} else {
				this.customerAttributeValues.clear();
			}
			for (CustomerAttributeValueDto customerAttributeValueDto : customerAttributeValues) {
				CustomerAttributeValueModel customerAttributeValueModel = (CustomerAttributeValueModel) this.getModelCache().getModel(customerAttributeValueDto);
				this.customerAttributeValues.add(customerAttributeValueModel);
			}
		} else {
			this.customerAttributeValues = null;
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = customerDto.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
			for (DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPrices) {
				DistributionOrderCustomerPriceModel distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModel) this.getModelCache().getModel(distributionOrderCustomerPriceDto);
				this.distributionOrderCustomerPrices.add(distributionOrderCustomerPriceModel);
			}
		} else {
			this.distributionOrderCustomerPrices = null;
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = customerDto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
			for (DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscounts) {
				DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModel) this.getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto);
				this.distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscountModel);
			}
		} else {
			this.distributionOrderCustomerPriceAmountDiscounts = null;
		}
		DelivererDto[] logisticDeliverers = customerDto.getLogisticDeliverers();
		if (logisticDeliverers != null) {
			if (this.logisticDeliverers == null) {
				this.logisticDeliverers = new LinkedHashSet<DelivererModel>();
			} else {
				this.logisticDeliverers.clear();
			}
			for (DelivererDto logisticDelivererDto : logisticDeliverers) {
				DelivererModel logisticDelivererModel = (DelivererModel) this.getModelCache().getModel(logisticDelivererDto);
				this.logisticDeliverers.add(logisticDelivererModel);
			}
		} else {
			this.logisticDeliverers = null;
		}
		AreaDelivererDto[] areaDelivererServiceProviders = customerDto.getAreaDelivererServiceProviders();
		if (areaDelivererServiceProviders != null) {
			if (this.areaDelivererServiceProviders == null) {
				this.areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
			} else {
				this.areaDelivererServiceProviders.clear();
			}
			for (AreaDelivererDto areaDelivererServiceProviderDto : areaDelivererServiceProviders) {
				AreaDelivererModel areaDelivererServiceProviderModel = (AreaDelivererModel) this.getModelCache().getModel(areaDelivererServiceProviderDto);
				this.areaDelivererServiceProviders.add(areaDelivererServiceProviderModel);
			}
		} else {
			this.areaDelivererServiceProviders = null;
		}
		CustomerHistoryDto[] historys = customerDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<CustomerHistoryModel>();
			} else {
				this.historys.clear();
			}
			for (CustomerHistoryDto historyDto : historys) {
				CustomerHistoryModel historyModel = (CustomerHistoryModel) this.getModelCache().getModel(historyDto);
				this.historys.add(historyModel);
			}
		} else {
			this.historys = null;
		}
		CustomerLocationRelationHistoryDto[] customerLocationRelationHistories = customerDto.getCustomerLocationRelationHistories();
		if (customerLocationRelationHistories != null) {
			if (this.customerLocationRelationHistories == null) {
				this.customerLocationRelationHistories = new LinkedHashSet<CustomerLocationRelationHistoryModel>();
			} else {
				this.customerLocationRelationHistories.clear();
			}
			for (CustomerLocationRelationHistoryDto customerLocationRelationHistorieDto : customerLocationRelationHistories) {
				CustomerLocationRelationHistoryModel customerLocationRelationHistorieModel = (CustomerLocationRelationHistoryModel) this.getModelCache().getModel(customerLocationRelationHistorieDto);
				this.customerLocationRelationHistories.add(customerLocationRelationHistorieModel);
			}
		} else {
			this.customerLocationRelationHistories = null;
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = customerDto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettings) {
				DistributionOrderShellSettingModel distributionOrderShellSettingModel = (DistributionOrderShellSettingModel) this.getModelCache().getModel(distributionOrderShellSettingDto);
				this.distributionOrderShellSettings.add(distributionOrderShellSettingModel);
			}
		} else {
			this.distributionOrderShellSettings = null;
		}
		CustomerActionDto[] actions = customerDto.getActions();
		if (actions != null) {
			if (this.actions == null) {
				this.actions = new ArrayList<CustomerActionModel>();
			} else {
				this.actions.clear();
			}
			for (CustomerActionDto actionDto : actions) {
				CustomerActionModel actionModel = (CustomerActionModel) this.getModelCache().getModel(actionDto);
				this.actions.add(actionModel);
			}
		} else {
			this.actions = null;
		}
		// Service orders follow the same rule: a null array resets, and a non-null one rebuilds in
		// array order.
		ServiceOrderDto[] serviceOrders = customerDto.getServiceOrders();
		if (serviceOrders != null) {
			if (this.serviceOrders == null) {
				this.serviceOrders = new LinkedHashSet<>();
			} else {
				this.serviceOrders.clear();
			}
			for (ServiceOrderDto childDto : serviceOrders) {
				this.serviceOrders.add((ServiceOrderModel) getModelCache().getModel(childDto));
			}
		} else {
			this.serviceOrders = null;
		}
	}


  /**
   * Lets every child model already in the cache check itself against the matching child DTO before
   * new data is applied. Each child is looked up by its interface class and id, and only models
   * found in the cache are checked. checkStaleState may throw StaleStateException, which ends the
   * loop.
   */
  @Override
  protected void checkStaleByDto(CustomerFullDto dto) throws StaleStateException {
    StopDto[] stopDtos = dto.getStops();
    if (stopDtos != null) {
      for (StopDto childDto : stopDtos) {
        // A child DTO without a cached model is skipped, since there is no local state to compare.
        StopModelImpl childModel = (StopModelImpl)getModelCache().getModel(StopModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    SubscriptionDto[] subscriptionDtos = dto.getSubscriptions();
    if (subscriptionDtos != null) {
      for (SubscriptionDto childDto : subscriptionDtos) {
        SubscriptionModelImpl childModel = (SubscriptionModelImpl)getModelCache().getModel(SubscriptionModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    LetterDto[] letterDtos = dto.getLetters();
    if (letterDtos != null) {
      for (LetterDto childDto : letterDtos) {
        LetterModelImpl childModel = (LetterModelImpl)getModelCache().getModel(LetterModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    AgencyDto agencyDto = dto.getAgency();
    // Single references are checked only when the DTO and its id are both present.
    if (agencyDto != null && agencyDto.getId() != null) {
      AgencyModelImpl childModel = (AgencyModelImpl)getModelCache().getModel(AgencyModel.class, agencyDto.getId());
      if (childModel != null)
        childModel.checkStaleState(agencyDto);
    }
    OfferDto[] offerDtos = dto.getOffers();
    if (offerDtos != null) {
      for (OfferDto childDto : offerDtos) {
        OfferModelImpl childModel = (OfferModelImpl)getModelCache().getModel(OfferModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    ClassOfBusinessDto classOfBusiness1Dto = dto.getClassOfBusiness1();
    if (classOfBusiness1Dto != null && classOfBusiness1Dto.getId() != null) {
      ClassOfBusinessModelImpl childModel = (ClassOfBusinessModelImpl)getModelCache().getModel(ClassOfBusinessModel.class, classOfBusiness1Dto.getId());
      if (childModel != null)
        childModel.checkStaleState(classOfBusiness1Dto);
    }

    ClassOfBusinessDto classOfBusiness2Dto = dto.getClassOfBusiness2();
    if (classOfBusiness2Dto != null && classOfBusiness2Dto.getId() != null) {
      ClassOfBusinessModelImpl childModel = (ClassOfBusinessModelImpl)getModelCache().getModel(ClassOfBusinessModel.class, classOfBusiness2Dto.getId());
      if (childModel != null)
        childModel.checkStaleState(classOfBusiness2Dto);
    }

    CustomerGroupDto customerGroupDto = dto.getCustomerGroup();
    if (customerGroupDto != null && customerGroupDto.getId() != null) {
      CustomerGroupModelImpl childModel = (CustomerGroupModelImpl)getModelCache().getModel(CustomerGroupModel.class, customerGroupDto.getId());
      if (childModel != null)
        childModel.checkStaleState(customerGroupDto);
    }

    CustomerContactDto[] customerContactDtos = dto.getCustomerContacts();
    if (customerContactDtos != null) {
      for (CustomerContactDto childDto : customerContactDtos) {
        CustomerContactModelImpl childModel = (CustomerContactModelImpl)getModelCache().getModel(CustomerContactModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerLocationRelationDto[] locationDtos = dto.getLocations();
    if (locationDtos != null) {
      for (CustomerLocationRelationDto childDto : locationDtos) {
        CustomerLocationRelationModelImpl childModel = (CustomerLocationRelationModelImpl)getModelCache().getModel(CustomerLocationRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderDto[] distributionOrderDtos = dto.getDistributionOrders();
    if (distributionOrderDtos != null) {
      for (DistributionOrderDto childDto : distributionOrderDtos) {
        DistributionOrderModelImpl childModel = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderServiceProviderSettingsRelationDto[] serviceProviderSettingsRelationDtos = dto.getDistributionOrderServiceProviderSettingsRelations();
    if (serviceProviderSettingsRelationDtos != null) {
      for (DistributionOrderServiceProviderSettingsRelationDto childDto : serviceProviderSettingsRelationDtos) {
        DistributionOrderServiceProviderSettingsRelationModelImpl childModel = (DistributionOrderServiceProviderSettingsRelationModelImpl)getModelCache().getModel(DistributionOrderServiceProviderSettingsRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderAreaRelationDto[] areaRelationDtos = dto.getDistributionOrderAreaRelations();
    if (areaRelationDtos != null) {
      for (DistributionOrderAreaRelationDto childDto : areaRelationDtos) {
        DistributionOrderAreaRelationModelImpl childModel = (DistributionOrderAreaRelationModelImpl)getModelCache().getModel(DistributionOrderAreaRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderProjectCustomerRelationDto[] projectCustomerRelationDtos = dto.getDistributionOrderProjectCustomerRelations();
    if (projectCustomerRelationDtos != null) {
      for (DistributionOrderProjectCustomerRelationDto childDto : projectCustomerRelationDtos) {
        DistributionOrderProjectCustomerRelationModelImpl childModel = (DistributionOrderProjectCustomerRelationModelImpl)getModelCache().getModel(DistributionOrderProjectCustomerRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    RecurringStopDto[] recurringStopDtos = dto.getRecurringStops();
    if (recurringStopDtos != null) {
      for (RecurringStopDto childDto : recurringStopDtos) {
        RecurringStopModelImpl childModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderServiceProviderSubOrderDto[] subOrderDtos = dto.getDistributionOrderServiceProviderSubOrders();
    if (subOrderDtos != null) {
      for (DistributionOrderServiceProviderSubOrderDto childDto : subOrderDtos) {
        DistributionOrderServiceProviderSubOrderModelImpl childModel = (DistributionOrderServiceProviderSubOrderModelImpl)getModelCache().getModel(DistributionOrderServiceProviderSubOrderModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerAttributeValueDto[] customerAttributeValueDtos = dto.getCustomerAttributeValues();
    if (customerAttributeValueDtos != null) {
      for (CustomerAttributeValueDto childDto : customerAttributeValueDtos) {
        CustomerAttributeValueModelImpl childModel = (CustomerAttributeValueModelImpl)getModelCache().getModel(CustomerAttributeValueModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    ImageDto mainAddressImageDto = dto.getMainAddressImage();
    if (mainAddressImageDto != null && mainAddressImageDto.getId() != null) {
      ImageModelImpl childModel = (ImageModelImpl)getModelCache().getModel(ImageModel.class, mainAddressImageDto.getId());
      if (childModel != null)
        childModel.checkStaleState(mainAddressImageDto);
    }

    ImageDto otherAddressImageDto = dto.getOtherAddressImage();
    if (otherAddressImageDto != null && otherAddressImageDto.getId() != null) {
      ImageModelImpl childModel = (ImageModelImpl)getModelCache().getModel(ImageModel.class, otherAddressImageDto.getId());
      if (childModel != null)
        childModel.checkStaleState(otherAddressImageDto);
    }

    DistributionOrderCustomerPriceDto[] customerPriceDtos = dto.getDistributionOrderCustomerPrices();
    if (customerPriceDtos != null) {
      for (DistributionOrderCustomerPriceDto childDto : customerPriceDtos) {
        DistributionOrderCustomerPriceModelImpl childModel = (DistributionOrderCustomerPriceModelImpl)getModelCache().getModel(DistributionOrderCustomerPriceModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderCustomerPriceAmountDiscountDto[] amountDiscountDtos = dto.getDistributionOrderCustomerPriceAmountDiscounts();
    if (amountDiscountDtos != null) {
      for (DistributionOrderCustomerPriceAmountDiscountDto childDto : amountDiscountDtos) {
        DistributionOrderCustomerPriceAmountDiscountModelImpl childModel = (DistributionOrderCustomerPriceAmountDiscountModelImpl)getModelCache().getModel(DistributionOrderCustomerPriceAmountDiscountModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DelivererDto[] logisticDelivererDtos = dto.getLogisticDeliverers();
    if (logisticDelivererDtos != null) {
      for (DelivererDto childDto : logisticDelivererDtos) {
        DelivererModelImpl childModel = (DelivererModelImpl)getModelCache().getModel(DelivererModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    AreaDelivererDto[] areaDelivererDtos = dto.getAreaDelivererServiceProviders();
    if (areaDelivererDtos != null) {
      for (AreaDelivererDto childDto : areaDelivererDtos) {
        AreaDelivererModelImpl childModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerHistoryDto[] historyDtos = dto.getHistorys();
    if (historyDtos != null) {
      for (CustomerHistoryDto childDto : historyDtos) {
        CustomerHistoryModelImpl childModel = (CustomerHistoryModelImpl)getModelCache().getModel(CustomerHistoryModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    AreaLayerDto areaLayerDto = dto.getAreaLayer();
    if (areaLayerDto != null && areaLayerDto.getId() != null) {
      AreaLayerModelImpl childModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
      if (childModel != null)
        childModel.checkStaleState(areaLayerDto);
    }

    CustomerLocationRelationHistoryDto[] locationRelationHistoryDtos = dto.getCustomerLocationRelationHistories();
    if (locationRelationHistoryDtos != null) {
      for (CustomerLocationRelationHistoryDto childDto : locationRelationHistoryDtos) {
        CustomerLocationRelationHistoryModelImpl childModel = (CustomerLocationRelationHistoryModelImpl)getModelCache().getModel(CustomerLocationRelationHistoryModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerDto customerAgencyDto = dto.getCustomerAgency();
    if (customerAgencyDto != null && customerAgencyDto.getId() != null) {
      // The referenced customer is checked through its own checkStaleState with the DTO delivered
      // for it.
      CustomerModelImpl childModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, customerAgencyDto.getId());
      if (childModel != null)
        childModel.checkStaleState(customerAgencyDto);
    }

    DistributionOrderShellSettingDto[] shellSettingDtos = dto.getDistributionOrderShellSettings();
    if (shellSettingDtos != null) {
      for (DistributionOrderShellSettingDto childDto : shellSettingDtos) {
        DistributionOrderShellSettingModelImpl childModel = (DistributionOrderShellSettingModelImpl)getModelCache().getModel(DistributionOrderShellSettingModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerActionDto[] actionDtos = dto.getActions();
    if (actionDtos != null) {
      for (CustomerActionDto childDto : actionDtos) {
        CustomerActionModelImpl childModel = (CustomerActionModelImpl)getModelCache().getModel(CustomerActionModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }
  	// Service orders are checked last, with the same cache lookup and skip rule.
  	if (dto.getServiceOrders() != null) {
			for (ServiceOrderDto childDto : dto.getServiceOrders()) {
				ServiceOrderModelImpl model = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
  }

	/**
	 * Builds a full DTO from the getters, which load a proxy first. A customer without an id is
	 * keyed by getTempUUID(), and one with an id by id and version. Single references are sent as
	 * proxy DTOs, and none of the child collections is written.
	 */
	@Override
	public CustomerFullDto createDto() {
		CustomerFullDto customerDto;
		Long id = getId();
		// A null id takes the temporary-UUID constructor; otherwise the version from AbstractModel
		// is sent with the id.
		if (id == null) {
			customerDto = new CustomerFullDto(getTempUUID());
		} else {
			customerDto = new CustomerFullDto(id, getVersion());
		}
		// Each getter may trigger fetchModel, so a proxy is completed before its values are
		// copied.
		customerDto.setCustomerNumber(getCustomerNumber());
		customerDto.setCompanyName(getCompanyName());
		customerDto.setFirstName(getFirstName());
		customerDto.setLastName(getLastName());
		customerDto.setSalutation(getSalutation());
		customerDto.setBusinessPartnerNumber(getBusinessPartnerNumber());
		customerDto.setIsPrincipal(getIsPrincipal());
		customerDto.setIsServiceProvider(getIsServiceProvider());
		customerDto.setIsConsignee(getIsConsignee());
		customerDto.setIsPartner(getIsPartner());
		customerDto.setLegalForm(getLegalForm());
		customerDto.setInformation(getInformation());
		customerDto.setUrl(getUrl());
		customerDto.setTitle(getTitle());
		customerDto.setPriority(getPriority());
		customerDto.setIsAgency(getIsAgency());
		customerDto.setIsWebportalUser(getIsWebportalUser());
		customerDto.setAdvancePayment(getAdvancePayment());
		customerDto.setIndividualDistributionOrderPricesActive(getIndividualDistributionOrderPricesActive());
		customerDto.setIsAreaDelivererServiceProvider(getIsAreaDelivererServiceProvider());
		customerDto.setIsLogistican(getIsLogistican());
		customerDto.setIsVip(getIsVip());
		customerDto.setPrintAgencyDistributionOrderOfferConfirmation(getPrintAgencyDistributionOrderOfferConfirmation());
		customerDto.setPrintAgencyDistributionOrderCancelation(getPrintAgencyDistributionOrderCancelation());
		customerDto.setPrintAgencyDistributionOrderInvoice(getPrintAgencyDistributionOrderInvoice());
		customerDto.setPotential(getPotential());
		customerDto.setOptInMail(getOptInMail());
		customerDto.setOptInCall(getOptInCall());
		customerDto.setOptInPost(getOptInPost());
		customerDto.setOptInVisit(getOptInVisit());
		customerDto.setBic(getBic());
		customerDto.setIban(getIban());
		customerDto.setAccountHolderName(getAccountHolderName());
		customerDto.setUseDebit(getUseDebit());
		customerDto.setDebitDate(getDebitDate());
		customerDto.setExceededWeightFineTolerance(getExceededWeightFineTolerance());
		customerDto.setVat(getVat());
		customerDto.setCompanyName2(getCompanyName2());
		customerDto.setTimeForPaymentDays(getTimeForPaymentDays());
		customerDto.setRevenueAccount(getRevenueAccount());
		customerDto.setCashDiscountPercentage(getCashDiscountPercentage());
		customerDto.setMethodOfPayment(getMethodOfPayment());
		customerDto.setInvoiceSystemId(getInvoiceSystemId());
		customerDto.setInvoiceSystemCustomerNumber(getInvoiceSystemCustomerNumber());
		// References are cast to their Impl classes and sent through createProxy, so only identity
		// travels; a null reference leaves the DTO field unset.
		AgencyModelImpl agencyModel = (AgencyModelImpl) getAgency();
		if (agencyModel != null) {
			customerDto.setAgency(agencyModel.createProxy());
		}
		ClassOfBusinessModelImpl classOfBusiness1Model = (ClassOfBusinessModelImpl) getClassOfBusiness1();
		if (classOfBusiness1Model != null) {
			customerDto.setClassOfBusiness1(classOfBusiness1Model.createProxy());
		}
		ClassOfBusinessModelImpl classOfBusiness2Model = (ClassOfBusinessModelImpl) getClassOfBusiness2();
		if (classOfBusiness2Model != null) {
			customerDto.setClassOfBusiness2(classOfBusiness2Model.createProxy());
		}
		CustomerGroupModelImpl customerGroupModel = (CustomerGroupModelImpl) getCustomerGroup();
		if (customerGroupModel != null) {
			customerDto.setCustomerGroup(customerGroupModel.createProxy());
		}
		ImageModelImpl mainAddressImageModel = (ImageModelImpl) getMainAddressImage();
		if (mainAddressImageModel != null) {
			customerDto.setMainAddressImage(mainAddressImageModel.createProxy());
		}
		ImageModelImpl otherAddressImageModel = (ImageModelImpl) getOtherAddressImage();
		if (otherAddressImageModel != null) {
			customerDto.setOtherAddressImage(otherAddressImageModel.createProxy());
		}
		AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayerModel != null) {
			customerDto.setAreaLayer(areaLayerModel.createProxy());
		}
		// The other customer is sent the same way, as that customer's own createProxy result.
		CustomerModelImpl customerAgencyModel = (CustomerModelImpl) getCustomerAgency();
		if (customerAgencyModel != null) {
			customerDto.setCustomerAgency(customerAgencyModel.createProxy());
		}
		// Written after the references; the order of setter calls on the DTO has no effect on the
		// result.
		customerDto.setExternalSystemPrefix(getExternalSystemPrefix());
		return customerDto;
	}

	/**
	 * Builds the lightweight form: only the id and version, or the temporary UUID for a customer
	 * without an id, and no field values.
	 */
	@Override
	public CustomerProxyDto createProxy() {
		CustomerProxyDto customerDto;
		Long id = getId();
		if (id == null) {
			customerDto = new CustomerProxyDto(getTempUUID());
		} else {
			customerDto = new CustomerProxyDto(id, getVersion());
		}
		return customerDto;
	}
}
