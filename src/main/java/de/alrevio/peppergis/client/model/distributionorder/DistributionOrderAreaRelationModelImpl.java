/*
 * Client-side model of one relation that links a distribution order, an area and a service
 * provider (a customer), with a provider type, an amount, a spoilage value, a counting type and a
 * lazily loaded set of area-POI relation children. Every getter first asks commonCaller.fetchModel
 * to fill a proxy instance, and every public setter runs a private setter that compares old and
 * new values, brackets the assignment with setDirty and ChangeSet.startChange/finishChange, then
 * calls fireValueChanged. The order and service-provider setters also keep the reverse collections
 * on those models in step, and child add, remove and clear keep each child's back-reference in
 * step. The DTO methods move data between this model and its full and proxy DTOs: updateByDto sets
 * the plain fields, updateMasterRelationsByDto fills the child set, and checkStaleByDto passes the
 * stale check on to the related models already in the cache.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;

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
 * Implementation of DistributionOrderAreaRelationModel
 * 
 */
public class DistributionOrderAreaRelationModelImpl extends
      AbstractModel<DistributionOrderAreaRelationFullDto, DistributionOrderAreaRelationProxyDto>
      implements DistributionOrderAreaRelationModel {

   /**
    * Declaration of all attributes.
    * 
    */
   public enum DistributionOrderAreaRelationModelEnum {
      /**
       * Each constant holds the property name that its setter passes to ChangeSet.startChange, and
       * the constant itself goes to fireValueChanged; every name string matches the field of the
       * same name in this class.
       */
      ORDER("order"),

      AREA("area"),

      SERVICE_PROVIDER("serviceProvider"),

      PROVIDER_TYPE("providerType"),

      /**
       * In this class this constant only reaches fireValueChanged, from add, remove and clear;
       * those collection methods open no ChangeSet entry and do not call setDirty.
       */
      DISTRIBUTION_ORDER_AREA_POI_RELATIONS("distributionOrderAreaPoiRelations"),

      AMOUNT("amount"),

      SPOILAGE("spoilage"),

      DISTRIBUTION_ORDER_COUNTING_TYPE("distributionOrderCountingType"),

      ;

      private String propertyName;

      /**
       * The property name is fixed per constant and never changes after construction.
       */
      private DistributionOrderAreaRelationModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Constructor for DistributionOrderAreaRelationModelImpl for new models.
    * 
    */
   public DistributionOrderAreaRelationModelImpl() {
      // A new model has no id, so the child-collection methods below start it with an empty set
      // and fetch nothing.
      super();
      // Opens and at once closes a ChangeSet entry for this instance with a null property name,
      // unlike the setters, which always name the property.
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Constructor for proxy instance.
    * 
    */
   public DistributionOrderAreaRelationModelImpl(Long id, CommonCaller commonCaller) {
      // A proxy starts with only an id and a caller; its fields stay null until a getter or
      // collection method calls fetchModel while isProxy() is true.
      super(id, commonCaller);
   }

   /* order */
   private DistributionOrderModel order;

   /**
    * @return order
    *
    */
   @Override
   public DistributionOrderModel getOrder() {
      // Fills a proxy through the caller before the field is read; every getter and collection
      // method in this class starts the same way.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return order;
   }

   @Override
   public void setOrder(DistributionOrderModel order) {
      // Public setters always pass true, so each outside change is marked dirty and recorded in
      // ChangeSet.
      setOrder(order, true);
   }

   /**
    * Sequence for a change from order A to order B: A.removeDistributionOrderAreaRelation(this),
    * setDirty(true), ChangeSet start for "order", field set to B, ChangeSet finish, event (ORDER,
    * B, A), then B.addDistributionOrderAreaRelation(this).
    */
   private void setOrder(DistributionOrderModel order, boolean setDirty) {
      // Reads through getOrder rather than the field so that a proxy is fetched first and the old
      // value compared is the loaded one.
      DistributionOrderModel oldOrder =
            getOrder();
      // Identity compare, not equals: passing the instance already held returns here, before the
      // old order is touched or any event fires.
      if (oldOrder == order) {
         return;
      }

      // The old order drops this relation before the field changes, so its collection no longer
      // lists this relation once the new order is set.
      if (oldOrder != null) {
         oldOrder.removeDistributionOrderAreaRelation(this);
      }
      // Dirty flag and ChangeSet entry are opened before the assignment and closed right after it,
      // so the recorded change covers exactly the field write.
      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.ORDER.getPropertyName());
      }

      this.order = order;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      // Fired after the ChangeSet entry is closed, with the new value first and the old value
      // second.
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.ORDER,
            order,
            oldOrder);
      // Runs after the field holds the new order, so a nested setOrder call with the same order
      // from the other side ends at the identity check.
      if (this.order != null) {
         this.order.addDistributionOrderAreaRelation(this);
      }
   }

   /* area */
   private AreaObjectModel area;

   /**
    * @return area
    *
    */
   @Override
   public AreaObjectModel getArea() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return area;
   }

   @Override
   public void setArea(AreaObjectModel area) {
      setArea(area, true);
   }

   /**
    * Same sequence as setOrder, but without calls on the old or new area, so no reverse collection
    * on AreaObjectModel is kept in step here.
    */
   private void setArea(AreaObjectModel area, boolean setDirty) {
      AreaObjectModel oldArea =
            getArea();
      if (oldArea == area) {
         return;
      }

      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.AREA.getPropertyName());
      }

      this.area = area;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.AREA,
            area,
            oldArea);
   }

   /* serviceProvider */
   private CustomerModel serviceProvider;

   /**
    * @return serviceProvider
    *
    */
   @Override
   public CustomerModel getServiceProvider() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return serviceProvider;
   }

   @Override
   public void setServiceProvider(CustomerModel serviceProvider) {
      setServiceProvider(serviceProvider, true);
   }

   /**
    * Mirrors setOrder: the old customer loses this relation first and the new one gains it after
    * the field and event are done.
    */
   private void setServiceProvider(CustomerModel serviceProvider, boolean setDirty) {
      CustomerModel oldServiceProvider =
            getServiceProvider();
      if (oldServiceProvider == serviceProvider) {
         return;
      }

      if (oldServiceProvider != null) {
         oldServiceProvider.removeDistributionOrderAreaRelation(this);
      }
      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.SERVICE_PROVIDER.getPropertyName());
      }

      this.serviceProvider = serviceProvider;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.SERVICE_PROVIDER,
            serviceProvider,
            oldServiceProvider);
      if (this.serviceProvider != null) {
         this.serviceProvider.addDistributionOrderAreaRelation(this);
      }
   }

   /* providerType */
   private DistributionOrderAreaRelationProviderType providerType;

   /**
    * @return providerType
    *
    */
   @Override
   public DistributionOrderAreaRelationProviderType getProviderType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return providerType;
   }

   @Override
   public void setProviderType(DistributionOrderAreaRelationProviderType providerType) {
      setProviderType(providerType, true);
   }

   private void setProviderType(DistributionOrderAreaRelationProviderType providerType, boolean setDirty) {
      DistributionOrderAreaRelationProviderType oldProviderType =
            getProviderType();
      // EqualsBuilder treats two nulls as equal and null against a value as different, so null to
      // null is a no-op while null to a type records a change.
      if (new EqualsBuilder().append(oldProviderType, providerType).isEquals()) {
         return;
      }

      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.PROVIDER_TYPE.getPropertyName());
      }

      this.providerType = providerType;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.PROVIDER_TYPE,
            providerType,
            oldProviderType);
   }

   /**
    * Null means not yet loaded; an empty set means loaded with no children; LinkedHashSet keeps
    * the order in which children were added or fetched.
    */
   private Set<DistributionOrderAreaPoiRelationModel> distributionOrderAreaPoiRelations =
         null;

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#countDistributionOrderAreaPoiRelations()
    * 
    */
   @Override
   public int countDistributionOrderAreaPoiRelations() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      // Lazy load: the first access creates the set, and only a persisted model (id not null) asks
      // the caller for its children by the property name; an unsaved model counts 0 without a
      // fetch.
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      return distributionOrderAreaPoiRelations.size();
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#iterateDistributionOrderAreaPoiRelations()
    * 
    */
   @Override
   public Iterator<DistributionOrderAreaPoiRelationModel> iterateDistributionOrderAreaPoiRelations() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // Iterates the live set, so the children seen are whatever add, remove, clear or a DTO
      // update has left there; changes should go through those methods to keep events and
      // back-references in step.
      return new ImmutableIterator<DistributionOrderAreaPoiRelationModel>(distributionOrderAreaPoiRelations);
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#iterableDistributionOrderAreaPoiRelations()
    * 
    */
   @Override
   public Iterable<DistributionOrderAreaPoiRelationModel> iterableDistributionOrderAreaPoiRelations() {
      // Each call builds a new iterator, loading the set first if it is still null.
      return new IteratorIterable<DistributionOrderAreaPoiRelationModel>(iterateDistributionOrderAreaPoiRelations());
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#addDistributionOrderAreaPoiRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel)
    * 
    */
   @Override
   public void addDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // A duplicate add, judged by the child's equals and hashCode, returns with no event and no
      // back-reference call.
      if (distributionOrderAreaPoiRelations.contains(distributionOrderAreaPoiRelation)) {
         return;
      }

      // A null child can be added once: the set holds it and the event fires, but the
      // back-reference step below is skipped.
      distributionOrderAreaPoiRelations.add(distributionOrderAreaPoiRelation);
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.DISTRIBUTION_ORDER_AREA_POI_RELATIONS,
            distributionOrderAreaPoiRelation, null
      );

      if (distributionOrderAreaPoiRelation != null) {
         // Runs after the child is in the set, so if the child's setter calls add back, the
         // contains check returns at once.
         distributionOrderAreaPoiRelation.setDistributionOrderAreaRelation(this);
      }
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#removeDistributionOrderAreaPoiRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel)
    * 
    */
   @Override
   public void removeDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // Removing a child that is not in the set (or null, when null is absent) does nothing and
      // fires no event.
      if (!distributionOrderAreaPoiRelations.contains(distributionOrderAreaPoiRelation)) {
         return;
      }

      distributionOrderAreaPoiRelations.remove(distributionOrderAreaPoiRelation);
      // Removal fires the same shape of event as add: the child as new value and null as old
      // value.
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.DISTRIBUTION_ORDER_AREA_POI_RELATIONS,
            distributionOrderAreaPoiRelation, null
      );

      if (distributionOrderAreaPoiRelation != null) {
         // Clears the child's back-reference after it has left the set, so a nested remove call
         // from the child finds nothing and returns.
         distributionOrderAreaPoiRelation.setDistributionOrderAreaRelation(null);
      }
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#clearDistributionOrderAreaPoiRelations()
    * 
    */
   @Override
   public void clearDistributionOrderAreaPoiRelations() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // Copies the children before clearing so they can still be detached afterwards; the loop
      // walks the copy, not the live set, which is already empty when each child's setter runs.
      ArrayList<DistributionOrderAreaPoiRelationModel> oldDistributionOrderAreaPoiRelations =
            new ArrayList<DistributionOrderAreaPoiRelationModel>(distributionOrderAreaPoiRelations);
      distributionOrderAreaPoiRelations.clear();

      // One event with null new and old values stands for the whole clear, not one event per
      // removed child.
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.DISTRIBUTION_ORDER_AREA_POI_RELATIONS,
            null,
            null
      );

      // Example: with children c1 and c2, the set becomes empty, one event fires, then c1 and c2
      // each get setDistributionOrderAreaRelation(null).
      for (DistributionOrderAreaPoiRelationModel oldDistributionOrderAreaPoiRelation : oldDistributionOrderAreaPoiRelations) {
         if (oldDistributionOrderAreaPoiRelation != null) {
            oldDistributionOrderAreaPoiRelation.setDistributionOrderAreaRelation(null);
         }
      }
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#isDistributionOrderAreaPoiRelationsEmpty()
    * 
    */
   @Override
   public boolean isDistributionOrderAreaPoiRelationsEmpty() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // Triggers the lazy load like count, so on a persisted model the answer comes from the
      // fetched children.
      return distributionOrderAreaPoiRelations.isEmpty();
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#containsDistributionOrderAreaPoiRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel)
    * 
    */
   @Override
   public boolean containsDistributionOrderAreaPoiRelation(DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelation) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (distributionOrderAreaPoiRelations == null) {
         distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();

         if (getId() != null) {

            @SuppressWarnings("unchecked")
            Collection<DistributionOrderAreaPoiRelationModel> children =
                  commonCaller.fetchChildren(this, "distributionOrderAreaPoiRelations");

            distributionOrderAreaPoiRelations.addAll(children);
         }
      }
      // Also triggers the lazy load, so a first contains on a persisted model fetches all
      // children, not just the one asked for.
      return distributionOrderAreaPoiRelations.contains(distributionOrderAreaPoiRelation);
   }

   /**
    * @see de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel#isDistributionOrderAreaPoiRelationsInitialized()
    * 
    */
   @Override
   public boolean isDistributionOrderAreaPoiRelationsInitialized() {
      // Neither fetches nor loads: it reports only whether the child set is currently held, so a
      // caller can test before touching it.
      return distributionOrderAreaPoiRelations != null;
   }

   /**
    * Attaches all distributionOrderAreaPoiRelations for given parents with a single fetch.
    * 
    * @param parents
    *           The parent models that will be filled
    */
   public static void attachDistributionOrderAreaPoiRelations(Collection<? extends DistributionOrderAreaRelationModel> parents) {
      // Non-forced: parents whose child set is already loaded keep it unchanged.
      attachDistributionOrderAreaPoiRelations(parents, false);
   }

   /**
    * Attaches all distributionOrderAreaPoiRelations for given parents with a single fetch.
    * 
    * @param parents
    *           The parent models that will be filled
    */
   public static void attachDistributionOrderAreaPoiRelations(Collection<? extends DistributionOrderAreaRelationModel> parents, boolean forced) {
      // Gathers the parents that need loading so their children come back in one
      // fetchChildrenByParents call instead of one fetch per parent.
      Set<DistributionOrderAreaRelationModelImpl> filteredParents = new HashSet<DistributionOrderAreaRelationModelImpl>();
      CommonCaller commonCaller = null;

      for (DistributionOrderAreaRelationModel parent : parents) {

         // Skips null entries, unsaved parents without id and any implementation other than this
         // class, since only this class's private set can be filled.
         if (parent != null && parent.getId() != null && parent instanceof DistributionOrderAreaRelationModelImpl) {

            DistributionOrderAreaRelationModelImpl parentImpl = (DistributionOrderAreaRelationModelImpl) parent;

            // A proxy parent is fetched first, matching what the instance collection methods do
            // before touching the set.
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }

            // With forced, parents that already hold a set are reloaded too; otherwise only
            // parents with a null set are taken.
            if (forced || parentImpl.distributionOrderAreaPoiRelations == null) {

               filteredParents.add(parentImpl);
               // The first accepted parent's caller serves the whole batch; a later parent with a
               // different caller instance (by identity) aborts with RuntimeException before any
               // fetch.
               if (commonCaller == null) {
                  commonCaller = parentImpl.commonCaller;
               } else if (commonCaller != parentImpl.commonCaller) {
                  // all parents must share the same caller
                  throw new RuntimeException();
               }
            }
         }
      }

      // Empty input, or input where no parent passed the filter, makes no call; when the set is
      // not empty the caller variable has been set.
      if (!filteredParents.isEmpty()) {

         Collection<DistributionOrderAreaPoiRelationModel> children =
               commonCaller.fetchChildrenByParents(filteredParents, "distributionOrderAreaPoiRelations");

         // Every batched parent gets a fresh empty set before children are placed, so a parent
         // with no children ends up empty rather than null, and forced reloads drop the old
         // contents.
         filteredParents.forEach((parent) -> parent.distributionOrderAreaPoiRelations =
               new LinkedHashSet<DistributionOrderAreaPoiRelationModel>());

         // Each child is routed through its own back-reference; example: parents P1 and P2,
         // children c1 and c2 both pointing to P1, gives P1 {c1, c2} and P2 {}.
         children.forEach((child) -> {
            DistributionOrderAreaRelationModelImpl parent = (DistributionOrderAreaRelationModelImpl) child.getDistributionOrderAreaRelation();
            // A child whose parent has a null set here is skipped; its parent was not in this
            // batch.
            if (parent != null && parent.distributionOrderAreaPoiRelations != null) {
               parent.distributionOrderAreaPoiRelations.add(child);
            }
         });

      }
   }

   /* amount */
   private Integer amount;

   /**
    * @return amount
    *
    */
   @Override
   public Integer getAmount() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return amount;
   }

   @Override
   public void setAmount(Integer amount) {
      setAmount(amount, true);
   }

   private void setAmount(Integer amount, boolean setDirty) {
      Integer oldAmount =
            getAmount();
      // Value compare through EqualsBuilder: two distinct Integer objects holding 5 count as
      // equal, so no change is recorded.
      if (new EqualsBuilder().append(oldAmount, amount).isEquals()) {
         return;
      }

      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.AMOUNT.getPropertyName());
      }

      this.amount = amount;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.AMOUNT,
            amount,
            oldAmount);
   }

   /* spoilage */
   private Double spoilage;

   /**
    * @return spoilage
    *
    */
   @Override
   public Double getSpoilage() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return spoilage;
   }

   @Override
   public void setSpoilage(Double spoilage) {
      setSpoilage(spoilage, true);
   }

   private void setSpoilage(Double spoilage, boolean setDirty) {
      Double oldSpoilage =
            getSpoilage();
      // Compares with Double.equals: 0.0 and -0.0 count as different and record a change, while
      // NaN against NaN counts as equal.
      if (new EqualsBuilder().append(oldSpoilage, spoilage).isEquals()) {
         return;
      }

      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.SPOILAGE.getPropertyName());
      }

      this.spoilage = spoilage;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.SPOILAGE,
            spoilage,
            oldSpoilage);
   }

   /* distributionOrderCountingType */
   private DistributionOrderCountingType distributionOrderCountingType;

   /**
    * @return distributionOrderCountingType
    *
    */
   @Override
   public DistributionOrderCountingType getDistributionOrderCountingType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return distributionOrderCountingType;
   }

   @Override
   public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType) {
      setDistributionOrderCountingType(distributionOrderCountingType, true);
   }

   private void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType, boolean setDirty) {
      DistributionOrderCountingType oldDistributionOrderCountingType =
            getDistributionOrderCountingType();
      // Same equality rule as providerType: null to null is a no-op.
      if (new EqualsBuilder().append(oldDistributionOrderCountingType, distributionOrderCountingType).isEquals()) {
         return;
      }

      if (setDirty) {
         setDirty(true);

         ChangeSet.startChange(this,
               DistributionOrderAreaRelationModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE.getPropertyName());
      }

      this.distributionOrderCountingType = distributionOrderCountingType;

      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(
            DistributionOrderAreaRelationModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE,
            distributionOrderCountingType,
            oldDistributionOrderCountingType);
   }

   /* setProxy */
   @Override
   public void setProxy(boolean proxy) {
      // Turning this model back into a proxy drops the child set, so the next collection access
      // runs the lazy load again; the other fields are left here and refilled by fetchModel in the
      // getters.
      super.setProxy(proxy);
      if (proxy) {

         distributionOrderAreaPoiRelations = null;
      }
   }

   /**
    * Update Model by a DTO.
    * 
    * @param distributionOrderAreaRelationDto
    */
   @Override
   protected void updateByDto(DistributionOrderAreaRelationFullDto distributionOrderAreaRelationDto) {
      // Writes the fields directly, not through the setters, so a DTO update sets no dirty flag,
      // records no ChangeSet entry, fires no events and calls no reverse collections; related
      // models are looked up in the model cache.
      order =
            (DistributionOrderModel) getModelCache().getModel(distributionOrderAreaRelationDto.getOrder());
      area =
            (AreaObjectModel) getModelCache().getModel(distributionOrderAreaRelationDto.getArea());
      serviceProvider =
            (CustomerModel) getModelCache().getModel(distributionOrderAreaRelationDto.getServiceProvider());
      providerType =
            distributionOrderAreaRelationDto.getProviderType();

      DistributionOrderAreaPoiRelationDto[] distributionOrderAreaPoiRelations =
            distributionOrderAreaRelationDto.getDistributionOrderAreaPoiRelations();

      // When the DTO carries a child array, the set is only made present and emptied here; it is
      // filled in updateMasterRelationsByDto, while a null array leaves the set as it was.
      if (distributionOrderAreaPoiRelations != null) {
         if (this.distributionOrderAreaPoiRelations == null) {
            this.distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();
         } else {
            this.distributionOrderAreaPoiRelations.clear();
         }
      }
      amount =
            distributionOrderAreaRelationDto.getAmount();
      spoilage =
            distributionOrderAreaRelationDto.getSpoilage();
      distributionOrderCountingType =
            distributionOrderAreaRelationDto.getDistributionOrderCountingType();
   }

   /**
    * Update Model by a DTO.
    * 
    * @param distributionOrderAreaRelationDto
    */
   @Override
   protected void updateMasterRelationsByDto(DistributionOrderAreaRelationFullDto distributionOrderAreaRelationDto) {

      // Rebuilds the child set from the DTO through the model cache, so children that resolve to
      // the same model collapse into one entry.
      DistributionOrderAreaPoiRelationDto[] distributionOrderAreaPoiRelations =
            distributionOrderAreaRelationDto.getDistributionOrderAreaPoiRelations();

      if (distributionOrderAreaPoiRelations != null) {
         if (this.distributionOrderAreaPoiRelations == null) {
            this.distributionOrderAreaPoiRelations = new LinkedHashSet<DistributionOrderAreaPoiRelationModel>();
         } else {
            this.distributionOrderAreaPoiRelations.clear();
         }
         for (DistributionOrderAreaPoiRelationDto distributionOrderAreaPoiRelationDto : distributionOrderAreaPoiRelations) {
            DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelationModel =
                  (DistributionOrderAreaPoiRelationModel) getModelCache().getModel(distributionOrderAreaPoiRelationDto);
            this.distributionOrderAreaPoiRelations.add(distributionOrderAreaPoiRelationModel);
         }
      } else {
         // A DTO without a child array makes the set null again, so the next collection access
         // fetches the children lazily.
         this.distributionOrderAreaPoiRelations = null;
      }
   }

   /**
    * Check whether dto is stale compared to model.
    * 
    * @param distributionOrderAreaRelationDto
    * @throws StaleStateException
    */
   @Override
   protected void checkStaleByDto(DistributionOrderAreaRelationFullDto distributionOrderAreaRelationDto) throws StaleStateException {

      // For each related DTO that has an id and whose model is already in the cache, that model
      // checks the DTO for staleness; a StaleStateException from any of them leaves this method.
      DistributionOrderDto orderDto =
            distributionOrderAreaRelationDto.getOrder();
      if (orderDto != null && orderDto.getId() != null) {
         DistributionOrderModelImpl orderModel =
               (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, orderDto.getId());
         if (orderModel != null) {
            orderModel.checkStaleState(orderDto);
         }
      }
      AreaObjectDto areaDto =
            distributionOrderAreaRelationDto.getArea();
      if (areaDto != null && areaDto.getId() != null) {
         AreaObjectModelImpl areaModel =
               (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaDto.getId());
         if (areaModel != null) {
            areaModel.checkStaleState(areaDto);
         }
      }
      CustomerDto serviceProviderDto =
            distributionOrderAreaRelationDto.getServiceProvider();
      if (serviceProviderDto != null && serviceProviderDto.getId() != null) {
         CustomerModelImpl serviceProviderModel =
               (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, serviceProviderDto.getId());
         if (serviceProviderModel != null) {
            serviceProviderModel.checkStaleState(serviceProviderDto);
         }
      }

      DistributionOrderAreaPoiRelationDto[] distributionOrderAreaPoiRelationDtos =
            distributionOrderAreaRelationDto.getDistributionOrderAreaPoiRelations();

      // Children are checked only when the DTO carries the array; children not in the cache are
      // skipped.
      if (distributionOrderAreaPoiRelationDtos != null) {
         for (DistributionOrderAreaPoiRelationDto distributionOrderAreaPoiRelationDto : distributionOrderAreaPoiRelationDtos) {
            DistributionOrderAreaPoiRelationModelImpl distributionOrderAreaPoiRelationModel =
                  (DistributionOrderAreaPoiRelationModelImpl) getModelCache().getModel(DistributionOrderAreaPoiRelationModel.class,
                        distributionOrderAreaPoiRelationDto.getId());

            if (distributionOrderAreaPoiRelationModel != null) {
               distributionOrderAreaPoiRelationModel.checkStaleState(distributionOrderAreaPoiRelationDto);
            }
         }
      }
   }

   /**
    * Create a DTO from this model.
    * 
    * @return DistributionOrderAreaRelationFullDto
    */
   @Override
   public DistributionOrderAreaRelationFullDto createDto() {
      Long id = getId();
      DistributionOrderAreaRelationFullDto distributionOrderAreaRelationDto;

      // An unsaved model is identified by its temporary UUID; a saved one by id and version.
      if (id == null) {
         distributionOrderAreaRelationDto = new DistributionOrderAreaRelationFullDto(getTempUUID());
      } else {
         distributionOrderAreaRelationDto = new DistributionOrderAreaRelationFullDto(id, getVersion());
      }
      // Related models go into the DTO as proxy DTOs made by their own createProxy; the cast
      // assumes each related model is the Impl class of its interface.
      DistributionOrderModelImpl order =
            (DistributionOrderModelImpl) getOrder();

      if (order != null) {
         distributionOrderAreaRelationDto.setOrder(order.createProxy());
      }
      AreaObjectModelImpl area =
            (AreaObjectModelImpl) getArea();

      if (area != null) {
         distributionOrderAreaRelationDto.setArea(area.createProxy());
      }
      CustomerModelImpl serviceProvider =
            (CustomerModelImpl) getServiceProvider();

      if (serviceProvider != null) {
         distributionOrderAreaRelationDto.setServiceProvider(serviceProvider.createProxy());
      }
      // Plain values are read through the getters, so a proxy is fetched before the DTO is filled;
      // the child relations are not put into this DTO.
      distributionOrderAreaRelationDto.setProviderType(getProviderType());
      distributionOrderAreaRelationDto.setAmount(getAmount());
      distributionOrderAreaRelationDto.setSpoilage(getSpoilage());
      distributionOrderAreaRelationDto.setDistributionOrderCountingType(getDistributionOrderCountingType());
      return distributionOrderAreaRelationDto;
   }

   /**
    * Create a proxy DTO from this model.
    * 
    * @return DistributionOrderAreaRelationProxyDto
    */
   @Override
   public DistributionOrderAreaRelationProxyDto createProxy() {
      // Carries identity only (temporary UUID, or id with version) and none of the attribute
      // values.
      Long id = getId();
      DistributionOrderAreaRelationProxyDto distributionOrderAreaRelationDto;

      if (id == null) {
         distributionOrderAreaRelationDto = new DistributionOrderAreaRelationProxyDto(getTempUUID());
      } else {
         distributionOrderAreaRelationDto = new DistributionOrderAreaRelationProxyDto(id, getVersion());
      }
      return distributionOrderAreaRelationDto;
   }

}
