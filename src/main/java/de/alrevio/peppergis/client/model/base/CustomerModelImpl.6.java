package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side customer model. A proxy instance is completed through commonCaller on first access,
 * and each child collection is fetched separately on demand or in batches via the static attach
 * methods.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

    private Date advancePayment;

    /**
     * Writes advancePayment, recording a ChangeSet entry and marking the customer dirty only when
     * setDirty is true. A change event fires either way.
     */
    private void setAdvancePayment(Date advancePayment, boolean setDirty) {
        Date oldAdvancePayment = getAdvancePayment();
        // EqualsBuilder compares the dates by value and handles null, so the same instant in
        // another Date object, or null to null, changes nothing and fires no event.
        if (new EqualsBuilder().append(oldAdvancePayment, advancePayment).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The field write is bracketed by startChange and finishChange so the ChangeSet sees
            // exactly this one property change.
            ChangeSet.startChange(this, CustomerModelEnum.ADVANCE_PAYMENT.getPropertyName());
        }
        this.advancePayment = advancePayment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerModelEnum.ADVANCE_PAYMENT, advancePayment, oldAdvancePayment);
    }

    /**
     * Null means not loaded yet. Every accessor loads it on first use, and
     * isDistributionOrderServiceProviderSubOrdersInitialized checks for it without loading.
     * LinkedHashSet keeps the fetch order and drops duplicate children.
     */
    private Set<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrders = null;

    @Override
    public int countDistributionOrderServiceProviderSubOrders() {
        // A proxy is completed first so that getId() and the rest of the state are real before the
        // children are fetched.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderServiceProviderSubOrders == null) {
            distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
            // A customer without an id gets an empty set and no server call, since nothing can be
            // stored under it yet.
            if (getId() != null) {
                Collection<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS.getPropertyName());
                distributionOrderServiceProviderSubOrders.addAll(distributionOrderServiceProviderSubOrdersCollection);
            }
        }
        return distributionOrderServiceProviderSubOrders.size();
    }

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

    /**
     * Loading happens here, when the iterable is created, not when it is first iterated.
     */
    @Override
    public Iterable<DistributionOrderServiceProviderSubOrderModel> iterableDistributionOrderServiceProviderSubOrders() {
        return new IteratorIterable<>(iterateDistributionOrderServiceProviderSubOrders());
    }

    /**
     * Adds a child and points its service provider at this customer. This method neither marks the
     * customer dirty nor records a ChangeSet entry.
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
        // Adding an element that is already present does nothing: no event and no back-reference
        // update.
        if (distributionOrderServiceProviderSubOrders.contains(distributionOrderServiceProviderSubOrder)) {
            return;
        }
        distributionOrderServiceProviderSubOrders.add(distributionOrderServiceProviderSubOrder);
        // The event fires before the child's back-reference is set. A null element is stored, but
        // no back-reference is set for it.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
        if (distributionOrderServiceProviderSubOrder != null) {
            distributionOrderServiceProviderSubOrder.setServiceProvider(this);
        }
    }

    /**
     * Removing an element that is absent does nothing. Otherwise the child's service provider is
     * set to null after the event.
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
        // The removed element is passed in the same argument position as in add, with null as the
        // second value.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, distributionOrderServiceProviderSubOrder, null);
        if (distributionOrderServiceProviderSubOrder != null) {
            distributionOrderServiceProviderSubOrder.setServiceProvider(null);
        }
    }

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
        // The elements are copied before clearing so their back-references can still be detached
        // after the set is emptied.
        ArrayList<DistributionOrderServiceProviderSubOrderModel> oldDistributionOrderServiceProviderSubOrders = new ArrayList<>(distributionOrderServiceProviderSubOrders);
        distributionOrderServiceProviderSubOrders.clear();
        // A single event with both values null fires even if the set was already empty.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SUB_ORDERS, null, null);
        for (DistributionOrderServiceProviderSubOrderModel oldDistributionOrderServiceProviderSubOrder : oldDistributionOrderServiceProviderSubOrders) {
            if (oldDistributionOrderServiceProviderSubOrder != null) {
                oldDistributionOrderServiceProviderSubOrder.setServiceProvider(null);
            }
        }
    }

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
     * Reports load state only and never triggers a fetch.
     */
    @Override
    public boolean isDistributionOrderServiceProviderSubOrdersInitialized() {
        return distributionOrderServiceProviderSubOrders != null;
    }

    public static void attachDistributionOrderServiceProviderSubOrders(Collection<? extends CustomerModel> parents) {
        attachDistributionOrderServiceProviderSubOrders(parents, false);
    }

    /**
     * Loads this child collection for many customers with one fetchChildrenByParents call. Null
     * parents, parents without an id and other CustomerModel implementations are skipped. Unless
     * forced, a parent whose set is already loaded is left alone. All remaining parents must share
     * one CommonCaller, or a RuntimeException is thrown.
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
	          // Every batched parent gets a fresh empty set before children are handed out. A
	          // parent with no children therefore ends up loaded and empty, not unloaded. With
	          // forced, anything held in the old set, including unsaved adds, is discarded.
	          filteredParents.forEach(parent -> {
	              ((CustomerModelImpl)parent).distributionOrderServiceProviderSubOrders = new LinkedHashSet<>();
	          });
	          // Children are routed by their own back-reference, not by the query. A child goes
	          // into the set of whatever parent it names, provided that parent's set is already
	          // loaded.
	          children.forEach(child -> {
	              CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
	              if (parent != null && parent.distributionOrderServiceProviderSubOrders != null) {
	                  parent.distributionOrderServiceProviderSubOrders.add(child);
	              }
	          });
        }
    }

    /**
     * Same lazy-load contract as distributionOrderServiceProviderSubOrders. Here the
     * back-reference on each child is its customer.
     */
    private Set<CustomerAttributeValueModel> customerAttributeValues = null;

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
     * A duplicate is ignored. A new element fires an event and then has its customer set to this
     * one. A null element is stored without a back-reference.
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
     * Copies before clearing, fires one null/null event, then detaches every former element's
     * customer.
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

    @Override
    public boolean isCustomerAttributeValuesInitialized() {
        return customerAttributeValues != null;
    }

    public static void attachCustomerAttributeValues(Collection<? extends CustomerModel> parents) {
        attachCustomerAttributeValues(parents, false);
    }

    /**
     * Same batch loading as attachDistributionOrderServiceProviderSubOrders, for attribute values
     * routed by getCustomer().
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
	              ((CustomerModelImpl)parent).customerAttributeValues = new LinkedHashSet<>();
	          });
	          children.forEach(child -> {
	              CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
	              if (parent != null && parent.customerAttributeValues != null) {
	                  parent.customerAttributeValues.add(child);
	              }
	          });
        }
    }

    private ImageModel mainAddressImage;
    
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
     * The old value is read through the getter so that a proxy is completed first and the event
     * carries the real previous image.
     */
    private void setMainAddressImage(ImageModel mainAddressImage, boolean setDirty) {
        ImageModel oldMainAddressImage = getMainAddressImage();
        // Images are compared by reference. A distinct but equal ImageModel counts as a change,
        // while setting the same instance again fires nothing.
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
     * Same rules as setMainAddressImage: reference comparison, with dirty and ChangeSet
     * bookkeeping only when setDirty is true.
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
    private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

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

}
