package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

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
 * Client-side model of an area layer. It may be a proxy until fetchModel fills it, so every
 * accessor fetches a proxy before it reads state. Child collections load lazily per instance, or
 * for many instances at once through the static attach methods.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto>
        implements AreaLayerModel {

    /**
     * Null until loaded. This field is filled only by attachDistributionOrderCustomerPrices in
     * this class.
     */
    private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;



    /**
     * Loads the distribution order customer prices of all given parents with one call. Parents that are
     * already initialized are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachDistributionOrderCustomerPrices(Collection<? extends AreaLayerModel> parents, boolean forced) {
        // This is a HashSet, so the same parent passed twice is requested once. Entries that are
        // null, have no id, or are not AreaLayerModelImpl are ignored without error.
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                // A proxy parent is fetched before its collection field is checked, so the skip
                // test below sees the state after fetchModel.
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.distributionOrderCustomerPrices != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    // One fetchChildrenByParents call is made for the whole batch, so every parent
                    // must use the same caller instance. Mixing callers throws a RuntimeException
                    // with no message. Parents seen before the mismatch have already been fetched,
                    // but none of them has been assigned a set yet.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // commonCaller is non-null here because at least one parent was added, and adding a
            // parent always assigns or checks it.
            Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
            // Every filtered parent gets a fresh empty set before the children are distributed. A
            // forced reload therefore replaces earlier contents, and a parent with no children
            // still ends up initialized with an empty set.
            filteredParents.forEach(parent -> ((AreaLayerModelImpl)parent).distributionOrderCustomerPrices = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched back to their parent through getAreaLayer, not through the
                // request. A child whose area layer is null, or has no set, is dropped.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.distributionOrderCustomerPrices != null) {
                    parent.distributionOrderCustomerPrices.add(child);
                }
            });
        }
    }

    /**
     * Null until first accessed or attached.
     */
    private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;

    private Double distributionOrderDefaultSmoothValue;


    @Override
    public int countDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        // A null set means the children have not been loaded. The first access creates the set and
        // fills it from the caller. Every accessor below repeats this step, so none of them sees a
        // null set afterwards.
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            // Without an id there is nothing to fetch by, so the set stays empty and counts as
            // loaded.
            if (getId() != null) {
                // fetchChildren returns a raw Collection, so addAll is unchecked. The
                // LinkedHashSet keeps fetch order and drops duplicates.
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.size();
    }

    @Override
    public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // Change the collection only through add, remove and clear, so that events and
        // back-references stay in step.
        return new ImmutableIterator<>(distributionOrderCustomerPriceAmountDiscounts);
    }

    @Override
    public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
        return new IteratorIterable<>(iterateDistributionOrderCustomerPriceAmountDiscounts());
    }

    @Override
    public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // A duplicate add returns here with no event and no setAreaLayer call. A null element is
        // stored and announced, but it gets no back-reference.
        if (distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) {
            return;
        }
        distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscount);
        // The event fires before the child's back-reference is set, so listeners see the child
        // still pointing at its previous area layer. Adding and removing do not mark this model
        // dirty.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                distributionOrderCustomerPriceAmountDiscount, null);
        if (distributionOrderCustomerPriceAmountDiscount != null) {
            distributionOrderCustomerPriceAmountDiscount.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        if (!distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) {
            return;
        }
        distributionOrderCustomerPriceAmountDiscounts.remove(distributionOrderCustomerPriceAmountDiscount);
        // Removal fires with the same argument shape as add, (element, null).
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                distributionOrderCustomerPriceAmountDiscount, null);
        if (distributionOrderCustomerPriceAmountDiscount != null) {
            distributionOrderCustomerPriceAmountDiscount.setAreaLayer(null);
        }
    }

    @Override
    public void clearDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // The contents are copied before clearing so that each former child can be detached after
        // the set is emptied. One event with (null, null) covers the whole clear, and it fires
        // even when the set was already empty.
        ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<>(distributionOrderCustomerPriceAmountDiscounts);
        distributionOrderCustomerPriceAmountDiscounts.clear();
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                null, null);
        for (DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts) {
            if (oldDistributionOrderCustomerPriceAmountDiscount != null) {
                oldDistributionOrderCustomerPriceAmountDiscount.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount);
    }

    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
        // This only reports whether the set exists. It neither fetches a proxy nor loads children.
        return (distributionOrderCustomerPriceAmountDiscounts != null);
    }

    /**
     * Defaults to forced false, so parents that already have their amount discounts loaded are
     * left untouched.
     */
    public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends AreaLayerModel> parents) {
        attachDistributionOrderCustomerPriceAmountDiscounts(parents, false);
    }

    /**
     * Loads the amount discounts of all given parents with one call. Parents that are already
     * initialized are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.distributionOrderCustomerPriceAmountDiscounts != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
            filteredParents.forEach(parent -> ((AreaLayerModelImpl)parent).distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.distributionOrderCustomerPriceAmountDiscounts != null) {
                    parent.distributionOrderCustomerPriceAmountDiscounts.add(child);
                }
            });
        }
    }

    @Override
    public Double getDistributionOrderDefaultSmoothValue() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderDefaultSmoothValue;
    }

    @Override
    public void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue) {
        setDistributionOrderDefaultSmoothValue(distributionOrderDefaultSmoothValue, true);
    }

    private void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue, boolean setDirty) {
        // The old value is read through the getter, which fetches a proxy first. The comparison is
        // therefore made against the loaded value and not the unfetched field.
        Double oldDistributionOrderDefaultSmoothValue = getDistributionOrderDefaultSmoothValue();
        // EqualsBuilder compares with Double.equals, so NaN equals NaN and 0.0 differs from -0.0.
        // Assigning the current value, including null over null, returns early with no dirty flag,
        // no change set and no event.
        if (new EqualsBuilder().append(oldDistributionOrderDefaultSmoothValue, distributionOrderDefaultSmoothValue).isEquals()) {
            return;
        }
        // With setDirty false, the dirty flag and the change set are skipped, but the field is
        // still assigned and the event still fires. The public setter always passes true.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_DEFAULT_SMOOTH_VALUE.getPropertyName());
        }
        this.distributionOrderDefaultSmoothValue = distributionOrderDefaultSmoothValue;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // This fires after finishChange with the arguments (new, old). Collection events in this
        // class pass (element, null) instead.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_DEFAULT_SMOOTH_VALUE, distributionOrderDefaultSmoothValue, oldDistributionOrderDefaultSmoothValue);
    }

    /**
     * Null until first accessed or attached. Adding or removing a customer also updates that
     * customer's area layer.
     */
    private Set<CustomerModel> customers = null;


    private String distributionOrderOfferEmailAddress;

    private String distributionOrderConfirmationEmailAddress;


    private String distributionOrderCancelationEmailAddress;

    private String distributionOrderPreSelectAttribute1;

    private String distributionOrderPreSelectAttribute2;


    @Override
    public int countCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.size();
    }

    @Override
    public Iterator<CustomerModel> iterateCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return new ImmutableIterator<>(customers);
    }

    @Override
    public Iterable<CustomerModel> iterableCustomers() {
        return new IteratorIterable<>(iterateCustomers());
    }

    @Override
    public void addCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // Same rules as the amount discounts. A duplicate is ignored silently, and the event fires
        // before customer.setAreaLayer.
        if (customers.contains(customer)) {
            return;
        }
        customers.add(customer);
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                customer, null);
        if (customer != null) {
            customer.setAreaLayer(this);
        }
    }

    @Override
    public void removeCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        if (!customers.contains(customer)) {
            return;
        }
        customers.remove(customer);
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                customer, null);
        if (customer != null) {
            customer.setAreaLayer(null);
        }
    }

    @Override
    public void clearCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // The copy lets every former customer be detached after the single clear event.
        ArrayList<CustomerModel> oldCustomers = new ArrayList<>(customers);
        customers.clear();
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                null, null);
        for (CustomerModel oldCustomer : oldCustomers) {
            if (oldCustomer != null) {
                oldCustomer.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isCustomersEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.isEmpty();
    }

    @Override
    public boolean containsCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.contains(customer);
    }

    @Override
    public boolean isCustomersInitialized() {
        return (customers != null);
    }

    public static void attachCustomers(Collection<? extends AreaLayerModel> parents) {
        attachCustomers(parents, false);
    }

    /**
     * Loads the customers of all given parents with one call. Parents that are already initialized
     * are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachCustomers(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                // Without forced, a parent that already has customers loaded keeps its current set
                // and is not refetched.
                if (!forced && parentImpl.customers != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<CustomerModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.CUSTOMERS.getPropertyName());
            // Reset before distribution, so customers already held locally are discarded on a
            // forced reload.
            filteredParents.forEach(parent -> ((AreaLayerModelImpl)parent).customers = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.customers != null) {
                    parent.customers.add(child);
                }
            });
        }
    }

    @Override
    public String getDistributionOrderOfferEmailAddress() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderOfferEmailAddress;
    }

    @Override
    public void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress) {
        setDistributionOrderOfferEmailAddress(distributionOrderOfferEmailAddress, true);
    }

    private void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress, boolean setDirty) {
        String oldDistributionOrderOfferEmailAddress = getDistributionOrderOfferEmailAddress();
        // The old value comes from the getter, which fetches a proxy first. An equal address,
        // including null over null, changes nothing and fires nothing.
        if (new EqualsBuilder().append(oldDistributionOrderOfferEmailAddress, distributionOrderOfferEmailAddress).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_EMAIL_ADDRESS.getPropertyName());
        }
        this.distributionOrderOfferEmailAddress = distributionOrderOfferEmailAddress;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_EMAIL_ADDRESS, distributionOrderOfferEmailAddress, oldDistributionOrderOfferEmailAddress);
    }

    @Override
    public String getDistributionOrderConfirmationEmailAddress() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderConfirmationEmailAddress;
    }

    @Override
    public void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress) {
        // The public setter always marks the model dirty and records a change set entry.
        setDistributionOrderConfirmationEmailAddress(distributionOrderConfirmationEmailAddress, true);
    }

}
