package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderHistoryAreaTourRelDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderIndividualFineDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderInvoiceStatusObjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderMediumDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectDto;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The type parameters bind the base class to the full DTO, which carries every property, and the
 * proxy DTO, which carries only identity. Members such as isProxy, getId, getVersion, getTempUUID,
 * setDirty, fireValueChanged, getModelCache and the commonCaller field are inherited and used
 * throughout; commonCaller is also read directly on other instances by the static attach methods.
 */
public class DistributionOrderModelImpl
        extends AbstractModel<DistributionOrderFullDto, DistributionOrderProxyDto>
        implements DistributionOrderModel
{

    /**
     * Each constant carries the string that names its property in three places: the ChangeSet key
     * passed by the setters, the first piece of identity in fireValueChanged, and the
     * child-collection name sent to fetchChildren and fetchChildrenByParents. Changing a string
     * therefore changes what commonCaller is asked to load, not only a label.
     */
    public enum DistributionOrderModelEnum
    {
        ORDER_NUMBER("orderNumber"),
        CUSTOMER("customer"),
        DISTRIBUTION_ORDER_AREA_RELATIONS("distributionOrderAreaRelations"),
        DISTRIBUTION_PROJECT("distributionProject"),
        DISCOUNT("discount"),
        DELIVERY_DATE("deliveryDate"),
        WEIGHT("weight"),
        FORMAT("format"),
        ORDER_PRICE_TYPE("orderPriceType"),
        AGENCY_DISCOUNT("agencyDiscount"),
        AGENCY("agency"),
        PRODUCT("product"),
        PRICE("price"),
        CUSTOMER_CONTACT("customerContact"),
        PARCEL("parcel"),
        CALCULATED_PRICE("calculatedPrice"),
        GEOM("geom"),
        SERVICE_PROVIDER_ACTIVE("serviceProviderActive"),
        DISTRIBUTION_ORDER_STATUS("distributionOrderStatus"),
        INFORMATION("information"),
        NAME("name"),
        HISTORY_AREA_TOURS("historyAreaTours"),
        RECURRING_DISTRIBUTION_ORDER("recurringDistributionOrder"),
        DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS("distributionOrderServiceProviderSubOrders"),
        PRICE_ADD_ON("priceAddOn"),
        DISTRIBUTION_ORDER_COUNTING_TYPE("distributionOrderCountingType"),
        ORIGIN("origin"),
        SMOOTH_POLYGON_DISTANCE("smoothPolygonDistance"),
        BASE_PRICE("basePrice"),
        AMOUNT_DISCOUNT("amountDiscount"),
        DISTRIBUTION_ORDER_PRICE_ORIGIN("distributionOrderPriceOrigin"),
        RECURRING_CREATION_DATE("recurringCreationDate"),
        IS_FOR_QUALITY_CHECK("isForQualityCheck"),
        DISTRIBUTION_ORDER_INVOICE_STATUS("distributionOrderInvoiceStatus"),
        MANUAL_OVERSHEET_VALUE("manualOversheetValue"),
        RECEIPT_NUMBER("receiptNumber"),
        INDIVIDUAL_FINES("individualFines"),
        REGULAR_FINES("regularFines"),
        SHELL("shell"),
        THEME("theme"),
        MANUAL_PACKAGE_SIZE("manualPackageSize"),
        AREA_DELIVERER_MESSAGE("areaDelivererMessage"),
        AREA_DELIVERER_MESSAGE_SUBJECT("areaDelivererMessageSubject"),
        MANUAL_PRICE_PER_THOUSAND("manualPricePerThousand"),
        DISTRIBUTION_ORDER_CREDIT_VOUCHERS("distributionOrderCreditVouchers"),
        INVOICE_GROUP("invoiceGroup"),
        INVOICE_CUSTOMER_CONTACT("invoiceCustomerContact"),
        /**
         * MEDIUM is declared on the same line as QUALITY_NAME; it is used only by setMedium, for
         * its ChangeSet key and its event, in the same way as the other constants.
         */
        QUALITY_NAME("qualityName"), MEDIUM("medium");

        /**
         * Set once in the constructor below; nothing in this class writes it afterwards, so each
         * constant keeps the string it was declared with.
         */
        private String propertyName;

        DistributionOrderModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        /**
         * Returns the string the setters, the lazy loaders and the attach methods pass on, so all
         * three name a property the same way.
         */
        public String getPropertyName()
        {
            return propertyName;
        }

    }

    /**
     * Builds a new, unsaved order. Because getId stays null, every lazy collection starts as an
     * empty set or list without calling fetchChildren, and both createDto and createProxy identify
     * the order by getTempUUID instead of by id and version.
     */
    public DistributionOrderModelImpl()
    {
        super();

        // Opens and at once closes a ChangeSet entry with a null property name, so ChangeSet sees
        // this instance once before any setter runs; each setter later opens its own entry named
        // by the enum constant of its property.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();


    }

    /**
     * Binds the order to an existing id and to the CommonCaller that every getter and lazy
     * collection uses for loading; the attach methods later compare this caller by identity across
     * all orders they are given.
     */
    public DistributionOrderModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

	/**
	 * Like every plain field here, it is written directly by updateByDto, with none of the setter
	 * side effects, and read through its getter by createDto.
	 */
	private String orderNumber;

    /**
     * Getter pattern repeated for every property: while isProxy() is true, fetchModel(this) loads
     * the full state before the field is read, so even a simple read can cost a round trip through
     * commonCaller. Once loaded, the field is returned as stored, which may be null.
     */
    @Override
	public String getOrderNumber()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return orderNumber;
	}

    @Override
	public void setOrderNumber(String orderNumber)
	{
	    setOrderNumber(orderNumber, true);
	}

	/**
	 * Steps in order: read the old value through the getter, which loads a proxy first so the
	 * comparison uses real data; return early if unchanged; mark dirty and open the ChangeSet
	 * entry; assign; close the entry; fire the event with new and old values. With setDirty false
	 * only the assignment and the event happen.
	 */
	private void setOrderNumber(String orderNumber, boolean setDirty)
	{
	    String oldOrderNumber = getOrderNumber();
	    // EqualsBuilder compares with String.equals and treats two nulls as equal, so setting
	    // "A-100" over an equal "A-100", or null over null, is silent, while "A-100" over "a-100",
	    // or null over "A-100", counts as a change.
	    if (new EqualsBuilder().append(oldOrderNumber, orderNumber).isEquals())
	    {
	        return;
	    }

        // The boolean parameter shares its name with the inherited setDirty method; Java resolves
        // setDirty(true) to the method call and the bare name in the if to the parameter.
        if (setDirty)
        {
            setDirty(true);
            // startChange comes after the equality check, so a call with an unchanged value leaves
            // no ChangeSet entry and no dirty flag behind.
            ChangeSet.startChange(this, DistributionOrderModelEnum.ORDER_NUMBER.getPropertyName());
        }

        this.orderNumber = orderNumber;
        
        // finishChange is guarded by the same flag as startChange, so within one call the two
        // always come as a pair around the assignment.
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    // The event fires after finishChange, so a listener that calls getOrderNumber already sees
	    // the new value; the arguments are the enum constant, the new value, then the old one.
	    fireValueChanged(DistributionOrderModelEnum.ORDER_NUMBER, orderNumber, oldOrderNumber);
	}

	/**
	 * Owning customer. Unlike most references here, this link is two-way: setCustomer also updates
	 * the customer's own list of distribution orders.
	 */
	private CustomerModel customer;

    @Override
    public CustomerModel getCustomer()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return customer;
	}

    @Override
    public void setCustomer(CustomerModel customer)
    {
        setCustomer(customer, true);
    }

    /**
     * Keeps both sides in step: detach from the old customer, record and assign the new one, fire
     * the event, then attach to the new customer. Passing null only detaches. updateByDto assigns
     * this field directly and so performs neither the detach nor the attach.
     */
    private void setCustomer(CustomerModel customer, boolean setDirty)
    {
        CustomerModel oldCustomer = getCustomer();
        // Identity check: only the very instance already stored counts as unchanged. If the
        // customer side calls back into setCustomer with the value already stored, this check ends
        // that round trip.
        if (oldCustomer == customer)
        {
            return;
        }
        
        // The old customer is told before the ChangeSet entry opens, so its removal falls outside
        // this property's start/finish bracket; for an order with no customer yet the step is
        // skipped.
        if (oldCustomer != null)
        {
            oldCustomer.removeDistributionOrder(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.CUSTOMER.getPropertyName());
        }

        this.customer = customer;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.CUSTOMER, customer, oldCustomer);

        // Attaching comes last, after the event, and reads the field, so the customer side is told
        // only once this order already points at it; for a null customer nothing is attached.
        if (this.customer != null)
        {
            this.customer.addDistributionOrder(this);
        }
    }    

	/**
	 * Area relations of this order. null means not loaded yet; an empty set means loaded with
	 * none. LinkedHashSet keeps insertion or load order and ignores a second element equal to one
	 * already held.
	 */
	private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

    /**
     * Every accessor of a child collection begins with the same lazy load: load a proxy, then, if
     * the set is still null, create it and fill it from fetchChildren under the property name, but
     * only when the order has an id. A count can therefore cost two calls through commonCaller; an
     * unsaved order counts 0 without any.
     */
    @Override
    public int countDistributionOrderAreaRelations()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            // An order without an id is never passed to fetchChildren; its set starts empty and
            // holds only what is added locally.
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                // fetchChildren returns a raw Collection, hence the unchecked cast; elements of
                // another type would fail only later, when read as area relations.
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }

        return distributionOrderAreaRelations.size();
    }

    /**
     * Returns an ImmutableIterator over the live set itself, not over a copy, after the same lazy
     * load as the count.
     */
    @Override
    public Iterator<DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderAreaRelations);
    }

    /**
     * The iterator, and with it any lazy load, is created when this method is called, not when the
     * returned Iterable is first looped over.
     */
    @Override
    public Iterable<DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations()
    {
        return new IteratorIterable<>(iterateDistributionOrderAreaRelations());
    }


    /**
     * Links both sides: after loading, a relation not yet present joins the set, listeners get
     * (relation, null), and the relation's setOrder(this) points it back at this order. This
     * method itself neither sets the dirty flag nor opens a ChangeSet entry.
     */
    @Override
    public void addDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
	    // Membership uses the relation's equals and hashCode; an equal relation already in the set
	    // ends the call with no event and no setOrder.
	    if (distributionOrderAreaRelations.contains(distributionOrderAreaRelation))
        {
            return;
        }
	    distributionOrderAreaRelations.add(distributionOrderAreaRelation);
	    // Fired after the element is in the set, so a listener that iterates the relations already
	    // sees the addition.
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
	    if (distributionOrderAreaRelation != null)
        {
	        // setOrder runs last, with the set already updated, so if the relation's setter calls
	        // back into addDistributionOrderAreaRelation, the contains check above ends that call.
	        // A null element is stored but gets no back-reference.
	        distributionOrderAreaRelation.setOrder(this);
        }	    
    }

    /**
     * Reverse of add: a relation that is not in the set is ignored; otherwise it leaves the set,
     * an event with (relation, null) fires, the same argument shape as an add, and setOrder(null)
     * clears its back-reference.
     */
    @Override
    public void removeDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
        // The check runs against the loaded set, so removing a relation that never belonged to
        // this order is a silent no-op with no event.
        if (!distributionOrderAreaRelations.contains(distributionOrderAreaRelation))
        {
            return;
        }
        distributionOrderAreaRelations.remove(distributionOrderAreaRelation);
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
        if (distributionOrderAreaRelation != null)
        {
            distributionOrderAreaRelation.setOrder(null);
        }        
    }

    /**
     * Loads the set before clearing, so relations not yet loaded into it are also detached; on an
     * unsaved order it only empties what was added locally.
     */
    @Override
    public void clearDistributionOrderAreaRelations()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }
        // A copy is taken before clear() because the back-references are reset after the set is
        // emptied, and iterating the emptied set would reach none of them.
        ArrayList<DistributionOrderAreaRelationModel> oldDistributionOrderAreaRelations = new ArrayList<>(distributionOrderAreaRelations);
        distributionOrderAreaRelations.clear();
        // One event with null new and old values stands for the whole clear and fires before the
        // relations' own setOrder(null) calls; it is sent even when the set was already empty.
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, null, null);
        for (DistributionOrderAreaRelationModel oldDistributionOrderAreaRelation : oldDistributionOrderAreaRelations)
        {
            if (oldDistributionOrderAreaRelation != null)
            {
                oldDistributionOrderAreaRelation.setOrder(null);
            }            
        }        
    }

    /**
     * Answers after the lazy load, so asking whether an unloaded order has relations can trigger
     * fetchChildren.
     */
    @Override
    public boolean isDistributionOrderAreaRelationsEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }

        return distributionOrderAreaRelations.isEmpty();
    }

    /**
     * Also loads first; the answer uses the relation's equals and hashCode, and null is a valid
     * query that is true only if a null element was added.
     */
    @Override
    public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderAreaRelations == null)
        {
            distributionOrderAreaRelations = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
                distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
            }
        }

        return distributionOrderAreaRelations.contains(distributionOrderAreaRelation);
    }

    
    /**
     * Reads the field only, with no proxy check and no fetch, so it tells whether the set is
     * loaded without causing a load. It turns false again after setProxy(true) or after an
     * updateMasterRelationsByDto whose DTO has no relation array.
     */
    @Override
    public boolean isDistributionOrderAreaRelationsInitialized()
    {
        return distributionOrderAreaRelations != null;
    }

    
    
    /**
     * Loads relations for many orders at once, leaving out orders whose set is already loaded.
     */
    public static void attachDistributionOrderAreaRelations(Collection<? extends DistributionOrderModel> parents)
    {
        attachDistributionOrderAreaRelations(parents, false);
    }

    /**
     * Batch load of area relations: collect the eligible orders, make sure they all use one
     * CommonCaller, fetch all their children with one fetchChildrenByParents call, then give each
     * selected order a fresh set and put each child into the set of the order its getOrder names.
     * forced also reloads orders that are already loaded.
     */
    public static void attachDistributionOrderAreaRelations(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            // Null entries, orders without an id and other implementations of the interface are
            // skipped without error.
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                // Proxies are loaded here one at a time through their own caller; only the child
                // lookup below is batched.
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, an order with a loaded set, even an empty one, is left out; with
                // forced, its current set is thrown away and rebuilt below.
                if (forced || parentImpl.distributionOrderAreaRelations == null)
                {
                    filteredParents.add(parentImpl);
                    // The first selected order fixes the caller; every later one must hold the
                    // same instance, compared with ==. A mismatch throws a bare RuntimeException
                    // after earlier proxies may already have been fetched, but before any set has
                    // been replaced.
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // Example: for [A with id 1 and a loaded set, B with id 2 and a null set, C without id]
        // and forced false, only B is selected, one fetchChildrenByParents call covers it, and A
        // and C stay untouched. When nothing is selected no call is made, and commonCaller may
        // still be null.
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaRelationModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
            // All selected orders get an empty set before distribution, so an order with no
            // children ends up loaded and empty rather than null.
            filteredParents.forEach(parent -> parent.distributionOrderAreaRelations = new LinkedHashSet<>());
            children.forEach(child -> {
                // Routing relies on the child's own getOrder, cast to this class; a child whose
                // order is null, or whose order instance has a null set, is dropped, and an equal
                // child arriving twice is stored once.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getOrder();
                if (parent != null && parent.distributionOrderAreaRelations != null)
                {
                    parent.distributionOrderAreaRelations.add(child);
                }
            });
        }
    }    


	/**
	 * Project reference, stored one-way: setDistributionProject never calls anything on the
	 * project.
	 */
	private DistributionOrderProjectModel distributionProject;

    @Override
    public DistributionOrderProjectModel getDistributionProject()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return distributionProject;
	}

    @Override
    public void setDistributionProject(DistributionOrderProjectModel distributionProject)
    {
        setDistributionProject(distributionProject, true);
    }

    /**
     * Same shape as setCustomer but with no detach from or attach to the project: identity check,
     * dirty flag, ChangeSet bracket and event only.
     */
    private void setDistributionProject(DistributionOrderProjectModel distributionProject, boolean setDirty)
    {
        DistributionOrderProjectModel oldDistributionProject = getDistributionProject();
        if (oldDistributionProject == distributionProject)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.DISTRIBUTION_PROJECT.getPropertyName());
        }

        this.distributionProject = distributionProject;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_PROJECT, distributionProject, oldDistributionProject);
    }    

	/**
	 * Discount as a nullable Double; no range is enforced here.
	 */
	private Double discount;

    @Override
	public Double getDiscount()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return discount;
	}

    @Override
	public void setDiscount(Double discount)
	{
	    setDiscount(discount, true);
	}

	private void setDiscount(Double discount, boolean setDirty)
	{
	    Double oldDiscount = getDiscount();
	    // EqualsBuilder ends in Double.equals, which compares bit patterns: NaN equals NaN, but
	    // 0.0 and -0.0 differ, so setting -0.0 over a stored 0.0 marks the model dirty and fires
	    // an event.
	    if (new EqualsBuilder().append(oldDiscount, discount).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.DISCOUNT.getPropertyName());
        }

        this.discount = discount;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.DISCOUNT, discount, oldDiscount);
	}

	/**
	 * Delivery date. The stored Date is the caller's own object, and the getter hands out that
	 * same object, so mutating it later changes this field with no event and no dirty flag.
	 */
	private Date deliveryDate;

    @Override
	public Date getDeliveryDate()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return deliveryDate;
	}

    @Override
	public void setDeliveryDate(Date deliveryDate)
	{
	    setDeliveryDate(deliveryDate, true);
	}

	private void setDeliveryDate(Date deliveryDate, boolean setDirty)
	{
	    Date oldDeliveryDate = getDeliveryDate();
	    // Date.equals compares millisecond values, so a different Date object holding the same
	    // instant counts as unchanged and the call returns silently.
	    if (new EqualsBuilder().append(oldDeliveryDate, deliveryDate).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.DELIVERY_DATE.getPropertyName());
        }

        this.deliveryDate = deliveryDate;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.DELIVERY_DATE, deliveryDate, oldDeliveryDate);
	}

	/**
	 * Weight as a nullable Integer; no range is checked here.
	 */
	private Integer weight;

    @Override
	public Integer getWeight()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return weight;
	}

    @Override
	public void setWeight(Integer weight)
	{
	    setWeight(weight, true);
	}

	private void setWeight(Integer weight, boolean setDirty)
	{
	    Integer oldWeight = getWeight();
	    // Integer values compare by value, not by reference, so an Integer 250 created anywhere
	    // equals a stored 250 and the call is silent; null to 0 counts as a change.
	    if (new EqualsBuilder().append(oldWeight, weight).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.WEIGHT.getPropertyName());
        }

        this.weight = weight;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.WEIGHT, weight, oldWeight);
	}

	/**
	 * Format reference, stored one-way, with no call made on the format itself.
	 */
	private DistributionOrderFormatModel format;

    @Override
	public DistributionOrderFormatModel getFormat()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return format;
	}

    @Override
	public void setFormat(DistributionOrderFormatModel format)
	{
	    setFormat(format, true);
	}

	private void setFormat(DistributionOrderFormatModel format, boolean setDirty)
	{
	    DistributionOrderFormatModel oldFormat = getFormat();
	    // Uses == rather than EqualsBuilder, as every model reference in this class does: a
	    // different instance counts as a change even where its equals would report it equal.
	    if (oldFormat == format)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.FORMAT.getPropertyName());
        }

        this.format = format;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.FORMAT, format, oldFormat);
	}

	private DistributionOrderPriceType orderPriceType;

    @Override
	public DistributionOrderPriceType getOrderPriceType()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return orderPriceType;
	}

    @Override
	public void setOrderPriceType(DistributionOrderPriceType orderPriceType)
	{
	    setOrderPriceType(orderPriceType, true);
	}

	private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty)
	{
	    DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();
	    // Enum constants are single instances, so this comparison behaves like identity; switching
	    // from null to any constant counts as a change.
	    if (new EqualsBuilder().append(oldOrderPriceType, orderPriceType).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.ORDER_PRICE_TYPE.getPropertyName());
        }

        this.orderPriceType = orderPriceType;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
	}

	/**
	 * Nullable Boolean, so the field has three states: null, TRUE and FALSE.
	 */
	private Boolean agencyDiscount;

    @Override
	public Boolean getAgencyDiscount()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return agencyDiscount;
	}

    @Override
	public void setAgencyDiscount(Boolean agencyDiscount)
	{
	    setAgencyDiscount(agencyDiscount, true);
	}

	private void setAgencyDiscount(Boolean agencyDiscount, boolean setDirty)
	{
	    Boolean oldAgencyDiscount = getAgencyDiscount();
	    // null and FALSE differ here: setting FALSE on a field that was never filled is a change,
	    // marks the model dirty and fires an event.
	    if (new EqualsBuilder().append(oldAgencyDiscount, agencyDiscount).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.AGENCY_DISCOUNT.getPropertyName());
        }

        this.agencyDiscount = agencyDiscount;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.AGENCY_DISCOUNT, agencyDiscount, oldAgencyDiscount);
	}

	/**
	 * Agency, typed as a customer model but held one-way: unlike setCustomer, setAgency neither
	 * adds this order to the agency nor removes it from the previous one.
	 */
	private CustomerModel agency;

    @Override
    public CustomerModel getAgency()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return agency;
	}

    @Override
    public void setAgency(CustomerModel agency)
    {
        setAgency(agency, true);
    }

    private void setAgency(CustomerModel agency, boolean setDirty)
    {
        CustomerModel oldAgency = getAgency();
        // Identity check; one customer model may be both the customer and the agency of the same
        // order, since the two fields are set independently.
        if (oldAgency == agency)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.AGENCY.getPropertyName());
        }

        this.agency = agency;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.AGENCY, agency, oldAgency);
    }    

	/**
	 * Product reference, held one-way like the format.
	 */
	private DistributionOrderProductModel product;

    @Override
	public DistributionOrderProductModel getProduct()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return product;
	}

    @Override
	public void setProduct(DistributionOrderProductModel product)
	{
	    setProduct(product, true);
	}

	private void setProduct(DistributionOrderProductModel product, boolean setDirty)
	{
	    DistributionOrderProductModel oldProduct = getProduct();
	    // Identity comparison; no call is made on the old or the new product.
	    if (oldProduct == product)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.PRODUCT.getPropertyName());
        }

        this.product = product;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.PRODUCT, product, oldProduct);
	}

	/**
	 * Price as a nullable Integer.
	 */
	private Integer price;

    @Override
	public Integer getPrice()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return price;
	}

    @Override
	public void setPrice(Integer price)
	{
	    setPrice(price, true);
	}

	private void setPrice(Integer price, boolean setDirty)
	{
	    Integer oldPrice = getPrice();
	    // Value comparison on Integer. price, basePrice, priceAddOn and calculatedPrice are
	    // separate fields, and setting one never touches another in this class.
	    if (new EqualsBuilder().append(oldPrice, price).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.PRICE.getPropertyName());
        }

        this.price = price;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.PRICE, price, oldPrice);
	}

	/**
	 * Contact reference, held one-way; invoiceCustomerContact is a separate field of the same type
	 * with its own setter and enum constant.
	 */
	private CustomerContactModel customerContact;

    @Override
    public CustomerContactModel getCustomerContact()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return customerContact;
	}

    @Override
    public void setCustomerContact(CustomerContactModel customerContact)
    {
        setCustomerContact(customerContact, true);
    }

    private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty)
    {
        CustomerContactModel oldCustomerContact = getCustomerContact();
        // Identity check, so setting the same contact instance again neither marks dirty nor
        // fires.
        if (oldCustomerContact == customerContact)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.CUSTOMER_CONTACT.getPropertyName());
        }

        this.customerContact = customerContact;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);
    }    

	/**
	 * Parcel reference from the map package, held one-way; createDto sends it only as a proxy DTO.
	 */
	private ParcelModel parcel;

    @Override
    public ParcelModel getParcel()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return parcel;
	}

    @Override
    public void setParcel(ParcelModel parcel)
    {
        setParcel(parcel, true);
    }

    private void setParcel(ParcelModel parcel, boolean setDirty)
    {
        // Identity check; no call is made on either parcel.
        ParcelModel oldParcel = getParcel();
        if (oldParcel == parcel)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.PARCEL.getPropertyName());
        }

        this.parcel = parcel;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.PARCEL, parcel, oldParcel);
    }    

	/**
	 * Stored value only; nothing in this class computes it from basePrice, priceAddOn, the
	 * discounts or price.
	 */
	private Integer calculatedPrice;

    @Override
	public Integer getCalculatedPrice()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return calculatedPrice;
	}

    @Override
	public void setCalculatedPrice(Integer calculatedPrice)
	{
	    setCalculatedPrice(calculatedPrice, true);
	}

	private void setCalculatedPrice(Integer calculatedPrice, boolean setDirty)
	{
	    Integer oldCalculatedPrice = getCalculatedPrice();
	    // Value comparison, so storing the same number again, for example 1200 over 1200, leaves
	    // no change entry.
	    if (new EqualsBuilder().append(oldCalculatedPrice, calculatedPrice).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.CALCULATED_PRICE.getPropertyName());
        }

        this.calculatedPrice = calculatedPrice;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.CALCULATED_PRICE, calculatedPrice, oldCalculatedPrice);
	}

	/**
	 * Geometry of the order. updateByDto reads it from ImmutablePolygonKindDto.getGeoObject,
	 * turning a null DTO into null, and createDto writes it back through
	 * ImmutablePolygonKindDto.create.
	 */
	private ImmutablePolygonKind geom;

    @Override
	public ImmutablePolygonKind getGeom()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return geom;
	}

    @Override
	public void setGeom(ImmutablePolygonKind geom)
	{
	    setGeom(geom, true);
	}

	private void setGeom(ImmutablePolygonKind geom, boolean setDirty)
	{
	    ImmutablePolygonKind oldGeom = getGeom();
	    // Equality is the geometry type's own equals; if that type keeps identity equality, every
	    // new geometry object counts as a change.
	    if (new EqualsBuilder().append(oldGeom, geom).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.GEOM.getPropertyName());
        }

        this.geom = geom;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.GEOM, geom, oldGeom);
	}

	/**
	 * Nullable Boolean flag, written by its setter or directly by updateByDto.
	 */
	private Boolean serviceProviderActive;

    @Override
	public Boolean getServiceProviderActive()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return serviceProviderActive;
	}

    @Override
	public void setServiceProviderActive(Boolean serviceProviderActive)
	{
	    setServiceProviderActive(serviceProviderActive, true);
	}

	private void setServiceProviderActive(Boolean serviceProviderActive, boolean setDirty)
	{
	    Boolean oldServiceProviderActive = getServiceProviderActive();
	    // Same three-state comparison as agencyDiscount: null to FALSE is a change.
	    if (new EqualsBuilder().append(oldServiceProviderActive, serviceProviderActive).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.SERVICE_PROVIDER_ACTIVE.getPropertyName());
        }

        this.serviceProviderActive = serviceProviderActive;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.SERVICE_PROVIDER_ACTIVE, serviceProviderActive, oldServiceProviderActive);
	}

	/**
	 * Status objects of this order, loaded lazily like the area relations; each status points back
	 * through setDistributionOrder rather than setOrder.
	 */
	private Set<DistributionOrderStatusObjectModel> distributionOrderStatus = null;

    /**
     * Same two-step load as countDistributionOrderAreaRelations, keyed by the
     * DISTRIBUTION_ORDER_STATUS name; once the set is loaded it only returns the size.
     */
    @Override
    public int countDistributionOrderStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }

        return distributionOrderStatus.size();
    }

    /**
     * Iteration order is the order in which statuses were loaded or added, as LinkedHashSet keeps
     * it.
     */
    @Override
    public Iterator<DistributionOrderStatusObjectModel> iterateDistributionOrderStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderStatus);
    }

    /**
     * The Iterable wraps one iterator created now, so any lazy load happens at this call.
     */
    @Override
    public Iterable<DistributionOrderStatusObjectModel> iterableDistributionOrderStatus()
    {
        return new IteratorIterable<>(iterateDistributionOrderStatus());
    }


    /**
     * The method names use "Statu" as the singular of Status. Adding links both ways: set
     * membership first, then an event with (status, null), then status.setDistributionOrder(this);
     * a status already present ends the call silently.
     */
    @Override
    public void addDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }
	    // Equality check on the loaded set; without the load above, an already stored status could
	    // be added a second time locally.
	    if (distributionOrderStatus.contains(distributionOrderStatu))
        {
            return;
        }
	    distributionOrderStatus.add(distributionOrderStatu);
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS, distributionOrderStatu, null);
	    if (distributionOrderStatu != null)
        {
	        // The back-reference is set after the event, so listeners see the status in the set
	        // before the status itself points here.
	        distributionOrderStatu.setDistributionOrder(this);
        }	    
    }

    /**
     * Removes membership, fires (status, null) and clears the status' back-reference with
     * setDistributionOrder(null); a status not in the set is ignored.
     */
    @Override
    public void removeDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }
        if (!distributionOrderStatus.contains(distributionOrderStatu))
        {
            return;
        }
        distributionOrderStatus.remove(distributionOrderStatu);
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS, distributionOrderStatu, null);
        if (distributionOrderStatu != null)
        {
            distributionOrderStatu.setDistributionOrder(null);
        }        
    }

    /**
     * Clears after loading, so statuses not loaded before this call also lose their
     * back-reference; the copy below keeps them reachable after the set is emptied.
     */
    @Override
    public void clearDistributionOrderStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }
        ArrayList<DistributionOrderStatusObjectModel> oldDistributionOrderStatus = new ArrayList<>(distributionOrderStatus);
        distributionOrderStatus.clear();
        // A single (null, null) event covers the whole clear, even when there was nothing to
        // clear.
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS, null, null);
        for (DistributionOrderStatusObjectModel oldDistributionOrderStatu : oldDistributionOrderStatus)
        {
            if (oldDistributionOrderStatu != null)
            {
                oldDistributionOrderStatu.setDistributionOrder(null);
            }            
        }        
    }

    /**
     * Loads before answering, so a fresh proxy can trigger two calls through commonCaller just to
     * answer this.
     */
    @Override
    public boolean isDistributionOrderStatusEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }

        return distributionOrderStatus.isEmpty();
    }

    /**
     * Loads, then tests membership with equals and hashCode of the status.
     */
    @Override
    public boolean containsDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderStatus == null)
        {
            distributionOrderStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderStatusObjectModel> distributionOrderStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
                distributionOrderStatus.addAll(distributionOrderStatusCollection);
            }
        }

        return distributionOrderStatus.contains(distributionOrderStatu);
    }

    
    /**
     * Load state only; no fetch and no proxy check.
     */
    @Override
    public boolean isDistributionOrderStatusInitialized()
    {
        return distributionOrderStatus != null;
    }

    
    
    public static void attachDistributionOrderStatus(Collection<? extends DistributionOrderModel> parents)
    {
        attachDistributionOrderStatus(parents, false);
    }

    /**
     * Batch load for statuses across orders, with the same filtering, single-caller check and
     * distribution as attachDistributionOrderAreaRelations, but routed by getDistributionOrder.
     */
    public static void attachDistributionOrderStatus(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced true, a status set already loaded is replaced by what
                // fetchChildrenByParents returns.
                if (forced || parentImpl.distributionOrderStatus == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderStatusObjectModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.DISTRIBUTION_ORDER_STATUS.getPropertyName());
            filteredParents.forEach(parent -> parent.distributionOrderStatus = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are sorted by their getDistributionOrder back-reference; an order that
                // was not selected but already holds a loaded set also receives any child pointing
                // at it.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.distributionOrderStatus != null)
                {
                    parent.distributionOrderStatus.add(child);
                }
            });
        }
    }    


	/**
	 * Free text, stored and compared as given.
	 */
	private String information;

    @Override
	public String getInformation()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return information;
	}

    @Override
	public void setInformation(String information)
	{
	    setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty)
	{
	    String oldInformation = getInformation();
	    // String comparison is case-sensitive and counts trailing spaces, so "Note" and "Note "
	    // differ and the second marks the model dirty.
	    if (new EqualsBuilder().append(oldInformation, information).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.INFORMATION.getPropertyName());
        }

        this.information = information;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.INFORMATION, information, oldInformation);
	}

	/**
	 * Name of the order, a plain nullable String.
	 */
	private String name;

    @Override
	public String getName()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return name;
	}

    @Override
	public void setName(String name)
	{
	    setName(name, true);
	}

	private void setName(String name, boolean setDirty)
	{
	    String oldName = getName();
	    // Null-safe: setting null over null is silent, while null over a name, or a name over
	    // null, is a change.
	    if (new EqualsBuilder().append(oldName, name).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.NAME.getPropertyName());
        }

        this.name = name;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.NAME, name, oldName);
	}

	/**
	 * History area-tour relations; loaded lazily and linked back through setDistributionOrder.
	 */
	private Set<DistributionOrderHistoryAreaTourRelModel> historyAreaTours = null;

    /**
     * Same lazy load as the other sets, keyed by HISTORY_AREA_TOURS; an unsaved order counts 0
     * without calling fetchChildren.
     */
    @Override
    public int countHistoryAreaTours()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }

        return historyAreaTours.size();
    }

    /**
     * Returns an iterator over the live set after loading it.
     */
    @Override
    public Iterator<DistributionOrderHistoryAreaTourRelModel> iterateHistoryAreaTours()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }

        return new ImmutableIterator<>(historyAreaTours);
    }

    @Override
    public Iterable<DistributionOrderHistoryAreaTourRelModel> iterableHistoryAreaTours()
    {
        return new IteratorIterable<>(iterateHistoryAreaTours());
    }


    /**
     * Same linking order as the other sets: add to the set, fire (tour, null), then call
     * setDistributionOrder(this) on the tour; a present tour ends the call.
     */
    @Override
    public void addHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel historyAreaTour)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }
	    if (historyAreaTours.contains(historyAreaTour))
        {
            return;
        }
	    historyAreaTours.add(historyAreaTour);
	    fireValueChanged(DistributionOrderModelEnum.HISTORY_AREA_TOURS, historyAreaTour, null);
	    if (historyAreaTour != null)
        {
	        historyAreaTour.setDistributionOrder(this);
        }	    
    }

    /**
     * A tour not in the set is ignored; otherwise it leaves the set, listeners are told, and its
     * back-reference is cleared.
     */
    @Override
    public void removeHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel historyAreaTour)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }
        if (!historyAreaTours.contains(historyAreaTour))
        {
            return;
        }
        historyAreaTours.remove(historyAreaTour);
        fireValueChanged(DistributionOrderModelEnum.HISTORY_AREA_TOURS, historyAreaTour, null);
        if (historyAreaTour != null)
        {
            historyAreaTour.setDistributionOrder(null);
        }        
    }

    /**
     * Loads, copies, clears, fires one event, then clears each former tour's back-reference.
     */
    @Override
    public void clearHistoryAreaTours()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }
        // The copy is needed because the loop below runs after the set has been emptied.
        ArrayList<DistributionOrderHistoryAreaTourRelModel> oldHistoryAreaTours = new ArrayList<>(historyAreaTours);
        historyAreaTours.clear();
        fireValueChanged(DistributionOrderModelEnum.HISTORY_AREA_TOURS, null, null);
        for (DistributionOrderHistoryAreaTourRelModel oldHistoryAreaTour : oldHistoryAreaTours)
        {
            if (oldHistoryAreaTour != null)
            {
                oldHistoryAreaTour.setDistributionOrder(null);
            }            
        }        
    }

    /**
     * Loading may happen here, so the answer reflects the loaded tours rather than only local
     * additions.
     */
    @Override
    public boolean isHistoryAreaToursEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }

        return historyAreaTours.isEmpty();
    }

    @Override
    public boolean containsHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel historyAreaTour)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.historyAreaTours == null)
        {
            historyAreaTours = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderHistoryAreaTourRelModel> historyAreaToursCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
                historyAreaTours.addAll(historyAreaToursCollection);
            }
        }

        return historyAreaTours.contains(historyAreaTour);
    }

    
    /**
     * True once loaded, even if empty; no fetch.
     */
    @Override
    public boolean isHistoryAreaToursInitialized()
    {
        return historyAreaTours != null;
    }

    
    
    public static void attachHistoryAreaTours(Collection<? extends DistributionOrderModel> parents)
    {
        attachHistoryAreaTours(parents, false);
    }

    /**
     * Batch load for history tours across orders, following the same steps as the other attach
     * methods.
     */
    public static void attachHistoryAreaTours(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // An order counts as needing a load only while its tour set is null, unless
                // forced.
                if (forced || parentImpl.historyAreaTours == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderHistoryAreaTourRelModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.HISTORY_AREA_TOURS.getPropertyName());
            filteredParents.forEach(parent -> parent.historyAreaTours = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each tour is placed by its own getDistributionOrder; tours whose order cannot be
                // cast to this class throw ClassCastException here.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.historyAreaTours != null)
                {
                    parent.historyAreaTours.add(child);
                }
            });
        }
    }    


	/**
	 * Recurring order this order belongs to, kept two-way like the customer: the setter moves this
	 * order between the recurring orders' own lists.
	 */
	private RecurringDistributionOrderModel recurringDistributionOrder;

    @Override
    public RecurringDistributionOrderModel getRecurringDistributionOrder()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return recurringDistributionOrder;
	}

    @Override
    public void setRecurringDistributionOrder(RecurringDistributionOrderModel recurringDistributionOrder)
    {
        setRecurringDistributionOrder(recurringDistributionOrder, true);
    }

    /**
     * Detach from the old recurring order, record and assign, fire the event, then attach to the
     * new one; the identity check ends any call-back with the same value. updateByDto sets the
     * field directly and does not touch either recurring order.
     */
    private void setRecurringDistributionOrder(RecurringDistributionOrderModel recurringDistributionOrder, boolean setDirty)
    {
        RecurringDistributionOrderModel oldRecurringDistributionOrder = getRecurringDistributionOrder();
        if (oldRecurringDistributionOrder == recurringDistributionOrder)
        {
            return;
        }
        
        if (oldRecurringDistributionOrder != null)
        {
            // Runs before the ChangeSet bracket opens, as in setCustomer.
            oldRecurringDistributionOrder.removeDistributionOrder(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.RECURRING_DISTRIBUTION_ORDER.getPropertyName());
        }

        this.recurringDistributionOrder = recurringDistributionOrder;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.RECURRING_DISTRIBUTION_ORDER, recurringDistributionOrder, oldRecurringDistributionOrder);

        if (this.recurringDistributionOrder != null)
        {
            // Attachment happens after the event and only for a non-null value, so clearing the
            // link detaches without attaching anything.
            this.recurringDistributionOrder.addDistributionOrder(this);
        }
    }    

	/**
	 * Service-provider sub-orders of this order, loaded lazily and linked back through
	 * setDistributionOrder.
	 */
	private Set<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrders = null;

    /**
     * Loads on first use: proxy first, then the sub-orders by the
     * DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS name when the order has an id.
     */
    @Override
    public int countDistributionOrderServiceProviderSubOrders()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }

        return distributionOrderServiceProviderSubOrders.size();
    }

    /**
     * Iterates the loaded set in insertion order.
     */
    @Override
    public Iterator<DistributionOrderServiceProviderSubOrderModel> iterateDistributionOrderServiceProviderSubOrders()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderServiceProviderSubOrders);
    }

    @Override
    public Iterable<DistributionOrderServiceProviderSubOrderModel> iterableDistributionOrderServiceProviderSubOrders()
    {
        return new IteratorIterable<>(iterateDistributionOrderServiceProviderSubOrders());
    }


    /**
     * A present sub-order ends the call; otherwise it is added, announced with (subOrder, null)
     * and pointed back at this order.
     */
    @Override
    public void addDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
	    if (distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder))
        {
            return;
        }
	    distributionOrderServiceProviderSubOrders.add(distributionOrderServiceProviderSubOrder);
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
	    if (distributionOrderServiceProviderSubOrder != null)
        {
	        distributionOrderServiceProviderSubOrder.setDistributionOrder(this);
        }	    
    }

    /**
     * Removal clears the sub-order's back-reference only when it was actually in the set.
     */
    @Override
    public void removeDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        if (!distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder))
        {
            return;
        }
        distributionOrderServiceProviderSubOrders.remove(distributionOrderServiceProviderSubOrder);
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
        if (distributionOrderServiceProviderSubOrder != null)
        {
            distributionOrderServiceProviderSubOrder.setDistributionOrder(null);
        }        
    }

    /**
     * The whole set is loaded first so every loaded sub-order is detached, not only those added
     * locally.
     */
    @Override
    public void clearDistributionOrderServiceProviderSubOrders()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        ArrayList<DistributionOrderServiceProviderSubOrderModel> oldDistributionOrderServiceProviderSubOrders = new ArrayList<>(distributionOrderServiceProviderSubOrders);
        distributionOrderServiceProviderSubOrders.clear();
        // One event for the clear, with null in both value slots.
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, null, null);
        for (DistributionOrderServiceProviderSubOrderModel oldDistributionOrderServiceProviderSubOrder : oldDistributionOrderServiceProviderSubOrders)
        {
            if (oldDistributionOrderServiceProviderSubOrder != null)
            {
                oldDistributionOrderServiceProviderSubOrder.setDistributionOrder(null);
            }            
        }        
    }

    /**
     * May trigger loading before it can answer.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSubOrdersEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }

        return distributionOrderServiceProviderSubOrders.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderServiceProviderSubOrders == null)
        {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }

        return distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder);
    }

    
    /**
     * Reports only whether the sub-order set exists; no fetch.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSubOrdersInitialized()
    {
        return distributionOrderServiceProviderSubOrders != null;
    }

    
    
    public static void attachDistributionOrderServiceProviderSubOrders(Collection<? extends DistributionOrderModel> parents)
    {
        attachDistributionOrderServiceProviderSubOrders(parents, false);
    }

    /**
     * Batch load for sub-orders; all selected orders must share one caller, or a RuntimeException
     * is thrown before any set is replaced.
     */
    public static void attachDistributionOrderServiceProviderSubOrders(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.distributionOrderServiceProviderSubOrders == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderServiceProviderSubOrderModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
            filteredParents.forEach(parent -> parent.distributionOrderServiceProviderSubOrders = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each sub-order is routed by getDistributionOrder; one with a null order is
                // dropped.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.distributionOrderServiceProviderSubOrders != null)
                {
                    parent.distributionOrderServiceProviderSubOrders.add(child);
                }
            });
        }
    }    


	/**
	 * Add-on amount as a nullable Integer; no price is recalculated when it changes.
	 */
	private Integer priceAddOn;

    @Override
	public Integer getPriceAddOn()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return priceAddOn;
	}

    @Override
	public void setPriceAddOn(Integer priceAddOn)
	{
	    setPriceAddOn(priceAddOn, true);
	}

	private void setPriceAddOn(Integer priceAddOn, boolean setDirty)
	{
	    Integer oldPriceAddOn = getPriceAddOn();
	    // Value comparison, so 50 over 50 is silent and null over 50 is a change.
	    if (new EqualsBuilder().append(oldPriceAddOn, priceAddOn).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.PRICE_ADD_ON.getPropertyName());
        }

        this.priceAddOn = priceAddOn;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.PRICE_ADD_ON, priceAddOn, oldPriceAddOn);
	}

	/**
	 * Counting type enum, written only by its setter or by updateByDto.
	 */
	private DistributionOrderCountingType distributionOrderCountingType;

    @Override
	public DistributionOrderCountingType getDistributionOrderCountingType()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return distributionOrderCountingType;
	}

    @Override
	public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType)
	{
	    setDistributionOrderCountingType(distributionOrderCountingType, true);
	}

	private void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType, boolean setDirty)
	{
	    DistributionOrderCountingType oldDistributionOrderCountingType = getDistributionOrderCountingType();
	    // Enum comparison acts as identity; switching between two constants fires one event with
	    // both values.
	    if (new EqualsBuilder().append(oldDistributionOrderCountingType, distributionOrderCountingType).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE.getPropertyName());
        }

        this.distributionOrderCountingType = distributionOrderCountingType;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE, distributionOrderCountingType, oldDistributionOrderCountingType);
	}

	/**
	 * Origin enum; nothing in this class branches on its value.
	 */
	private DistributionOrderOrigin origin;

    @Override
	public DistributionOrderOrigin getOrigin()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return origin;
	}

    @Override
	public void setOrigin(DistributionOrderOrigin origin)
	{
	    setOrigin(origin, true);
	}

	private void setOrigin(DistributionOrderOrigin origin, boolean setDirty)
	{
	    DistributionOrderOrigin oldOrigin = getOrigin();
	    // Null-safe enum comparison, so clearing an origin to null is a recorded change.
	    if (new EqualsBuilder().append(oldOrigin, origin).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.ORIGIN.getPropertyName());
        }

        this.origin = origin;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.ORIGIN, origin, oldOrigin);
	}

	/**
	 * Double stored independently of geom; changing it does not alter the stored geometry in this
	 * class.
	 */
	private Double smoothPolygonDistance;

    @Override
	public Double getSmoothPolygonDistance()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return smoothPolygonDistance;
	}

    @Override
	public void setSmoothPolygonDistance(Double smoothPolygonDistance)
	{
	    setSmoothPolygonDistance(smoothPolygonDistance, true);
	}

	private void setSmoothPolygonDistance(Double smoothPolygonDistance, boolean setDirty)
	{
	    Double oldSmoothPolygonDistance = getSmoothPolygonDistance();
	    // Same Double.equals rules as discount: 1.5 over 1.5 is silent, as is NaN over NaN.
	    if (new EqualsBuilder().append(oldSmoothPolygonDistance, smoothPolygonDistance).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.SMOOTH_POLYGON_DISTANCE.getPropertyName());
        }

        this.smoothPolygonDistance = smoothPolygonDistance;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.SMOOTH_POLYGON_DISTANCE, smoothPolygonDistance, oldSmoothPolygonDistance);
	}

	/**
	 * Base price as a nullable Integer, kept apart from price and calculatedPrice.
	 */
	private Integer basePrice;

    @Override
	public Integer getBasePrice()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return basePrice;
	}

    @Override
	public void setBasePrice(Integer basePrice)
	{
	    setBasePrice(basePrice, true);
	}

	private void setBasePrice(Integer basePrice, boolean setDirty)
	{
	    Integer oldBasePrice = getBasePrice();
	    // Value comparison on Integer; only a different number or a null switch records a change.
	    if (new EqualsBuilder().append(oldBasePrice, basePrice).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.BASE_PRICE.getPropertyName());
        }

        this.basePrice = basePrice;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.BASE_PRICE, basePrice, oldBasePrice);
	}

	/**
	 * A Double stored next to the Double discount; the two are set, compared and sent
	 * independently.
	 */
	private Double amountDiscount;

    @Override
	public Double getAmountDiscount()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return amountDiscount;
	}

    @Override
	public void setAmountDiscount(Double amountDiscount)
	{
	    setAmountDiscount(amountDiscount, true);
	}

	private void setAmountDiscount(Double amountDiscount, boolean setDirty)
	{
	    Double oldAmountDiscount = getAmountDiscount();
	    // Double.equals comparison, so -0.0 over 0.0 counts as a change here too.
	    if (new EqualsBuilder().append(oldAmountDiscount, amountDiscount).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.AMOUNT_DISCOUNT.getPropertyName());
        }

        this.amountDiscount = amountDiscount;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.AMOUNT_DISCOUNT, amountDiscount, oldAmountDiscount);
	}

	/**
	 * Price origin enum, stored as given.
	 */
	private DistributionOrderPriceOrigin distributionOrderPriceOrigin;

    @Override
	public DistributionOrderPriceOrigin getDistributionOrderPriceOrigin()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return distributionOrderPriceOrigin;
	}

    @Override
	public void setDistributionOrderPriceOrigin(DistributionOrderPriceOrigin distributionOrderPriceOrigin)
	{
	    setDistributionOrderPriceOrigin(distributionOrderPriceOrigin, true);
	}

	private void setDistributionOrderPriceOrigin(DistributionOrderPriceOrigin distributionOrderPriceOrigin, boolean setDirty)
	{
	    DistributionOrderPriceOrigin oldDistributionOrderPriceOrigin = getDistributionOrderPriceOrigin();
	    // Identity-like enum comparison through EqualsBuilder.
	    if (new EqualsBuilder().append(oldDistributionOrderPriceOrigin, distributionOrderPriceOrigin).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_PRICE_ORIGIN.getPropertyName());
        }

        this.distributionOrderPriceOrigin = distributionOrderPriceOrigin;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_PRICE_ORIGIN, distributionOrderPriceOrigin, oldDistributionOrderPriceOrigin);
	}

	/**
	 * Stored by reference, as with deliveryDate, so later mutation of the caller's Date changes
	 * this field without an event.
	 */
	private Date recurringCreationDate;

    @Override
	public Date getRecurringCreationDate()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return recurringCreationDate;
	}

    @Override
	public void setRecurringCreationDate(Date recurringCreationDate)
	{
	    setRecurringCreationDate(recurringCreationDate, true);
	}

	private void setRecurringCreationDate(Date recurringCreationDate, boolean setDirty)
	{
	    Date oldRecurringCreationDate = getRecurringCreationDate();
	    // Equal millisecond values count as unchanged even for different Date objects.
	    if (new EqualsBuilder().append(oldRecurringCreationDate, recurringCreationDate).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.RECURRING_CREATION_DATE.getPropertyName());
        }

        this.recurringCreationDate = recurringCreationDate;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.RECURRING_CREATION_DATE, recurringCreationDate, oldRecurringCreationDate);
	}

	/**
	 * The getter keeps the "is" prefix of the property name, so it is getIsForQualityCheck rather
	 * than isForQualityCheck.
	 */
	private Boolean isForQualityCheck;

    @Override
	public Boolean getIsForQualityCheck()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return isForQualityCheck;
	}

    @Override
	public void setIsForQualityCheck(Boolean isForQualityCheck)
	{
	    setIsForQualityCheck(isForQualityCheck, true);
	}

	private void setIsForQualityCheck(Boolean isForQualityCheck, boolean setDirty)
	{
	    Boolean oldIsForQualityCheck = getIsForQualityCheck();
	    // Three-state Boolean comparison: null, TRUE and FALSE are all distinct.
	    if (new EqualsBuilder().append(oldIsForQualityCheck, isForQualityCheck).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.IS_FOR_QUALITY_CHECK.getPropertyName());
        }

        this.isForQualityCheck = isForQualityCheck;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.IS_FOR_QUALITY_CHECK, isForQualityCheck, oldIsForQualityCheck);
	}

	/**
	 * Invoice status objects; loaded lazily and linked back through setDistributionOrder, like the
	 * other status set.
	 */
	private Set<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatus = null;

    /**
     * Same lazy load keyed by DISTRIBUTION_ORDER_INVOICE_STATUS; the count includes locally added
     * entries.
     */
    @Override
    public int countDistributionOrderInvoiceStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }

        return distributionOrderInvoiceStatus.size();
    }

    /**
     * Iterates the loaded set; the iterator wraps the set itself.
     */
    @Override
    public Iterator<DistributionOrderInvoiceStatusObjectModel> iterateDistributionOrderInvoiceStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderInvoiceStatus);
    }

    @Override
    public Iterable<DistributionOrderInvoiceStatusObjectModel> iterableDistributionOrderInvoiceStatus()
    {
        return new IteratorIterable<>(iterateDistributionOrderInvoiceStatus());
    }


    /**
     * Adds an invoice status, announces it with (status, null) and points it back at this order; a
     * present one is ignored.
     */
    @Override
    public void addDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }
	    if (distributionOrderInvoiceStatus.contains(distributionOrderInvoiceStatu))
        {
            return;
        }
	    distributionOrderInvoiceStatus.add(distributionOrderInvoiceStatu);
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS, distributionOrderInvoiceStatu, null);
	    if (distributionOrderInvoiceStatu != null)
        {
	        distributionOrderInvoiceStatu.setDistributionOrder(this);
        }	    
    }

    /**
     * Only a status actually in the set is removed and unlinked.
     */
    @Override
    public void removeDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }
        if (!distributionOrderInvoiceStatus.contains(distributionOrderInvoiceStatu))
        {
            return;
        }
        distributionOrderInvoiceStatus.remove(distributionOrderInvoiceStatu);
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS, distributionOrderInvoiceStatu, null);
        if (distributionOrderInvoiceStatu != null)
        {
            distributionOrderInvoiceStatu.setDistributionOrder(null);
        }        
    }

    /**
     * Loads, copies, empties, fires one event and unlinks each former invoice status.
     */
    @Override
    public void clearDistributionOrderInvoiceStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }
        ArrayList<DistributionOrderInvoiceStatusObjectModel> oldDistributionOrderInvoiceStatus = new ArrayList<>(distributionOrderInvoiceStatus);
        distributionOrderInvoiceStatus.clear();
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS, null, null);
        for (DistributionOrderInvoiceStatusObjectModel oldDistributionOrderInvoiceStatu : oldDistributionOrderInvoiceStatus)
        {
            if (oldDistributionOrderInvoiceStatu != null)
            {
                oldDistributionOrderInvoiceStatu.setDistributionOrder(null);
            }            
        }        
    }

    /**
     * The emptiness check includes entries loaded just now.
     */
    @Override
    public boolean isDistributionOrderInvoiceStatusEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }

        return distributionOrderInvoiceStatus.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderInvoiceStatus == null)
        {
            distributionOrderInvoiceStatus = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderInvoiceStatusObjectModel> distributionOrderInvoiceStatusCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
                distributionOrderInvoiceStatus.addAll(distributionOrderInvoiceStatusCollection);
            }
        }

        return distributionOrderInvoiceStatus.contains(distributionOrderInvoiceStatu);
    }

    
    /**
     * No load is triggered; false until first access.
     */
    @Override
    public boolean isDistributionOrderInvoiceStatusInitialized()
    {
        return distributionOrderInvoiceStatus != null;
    }

    
    
    public static void attachDistributionOrderInvoiceStatus(Collection<? extends DistributionOrderModel> parents)
    {
        attachDistributionOrderInvoiceStatus(parents, false);
    }

    /**
     * Batch load for invoice statuses, with the same flow as the other attach methods.
     */
    public static void attachDistributionOrderInvoiceStatus(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.distributionOrderInvoiceStatus == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderInvoiceStatusObjectModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.DISTRIBUTION_ORDER_INVOICE_STATUS.getPropertyName());
            filteredParents.forEach(parent -> parent.distributionOrderInvoiceStatus = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each invoice status goes to the order named by its own back-reference; a null
                // order drops it.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.distributionOrderInvoiceStatus != null)
                {
                    parent.distributionOrderInvoiceStatus.add(child);
                }
            });
        }
    }    


	/**
	 * Manually entered value as a nullable Integer; null and 0 are different states for the
	 * comparison.
	 */
	private Integer manualOversheetValue;

    @Override
	public Integer getManualOversheetValue()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return manualOversheetValue;
	}

    @Override
	public void setManualOversheetValue(Integer manualOversheetValue)
	{
	    setManualOversheetValue(manualOversheetValue, true);
	}

	private void setManualOversheetValue(Integer manualOversheetValue, boolean setDirty)
	{
	    Integer oldManualOversheetValue = getManualOversheetValue();
	    // Value comparison, so only a different number or a switch to or from null is recorded.
	    if (new EqualsBuilder().append(oldManualOversheetValue, manualOversheetValue).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.MANUAL_OVERSHEET_VALUE.getPropertyName());
        }

        this.manualOversheetValue = manualOversheetValue;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.MANUAL_OVERSHEET_VALUE, manualOversheetValue, oldManualOversheetValue);
	}

	/**
	 * Receipt number as a String, compared case-sensitively.
	 */
	private String receiptNumber;

    @Override
	public String getReceiptNumber()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return receiptNumber;
	}

    @Override
	public void setReceiptNumber(String receiptNumber)
	{
	    setReceiptNumber(receiptNumber, true);
	}

	private void setReceiptNumber(String receiptNumber, boolean setDirty)
	{
	    String oldReceiptNumber = getReceiptNumber();
	    // Null-safe equals: the same text again is silent.
	    if (new EqualsBuilder().append(oldReceiptNumber, receiptNumber).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.RECEIPT_NUMBER.getPropertyName());
        }

        this.receiptNumber = receiptNumber;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.RECEIPT_NUMBER, receiptNumber, oldReceiptNumber);
	}

	/**
	 * A List, unlike the other collections, so position matters and index-based methods exist; the
	 * mutators keep each fine's sortOrder equal to its position.
	 */
	private List<DistributionOrderIndividualFineModel> individualFines = null;

    /**
     * Lazy load into an ArrayList, keyed by INDIVIDUAL_FINES; the count is the list size.
     */
    @Override
    public int countIndividualFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            // The lazy load fills the list in the order fetchChildren returns the fines; their
            // sort orders are taken as delivered and are not renumbered here.
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        return individualFines.size();
    }

    @Override
    public Iterator<DistributionOrderIndividualFineModel> iterateIndividualFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        // The iterator walks the list in index order.
        return new ImmutableIterator<>(individualFines);
    }

    @Override
    public Iterable<DistributionOrderIndividualFineModel> iterableIndividualFines()
    {
        return new IteratorIterable<>(iterateIndividualFines());
    }


    /**
     * Appends and numbers the fine: a list holding fines with sort orders 0 and 1 grows to three,
     * and the new fine gets setSortOrder(3 - 1) = 2. contains uses equals, a linear scan on a
     * List, and a present fine ends the call.
     */
    @Override
    public void addIndividualFine(DistributionOrderIndividualFineModel individualFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
	    if (individualFines.contains(individualFine))
        {
            return;
        }
	    individualFines.add(individualFine);
	    fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, individualFine, null);
	    if (individualFine != null)
        {
	        individualFine.setDistributionOrder(this);
	        // The sort order is taken from the size after appending, which equals the new index
	        // only because the fine went to the end.
	        individualFine.setSortOrder(individualFines.size() - 1);
        }	    
    }

    /**
     * Removes the first equal fine, clears its order and sort order, then renumbers the whole list
     * from 0; for [a0, b1, c2], removing b leaves a0, c1.
     */
    @Override
    public void removeIndividualFine(DistributionOrderIndividualFineModel individualFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
        if (!individualFines.contains(individualFine))
        {
            return;
        }
        individualFines.remove(individualFine);
        fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, individualFine, null);
        if (individualFine != null)
        {
            individualFine.setDistributionOrder(null);
            individualFine.setSortOrder(null);
        }        
        // Renumbering starts at 0 because the removed position is not kept here; it walks every
        // remaining fine.
        reorderIndividualFines(0);
    }

    /**
     * Positional read after the lazy load; an index outside 0..size-1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    @Override
    public DistributionOrderIndividualFineModel getIndividualFineAt(int index)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
        return individualFines.get(index);
    }

    /**
     * Places a fine at an index. A fine already in the list is first removed through
     * removeIndividualFine, which fires its own event and renumbers, so index then refers to the
     * shortened list. Example: for [a, b, c], inserting a at 2 gives [b, c] after removal, then
     * [b, c, a], and renumbering from 2 gives a sort order 2.
     */
    @Override
    public void insertIndividualFine(DistributionOrderIndividualFineModel individualFine, int index)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
	    if (individualFines.contains(individualFine))
        {
            removeIndividualFine(individualFine);
        }
	    // index must lie in 0..size of the current list, or ArrayList throws
	    // IndexOutOfBoundsException, after any removal above has already taken effect.
	    individualFines.add(index, individualFine);
	    fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, individualFine, null);
	    if (individualFine != null)
        {
	        individualFine.setDistributionOrder(this);
        }        
        // Renumbers from index to the end; fines before index keep their numbers, and the inserted
        // fine gets index itself.
        reorderIndividualFines(index);
    }

    /**
     * Removes by position: remove(int) is the positional overload, not removal by object. For [a0,
     * b1, c2], removing at 1 leaves [a, c], and renumbering from 1 gives c sort order 1 while a0
     * is untouched.
     */
    @Override
    public void removeIndividualFineAt(int index)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
        DistributionOrderIndividualFineModel oldIndividualFine = individualFines.get(index) ;
        individualFines.remove(index) ;
        fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, oldIndividualFine, null);
        if (oldIndividualFine != null)
        {
            oldIndividualFine.setDistributionOrder(null);
            oldIndividualFine.setSortOrder(null);
        }
        reorderIndividualFines(index);
    }

    /**
     * Replaces the fine at index in place, fires (new, old), detaches the old fine and numbers the
     * new one with index; no other fine moves, so no renumbering is needed. If a fine is set onto
     * its own slot, it is first detached and then relinked, ending with this order and index.
     */
    @Override
    public void setIndividualFineAt(DistributionOrderIndividualFineModel individualFine, int index)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        DistributionOrderIndividualFineModel oldIndividualFine = individualFines.get(index);
        individualFines.set(index, individualFine);
        fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, individualFine, oldIndividualFine);
        if (oldIndividualFine != null)
        {
            oldIndividualFine.setDistributionOrder(null);
            oldIndividualFine.setSortOrder(null);
        }        
        if (individualFine != null)
        {
            individualFine.setDistributionOrder(this);
            individualFine.setSortOrder(index);
        }        
    }

    /**
     * Detaches every fine and also clears its sort order, a step the set-based clears have no
     * counterpart for.
     */
    @Override
    public void clearIndividualFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
        // The copy keeps the fines reachable for the unlinking loop after the list is emptied.
        ArrayList<DistributionOrderIndividualFineModel> oldIndividualFines = new ArrayList<>(individualFines);
        individualFines.clear();
        fireValueChanged(DistributionOrderModelEnum.INDIVIDUAL_FINES, null, null);
        for (DistributionOrderIndividualFineModel oldIndividualFine : oldIndividualFines)
        {
            if (oldIndividualFine != null)
            {
                oldIndividualFine.setDistributionOrder(null);
                oldIndividualFine.setSortOrder(null);
            }            
        }        
    }

    /**
     * Loads before answering, like every other collection accessor.
     */
    @Override
    public boolean isIndividualFinesEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        return individualFines.isEmpty();
    }

    @Override
    public boolean containsIndividualFine(DistributionOrderIndividualFineModel individualFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        return individualFines.contains(individualFine);
    }

    /**
     * Returns -1 when the fine is absent; matching uses equals and returns the first hit.
     */
    @Override
    public int indexOfIndividualFine(DistributionOrderIndividualFineModel individualFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }

        return individualFines.indexOf(individualFine);
    }

   
    /**
     * true once the list exists, with no fetch.
     */
    @Override
    public boolean isIndividualFinesInitialized()
    {
        return individualFines != null;
    }

    
    /**
     * Writes sortOrder = position for each fine from startIndex to the end through a ListIterator,
     * so fines before startIndex keep their numbers. It repeats the lazy load, although every
     * caller here has already loaded the list.
     */
    private void reorderIndividualFines(int startIndex)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.individualFines == null)
        {
            individualFines = new ArrayList<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderIndividualFineModel> individualFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
                individualFines.addAll(individualFinesCollection);
            }
        }
        // listIterator accepts startIndex equal to the size, in which case the loop does nothing,
        // for example after removing the last fine.
        ListIterator<DistributionOrderIndividualFineModel> listIterator = individualFines.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext())
        {
            DistributionOrderIndividualFineModel individualFine = listIterator.next();
            individualFine.setSortOrder(index++);
        }
    }    
    
    public static void attachIndividualFines(Collection<? extends DistributionOrderModel> parents)
    {
        attachIndividualFines(parents, false);
    }

    /**
     * Batch load as for the sets, but each selected order gets a new ArrayList and children are
     * appended in the order fetchChildrenByParents returns them, with no renumbering.
     */
    public static void attachIndividualFines(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.individualFines == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderIndividualFineModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.INDIVIDUAL_FINES.getPropertyName());
            filteredParents.forEach(parent -> parent.individualFines = new ArrayList<>());
            children.forEach(child -> {
                // Fines are routed by their getDistributionOrder; the list keeps their arrival
                // order.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.individualFines != null)
                {
                    parent.individualFines.add(child);
                }
            });
        }
    }    


	/**
	 * Regular fines, a set with no sort orders, unlike the individual fines.
	 */
	private Set<DistributionOrderFineModel> regularFines = null;

    /**
     * Lazy load keyed by REGULAR_FINES into a LinkedHashSet.
     */
    @Override
    public int countRegularFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }

        return regularFines.size();
    }

    @Override
    public Iterator<DistributionOrderFineModel> iterateRegularFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }

        return new ImmutableIterator<>(regularFines);
    }

    @Override
    public Iterable<DistributionOrderFineModel> iterableRegularFines()
    {
        return new IteratorIterable<>(iterateRegularFines());
    }


    /**
     * Add, announce, then link back with setDistributionOrder(this); a present fine is ignored.
     */
    @Override
    public void addRegularFine(DistributionOrderFineModel regularFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }
	    if (regularFines.contains(regularFine))
        {
            return;
        }
	    regularFines.add(regularFine);
	    fireValueChanged(DistributionOrderModelEnum.REGULAR_FINES, regularFine, null);
	    if (regularFine != null)
        {
	        regularFine.setDistributionOrder(this);
        }	    
    }

    /**
     * Unlinking happens only for a fine that was in the set.
     */
    @Override
    public void removeRegularFine(DistributionOrderFineModel regularFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }
        if (!regularFines.contains(regularFine))
        {
            return;
        }
        regularFines.remove(regularFine);
        fireValueChanged(DistributionOrderModelEnum.REGULAR_FINES, regularFine, null);
        if (regularFine != null)
        {
            regularFine.setDistributionOrder(null);
        }        
    }

    /**
     * Clearing detaches every loaded regular fine but, unlike clearIndividualFines, has no sort
     * order to reset.
     */
    @Override
    public void clearRegularFines()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }
        ArrayList<DistributionOrderFineModel> oldRegularFines = new ArrayList<>(regularFines);
        regularFines.clear();
        fireValueChanged(DistributionOrderModelEnum.REGULAR_FINES, null, null);
        for (DistributionOrderFineModel oldRegularFine : oldRegularFines)
        {
            if (oldRegularFine != null)
            {
                oldRegularFine.setDistributionOrder(null);
            }            
        }        
    }

    /**
     * May load before answering.
     */
    @Override
    public boolean isRegularFinesEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }

        return regularFines.isEmpty();
    }

    @Override
    public boolean containsRegularFine(DistributionOrderFineModel regularFine)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.regularFines == null)
        {
            regularFines = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderFineModel> regularFinesCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
                regularFines.addAll(regularFinesCollection);
            }
        }

        return regularFines.contains(regularFine);
    }

    
    @Override
    public boolean isRegularFinesInitialized()
    {
        return regularFines != null;
    }

    
    
    public static void attachRegularFines(Collection<? extends DistributionOrderModel> parents)
    {
        attachRegularFines(parents, false);
    }

    /**
     * Batch load for regular fines, with the same flow as the other set-based attach methods.
     */
    public static void attachRegularFines(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.regularFines == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderFineModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.REGULAR_FINES.getPropertyName());
            filteredParents.forEach(parent -> parent.regularFines = new LinkedHashSet<>());
            children.forEach(child -> {
                // Routed by each fine's getDistributionOrder.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.regularFines != null)
                {
                    parent.regularFines.add(child);
                }
            });
        }
    }    


	/**
	 * Nullable Boolean flag, stored as given.
	 */
	private Boolean shell;

    @Override
	public Boolean getShell()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return shell;
	}

    @Override
	public void setShell(Boolean shell)
	{
	    setShell(shell, true);
	}

	private void setShell(Boolean shell, boolean setDirty)
	{
	    Boolean oldShell = getShell();
	    // null, TRUE and FALSE are distinct values for this check.
	    if (new EqualsBuilder().append(oldShell, shell).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.SHELL.getPropertyName());
        }

        this.shell = shell;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.SHELL, shell, oldShell);
	}

	/**
	 * Theme as free text.
	 */
	private String theme;

    @Override
	public String getTheme()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return theme;
	}

    @Override
	public void setTheme(String theme)
	{
	    setTheme(theme, true);
	}

	private void setTheme(String theme, boolean setDirty)
	{
	    String oldTheme = getTheme();
	    // Case-sensitive, null-safe comparison.
	    if (new EqualsBuilder().append(oldTheme, theme).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.THEME.getPropertyName());
        }

        this.theme = theme;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.THEME, theme, oldTheme);
	}

	/**
	 * Manual package size as a nullable Integer; nothing here checks it against weight or other
	 * sizes.
	 */
	private Integer manualPackageSize;

    @Override
	public Integer getManualPackageSize()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return manualPackageSize;
	}

    @Override
	public void setManualPackageSize(Integer manualPackageSize)
	{
	    setManualPackageSize(manualPackageSize, true);
	}

	private void setManualPackageSize(Integer manualPackageSize, boolean setDirty)
	{
	    Integer oldManualPackageSize = getManualPackageSize();
	    // Value comparison on Integer.
	    if (new EqualsBuilder().append(oldManualPackageSize, manualPackageSize).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.MANUAL_PACKAGE_SIZE.getPropertyName());
        }

        this.manualPackageSize = manualPackageSize;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.MANUAL_PACKAGE_SIZE, manualPackageSize, oldManualPackageSize);
	}

	/**
	 * Message text; stored independently of its subject, so setting one never touches the other.
	 */
	private String areaDelivererMessage;

    @Override
	public String getAreaDelivererMessage()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return areaDelivererMessage;
	}

    @Override
	public void setAreaDelivererMessage(String areaDelivererMessage)
	{
	    setAreaDelivererMessage(areaDelivererMessage, true);
	}

	private void setAreaDelivererMessage(String areaDelivererMessage, boolean setDirty)
	{
	    String oldAreaDelivererMessage = getAreaDelivererMessage();
	    // Null-safe string comparison; unchanged text records nothing.
	    if (new EqualsBuilder().append(oldAreaDelivererMessage, areaDelivererMessage).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.AREA_DELIVERER_MESSAGE.getPropertyName());
        }

        this.areaDelivererMessage = areaDelivererMessage;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.AREA_DELIVERER_MESSAGE, areaDelivererMessage, oldAreaDelivererMessage);
	}

	/**
	 * Subject line for the message above, with its own enum constant and event.
	 */
	private String areaDelivererMessageSubject;

    @Override
	public String getAreaDelivererMessageSubject()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return areaDelivererMessageSubject;
	}

    @Override
	public void setAreaDelivererMessageSubject(String areaDelivererMessageSubject)
	{
	    setAreaDelivererMessageSubject(areaDelivererMessageSubject, true);
	}

	private void setAreaDelivererMessageSubject(String areaDelivererMessageSubject, boolean setDirty)
	{
	    String oldAreaDelivererMessageSubject = getAreaDelivererMessageSubject();
	    // Same string comparison rules as the message.
	    if (new EqualsBuilder().append(oldAreaDelivererMessageSubject, areaDelivererMessageSubject).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.AREA_DELIVERER_MESSAGE_SUBJECT.getPropertyName());
        }

        this.areaDelivererMessageSubject = areaDelivererMessageSubject;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.AREA_DELIVERER_MESSAGE_SUBJECT, areaDelivererMessageSubject, oldAreaDelivererMessageSubject);
	}

	/**
	 * Per-thousand price as a nullable Integer; no conversion to or from the other prices happens
	 * here.
	 */
	private Integer manualPricePerThousand;

    @Override
	public Integer getManualPricePerThousand()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return manualPricePerThousand;
	}

    @Override
	public void setManualPricePerThousand(Integer manualPricePerThousand)
	{
	    setManualPricePerThousand(manualPricePerThousand, true);
	}

	private void setManualPricePerThousand(Integer manualPricePerThousand, boolean setDirty)
	{
	    Integer oldManualPricePerThousand = getManualPricePerThousand();
	    // Value comparison, so re-entering the same number is silent.
	    if (new EqualsBuilder().append(oldManualPricePerThousand, manualPricePerThousand).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.MANUAL_PRICE_PER_THOUSAND.getPropertyName());
        }

        this.manualPricePerThousand = manualPricePerThousand;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.MANUAL_PRICE_PER_THOUSAND, manualPricePerThousand, oldManualPricePerThousand);
	}

	/**
	 * Credit vouchers of this order, loaded lazily and linked back through setDistributionOrder.
	 */
	private Set<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchers = null;

    /**
     * Lazy load keyed by DISTRIBUTION_ORDER_CREDIT_VOUCHERS.
     */
    @Override
    public int countDistributionOrderCreditVouchers()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }

        return distributionOrderCreditVouchers.size();
    }

    @Override
    public Iterator<DistributionOrderCreditVoucherModel> iterateDistributionOrderCreditVouchers()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }

        return new ImmutableIterator<>(distributionOrderCreditVouchers);
    }

    @Override
    public Iterable<DistributionOrderCreditVoucherModel> iterableDistributionOrderCreditVouchers()
    {
        return new IteratorIterable<>(iterateDistributionOrderCreditVouchers());
    }


    /**
     * Adds a voucher, fires (voucher, null) and points it back at this order; a voucher already
     * present ends the call.
     */
    @Override
    public void addDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }
	    if (distributionOrderCreditVouchers.contains(distributionOrderCreditVoucher))
        {
            return;
        }
	    distributionOrderCreditVouchers.add(distributionOrderCreditVoucher);
	    fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS, distributionOrderCreditVoucher, null);
	    if (distributionOrderCreditVoucher != null)
        {
	        distributionOrderCreditVoucher.setDistributionOrder(this);
        }	    
    }

    /**
     * Only a voucher that is in the set is removed and unlinked.
     */
    @Override
    public void removeDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }
        if (!distributionOrderCreditVouchers.contains(distributionOrderCreditVoucher))
        {
            return;
        }
        distributionOrderCreditVouchers.remove(distributionOrderCreditVoucher);
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS, distributionOrderCreditVoucher, null);
        if (distributionOrderCreditVoucher != null)
        {
            distributionOrderCreditVoucher.setDistributionOrder(null);
        }        
    }

    /**
     * Loads first so all vouchers are unlinked, then fires one event for the clear.
     */
    @Override
    public void clearDistributionOrderCreditVouchers()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }
        ArrayList<DistributionOrderCreditVoucherModel> oldDistributionOrderCreditVouchers = new ArrayList<>(distributionOrderCreditVouchers);
        distributionOrderCreditVouchers.clear();
        fireValueChanged(DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS, null, null);
        for (DistributionOrderCreditVoucherModel oldDistributionOrderCreditVoucher : oldDistributionOrderCreditVouchers)
        {
            if (oldDistributionOrderCreditVoucher != null)
            {
                oldDistributionOrderCreditVoucher.setDistributionOrder(null);
            }            
        }        
    }

    @Override
    public boolean isDistributionOrderCreditVouchersEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }

        return distributionOrderCreditVouchers.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (this.distributionOrderCreditVouchers == null)
        {
            distributionOrderCreditVouchers = new LinkedHashSet<>();
            if (getId() != null)
            {
                @SuppressWarnings("unchecked")
                Collection<DistributionOrderCreditVoucherModel> distributionOrderCreditVouchersCollection = commonCaller
                        .fetchChildren(this, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
                distributionOrderCreditVouchers.addAll(distributionOrderCreditVouchersCollection);
            }
        }

        return distributionOrderCreditVouchers.contains(distributionOrderCreditVoucher);
    }

    
    /**
     * Load state without any fetch.
     */
    @Override
    public boolean isDistributionOrderCreditVouchersInitialized()
    {
        return distributionOrderCreditVouchers != null;
    }

    
    
    public static void attachDistributionOrderCreditVouchers(Collection<? extends DistributionOrderModel> parents)
    {
        attachDistributionOrderCreditVouchers(parents, false);
    }

    /**
     * Batch load for credit vouchers, with the same filtering and single-caller rule as the other
     * attach methods.
     */
    public static void attachDistributionOrderCreditVouchers(Collection<? extends DistributionOrderModel> parents, boolean forced)
    {
        Set<DistributionOrderModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderModel parent : parents)
        {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderModelImpl)
            {
                DistributionOrderModelImpl parentImpl = (DistributionOrderModelImpl) parent;
                if (parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.distributionOrderCreditVouchers == null)
                {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else
                    {
                        if (commonCaller != parentImpl.commonCaller)
                        {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty())
        {
            @SuppressWarnings("unchecked")
            Collection<DistributionOrderCreditVoucherModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DistributionOrderModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHERS.getPropertyName());
            filteredParents.forEach(parent -> parent.distributionOrderCreditVouchers = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each voucher is routed by its own back-reference.
                DistributionOrderModelImpl parent = (DistributionOrderModelImpl) child.getDistributionOrder();
                if (parent != null && parent.distributionOrderCreditVouchers != null)
                {
                    parent.distributionOrderCreditVouchers.add(child);
                }
            });
        }
    }    


	/**
	 * Invoice group as a String, compared case-sensitively.
	 */
	private String invoiceGroup;

    @Override
	public String getInvoiceGroup()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return invoiceGroup;
	}

    @Override
	public void setInvoiceGroup(String invoiceGroup)
	{
	    setInvoiceGroup(invoiceGroup, true);
	}

	private void setInvoiceGroup(String invoiceGroup, boolean setDirty)
	{
	    String oldInvoiceGroup = getInvoiceGroup();
	    // Null-safe equals; the same group string again is silent.
	    if (new EqualsBuilder().append(oldInvoiceGroup, invoiceGroup).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.INVOICE_GROUP.getPropertyName());
        }

        this.invoiceGroup = invoiceGroup;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.INVOICE_GROUP, invoiceGroup, oldInvoiceGroup);
	}

	/**
	 * Invoice contact, held one-way and separate from customerContact.
	 */
	private CustomerContactModel invoiceCustomerContact;

    @Override
    public CustomerContactModel getInvoiceCustomerContact()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return invoiceCustomerContact;
	}

    @Override
    public void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact)
    {
        setInvoiceCustomerContact(invoiceCustomerContact, true);
    }

    private void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact, boolean setDirty)
    {
        CustomerContactModel oldInvoiceCustomerContact = getInvoiceCustomerContact();
        // Identity check; setting the same contact instance that customerContact holds is allowed
        // and independent.
        if (oldInvoiceCustomerContact == invoiceCustomerContact)
        {
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.INVOICE_CUSTOMER_CONTACT.getPropertyName());
        }

        this.invoiceCustomerContact = invoiceCustomerContact;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderModelEnum.INVOICE_CUSTOMER_CONTACT, invoiceCustomerContact, oldInvoiceCustomerContact);
    }    

	/**
	 * Quality name as a nullable String.
	 */
	private String qualityName;

    @Override
	public String getQualityName()
	{
	    if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
		return qualityName;
	}

    @Override
	public void setQualityName(String qualityName)
	{
	    setQualityName(qualityName, true);
	}

	private void setQualityName(String qualityName, boolean setDirty)
	{
	    String oldQualityName = getQualityName();
	    // Null-safe, case-sensitive string comparison.
	    if (new EqualsBuilder().append(oldQualityName, qualityName).isEquals())
	    {
	        return;
	    }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.QUALITY_NAME.getPropertyName());
        }

        this.qualityName = qualityName;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
	    
	    fireValueChanged(DistributionOrderModelEnum.QUALITY_NAME, qualityName, oldQualityName);
	}



    /**
     * Marking the order as a proxy drops all eight child collections, so the next access loads
     * them again; turning proxy off leaves them as they are. Plain fields are not cleared here;
     * getters fetch again while the flag is set.
     */
    @Override
    public void setProxy(boolean proxy)
    {
        super.setProxy(proxy);
        if (proxy)
        {
            this.distributionOrderAreaRelations = null;
            this.distributionOrderStatus = null;
            this.historyAreaTours = null;
            this.distributionOrderServiceProviderSubOrders = null;
            this.distributionOrderInvoiceStatus = null;
            this.individualFines = null;
            this.regularFines = null;
            this.distributionOrderCreditVouchers = null;
            
        }
    }

    /**
     * Medium reference, kept two-way through the medium's addOrder and removeOrder.
     */
    private DistributionOrderMediumModel medium;

    @Override
    public DistributionOrderMediumModel getMedium() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return medium;
    }

    @Override
    public void setMedium(DistributionOrderMediumModel medium) {
        setMedium(medium, true);
    }

    /**
     * Detach from the old medium, record and assign, fire the event, then attach to the new one;
     * the identity check stops a call-back carrying the value already stored. updateByDto assigns
     * this field directly and skips both steps.
     */
    private void setMedium(DistributionOrderMediumModel medium, boolean setDirty) {
        DistributionOrderMediumModel oldMedium = getMedium();
        if (oldMedium == medium) {
            return;
        }
        if (oldMedium != null) {
            // The old medium is told before the ChangeSet entry opens, as with the customer and
            // the recurring order.
            oldMedium.removeOrder(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderModelEnum.MEDIUM.getPropertyName());
        }
        this.medium = medium;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderModelEnum.MEDIUM, medium, oldMedium);
        if (this.medium != null) {
            // Attaching reads the field after the event; a null medium attaches nothing.
            this.medium.addOrder(this);
        }
    }

    /**
     * Copies DTO state straight into the fields, bypassing the setters: no dirty flag, no
     * ChangeSet entry, no events, and no detach or attach on the customer, recurring order or
     * medium. References are resolved through getModelCache().getModel from the embedded proxy
     * DTOs.
     */
    @Override
    protected void updateByDto(DistributionOrderFullDto dto)
    {
        this.orderNumber = dto.getOrderNumber();

        // The customer's own order list is not updated by this direct assignment, unlike a call to
        // setCustomer.
        this.customer = (CustomerModel) getModelCache().getModel(dto.getCustomer());

        {
        	DistributionOrderAreaRelationDto[] dtos = dto.getDistributionOrderAreaRelations();
        	// A non-null array only resets the set to empty, creating it if needed; the elements
        	// are put in by updateMasterRelationsByDto. A null array leaves the set, loaded or
        	// not, as it was.
        	if (dtos != null)
        	{
	            if (this.distributionOrderAreaRelations == null)
	            {
	                this.distributionOrderAreaRelations = new LinkedHashSet<>();
	            }
                else
                {
                    this.distributionOrderAreaRelations.clear();
                }
        	}
        }
        this.distributionProject = (DistributionOrderProjectModel) getModelCache().getModel(dto.getDistributionProject());
        
        this.discount = dto.getDiscount();

        this.deliveryDate = dto.getDeliveryDate();

        this.weight = dto.getWeight();

        this.format = (DistributionOrderFormatModel) getModelCache().getModel(dto.getFormat());

        this.orderPriceType = dto.getOrderPriceType();

        this.agencyDiscount = dto.getAgencyDiscount();

        this.agency = (CustomerModel) getModelCache().getModel(dto.getAgency());

        this.product = (DistributionOrderProductModel) getModelCache().getModel(dto.getProduct());

        this.price = dto.getPrice();

        this.customerContact = (CustomerContactModel) getModelCache().getModel(dto.getCustomerContact());

        this.parcel = (ParcelModel) getModelCache().getModel(dto.getParcel());

        this.calculatedPrice = dto.getCalculatedPrice();

        ImmutablePolygonKindDto geomDto = dto.getGeom();
        // A null geometry DTO becomes a null geometry instead of a call on null.
        this.geom = geomDto == null ? null : geomDto.getGeoObject();

        this.serviceProviderActive = dto.getServiceProviderActive();

        {
        	DistributionOrderStatusObjectDto[] dtos = dto.getDistributionOrderStatus();
        	if (dtos != null)
        	{
	            if (this.distributionOrderStatus == null)
	            {
	                this.distributionOrderStatus = new LinkedHashSet<>();
	            }
                else
                {
                    this.distributionOrderStatus.clear();
                }
        	}
        }
        this.information = dto.getInformation();

        this.name = dto.getName();

        {
        	DistributionOrderHistoryAreaTourRelDto[] dtos = dto.getHistoryAreaTours();
        	if (dtos != null)
        	{
	            if (this.historyAreaTours == null)
	            {
	                this.historyAreaTours = new LinkedHashSet<>();
	            }
                else
                {
                    this.historyAreaTours.clear();
                }
        	}
        }
        // Assigned directly, so the recurring order's list of distribution orders is not changed
        // here.
        this.recurringDistributionOrder = (RecurringDistributionOrderModel) getModelCache().getModel(dto.getRecurringDistributionOrder());

        {
        	DistributionOrderServiceProviderSubOrderDto[] dtos = dto.getDistributionOrderServiceProviderSubOrders();
        	if (dtos != null)
        	{
	            if (this.distributionOrderServiceProviderSubOrders == null)
	            {
	                this.distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
	            }
                else
                {
                    this.distributionOrderServiceProviderSubOrders.clear();
                }
        	}
        }
        this.priceAddOn = dto.getPriceAddOn();

        this.distributionOrderCountingType = dto.getDistributionOrderCountingType();

        this.origin = dto.getOrigin();

        this.smoothPolygonDistance = dto.getSmoothPolygonDistance();

        this.basePrice = dto.getBasePrice();

        this.amountDiscount = dto.getAmountDiscount();

        this.distributionOrderPriceOrigin = dto.getDistributionOrderPriceOrigin();

        this.recurringCreationDate = dto.getRecurringCreationDate();

        this.isForQualityCheck = dto.getIsForQualityCheck();

        {
        	DistributionOrderInvoiceStatusObjectDto[] dtos = dto.getDistributionOrderInvoiceStatus();
        	if (dtos != null)
        	{
	            if (this.distributionOrderInvoiceStatus == null)
	            {
	                this.distributionOrderInvoiceStatus = new LinkedHashSet<>();
	            }
                else
                {
                    this.distributionOrderInvoiceStatus.clear();
                }
        	}
        }
        this.manualOversheetValue = dto.getManualOversheetValue();

        this.receiptNumber = dto.getReceiptNumber();

        {
        	DistributionOrderIndividualFineDto[] dtos = dto.getIndividualFines();
        	// Same reset as the sets, but individualFines gets an ArrayList, so the later refill
        	// keeps the DTO array's order.
        	if (dtos != null)
        	{
	            if (this.individualFines == null)
	            {
	                this.individualFines = new ArrayList<>();
	            }
                else
                {
                    this.individualFines.clear();
                }
        	}
        }
        {
        	DistributionOrderFineDto[] dtos = dto.getRegularFines();
        	if (dtos != null)
        	{
	            if (this.regularFines == null)
	            {
	                this.regularFines = new LinkedHashSet<>();
	            }
                else
                {
                    this.regularFines.clear();
                }
        	}
        }
        this.shell = dto.getShell();

        this.theme = dto.getTheme();

        this.manualPackageSize = dto.getManualPackageSize();

        this.areaDelivererMessage = dto.getAreaDelivererMessage();

        this.areaDelivererMessageSubject = dto.getAreaDelivererMessageSubject();

        this.manualPricePerThousand = dto.getManualPricePerThousand();

        {
        	DistributionOrderCreditVoucherDto[] dtos = dto.getDistributionOrderCreditVouchers();
        	if (dtos != null)
        	{
	            if (this.distributionOrderCreditVouchers == null)
	            {
	                this.distributionOrderCreditVouchers = new LinkedHashSet<>();
	            }
                else
                {
                    this.distributionOrderCreditVouchers.clear();
                }
        	}
        }
        this.invoiceGroup = dto.getInvoiceGroup();

        this.invoiceCustomerContact = (CustomerContactModel) getModelCache().getModel(dto.getInvoiceCustomerContact());

        this.qualityName = dto.getQualityName();
        // Written without "this." but to the same field; like the other references, the medium's
        // own order list is not updated here.
        medium = (DistributionOrderMediumModel) getModelCache().getModel(dto.getMedium());
    }
    
    /**
     * Rebuilds every child collection from the DTO arrays: a present array replaces the contents
     * with the cached models of its entries in array order, and an absent array sets the field to
     * null so the next access loads lazily. Example: a DTO with three status DTOs leaves exactly
     * those three status models in the set, while a DTO without credit vouchers drops any loaded
     * vouchers.
     */
    @Override
    protected void updateMasterRelationsByDto(DistributionOrderFullDto dto)
    {
        {
            DistributionOrderAreaRelationDto[] dtos = dto.getDistributionOrderAreaRelations();
            if (dtos != null)
            {
                // An existing set is cleared and reused in place instead of being replaced by a
                // new object.
                if (distributionOrderAreaRelations == null)
                {
                    distributionOrderAreaRelations = new LinkedHashSet<>();
                }
                else
                {
                    distributionOrderAreaRelations.clear();
                }
                
                for (DistributionOrderAreaRelationDto lDto : dtos)
                {
                    // Each DTO is turned into its model through the cache; a set keeps only one of
                    // any models that are equal.
                    DistributionOrderAreaRelationModel lModel = (DistributionOrderAreaRelationModel) getModelCache().getModel(lDto);
                    distributionOrderAreaRelations.add(lModel);
                }
            }
            else
            {
                // null here means not loaded, unlike updateByDto, which leaves the field alone
                // when the array is null.
                distributionOrderAreaRelations = null;
            }
        }
        {
            DistributionOrderStatusObjectDto[] dtos = dto.getDistributionOrderStatus();
            if (dtos != null)
            {
                if (distributionOrderStatus == null)
                {
                    distributionOrderStatus = new LinkedHashSet<>();
                }
                else
                {
                    distributionOrderStatus.clear();
                }
                
                for (DistributionOrderStatusObjectDto lDto : dtos)
                {
                    DistributionOrderStatusObjectModel lModel = (DistributionOrderStatusObjectModel) getModelCache().getModel(lDto);
                    distributionOrderStatus.add(lModel);
                }
            }
            else
            {
                distributionOrderStatus = null;
            }
        }
        {
            DistributionOrderHistoryAreaTourRelDto[] dtos = dto.getHistoryAreaTours();
            if (dtos != null)
            {
                if (historyAreaTours == null)
                {
                    historyAreaTours = new LinkedHashSet<>();
                }
                else
                {
                    historyAreaTours.clear();
                }
                
                for (DistributionOrderHistoryAreaTourRelDto lDto : dtos)
                {
                    DistributionOrderHistoryAreaTourRelModel lModel = (DistributionOrderHistoryAreaTourRelModel) getModelCache().getModel(lDto);
                    historyAreaTours.add(lModel);
                }
            }
            else
            {
                historyAreaTours = null;
            }
        }
        {
            DistributionOrderServiceProviderSubOrderDto[] dtos = dto.getDistributionOrderServiceProviderSubOrders();
            if (dtos != null)
            {
                if (distributionOrderServiceProviderSubOrders == null)
                {
                    distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
                }
                else
                {
                    distributionOrderServiceProviderSubOrders.clear();
                }
                
                for (DistributionOrderServiceProviderSubOrderDto lDto : dtos)
                {
                    DistributionOrderServiceProviderSubOrderModel lModel = (DistributionOrderServiceProviderSubOrderModel) getModelCache().getModel(lDto);
                    distributionOrderServiceProviderSubOrders.add(lModel);
                }
            }
            else
            {
                distributionOrderServiceProviderSubOrders = null;
            }
        }
        {
            DistributionOrderInvoiceStatusObjectDto[] dtos = dto.getDistributionOrderInvoiceStatus();
            if (dtos != null)
            {
                if (distributionOrderInvoiceStatus == null)
                {
                    distributionOrderInvoiceStatus = new LinkedHashSet<>();
                }
                else
                {
                    distributionOrderInvoiceStatus.clear();
                }
                
                for (DistributionOrderInvoiceStatusObjectDto lDto : dtos)
                {
                    DistributionOrderInvoiceStatusObjectModel lModel = (DistributionOrderInvoiceStatusObjectModel) getModelCache().getModel(lDto);
                    distributionOrderInvoiceStatus.add(lModel);
                }
            }
            else
            {
                distributionOrderInvoiceStatus = null;
            }
        }
        {
            DistributionOrderIndividualFineDto[] dtos = dto.getIndividualFines();
            if (dtos != null)
            {
                if (individualFines == null)
                {
                    individualFines = new ArrayList<>();
                }
                else
                {
                    individualFines.clear();
                }
                
                // individualFines is a List, so entries keep the DTO order and equal entries are
                // kept; no sort order is set here.
                for (DistributionOrderIndividualFineDto lDto : dtos)
                {
                    DistributionOrderIndividualFineModel lModel = (DistributionOrderIndividualFineModel) getModelCache().getModel(lDto);
                    individualFines.add(lModel);
                }
            }
            else
            {
                individualFines = null;
            }
        }
        {
            DistributionOrderFineDto[] dtos = dto.getRegularFines();
            if (dtos != null)
            {
                if (regularFines == null)
                {
                    regularFines = new LinkedHashSet<>();
                }
                else
                {
                    regularFines.clear();
                }
                
                for (DistributionOrderFineDto lDto : dtos)
                {
                    DistributionOrderFineModel lModel = (DistributionOrderFineModel) getModelCache().getModel(lDto);
                    regularFines.add(lModel);
                }
            }
            else
            {
                regularFines = null;
            }
        }
        {
            DistributionOrderCreditVoucherDto[] dtos = dto.getDistributionOrderCreditVouchers();
            if (dtos != null)
            {
                if (distributionOrderCreditVouchers == null)
                {
                    distributionOrderCreditVouchers = new LinkedHashSet<>();
                }
                else
                {
                    distributionOrderCreditVouchers.clear();
                }
                
                for (DistributionOrderCreditVoucherDto lDto : dtos)
                {
                    DistributionOrderCreditVoucherModel lModel = (DistributionOrderCreditVoucherModel) getModelCache().getModel(lDto);
                    distributionOrderCreditVouchers.add(lModel);
                }
            }
            else
            {
                distributionOrderCreditVouchers = null;
            }
        }
    }

    /**
     * Walks every referenced and contained DTO and lets the matching model already in the cache
     * check itself with checkStaleState; a DTO whose model is not cached is skipped. The first
     * StaleStateException ends the walk, so later relations are not checked. Plain fields of this
     * order are not compared here.
     */
    @Override
    protected void checkStaleByDto(DistributionOrderFullDto dto) throws StaleStateException
    {
        {
            CustomerDto lDto = dto.getCustomer();
            // Single references are checked only when the DTO has an id; that id and the model
            // interface select the cached instance.
            if (lDto != null && lDto.getId() != null)
            {
                CustomerModelImpl lModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            DistributionOrderAreaRelationDto[] dtos = dto.getDistributionOrderAreaRelations();
            if (dtos != null)
            {
                for (DistributionOrderAreaRelationDto lDto : dtos)
                {
                    // Collection entries are looked up by lDto.getId() directly, with no separate
                    // id check; the cast assumes the cached model is this project's
                    // implementation.
                    DistributionOrderAreaRelationModelImpl lModel = (DistributionOrderAreaRelationModelImpl) getModelCache().getModel(DistributionOrderAreaRelationModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderProjectDto lDto = dto.getDistributionProject();
            if (lDto != null && lDto.getId() != null)
            {
                DistributionOrderProjectModelImpl lModel = (DistributionOrderProjectModelImpl) getModelCache().getModel(DistributionOrderProjectModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            DistributionOrderFormatDto lDto = dto.getFormat();
            if (lDto != null && lDto.getId() != null)
            {
                DistributionOrderFormatModelImpl lModel = (DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            CustomerDto lDto = dto.getAgency();
            if (lDto != null && lDto.getId() != null)
            {
                CustomerModelImpl lModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            DistributionOrderProductDto lDto = dto.getProduct();
            if (lDto != null && lDto.getId() != null)
            {
                DistributionOrderProductModelImpl lModel = (DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            CustomerContactDto lDto = dto.getCustomerContact();
            if (lDto != null && lDto.getId() != null)
            {
                CustomerContactModelImpl lModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            ParcelDto lDto = dto.getParcel();
            if (lDto != null && lDto.getId() != null)
            {
                ParcelModelImpl lModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            DistributionOrderStatusObjectDto[] dtos = dto.getDistributionOrderStatus();
            if (dtos != null)
            {
                for (DistributionOrderStatusObjectDto lDto : dtos)
                {
                    DistributionOrderStatusObjectModelImpl lModel = (DistributionOrderStatusObjectModelImpl) getModelCache().getModel(DistributionOrderStatusObjectModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderHistoryAreaTourRelDto[] dtos = dto.getHistoryAreaTours();
            if (dtos != null)
            {
                for (DistributionOrderHistoryAreaTourRelDto lDto : dtos)
                {
                    DistributionOrderHistoryAreaTourRelModelImpl lModel = (DistributionOrderHistoryAreaTourRelModelImpl) getModelCache().getModel(DistributionOrderHistoryAreaTourRelModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            RecurringDistributionOrderDto lDto = dto.getRecurringDistributionOrder();
            if (lDto != null && lDto.getId() != null)
            {
                RecurringDistributionOrderModelImpl lModel = (RecurringDistributionOrderModelImpl) getModelCache().getModel(RecurringDistributionOrderModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            DistributionOrderServiceProviderSubOrderDto[] dtos = dto.getDistributionOrderServiceProviderSubOrders();
            if (dtos != null)
            {
                for (DistributionOrderServiceProviderSubOrderDto lDto : dtos)
                {
                    DistributionOrderServiceProviderSubOrderModelImpl lModel = (DistributionOrderServiceProviderSubOrderModelImpl) getModelCache().getModel(DistributionOrderServiceProviderSubOrderModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderInvoiceStatusObjectDto[] dtos = dto.getDistributionOrderInvoiceStatus();
            if (dtos != null)
            {
                for (DistributionOrderInvoiceStatusObjectDto lDto : dtos)
                {
                    DistributionOrderInvoiceStatusObjectModelImpl lModel = (DistributionOrderInvoiceStatusObjectModelImpl) getModelCache().getModel(DistributionOrderInvoiceStatusObjectModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderIndividualFineDto[] dtos = dto.getIndividualFines();
            if (dtos != null)
            {
                for (DistributionOrderIndividualFineDto lDto : dtos)
                {
                    DistributionOrderIndividualFineModelImpl lModel = (DistributionOrderIndividualFineModelImpl) getModelCache().getModel(DistributionOrderIndividualFineModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderFineDto[] dtos = dto.getRegularFines();
            if (dtos != null)
            {
                for (DistributionOrderFineDto lDto : dtos)
                {
                    DistributionOrderFineModelImpl lModel = (DistributionOrderFineModelImpl) getModelCache().getModel(DistributionOrderFineModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            DistributionOrderCreditVoucherDto[] dtos = dto.getDistributionOrderCreditVouchers();
            if (dtos != null)
            {
                for (DistributionOrderCreditVoucherDto lDto : dtos)
                {
                    DistributionOrderCreditVoucherModelImpl lModel = (DistributionOrderCreditVoucherModelImpl) getModelCache().getModel(DistributionOrderCreditVoucherModel.class, lDto.getId());
                    if (lModel != null)
                    {
                        lModel.checkStaleState(lDto);
                    }
                }
            }
        }
        {
            CustomerContactDto lDto = dto.getInvoiceCustomerContact();
            if (lDto != null && lDto.getId() != null)
            {
                CustomerContactModelImpl lModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class, lDto.getId());
                if (lModel != null)
                {
                    lModel.checkStaleState(lDto);
                }
            }
        }
        {
            // Medium is checked last, with the same id guard as the other single references.
            DistributionOrderMediumDto mediumDto = dto.getMedium();
            if (mediumDto != null && mediumDto.getId() != null) {
                DistributionOrderMediumModelImpl model = (DistributionOrderMediumModelImpl) getModelCache().getModel(DistributionOrderMediumModel.class, mediumDto.getId());
                if (model != null) {
                    model.checkStaleState(mediumDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO from the getters, so a proxy is loaded first. An unsaved order is
     * identified by getTempUUID, a saved one by id and version. References go out as proxy DTOs
     * from their createProxy, and no child collection array is filled here.
     */
    @Override
    public DistributionOrderFullDto createDto()
    {
        Long id = getId();
        DistributionOrderFullDto dto;
        if (id == null)
        {
            dto = new DistributionOrderFullDto(getTempUUID());
        }
        else
        {
            dto = new DistributionOrderFullDto(id, getVersion());
        }
        dto.setOrderNumber(getOrderNumber());

        // The cast assumes the customer is this project's implementation; another implementation
        // would throw ClassCastException. A null reference leaves the DTO field unset.
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null)
        {
            dto.setCustomer(customer.createProxy());
        }

        DistributionOrderProjectModelImpl distributionProject = (DistributionOrderProjectModelImpl) getDistributionProject();
        if (distributionProject != null)
        {
            dto.setDistributionProject(distributionProject.createProxy());
        }
        
        dto.setDiscount(getDiscount());

        dto.setDeliveryDate(getDeliveryDate());

        dto.setWeight(getWeight());

        DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
        if (format != null)
        {
            dto.setFormat(format.createProxy());
        }

        dto.setOrderPriceType(getOrderPriceType());

        dto.setAgencyDiscount(getAgencyDiscount());

        CustomerModelImpl agency = (CustomerModelImpl) getAgency();
        if (agency != null)
        {
            dto.setAgency(agency.createProxy());
        }

        DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
        if (product != null)
        {
            dto.setProduct(product.createProxy());
        }

        dto.setPrice(getPrice());

        CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
        if (customerContact != null)
        {
            dto.setCustomerContact(customerContact.createProxy());
        }

        ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
        if (parcel != null)
        {
            dto.setParcel(parcel.createProxy());
        }

        dto.setCalculatedPrice(getCalculatedPrice());

        ImmutablePolygonKind geom = getGeom();
        // Unlike the reference fields, geom is passed to ImmutablePolygonKindDto.create without a
        // null check.
        dto.setGeom(ImmutablePolygonKindDto.create(geom));

        dto.setServiceProviderActive(getServiceProviderActive());

        dto.setInformation(getInformation());

        dto.setName(getName());

        RecurringDistributionOrderModelImpl recurringDistributionOrder = (RecurringDistributionOrderModelImpl) getRecurringDistributionOrder();
        if (recurringDistributionOrder != null)
        {
            dto.setRecurringDistributionOrder(recurringDistributionOrder.createProxy());
        }

        dto.setPriceAddOn(getPriceAddOn());

        dto.setDistributionOrderCountingType(getDistributionOrderCountingType());

        dto.setOrigin(getOrigin());

        dto.setSmoothPolygonDistance(getSmoothPolygonDistance());

        dto.setBasePrice(getBasePrice());

        dto.setAmountDiscount(getAmountDiscount());

        dto.setDistributionOrderPriceOrigin(getDistributionOrderPriceOrigin());

        dto.setRecurringCreationDate(getRecurringCreationDate());

        dto.setIsForQualityCheck(getIsForQualityCheck());

        dto.setManualOversheetValue(getManualOversheetValue());

        dto.setReceiptNumber(getReceiptNumber());

        dto.setShell(getShell());

        dto.setTheme(getTheme());

        dto.setManualPackageSize(getManualPackageSize());

        dto.setAreaDelivererMessage(getAreaDelivererMessage());

        dto.setAreaDelivererMessageSubject(getAreaDelivererMessageSubject());

        dto.setManualPricePerThousand(getManualPricePerThousand());

        dto.setInvoiceGroup(getInvoiceGroup());

        CustomerContactModelImpl invoiceCustomerContact = (CustomerContactModelImpl) getInvoiceCustomerContact();
        if (invoiceCustomerContact != null)
        {
            dto.setInvoiceCustomerContact(invoiceCustomerContact.createProxy());
        }

        dto.setQualityName(getQualityName());

        // Medium is sent as a proxy DTO, set only when present, like the other references.
        DistributionOrderMediumModelImpl medium = (DistributionOrderMediumModelImpl) getMedium();
        if (medium != null) {
            dto.setMedium(medium.createProxy());
        }
        return dto;
    }

    /**
     * Identity-only DTO: a temp UUID for an unsaved order, otherwise id and version. Unlike
     * createDto, it reads none of the property getters.
     */
    @Override
    public DistributionOrderProxyDto createProxy()
    {
        Long id = getId();
        DistributionOrderProxyDto dto;
        if (id == null)
        {
            dto = new DistributionOrderProxyDto(getTempUUID());
        }
        else
        {
            dto = new DistributionOrderProxyDto(id, getVersion());
        }
        return dto;
    }
    
}
