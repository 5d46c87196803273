package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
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
 * Client-side customer model. Each child collection stays null until first use, then is filled in
 * one of two ways: by that model's own fetchChildren call, or by a static attach method for many
 * customers at once. A null set means "not loaded yet", while an empty set means "loaded and
 * empty".
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel{

     //logisticDeliverers
    private Set<DelivererModel> logisticDeliverers = null;

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterator<DelivererModel> iterateLogisticDeliverers() {
    	// A proxy is fetched first, so getId and the fields are current before the set is built. A
    	// model with a null id gets an empty set and no server call. The other collection methods
    	// repeat this same lazy-load block.
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        // The set is wrapped in an ImmutableIterator rather than returned through its own
        // iterator.
        return new ImmutableIterator<>(logisticDeliverers);
    }

     /**
      * {@inheritDoc}
      */
    @Override
    public Iterable<DelivererModel> iterableLogisticDeliverers() {
        // Each call to this method triggers the lazy load through iterateLogisticDeliverers.
        return new IteratorIterable<DelivererModel>(iterateLogisticDeliverers());
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void addLogisticDeliverer(DelivererModel logisticDeliverer) {
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        // Returning when the deliverer is already present means a repeated add fires no event and
        // does not set the back-reference again. A null deliverer is accepted and stored like any
        // other element.
        if (logisticDeliverers.contains(logisticDeliverer)) return;
        logisticDeliverers.add(logisticDeliverer);
        // The event reports only the added element as new value, and null as old value.
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, logisticDeliverer, null);
        // The back-reference is set only after the set and the event are updated.
        // attachLogisticDeliverers later relies on getLogistican to route fetched children to this
        // customer.
        if (logisticDeliverer != null) {logisticDeliverer.setLogistican(this);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void removeLogisticDeliverer(DelivererModel logisticDeliverer) {
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        // Removing a deliverer that is not present is a no-op, with no event and no change to its
        // back-reference.
        if (!logisticDeliverers.contains(logisticDeliverer)) return;
        logisticDeliverers.remove(logisticDeliverer);
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, logisticDeliverer, null);
        // The back-reference is cleared only for a deliverer that was actually in this set.
        if (logisticDeliverer != null) {logisticDeliverer.setLogistican(null);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void clearLogisticDeliverers() {
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (logisticDeliverers == null) {
            logisticDeliverers = new LinkedHashSet<DelivererModel>();
            if (getId() != null) {
                Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
                logisticDeliverers.addAll(logisticDeliverersCollection);
            }
        }
        // The members are copied before clearing, so their back-references can still be reset
        // afterwards.
        ArrayList<DelivererModel> oldLogisticDeliverers = new ArrayList<DelivererModel>(logisticDeliverers);
        logisticDeliverers.clear();
        // Clearing fires one event with null values rather than one event per removed element. It
        // fires even when the set was already empty.
        fireValueChanged(CustomerModelEnum.LOGISTIC_DELIVERERS, null, null);
        // Back-references are reset after the event, in the original insertion order.
        for (DelivererModel oldLogisticDeliverer : oldLogisticDeliverers) {
            if (oldLogisticDeliverer != null) {oldLogisticDeliverer.setLogistican(null);}
        }
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLogisticDeliverersEmpty() {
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
        // This check never triggers a load, so it can be used to test whether accessing the
        // collection would cost a server call.
        return logisticDeliverers != null;
    }

    /**
     * Attaches logisticDeliverers collection to all provided models in batch
     * This is more efficient than retrieving each model' logisticDeliverers separately
     * @param parents
     */
    public static void attachLogisticDeliverers(final Collection<? extends CustomerModel> parents){
        // Non-forced attaching skips customers whose logisticDeliverers set is already loaded.
        attachLogisticDeliverers(parents, false);
    }

    /**
     * Attaches logisticDeliverers collection to all provided models in batch
     * This is more efficient than retrieving each model' logisticDeliverers separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachLogisticDeliverers(final Collection<? extends CustomerModel> parents, boolean forced){
        // This holds the CustomerModelImpl instances that still need their collection. A HashSet
        // drops duplicates from parents.
        Set<CustomerModelImpl> filteredParents = new HashSet<CustomerModelImpl>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents){
            // Null entries, unsaved models with a null id, and other CustomerModel implementations
            // are silently skipped.
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) continue;
        	CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
          // A proxy is fetched before the initialized check, matching what the instance methods
          // do.
          if (parent.isProxy()) {parentImpl.commonCaller.fetchModel(parentImpl);}
          // With forced, an already loaded set is replaced, and any local adds or removes on it
          // are lost.
          if (forced || parentImpl.logisticDeliverers == null) {
            filteredParents.add(parentImpl);
            // One batch call needs a single CommonCaller. If two parents carry different callers,
            // a RuntimeException is thrown before anything is fetched or changed.
            if (commonCaller == null)
                commonCaller = parentImpl.commonCaller;
            else if (commonCaller != parentImpl.commonCaller)
                throw new RuntimeException();
          }
        }
        // When nothing needs loading, no call is made. commonCaller is non-null inside this block
        // because at least one parent was added.
        if (!filteredParents.isEmpty()){
            Collection<DelivererModel> children = commonCaller.fetchChildrenByParents(
                filteredParents, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
            // Fresh sets are created for every filtered parent before the children are
            // distributed. This way a parent with no children still ends up initialized and empty,
            // and a forced reload starts from an empty set instead of appending.
            filteredParents.forEach(parent ->
                ((CustomerModelImpl) parent).logisticDeliverers = new LinkedHashSet<DelivererModel>());
            // Children are assigned through their own getLogistican back-reference, not by call
            // order. A child whose parent is null or whose set is still null is skipped.
            children.forEach(child -> {
                // The cast assumes getLogistican returns a CustomerModelImpl. Any other
                // CustomerModel would throw ClassCastException here.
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
    	// The count is taken after a lazy load, so the first call may trigger a server fetch. The
    	// same block as in iterateLogisticDeliverers follows.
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
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        // Adding works the same as addLogisticDeliverer, with setAreaDelivererServiceProvider as
        // the back-reference.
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
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (areaDelivererServiceProviders == null) {
            areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
            if (getId() != null) {
                Collection areaDelivererServiceProvidersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.AREA_DELIVERER_SERVICE_PROVIDERS.getPropertyName());
                areaDelivererServiceProviders.addAll(areaDelivererServiceProvidersCollection);
            }
        }
        // The copy is kept so that back-references can be reset after the clear and the event.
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
        return areaDelivererServiceProviders != null;
    }

    /**
     * Attaches areaDelivererServiceProviders collection to all provided models in batch
     * This is more efficient than retrieving each model' areaDelivererServiceProviders separately
     * @param parents
     */
    public static void attachAreaDelivererServiceProviders(final Collection<? extends CustomerModel> parents){
        // Non-forced attaching skips customers whose areaDelivererServiceProviders set is already
        // loaded.
        attachAreaDelivererServiceProviders(parents, false);
    }

    /**
     * Attaches areaDelivererServiceProviders collection to all provided models in batch
     * This is more efficient than retrieving each model' areaDelivererServiceProviders separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachAreaDelivererServiceProviders(final Collection<? extends CustomerModel> parents, boolean forced){
        // This follows the same batching rules as attachLogisticDeliverers. Children are routed
        // through getAreaDelivererServiceProvider.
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
                ((CustomerModelImpl) parent).areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>());
            children.forEach(child -> {
                // The cast assumes the back-reference is a CustomerModelImpl.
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
        if (isProxy()) {commonCaller.fetchModel(this);}
        return isVip;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void setIsVip(final Boolean isVip) {
        setIsVip(isVip, true);
    }

     /**
     * Sets isVip; if setDirty, marks the model dirty and records the change.
     */
    private void setIsVip(final Boolean isVip, boolean setDirty) {
      // Reading through getIsVip fetches a proxy first, so the comparison uses the loaded value
      // and not a stale null.
      Boolean oldIsVip = getIsVip();
      // EqualsBuilder compares the two values in a null-safe way, so setting the same value,
      // including null to null, changes nothing and fires no event.
      if (new EqualsBuilder().append(oldIsVip, isVip).isEquals()) return;
      // Only the public setter passes true. Any other call to this overload with false changes the
      // value and fires the event without marking the model dirty or recording a change.
      if (setDirty) {
        setDirty(true);
        // The assignment is bracketed by startChange and finishChange, so the ChangeSet sees the
        // new value under the IS_VIP property name.
        ChangeSet.startChange(this, CustomerModelEnum.IS_VIP.getPropertyName());
      }
      this.isVip = isVip;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      // The event fires after the value is stored, with both the new and the old value, whether or
      // not setDirty was set.
      fireValueChanged(CustomerModelEnum.IS_VIP, isVip, oldIsVip);
    }

     //historys
    private Set<CustomerHistoryModel> historys = null;

     /**
      * {@inheritDoc}
      */
    @Override
    public int countHistorys() {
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
    	if (isProxy()) {commonCaller.fetchModel(this);}
        if (historys == null) {
            historys = new LinkedHashSet<CustomerHistoryModel>();
            if (getId() != null) {
                Collection historysCollection = commonCaller.fetchChildren(this, CustomerModelEnum.HISTORYS.getPropertyName());
                historys.addAll(historysCollection);
            }
        }
        // Adding a duplicate history is a no-op, and a null history is stored without setting any
        // back-reference.
        if (historys.contains(history)) return;
        historys.add(history);
        fireValueChanged(CustomerModelEnum.HISTORYS, history, null);
        if (history != null) {history.setCustomer(this);}
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void removeHistory(CustomerHistoryModel history) {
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
        return historys != null;
    }

    /**
     * Attaches historys collection to all provided models in batch
     * This is more efficient than retrieving each model' historys separately
     * @param parents
     */
    public static void attachHistorys(final Collection<? extends CustomerModel> parents){
        // Non-forced attaching skips customers whose historys set is already loaded.
        attachHistorys(parents, false);
    }

    /**
     * Attaches historys collection to all provided models in batch
     * This is more efficient than retrieving each model' historys separately
     * @param parents
     * @param forced if true, recreates collection in all models regardless of it is initialized
     */
    public static void attachHistorys(final Collection<? extends CustomerModel> parents, boolean forced){
        // This follows the same batching rules as attachLogisticDeliverers. Children are routed
        // through getCustomer.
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
                ((CustomerModelImpl) parent).historys = new LinkedHashSet<CustomerHistoryModel>());
            children.forEach(child -> {
                // The cast assumes getCustomer returns a CustomerModelImpl.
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
        if (isProxy()) {commonCaller.fetchModel(this);}
        return areaLayer;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public void setAreaLayer(final AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

     /**
     * Sets areaLayer and keeps the layer's customer set in sync; if setDirty,
     * marks the model dirty and records the change.
     */
    private void setAreaLayer(final AreaLayerModel areaLayer, boolean setDirty) {
      // getAreaLayer fetches a proxy first, so the old layer reflects the loaded state.
      AreaLayerModel oldAreaLayer = getAreaLayer();
      // Reference comparison is used here, unlike setIsVip: an equal but distinct layer object
      // counts as a change.
      if (oldAreaLayer == areaLayer) return;
      // The customer is detached from the old layer before the field changes. This keeps that
      // layer's customer collection from still holding this customer.
      if (oldAreaLayer != null) {oldAreaLayer.removeCustomer(this);}
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, CustomerModelEnum.AREA_LAYER.getPropertyName());
      }
      // The field is assigned before addCustomer runs, so any call back from the layer into this
      // model already sees the new layer.
      this.areaLayer = areaLayer;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      // Listeners receive the new and the old layer before the new layer's customer set is
      // updated.
      fireValueChanged(CustomerModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
      // This.areaLayer is read instead of the parameter, so the code uses whatever the field holds
      // after the event. Setting null only detaches the customer.
      if (this.areaLayer != null) {this.areaLayer.addCustomer(this);}
    }

}
