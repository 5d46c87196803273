package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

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
 * Client model of a customer. Each child collection is loaded lazily from the server through
 * commonCaller on first access and then kept locally. Every accessor first fills a proxy via
 * fetchModel.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

    /**
     * Null means not loaded yet. A non-null set, even an empty one, counts as loaded and is never
     * fetched again by the accessors. LinkedHashSet keeps the order the server returned and
     * rejects duplicates.
     */
    private Set<DistributionOrderModel> distributionOrders = null;

    /**
     * Triggers the lazy load like every other accessor below, so counting can cost a server round
     * trip.
     */
    @Override
    public int countDistributionOrders() {
        // A proxy is filled before the collection is touched, so the load and the id check run
        // against a fetched model.
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(distributionOrders == null) {
            distributionOrders = new LinkedHashSet<>();
            // An unsaved customer (null id) gets an empty set with no server call. The set stays
            // marked as loaded, so children saved later are not fetched by these accessors.
            if(getId() != null) {
                Collection distributionOrdersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
                distributionOrders.addAll(distributionOrdersCollection);
            }
        }
        return distributionOrders.size();
    }

    /**
     * Iterates the live set rather than a copy, so adds and removes made during iteration act on
     * the same set.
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
     * Adds a child and sets its customer back-reference to this. Null is accepted: it is stored
     * and the event fires, but no back-reference is set.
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
        // Already present: no event and no back-reference update. If setCustomer calls back into
        // this method, the call returns here instead of recursing.
        if(distributionOrders.contains(distributionOrder)) {
            return;
        }

        distributionOrders.add(distributionOrder);
        // The set is updated and the event fired before the back-reference is set, so listeners
        // see the child in the set.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
        if(distributionOrder != null) {
            distributionOrder.setCustomer(this);
        }
    }

    /**
     * Removes a child and clears its customer back-reference. Absent children are ignored without
     * an event.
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
        // The event carries the removed child as its first value, in the same argument shape as
        // the add event.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
        if(distributionOrder != null) {
            distributionOrder.setCustomer(null);
        }
    }

    /**
     * Detaches every loaded child. On an unloaded collection this loads it first, so the children
     * can be told they lost their customer.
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

        // Copy taken before clearing, so the children can still be detached after the set is
        // empty.
        ArrayList<DistributionOrderModel> oldDistributionOrders = new ArrayList<>(distributionOrders);
        distributionOrders.clear();

        // One event for the whole clear, with both values null, rather than one per child.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDERS, null, null);
        for(DistributionOrderModel oldDistributionOrder : oldDistributionOrders) {
            // The set is already empty here, so if setCustomer(null) calls back into
            // removeDistributionOrder, that call finds nothing and returns.
            if(oldDistributionOrder != null) {
                oldDistributionOrder.setCustomer(null);
            }
        }
    }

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
     * Reports the load state only and never triggers a fetch.
     */
    @Override
    public boolean isDistributionOrdersInitialized() {
        return distributionOrders != null;
    }

    /**
     * Batch load that skips parents whose collection is already loaded.
     */
    public static void attachDistributionOrders(Collection<? extends CustomerModel> parents) {
        attachDistributionOrders(parents, false);
    }

    /**
     * Loads the distribution orders of many customers with a single fetchChildrenByParents call
     * instead of one fetch per customer.
     */
    public static void attachDistributionOrders(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(CustomerModel parent : parents) {
            // Null, unsaved and foreign CustomerModel implementations are skipped silently.
            if(parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }

            CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
            // Proxies are filled even for parents that the next check then skips.
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Unless forced, parents whose collection is already loaded keep their current set.
            if(!forced && parentImpl.distributionOrders != null) {
                continue;
            }

            filteredParents.add(parentImpl);
            // All selected parents must share one CommonCaller, because one call fetches for all
            // of them. A mismatch throws after earlier proxies were fetched, but before any set is
            // replaced.
            if(commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if(commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if(filteredParents.isEmpty()) {
            return;
        }
        // If this call throws, every parent keeps its previous set.
        Collection<DistributionOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
        // Every selected parent gets a fresh empty set, so one with no children ends up loaded and
        // empty. With forced, local adds not yet saved are discarded.
        filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrders = new LinkedHashSet<>());
        children.forEach(child -> {
                    // Each child lands in the set of whatever object getCustomer() returns. That
                    // object must be a CustomerModelImpl, or the cast fails. A selected parent
                    // only receives the child if it is that same instance.
                    CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
                    // Children whose customer has no loaded set are dropped. A loaded parent
                    // outside the selection can still receive children here.
                    if(parent != null && parent.distributionOrders != null) {
                        parent.distributionOrders.add(child);
                    }
                }
        );
    }

    private Boolean isAgency;

    /**
     * Null is a valid value and is returned as is once the proxy is filled.
     */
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
     * With setDirty false the value and the event change, but the model is not marked dirty and no
     * ChangeSet entry is recorded.
     */
    private void setIsAgency(Boolean isAgency, boolean setDirty) {
        // Read through the getter, so a proxy is fetched first and the comparison uses the loaded
        // value, not the unfilled field.
        Boolean oldIsAgency = getIsAgency();
        // Null-safe comparison: null to null counts as equal. An unchanged value sets no dirty
        // flag, records no change and fires no event.
        if(new EqualsBuilder().append(oldIsAgency, isAgency).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            // The ChangeSet entry brackets only the field assignment. finishChange must follow
            // every startChange.
            ChangeSet.startChange(this, CustomerModelEnum.IS_AGENCY.getPropertyName());
        }
        this.isAgency = isAgency;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, with new value first and old value second.
        fireValueChanged(CustomerModelEnum.IS_AGENCY, isAgency, oldIsAgency);
    }

    /**
     * Same lazy-load rules as distributionOrders. The back-reference kept in step here is
     * setServiceProvider, not setCustomer.
     */
    private Set<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderSettingsRelations = null;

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
     * Same duplicate, null and ordering rules as addDistributionOrder. The child's service
     * provider is set to this customer.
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
     * Same copy, single null/null event and post-clear detach as clearDistributionOrders, using
     * setServiceProvider(null).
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

    @Override
    public boolean isDistributionOrderServiceProviderSettingsRelationsInitialized() {
        return distributionOrderServiceProviderSettingsRelations != null;
    }

    public static void attachDistributionOrderServiceProviderSettingsRelations(Collection<? extends CustomerModel> parents) {
        attachDistributionOrderServiceProviderSettingsRelations(parents, false);
    }

    /**
     * Same batching, caller check and forced semantics as attachDistributionOrders. Children are
     * grouped by getServiceProvider() instead of getCustomer().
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
        filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<>());
        children.forEach(child -> {
                    // The service provider must be a CustomerModelImpl, or the cast fails.
                    // Children go only to that exact instance, and only if its set is loaded.
                    CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
                    if(parent != null && parent.distributionOrderServiceProviderSettingsRelations != null) {
                        parent.distributionOrderServiceProviderSettingsRelations.add(child);
                    }
                }
        );
    }

    /**
     * Same lazy-load rules as distributionOrders, with setServiceProvider as the back-reference.
     */
    private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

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
        // Set after the set update and event, as in the other add methods.
        if(distributionOrderAreaRelation != null) {
            distributionOrderAreaRelation.setServiceProvider(this);
        }
    }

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

    private Boolean isWebportalUser;

}
