/*
 * Client-side model of a subscription that holds scalar fields, two single references (customer,
 * area layer) and six child sets, and keeps both ends of each relation in step. Any getter on a
 * proxy first asks the CommonCaller to fill this instance, so reads can reach the server. Child
 * sets stay null until first touched, then load through fetchChildren, or in bulk through the
 * static attach methods. Public setters delegate to private ones that skip equal values, mark the
 * model dirty, wrap the write in a ChangeSet change and fire a value-changed event. DTOs are
 * applied by updateByDto and updateMasterRelationsByDto, checked by checkStaleByDto and produced
 * by createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionHistoryDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductCourseDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSortOrderDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionImportStatus;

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
 * Binds the base model to SubscriptionFullDto, which carries every field when loading and saving,
 * and to SubscriptionProxyDto, which carries only identity; the overrides near the end of the
 * class read and build these two DTO types.
 */
public class SubscriptionModelImpl extends AbstractModel<SubscriptionFullDto, SubscriptionProxyDto>
        implements SubscriptionModel {

    /**
     * Each constant pairs a field or relation with the string passed to ChangeSet.startChange and
     * to CommonCaller.fetchChildren or fetchChildrenByParents, while the constant itself is the
     * key given to fireValueChanged. Changing a string here changes what all of those calls
     * receive for that property.
     */
    public enum SubscriptionModelEnum {
        SUBSCRIPTION_NUMBER("subscriptionNumber"),
        INFORMATION("information"),
        CUSTOMER("customer"),
        IMPORT_STATUS("importStatus"),
        SUBSCRIPTION_ATTRIBUTE_VALUES("subscriptionAttributeValues"),
        START_DATE("startDate"),
        END_DATE("endDate"),
        END_DATE_SET_AT("endDateSetAt"),
        NEXT_POSSIBLE_END_DATE("nextPossibleEndDate"),
        SORT_ORDERS("sortOrders"),
        COSTS("costs"),
        SUBSCRIPTION_TIME_DATA("subscriptionTimeData"),
        SUBSCRIPTION_PRODUCT_COURSE("subscriptionProductCourse"),
        AREA_LAYER("areaLayer"),
        HISTORYS("historys");

        private String propertyName;

        SubscriptionModelEnum (String propertyName) {
            
            this.propertyName = propertyName;

        }

        public String getPropertyName() {
        
            return propertyName;

        }

    }

    /**
     * Builds a new model with no server state. The start and finish pair with a null property name
     * opens and closes one ChangeSet change for this instance, which the setters otherwise only do
     * per named property. If the model has no id, the lazy loaders below give each child set an
     * empty set instead of calling fetchChildren, and createDto falls back to the temporary UUID.
     */
    public SubscriptionModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for an existing server record without any ChangeSet call. The given caller is
     * the one every later fetchModel, fetchChildren and attach call on this instance goes through,
     * and the static attach methods require all parents in a batch to share that same caller
     * instance.
     */
    public SubscriptionModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    // subscriptionNumber
    private String subscriptionNumber;

    /**
     * When the instance is a proxy, fetchModel is asked to fill it before the field is read, so
     * the first read of any scalar may cost a server call; on a loaded model the field is returned
     * directly.
     */
    public String getSubscriptionNumber() {
        if (isProxy()) commonCaller.fetchModel(this);
        return subscriptionNumber;
    }

    /**
     * Always passes true, so every change made from outside the class sets the dirty flag and is
     * recorded in ChangeSet.
     */
    public void setSubscriptionNumber(String subscriptionNumber) {
        setSubscriptionNumber(subscriptionNumber, true);
    }

    /**
     * The setDirty flag decides whether the write counts as an edit: with true the model is marked
     * dirty and the assignment is bracketed by ChangeSet.startChange and finishChange; with false
     * only the field and the event change. Inside this class the private setters are reached only
     * through the public ones, which pass true.
     */
    private void setSubscriptionNumber(String subscriptionNumber, boolean setDirty) {
        // Read through the getter, not the field, so a proxy is loaded first and both the equality
        // check and the event's old value use the loaded value.
        String oldSubscriptionNumber = this.getSubscriptionNumber();
        // EqualsBuilder compares with equals and treats two nulls as equal: old null and new null
        // returns here with no event, while old "A" and new "B" goes on to record the change.
        if (new EqualsBuilder().append(oldSubscriptionNumber, subscriptionNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            // The change is opened before the field is written and closed just after it, so the
            // ChangeSet bracket encloses exactly this assignment and names the property being
            // changed.
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.SUBSCRIPTION_NUMBER.getPropertyName());
        }
        this.subscriptionNumber = subscriptionNumber;
        // Guarded by the same flag as startChange, so a change is closed only when one was opened.
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the ChangeSet change is closed, with the new value first and the old value
        // second; listeners therefore see the field already updated.
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_NUMBER, subscriptionNumber, oldSubscriptionNumber);
    }

    // information
    private String information;

    public String getInformation() {
        if (isProxy()) commonCaller.fetchModel(this);
        return information;
    }

    public void setInformation(String information) {
        setInformation(information, true);
    }

    /**
     * Worked example: with information "x" loaded, setInformation("x") returns at the equality
     * check, so there is no dirty flag, no ChangeSet entry and no event; a following
     * setInformation(null) passes the check and fires one event with null as the new and "x" as
     * the old value.
     */
    private void setInformation(String information, boolean setDirty) {
        String oldInformation = this.getInformation();
        if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.INFORMATION, information, oldInformation);
    }

    // customer
    private CustomerModel customer;

    /**
     * Holds the customer as a model object; on a proxy the reference is only set after fetchModel
     * fills the instance.
     */
    public CustomerModel getCustomer() {
        if (isProxy()) commonCaller.fetchModel(this);
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        setCustomer(customer, true);
    }

    /**
     * Keeps the customer's side of the relation in step: the old customer is told to drop this
     * subscription before the field changes, and the new one is told to add it after the event.
     * Unlike the scalar setters, the check is by identity, so two distinct customer objects that
     * are equal still count as a change.
     */
    private void setCustomer(CustomerModel customer, boolean setDirty) {
        CustomerModel oldCustomer = this.getCustomer();
        if (oldCustomer == customer) {
            return;
        }
        // Runs before the ChangeSet change is opened, so the removal on the old customer happens
        // outside this subscription's change bracket, and it runs even when setDirty is false.
        if (oldCustomer != null) {
            oldCustomer.removeSubscription(this);
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.CUSTOMER.getPropertyName());
        }
        this.customer = customer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.CUSTOMER, customer, oldCustomer);
        // Attaching reads the field just written. If the customer's addSubscription calls back
        // into setCustomer with this same customer, the identity check at the top finds it already
        // set and returns, so the two sides do not loop.
        if (this.customer != null) {
            this.customer.addSubscription(this);
        }
    }

    // importStatus
    private SubscriptionImportStatus importStatus;

    public SubscriptionImportStatus getImportStatus() {
        if (isProxy()) commonCaller.fetchModel(this);
        return importStatus;
    }

    public void setImportStatus(SubscriptionImportStatus importStatus) {
        setImportStatus(importStatus, true);
    }

    /**
     * Follows the scalar setter flow; the import status is compared with equals, so setting the
     * value already held fires nothing.
     */
    private void setImportStatus(SubscriptionImportStatus importStatus, boolean setDirty) {
        SubscriptionImportStatus oldImportStatus = this.getImportStatus();
        if (new EqualsBuilder().append(oldImportStatus, importStatus).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.IMPORT_STATUS.getPropertyName());
        }
        this.importStatus = importStatus;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.IMPORT_STATUS, importStatus, oldImportStatus);
    }

    // subscriptionAttributeValues
    private Set<SubscriptionAttributeValueModel> subscriptionAttributeValues = null;

    public int countSubscriptionAttributeValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        // A null set means the relation has not been loaded; an empty set means it was loaded and
        // has no members. The proxy fetch above comes first because setProxy(true) sets this field
        // to null, so the check here sees the state left by that load.
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            // A model without an id has nothing on the server to fetch, so it gets an empty set
            // without a call; for example, an unsaved subscription with no id reports a count of 0
            // with no server call.
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                // The fetched collection is copied into a LinkedHashSet, which keeps the fetch
                // order and drops repeats: a result of [a, b, a] becomes [a, b] and the count is
                // 2.
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        return subscriptionAttributeValues.size();
    }

    public Iterator<SubscriptionAttributeValueModel> iterateSubscriptionAttributeValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        // The set is handed out only wrapped in ImmutableIterator; edits to the relation go
        // through add, remove and clear, which also fire events and update the child's
        // subscription reference.
        return new ImmutableIterator<SubscriptionAttributeValueModel>(subscriptionAttributeValues);
    }

    /**
     * Wraps a new iterator from iterateSubscriptionAttributeValues on each call, so it triggers
     * the same proxy fetch and lazy load.
     */
    @Override
    public Iterable<SubscriptionAttributeValueModel> iterableSubscriptionAttributeValues() {
        return new IteratorIterable<>(iterateSubscriptionAttributeValues());
    }

    /**
     * Adds the child to this side, fires an event with the child as new value and null as old,
     * then sets the child's subscription to this model so both sides agree.
     */
    public void addSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        // A child already present returns here with no event and no call to setSubscription. If
        // the child's setSubscription calls back into this method, this check ends the second
        // call.
        if (subscriptionAttributeValues.contains(subscriptionAttributeValue)) {
            return;
        }
        subscriptionAttributeValues.add(subscriptionAttributeValue);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, subscriptionAttributeValue, null);
        if (subscriptionAttributeValue != null) {
            // Runs after the set already holds the child, which is what lets the contains check
            // above end any call coming back from the child.
            subscriptionAttributeValue.setSubscription(this);
        }
    }

    /**
     * Mirror of the add: the child leaves the set, an event fires with the removed child as first
     * argument and null as second, and the child's subscription is set to null.
     */
    public void removeSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        // Removing a child that is not in the set, including one that was already removed, returns
        // with no event.
        if (!subscriptionAttributeValues.contains(subscriptionAttributeValue)) {
            return;
        }
        subscriptionAttributeValues.remove(subscriptionAttributeValue);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, subscriptionAttributeValue, null);
        if (subscriptionAttributeValue != null) {
            subscriptionAttributeValue.setSubscription(null);
        }
    }

    /**
     * Removes every child with one event rather than one per child. For a set of three children
     * the flow is: copy the three into a list, clear the set, fire one event with null for both
     * values, then call setSubscription(null) on each of the three.
     */
    public void clearSubscriptionAttributeValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        // The copy keeps the old members reachable after the set is emptied, so each can still be
        // detached below.
        ArrayList<SubscriptionAttributeValueModel> oldSubscriptionAttributeValues = new ArrayList<>(subscriptionAttributeValues);
        // Cleared before the callbacks, so any child whose setSubscription(null) calls back into
        // removeSubscriptionAttributeValue finds itself already gone and returns.
        subscriptionAttributeValues.clear();
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, null, null);
        for (SubscriptionAttributeValueModel subscriptionAttributeValue : oldSubscriptionAttributeValues) {
            if (subscriptionAttributeValue != null) {
                subscriptionAttributeValue.setSubscription(null);
            }
        }
    }

    public boolean isSubscriptionAttributeValuesEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        return subscriptionAttributeValues.isEmpty();
    }

    /**
     * Loads the set like count does; membership uses the element's equals and hashCode, since the
     * set is a LinkedHashSet.
     */
    public boolean containsSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionAttributeValues == null) {
            subscriptionAttributeValues = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionAttributeValuesCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
                subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
            }
        }
        return subscriptionAttributeValues.contains(subscriptionAttributeValue);
    }

    /**
     * Reports only whether the set has been loaded, with no proxy check and no fetch; for a loaded
     * model with an id it tells whether the next read will call fetchChildren.
     */
    public boolean isSubscriptionAttributeValuesInitialized() {
        return subscriptionAttributeValues != null;
    }

    /**
     * Non-forced form: parents whose set is already loaded are skipped.
     */
    public static void attachSubscriptionAttributeValues(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachSubscriptionAttributeValues(parents, false);
    }

    /**
     * Loads this relation for many subscriptions with one fetchChildrenByParents call instead of
     * one fetchChildren call each. Nothing here fires events, marks a model dirty or calls
     * setSubscription, so it acts as loading rather than editing. With forced set, parents already
     * loaded are selected too and their current set is replaced by what the server returns.
     */
    public static void attachSubscriptionAttributeValues(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            // Null entries, models without an id and parents of any other SubscriptionModel class
            // are ignored; the HashSet of selected parents also collapses repeated entries.
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                // A proxy parent is loaded first, one fetchModel call each, so the loaded check
                // below sees the state that load leaves behind.
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.subscriptionAttributeValues != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                // Every selected parent must use the same CommonCaller instance, compared by
                // identity, because a single call serves them all; a mix throws before the batch
                // fetch, leaving every child set untouched.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // An empty selection, for example when all parents are already loaded and forced is false,
        // makes no server call.
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionAttributeValueModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
            // Every selected parent gets a fresh empty set before any child is placed, so a parent
            // with no children ends loaded and empty and later reads do not go to the server.
            filteredParents.forEach(parentModel -> parentModel.subscriptionAttributeValues = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are routed by their own subscription reference, not by position in the
                // result, and must point to a SubscriptionModelImpl for the cast to succeed.
                // Worked example: P1 loaded, P2 and P3 not, forced false; only P2 and P3 are sent,
                // the result c1 to P2, c2 to P2, c3 to P3 gives P2 {c1, c2} and P3 {c3}, and P1
                // keeps its set.
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                // A child whose parent has no loaded set is skipped rather than starting a partial
                // set.
                if (parentModel != null && parentModel.subscriptionAttributeValues != null) {
                    parentModel.subscriptionAttributeValues.add(child);
                }
            });
        }
    }

    // startDate
    private Date startDate;

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getStartDate() {
        if (isProxy()) commonCaller.fetchModel(this);
        return startDate;
    }

    public void setStartDate(Date startDate) {
        setStartDate(startDate, true);
    }

    /**
     * Dates are compared with Date.equals, so two distinct Date objects for the same millisecond
     * count as equal and cause no event.
     */
    private void setStartDate(Date startDate, boolean setDirty) {
        Date oldStartDate = this.getStartDate();
        if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.START_DATE.getPropertyName());
        }
        this.startDate = startDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.START_DATE, startDate, oldStartDate);
    }

    // endDate
    private Date endDate;

    public Date getEndDate() {
        if (isProxy()) commonCaller.fetchModel(this);
        return endDate;
    }

    public void setEndDate(Date endDate) {
        setEndDate(endDate, true);
    }

    /**
     * Independent of the start date: nothing here checks that the end date follows the start date,
     * and setting it does not change endDateSetAt or nextPossibleEndDate.
     */
    private void setEndDate(Date endDate, boolean setDirty) {
        Date oldEndDate = this.getEndDate();
        if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.END_DATE.getPropertyName());
        }
        this.endDate = endDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.END_DATE, endDate, oldEndDate);
    }

    // endDateSetAt
    private Date endDateSetAt;

    public Date getEndDateSetAt() {
        if (isProxy()) commonCaller.fetchModel(this);
        return endDateSetAt;
    }

    public void setEndDateSetAt(Date endDateSetAt) {
        setEndDateSetAt(endDateSetAt, true);
    }

    /**
     * Written only by its own setter or by updateByDto; setEndDate does not touch it.
     */
    private void setEndDateSetAt(Date endDateSetAt, boolean setDirty) {
        Date oldEndDateSetAt = this.getEndDateSetAt();
        if (new EqualsBuilder().append(oldEndDateSetAt, endDateSetAt).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.END_DATE_SET_AT.getPropertyName());
        }
        this.endDateSetAt = endDateSetAt;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.END_DATE_SET_AT, endDateSetAt, oldEndDateSetAt);
    }

    // nextPossibleEndDate
    private Date nextPossibleEndDate;

    public Date getNextPossibleEndDate() {
        if (isProxy()) commonCaller.fetchModel(this);
        return nextPossibleEndDate;
    }

    public void setNextPossibleEndDate(Date nextPossibleEndDate) {
        setNextPossibleEndDate(nextPossibleEndDate, true);
    }

    /**
     * Stored as given; nothing in this class computes it from the other dates.
     */
    private void setNextPossibleEndDate(Date nextPossibleEndDate, boolean setDirty) {
        Date oldNextPossibleEndDate = this.getNextPossibleEndDate();
        if (new EqualsBuilder().append(oldNextPossibleEndDate, nextPossibleEndDate).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.NEXT_POSSIBLE_END_DATE.getPropertyName());
        }
        this.nextPossibleEndDate = nextPossibleEndDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.NEXT_POSSIBLE_END_DATE, nextPossibleEndDate, oldNextPossibleEndDate);
    }

    // sortOrders
    private Set<SubscriptionSortOrderModel> sortOrders = null;

    /**
     * Sort orders are loaded once; later calls reuse the set until setProxy(true), or
     * updateMasterRelationsByDto with a null sort order array, sets it back to null.
     */
    public int countSortOrders() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        return sortOrders.size();
    }

    public Iterator<SubscriptionSortOrderModel> iterateSortOrders() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        // Iteration follows the LinkedHashSet order: first the fetched order, then local adds in
        // the order they were made.
        return new ImmutableIterator<SubscriptionSortOrderModel>(sortOrders);
    }

    @Override
    public Iterable<SubscriptionSortOrderModel> iterableSortOrders() {
        return new IteratorIterable<>(iterateSortOrders());
    }

    /**
     * Example: adding s to a loaded set {s1} gives {s1, s}, one event and s.setSubscription(this);
     * adding s again changes nothing and fires nothing.
     */
    public void addSortOrder(SubscriptionSortOrderModel sortOrder) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        if (sortOrders.contains(sortOrder)) {
            return;
        }
        sortOrders.add(sortOrder);
        fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, sortOrder, null);
        if (sortOrder != null) {
            sortOrder.setSubscription(this);
        }
    }

    /**
     * Example: removing s from {s1, s} leaves {s1}, fires one event with s and null, and sets the
     * subscription of s to null.
     */
    public void removeSortOrder(SubscriptionSortOrderModel sortOrder) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        if (!sortOrders.contains(sortOrder)) {
            return;
        }
        sortOrders.remove(sortOrder);
        fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, sortOrder, null);
        if (sortOrder != null) {
            sortOrder.setSubscription(null);
        }
    }

    /**
     * After clearing, the set is empty but still loaded, so isSortOrdersInitialized stays true and
     * a later count returns 0 without reloading.
     */
    public void clearSortOrders() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        ArrayList<SubscriptionSortOrderModel> oldSortOrders = new ArrayList<>(sortOrders);
        sortOrders.clear();
        fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, null, null);
        for (SubscriptionSortOrderModel sortOrder : oldSortOrders) {
            if (sortOrder != null) {
                sortOrder.setSubscription(null);
            }
        }
    }

    public boolean isSortOrdersEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        return sortOrders.isEmpty();
    }

    public boolean containsSortOrder(SubscriptionSortOrderModel sortOrder) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (sortOrders == null) {
            sortOrders = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sortOrdersCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
                sortOrders.addAll(sortOrdersCollection);
            }
        }
        return sortOrders.contains(sortOrder);
    }

    /**
     * True after any load, add, remove or clear of sort orders, since each of those first creates
     * the set.
     */
    public boolean isSortOrdersInitialized() {
        return sortOrders != null;
    }

    public static void attachSortOrders(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachSortOrders(parents, false);
    }

    /**
     * With forced set, parents that already hold sort orders have those sets replaced: for
     * example, a parent holding {s1, s2} whose server result now lists only s1 ends with {s1}.
     */
    public static void attachSortOrders(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.sortOrders != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Thrown with no message; the loop stops at the first mismatch, so parents
                    // later in the input are neither fetched nor selected.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionSortOrderModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
            filteredParents.forEach(parentModel -> parentModel.sortOrders = new LinkedHashSet<>());
            children.forEach(child -> {
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                if (parentModel != null && parentModel.sortOrders != null) {
                    parentModel.sortOrders.add(child);
                }
            });
        }
    }

    // costs
    private Set<SubscriptionCostModel> costs = null;

    /**
     * Costs load in fetch order; after the load, the count reflects local adds and removes, not a
     * fresh server count.
     */
    public int countCosts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        return costs.size();
    }

    public Iterator<SubscriptionCostModel> iterateCosts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        return new ImmutableIterator<SubscriptionCostModel>(costs);
    }

    @Override
    public Iterable<SubscriptionCostModel> iterableCosts() {
        return new IteratorIterable<>(iterateCosts());
    }

    /**
     * The new cost is linked both ways, but no dirty flag or ChangeSet change is recorded on this
     * subscription here; the only effects are the set entry, the event and the cost's
     * setSubscription call.
     */
    public void addCost(SubscriptionCostModel cost) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        if (costs.contains(cost)) {
            return;
        }
        costs.add(cost);
        fireValueChanged(SubscriptionModelEnum.COSTS, cost, null);
        if (cost != null) {
            cost.setSubscription(this);
        }
    }

    /**
     * Like addCost, this records no ChangeSet change on the subscription; besides the set and the
     * event, the only effect is the cost's setSubscription(null).
     */
    public void removeCost(SubscriptionCostModel cost) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        if (!costs.contains(cost)) {
            return;
        }
        costs.remove(cost);
        fireValueChanged(SubscriptionModelEnum.COSTS, cost, null);
        if (cost != null) {
            cost.setSubscription(null);
        }
    }

    /**
     * Example: with costs {c1, c2}, the list copy holds [c1, c2], the set is emptied, one event
     * fires, and then c1 followed by c2 get a null subscription, in the set's order.
     */
    public void clearCosts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        ArrayList<SubscriptionCostModel> oldCosts = new ArrayList<>(costs);
        costs.clear();
        fireValueChanged(SubscriptionModelEnum.COSTS, null, null);
        for (SubscriptionCostModel cost : oldCosts) {
            if (cost != null) {
                cost.setSubscription(null);
            }
        }
    }

    public boolean isCostsEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        return costs.isEmpty();
    }

    public boolean containsCost(SubscriptionCostModel cost) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (costs == null) {
            costs = new LinkedHashSet<>();
            if (getId() != null) {
                Collection costsCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.COSTS.getPropertyName());
                costs.addAll(costsCollection);
            }
        }
        return costs.contains(cost);
    }

    public boolean isCostsInitialized() {
        return costs != null;
    }

    public static void attachCosts(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachCosts(parents, false);
    }

    /**
     * The parents collection must not be null, since the loop dereferences it; an empty collection
     * returns without a server call.
     */
    public static void attachCosts(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.costs != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // The result is iterated with forEach, so fetchChildrenByParents must return a
            // non-null collection.
            Collection<SubscriptionCostModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.COSTS.getPropertyName());
            filteredParents.forEach(parentModel -> parentModel.costs = new LinkedHashSet<>());
            children.forEach(child -> {
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                if (parentModel != null && parentModel.costs != null) {
                    parentModel.costs.add(child);
                }
            });
        }
    }

    // subscriptionTimeData
    private Set<SubscriptionTimeDataModel> subscriptionTimeData = null;

    /**
     * Each of count, iterate, add, remove, clear, isEmpty and contains for time data begins with
     * the same proxy fetch and lazy load, so whichever runs first pays for the server call.
     */
    public int countSubscriptionTimeData() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return subscriptionTimeData.size();
    }

    public Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return new ImmutableIterator<SubscriptionTimeDataModel>(subscriptionTimeData);
    }

    @Override
    public Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData() {
        return new IteratorIterable<>(iterateSubscriptionTimeData());
    }

    /**
     * Membership uses the entry's equals and hashCode, so an entry equal to one already held is
     * treated as a duplicate and not linked again.
     */
    public void addASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        if (subscriptionTimeData.contains(aSubscriptionTimeData)) {
            return;
        }
        subscriptionTimeData.add(aSubscriptionTimeData);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA, aSubscriptionTimeData, null);
        if (aSubscriptionTimeData != null) {
            aSubscriptionTimeData.setSubscription(this);
        }
    }

    public void removeASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        if (!subscriptionTimeData.contains(aSubscriptionTimeData)) {
            return;
        }
        subscriptionTimeData.remove(aSubscriptionTimeData);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA, aSubscriptionTimeData, null);
        if (aSubscriptionTimeData != null) {
            aSubscriptionTimeData.setSubscription(null);
        }
    }

    public void clearSubscriptionTimeData() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        ArrayList<SubscriptionTimeDataModel> oldSubscriptionTimeData = new ArrayList<>(subscriptionTimeData);
        subscriptionTimeData.clear();
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA, null, null);
        for (SubscriptionTimeDataModel aSubscriptionTimeData : oldSubscriptionTimeData) {
            if (aSubscriptionTimeData != null) {
                aSubscriptionTimeData.setSubscription(null);
            }
        }
    }

    public boolean isSubscriptionTimeDataEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return subscriptionTimeData.isEmpty();
    }

    public boolean containsASubscriptionTimeData(SubscriptionTimeDataModel aSubscriptionTimeData) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionTimeData == null) {
            subscriptionTimeData = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionTimeDataCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
                subscriptionTimeData.addAll(subscriptionTimeDataCollection);
            }
        }
        return subscriptionTimeData.contains(aSubscriptionTimeData);
    }

    public boolean isSubscriptionTimeDataInitialized() {
        return subscriptionTimeData != null;
    }

    public static void attachASubscriptionTimeDatas(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachASubscriptionTimeDatas(parents, false);
    }

    /**
     * Selected parents are kept in a HashSet, so the order in which they reach
     * fetchChildrenByParents is not the input order.
     */
    public static void attachASubscriptionTimeDatas(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.subscriptionTimeData != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionTimeDataModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
            // A parent that was already loaded only loses its old set here when forced is true,
            // since otherwise it was never selected.
            filteredParents.forEach(parentModel -> parentModel.subscriptionTimeData = new LinkedHashSet<>());
            children.forEach(child -> {
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                if (parentModel != null && parentModel.subscriptionTimeData != null) {
                    parentModel.subscriptionTimeData.add(child);
                }
            });
        }
    }

    // subscriptionProductCourse
    private Set<SubscriptionProductCourseModel> subscriptionProductCourse = null;

    /**
     * Reads the size after the lazy load; a model whose set was reset to null by setProxy(true)
     * reloads here.
     */
    public int countSubscriptionProductCourse() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        return subscriptionProductCourse.size();
    }

    public Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        return new ImmutableIterator<SubscriptionProductCourseModel>(subscriptionProductCourse);
    }

    @Override
    public Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse() {
        return new IteratorIterable<>(iterateSubscriptionProductCourse());
    }

    /**
     * Order of effects is membership, then event, then back-reference; a listener reacting to the
     * event sees the entry in the set before its subscription is set to this model.
     */
    public void addASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        if (subscriptionProductCourse.contains(aSubscriptionProductCourse)) {
            return;
        }
        subscriptionProductCourse.add(aSubscriptionProductCourse);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE, aSubscriptionProductCourse, null);
        if (aSubscriptionProductCourse != null) {
            aSubscriptionProductCourse.setSubscription(this);
        }
    }

    /**
     * A null argument is looked up like any value; if null is not in the set, the call returns
     * with no event.
     */
    public void removeASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        if (!subscriptionProductCourse.contains(aSubscriptionProductCourse)) {
            return;
        }
        subscriptionProductCourse.remove(aSubscriptionProductCourse);
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE, aSubscriptionProductCourse, null);
        if (aSubscriptionProductCourse != null) {
            aSubscriptionProductCourse.setSubscription(null);
        }
    }

    public void clearSubscriptionProductCourse() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        ArrayList<SubscriptionProductCourseModel> oldSubscriptionProductCourse = new ArrayList<>(subscriptionProductCourse);
        subscriptionProductCourse.clear();
        fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE, null, null);
        for (SubscriptionProductCourseModel aSubscriptionProductCourse : oldSubscriptionProductCourse) {
            if (aSubscriptionProductCourse != null) {
                aSubscriptionProductCourse.setSubscription(null);
            }
        }
    }

    public boolean isSubscriptionProductCourseEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        return subscriptionProductCourse.isEmpty();
    }

    public boolean containsASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (subscriptionProductCourse == null) {
            subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection subscriptionProductCourseCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }
        return subscriptionProductCourse.contains(aSubscriptionProductCourse);
    }

    public boolean isSubscriptionProductCourseInitialized() {
        return subscriptionProductCourse != null;
    }

    public static void attachASubscriptionProductCourses(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachASubscriptionProductCourses(parents, false);
    }

    /**
     * Parents whose set was created by updateMasterRelationsByDto or by any earlier access count
     * as loaded and are skipped unless forced is true.
     */
    public static void attachASubscriptionProductCourses(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.subscriptionProductCourse != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionProductCourseModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
            filteredParents.forEach(parentModel -> parentModel.subscriptionProductCourse = new LinkedHashSet<>());
            children.forEach(child -> {
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                if (parentModel != null && parentModel.subscriptionProductCourse != null) {
                    parentModel.subscriptionProductCourse.add(child);
                }
            });
        }
    }

    // areaLayer
    private AreaLayerModel areaLayer;

    /**
     * The area layer is the second single reference; on a proxy it is only set after fetchModel
     * fills the instance.
     */
    public AreaLayerModel getAreaLayer() {
        if (isProxy()) commonCaller.fetchModel(this);
        return areaLayer;
    }

    public void setAreaLayer(AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

    /**
     * Like setCustomer, compares by identity and keeps the layer's side in step. Example: moving
     * from layer L1 to L2 calls L1.removeSubscription(this), records the change, fires the event
     * with L2 as new and L1 as old value, then calls L2.addSubscription(this); setting null
     * performs only the removal.
     */
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = this.getAreaLayer();
        if (oldAreaLayer == areaLayer) {
            return;
        }
        if (oldAreaLayer != null) {
            oldAreaLayer.removeSubscription(this);
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this,
                    SubscriptionModelEnum.AREA_LAYER.getPropertyName());
        }
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
        if (this.areaLayer != null) {
            this.areaLayer.addSubscription(this);
        }
    }

    // historys
    private Set<SubscriptionHistoryModel> historys = null;

    /**
     * The set holds whatever fetchChildren returns, in that order; this class does not sort or
     * filter history entries.
     */
    public int countHistorys() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.size();
    }

    public Iterator<SubscriptionHistoryModel> iterateHistorys() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return new ImmutableIterator<SubscriptionHistoryModel>(historys);
    }

    @Override
    public Iterable<SubscriptionHistoryModel> iterableHistorys() {
        return new IteratorIterable<>(iterateHistorys());
    }

    /**
     * Example: a new history h added to a loaded, empty set leaves it {h}, fires one event with h
     * and null, and calls h.setSubscription(this).
     */
    public void addHistory(SubscriptionHistoryModel history) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        if (historys.contains(history)) {
            return;
        }
        historys.add(history);
        fireValueChanged(SubscriptionModelEnum.HISTORYS, history, null);
        if (history != null) {
            history.setSubscription(this);
        }
    }

    public void removeHistory(SubscriptionHistoryModel history) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        if (!historys.contains(history)) {
            return;
        }
        historys.remove(history);
        fireValueChanged(SubscriptionModelEnum.HISTORYS, history, null);
        if (history != null) {
            history.setSubscription(null);
        }
    }

    public void clearHistorys() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        ArrayList<SubscriptionHistoryModel> oldHistorys = new ArrayList<>(historys);
        historys.clear();
        fireValueChanged(SubscriptionModelEnum.HISTORYS, null, null);
        for (SubscriptionHistoryModel history : oldHistorys) {
            if (history != null) {
                history.setSubscription(null);
            }
        }
    }

    public boolean isHistorysEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.isEmpty();
    }

    public boolean containsHistory(SubscriptionHistoryModel history) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (historys == null) {
            historys = new LinkedHashSet<>();
            if (getId() != null) {
                Collection historysCollection =
                        commonCaller.fetchChildren(this, SubscriptionModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        return historys.contains(history);
    }

    public boolean isHistorysInitialized() {
        return historys != null;
    }

    public static void attachHistorys(Collection<? extends SubscriptionModel> parents) {
        SubscriptionModelImpl.attachHistorys(parents, false);
    }

    /**
     * Routing checks only that the child's own subscription has a loaded set, so a history whose
     * subscription is outside this batch but already loaded is also added to that subscription's
     * set, unless it is already there.
     */
    public static void attachHistorys(Collection<? extends SubscriptionModel> parents, boolean forced) {
        Set<SubscriptionModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionModelImpl) {
                SubscriptionModelImpl parentImpl = (SubscriptionModelImpl)parent;
                if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.historys != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionHistoryModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, SubscriptionModelEnum.HISTORYS.getPropertyName());
            filteredParents.forEach(parentModel -> parentModel.historys = new LinkedHashSet<>());
            children.forEach(child -> {
                SubscriptionModelImpl parentModel = (SubscriptionModelImpl)child.getSubscription();
                if (parentModel != null && parentModel.historys != null) {
                    parentModel.historys.add(child);
                }
            });
        }
    }

    /**
     * Switching to proxy drops all six child sets, so the next access reloads them; the scalar
     * fields and the two references are left as they are, but every getter checks isProxy and
     * reloads before reading them. Switching back to non-proxy leaves the sets untouched.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            subscriptionAttributeValues = null;
            sortOrders = null;
            costs = null;
            subscriptionTimeData = null;
            subscriptionProductCourse = null;
            historys = null;
        }
    }

    /**
     * Copies scalar fields and references straight into the fields, bypassing the setters: no
     * dirty flag, no ChangeSet change, no events and no addSubscription or removeSubscription
     * calls on the customer or area layer. References are looked up in the model cache from their
     * DTOs. For each child array present in the DTO the matching set becomes loaded and empty; a
     * missing array leaves the set as it was. Filling the sets with child models happens in
     * updateMasterRelationsByDto.
     */
    protected void updateByDto(SubscriptionFullDto subscriptionDto) {
        subscriptionNumber = subscriptionDto.getSubscriptionNumber();
        information = subscriptionDto.getInformation();
        // The cast requires the cache to return a CustomerModel, or null, for the customer DTO.
        customer = (CustomerModel) getModelCache().getModel(subscriptionDto.getCustomer());
        importStatus = subscriptionDto.getImportStatus();
        SubscriptionAttributeValueDto[] subscriptionAttributeValues = subscriptionDto.getSubscriptionAttributeValues();
        // Only the array's presence matters at this point; its elements are not read here.
        if (subscriptionAttributeValues != null) {
            if (this.subscriptionAttributeValues == null) {
                this.subscriptionAttributeValues = new LinkedHashSet<>();
            } else {
                this.subscriptionAttributeValues.clear();
            }
        }
        startDate = subscriptionDto.getStartDate();
        endDate = subscriptionDto.getEndDate();
        endDateSetAt = subscriptionDto.getEndDateSetAt();
        nextPossibleEndDate = subscriptionDto.getNextPossibleEndDate();
        SubscriptionSortOrderDto[] sortOrders = subscriptionDto.getSortOrders();
        if (sortOrders != null) {
            if (this.sortOrders == null) {
                this.sortOrders = new LinkedHashSet<>();
            } else {
                this.sortOrders.clear();
            }
        }
        SubscriptionCostDto[] costs = subscriptionDto.getCosts();
        // Example: a DTO with a costs array of two entries leaves costs empty after this method,
        // not holding two items, and a previous set of five entries is cleared in place.
        if (costs != null) {
            if (this.costs == null) {
                this.costs = new LinkedHashSet<>();
            } else {
                this.costs.clear();
            }
        }
        SubscriptionTimeDataDto[] subscriptionTimeData = subscriptionDto.getSubscriptionTimeData();
        if (subscriptionTimeData != null) {
            if (this.subscriptionTimeData == null) {
                this.subscriptionTimeData = new LinkedHashSet<>();
            } else {
                this.subscriptionTimeData.clear();
            }
        }
        SubscriptionProductCourseDto[] subscriptionProductCourse = subscriptionDto.getSubscriptionProductCourse();
        if (subscriptionProductCourse != null) {
            if (this.subscriptionProductCourse == null) {
                this.subscriptionProductCourse = new LinkedHashSet<>();
            } else {
                this.subscriptionProductCourse.clear();
            }
        }
        areaLayer = (AreaLayerModel) getModelCache().getModel(subscriptionDto.getAreaLayer());
        SubscriptionHistoryDto[] historys = subscriptionDto.getHistorys();
        if (historys != null) {
            if (this.historys == null) {
                this.historys = new LinkedHashSet<>();
            } else {
                this.historys.clear();
            }
        }
    }

    /**
     * Fills each child set from the DTO arrays using models from the cache. A present array
     * replaces the set's contents with one cached model per DTO, in array order; a missing array
     * sets the field back to null, so the next read loads it with fetchChildren. Unlike
     * updateByDto, where a missing array keeps the old set, here it discards it. The children's
     * setSubscription is not called here.
     */
    @Override
    protected void updateMasterRelationsByDto(SubscriptionFullDto subscriptionDto) {
        SubscriptionAttributeValueDto[] subscriptionAttributeValues = subscriptionDto.getSubscriptionAttributeValues();
        if (subscriptionAttributeValues != null) {
            if (this.subscriptionAttributeValues == null) {
                this.subscriptionAttributeValues = new LinkedHashSet<>();
            } else {
                this.subscriptionAttributeValues.clear();
            }
            // Example: values [v1, v2, v1] for which the cache returns the same model for both v1
            // entries give a set of two; an empty array gives a loaded, empty set.
            for (SubscriptionAttributeValueDto subscriptionAttributeValueDto : subscriptionAttributeValues) {
                SubscriptionAttributeValueModel subscriptionAttributeValueModel =
                        (SubscriptionAttributeValueModel) getModelCache().getModel(subscriptionAttributeValueDto);
                this.subscriptionAttributeValues.add(subscriptionAttributeValueModel);
            }
        } else {
            this.subscriptionAttributeValues = null;
        }
        SubscriptionSortOrderDto[] sortOrders = subscriptionDto.getSortOrders();
        if (sortOrders != null) {
            if (this.sortOrders == null) {
                this.sortOrders = new LinkedHashSet<>();
            } else {
                this.sortOrders.clear();
            }
            for (SubscriptionSortOrderDto sortOrderDto : sortOrders) {
                SubscriptionSortOrderModel sortOrderModel =
                        (SubscriptionSortOrderModel) getModelCache().getModel(sortOrderDto);
                this.sortOrders.add(sortOrderModel);
            }
        } else {
            // A missing array turns a loaded set back into an unloaded one.
            this.sortOrders = null;
        }
        SubscriptionCostDto[] costs = subscriptionDto.getCosts();
        if (costs != null) {
            if (this.costs == null) {
                this.costs = new LinkedHashSet<>();
            } else {
                this.costs.clear();
            }
            for (SubscriptionCostDto costDto : costs) {
                SubscriptionCostModel costModel =
                        (SubscriptionCostModel) getModelCache().getModel(costDto);
                this.costs.add(costModel);
            }
        } else {
            this.costs = null;
        }
        SubscriptionTimeDataDto[] subscriptionTimeData = subscriptionDto.getSubscriptionTimeData();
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
            this.subscriptionTimeData = null;
        }
        SubscriptionProductCourseDto[] subscriptionProductCourse = subscriptionDto.getSubscriptionProductCourse();
        if (subscriptionProductCourse != null) {
            if (this.subscriptionProductCourse == null) {
                this.subscriptionProductCourse = new LinkedHashSet<>();
            } else {
                this.subscriptionProductCourse.clear();
            }
            for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : subscriptionProductCourse) {
                SubscriptionProductCourseModel aSubscriptionProductCourseModel =
                        (SubscriptionProductCourseModel) getModelCache().getModel(aSubscriptionProductCourseDto);
                this.subscriptionProductCourse.add(aSubscriptionProductCourseModel);
            }
        } else {
            this.subscriptionProductCourse = null;
        }
        SubscriptionHistoryDto[] historys = subscriptionDto.getHistorys();
        if (historys != null) {
            if (this.historys == null) {
                this.historys = new LinkedHashSet<>();
            } else {
                this.historys.clear();
            }
            for (SubscriptionHistoryDto historyDto : historys) {
                SubscriptionHistoryModel historyModel =
                        (SubscriptionHistoryModel) getModelCache().getModel(historyDto);
                this.historys.add(historyModel);
            }
        } else {
            this.historys = null;
        }
    }

    /**
     * Checks the related models this DTO would touch, in field order: customer, attribute values,
     * sort orders, costs, time data, product courses, area layer and histories. Only models
     * already in the cache are checked, each given its own DTO; related DTOs with no cached model
     * are skipped. A StaleStateException from any check leaves this method at once, so later
     * relations go unchecked. This subscription's own fields are not checked here.
     */
    @Override
    protected void checkStaleByDto(SubscriptionFullDto subscriptionDto) throws StaleStateException {
        CustomerDto customerDto = subscriptionDto.getCustomer();
        // A customer DTO without an id cannot match a cached model, so it is skipped.
        if (customerDto != null && customerDto.getId() != null) {
            CustomerModelImpl customerModel =
                    (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
            if (customerModel != null) {
                customerModel.checkStaleState(customerDto);
            }
        }
        SubscriptionAttributeValueDto[] subscriptionAttributeValueDtos = subscriptionDto.getSubscriptionAttributeValues();
        if (subscriptionAttributeValueDtos != null) {
            for (SubscriptionAttributeValueDto subscriptionAttributeValueDto : subscriptionAttributeValueDtos) {
                // Looked up by interface class and id; the cast to the Impl class is needed to
                // reach checkStaleState.
                SubscriptionAttributeValueModelImpl subscriptionAttributeValueModel =
                        (SubscriptionAttributeValueModelImpl) getModelCache().getModel(
                                SubscriptionAttributeValueModel.class, subscriptionAttributeValueDto.getId());
                if (subscriptionAttributeValueModel != null) {
                    subscriptionAttributeValueModel.checkStaleState(subscriptionAttributeValueDto);
                }
            }
        }
        SubscriptionSortOrderDto[] sortOrderDtos = subscriptionDto.getSortOrders();
        if (sortOrderDtos != null) {
            for (SubscriptionSortOrderDto sortOrderDto : sortOrderDtos) {
                SubscriptionSortOrderModelImpl sortOrderModel =
                        (SubscriptionSortOrderModelImpl) getModelCache().getModel(
                                SubscriptionSortOrderModel.class, sortOrderDto.getId());
                if (sortOrderModel != null) {
                    sortOrderModel.checkStaleState(sortOrderDto);
                }
            }
        }
        SubscriptionCostDto[] costDtos = subscriptionDto.getCosts();
        if (costDtos != null) {
            for (SubscriptionCostDto costDto : costDtos) {
                SubscriptionCostModelImpl costModel =
                        (SubscriptionCostModelImpl) getModelCache().getModel(
                                SubscriptionCostModel.class, costDto.getId());
                if (costModel != null) {
                    costModel.checkStaleState(costDto);
                }
            }
        }
        SubscriptionTimeDataDto[] aSubscriptionTimeDataDtos = subscriptionDto.getSubscriptionTimeData();
        if (aSubscriptionTimeDataDtos != null) {
            for (SubscriptionTimeDataDto aSubscriptionTimeDataDto : aSubscriptionTimeDataDtos) {
                SubscriptionTimeDataModelImpl aSubscriptionTimeDataModel =
                        (SubscriptionTimeDataModelImpl) getModelCache().getModel(
                                SubscriptionTimeDataModel.class, aSubscriptionTimeDataDto.getId());
                if (aSubscriptionTimeDataModel != null) {
                    aSubscriptionTimeDataModel.checkStaleState(aSubscriptionTimeDataDto);
                }
            }
        }
        SubscriptionProductCourseDto[] aSubscriptionProductCourseDtos = subscriptionDto.getSubscriptionProductCourse();
        if (aSubscriptionProductCourseDtos != null) {
            for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : aSubscriptionProductCourseDtos) {
                SubscriptionProductCourseModelImpl aSubscriptionProductCourseModel =
                        (SubscriptionProductCourseModelImpl) getModelCache().getModel(
                                SubscriptionProductCourseModel.class, aSubscriptionProductCourseDto.getId());
                if (aSubscriptionProductCourseModel != null) {
                    aSubscriptionProductCourseModel.checkStaleState(aSubscriptionProductCourseDto);
                }
            }
        }
        AreaLayerDto areaLayerDto = subscriptionDto.getAreaLayer();
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
            AreaLayerModelImpl areaLayerModel =
                    (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }
        }
        SubscriptionHistoryDto[] historyDtos = subscriptionDto.getHistorys();
        if (historyDtos != null) {
            for (SubscriptionHistoryDto historyDto : historyDtos) {
                SubscriptionHistoryModelImpl historyModel =
                        (SubscriptionHistoryModelImpl) getModelCache().getModel(
                                SubscriptionHistoryModel.class, historyDto.getId());
                if (historyModel != null) {
                    historyModel.checkStaleState(historyDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO for sending: a model with no id is identified by its temporary UUID,
     * otherwise by id and version. Scalars are read through the getters, so a proxy is loaded
     * first. The two references are written as proxy DTOs, and a null reference leaves the DTO
     * field unset. No child set is written, so their contents are not part of this DTO.
     */
    @Override
    public SubscriptionFullDto createDto() {
        Long id = getId();
        SubscriptionFullDto subscriptionDto;
        if (id == null) {
            subscriptionDto = new SubscriptionFullDto(getTempUUID());
        } else {
            subscriptionDto = new SubscriptionFullDto(id, getVersion());
        }
        subscriptionDto.setSubscriptionNumber(getSubscriptionNumber());
        subscriptionDto.setInformation(getInformation());
        // The cast means a non-null customer must be a CustomerModelImpl for createProxy to be
        // reached.
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null) {
            subscriptionDto.setCustomer(customer.createProxy());
        }
        subscriptionDto.setImportStatus(getImportStatus());
        subscriptionDto.setStartDate(getStartDate());
        subscriptionDto.setEndDate(getEndDate());
        subscriptionDto.setEndDateSetAt(getEndDateSetAt());
        subscriptionDto.setNextPossibleEndDate(getNextPossibleEndDate());
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
        if (areaLayer != null) {
            subscriptionDto.setAreaLayer(areaLayer.createProxy());
        }
        return subscriptionDto;
    }

    /**
     * Carries identity only: the temporary UUID for a model without an id, id and version
     * otherwise. It calls no getter, so a proxy model produces it without a server call.
     */
    @Override
    public SubscriptionProxyDto createProxy() {
        Long id = getId();
        SubscriptionProxyDto subscriptionDto;
        if (id == null) {
            subscriptionDto = new SubscriptionProxyDto(getTempUUID());
        } else {
            subscriptionDto = new SubscriptionProxyDto(id, getVersion());
        }
        return subscriptionDto;
    }

}
