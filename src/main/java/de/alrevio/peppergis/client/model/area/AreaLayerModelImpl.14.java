package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side model of an area layer that can be a proxy (only the id is known) or fully loaded.
 * Scalar getters fetch the full model on first use. Child collections stay null until first
 * accessed, then load separately from the server.
 */
public class AreaLayerModelImpl
      extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto>
      implements AreaLayerModel {
  
  /**
   * A null collection means "not loaded yet", not "empty". Each one is filled on first access and
   * reset to null when the model turns back into a proxy.
   */
  private Set<AreaObjectModel> areaObjects = null;   
  private Set<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelations = null;   
  private Set<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelations = null;   
  private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;   
  private Set<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelations = null;   
  private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;   
  private Set<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelations = null;   
  private Set<DetaillessLevelModel> detaillessLevels = null;   
  private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;   
  private Set<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelations = null;   
  private Set<FutureAreaObjectParcelRelSetModel> futureAreaObjectParcelRelSets = null;   
  private Set<DistributionOrderPriceModel> distributionOrderPrices = null;   
  private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;   
  private Set<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelations = null;   
  private Set<SubscriptionModel> subscriptions = null;   
  private List<AreaPoiPriorityLocationModel> poiPrioLocations = null;   
  private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;   
  private Set<BranchLayerRelationModel> branches = null;   
  private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;   
  private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;   
  private Set<CustomerModel> customers = null;   
  private Set<DistributionOrderSpoilageModel> distributionOrderSpoilages = null;   
  private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;   
  private Set<AreaTourDifficultyLevelModel> tourDifficultyLevels = null;   
  private Set<CustomerPaymentSetModel> customerPaymentSets = null;   
  
  
  private TenantModel tenant;
    /**
     * Keeps both sides of the link in step: the layer leaves the old tenant's collection before
     * the field changes and joins the new one afterwards. The identity check returns early, so
     * setting the same tenant again does no unlinking, marks nothing dirty and fires no event.
     */
    private void setTenant(TenantModel tenant, boolean setDirty) {
      TenantModel oldTenant = getTenant();
      if (oldTenant == tenant) {
        return;
      }
      
      if (oldTenant != null) {
        oldTenant.removeAreaLayer(this);
      }
      
      if (setDirty) {
        setDirty(true);
        // The change is recorded in ChangeSet and the model marked dirty only when setDirty is
        // true. Listeners are notified either way.
        ChangeSet.startChange(this, AreaLayerModelEnum.TENANT.getPropertyName());
      }
      this.tenant = tenant;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.TENANT, tenant, oldTenant);
            
      if (this.tenant != null) {
        this.tenant.addAreaLayer(this);
      }
    }
    
  
  
  private FeragMonitoringType feragMonitoring;
    @Override
    public FeragMonitoringType getFeragMonitoring() {
      // A proxy holds no field values yet, so the whole model is fetched before the field is
      // returned.
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragMonitoring;
    }
  
    @Override
    public void setFeragMonitoring(FeragMonitoringType feragMonitoring) {
      // Public setters always record the change. The private overload with setDirty false updates
      // the value and fires the event without marking the model dirty.
      setFeragMonitoring(feragMonitoring, true);
    }
  
    private void setFeragMonitoring(FeragMonitoringType feragMonitoring, boolean setDirty) {
      // The old value is read through the getter, so a proxy is loaded before the comparison and
      // the event carries the real previous value.
      FeragMonitoringType oldFeragMonitoring = getFeragMonitoring();
      // EqualsBuilder treats two nulls as equal, so setting null over null, or an equal value, is
      // a no-op with no dirty flag and no event.
      if (new EqualsBuilder().append(oldFeragMonitoring, feragMonitoring).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_MONITORING.getPropertyName());
      }
      this.feragMonitoring = feragMonitoring;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_MONITORING, feragMonitoring, oldFeragMonitoring);
    }
    
  
  
  private FeragOverlapType feragOverlap;
    @Override
    public FeragOverlapType getFeragOverlap() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragOverlap;
    }
  
    @Override
    public void setFeragOverlap(FeragOverlapType feragOverlap) {
      setFeragOverlap(feragOverlap, true);
    }
  
    private void setFeragOverlap(FeragOverlapType feragOverlap, boolean setDirty) {
      FeragOverlapType oldFeragOverlap = getFeragOverlap();
      if (new EqualsBuilder().append(oldFeragOverlap, feragOverlap).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_OVERLAP.getPropertyName());
      }
      this.feragOverlap = feragOverlap;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_OVERLAP, feragOverlap, oldFeragOverlap);
    }
    
  
  
  private Integer feragLayerCount;
    @Override
    public Integer getFeragLayerCount() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragLayerCount;
    }
  
    @Override
    public void setFeragLayerCount(Integer feragLayerCount) {
      setFeragLayerCount(feragLayerCount, true);
    }
  
    private void setFeragLayerCount(Integer feragLayerCount, boolean setDirty) {
      Integer oldFeragLayerCount = getFeragLayerCount();
      if (new EqualsBuilder().append(oldFeragLayerCount, feragLayerCount).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_LAYER_COUNT.getPropertyName());
      }
      this.feragLayerCount = feragLayerCount;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_LAYER_COUNT, feragLayerCount, oldFeragLayerCount);
    }
    
  
  
  private Boolean feragPackageNoteVisible;
    @Override
    public Boolean getFeragPackageNoteVisible() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragPackageNoteVisible;
    }
  
    @Override
    public void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible) {
      setFeragPackageNoteVisible(feragPackageNoteVisible, true);
    }
  
    private void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible, boolean setDirty) {
      Boolean oldFeragPackageNoteVisible = getFeragPackageNoteVisible();
      if (new EqualsBuilder().append(oldFeragPackageNoteVisible, feragPackageNoteVisible).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_PACKAGE_NOTE_VISIBLE.getPropertyName());
      }
      this.feragPackageNoteVisible = feragPackageNoteVisible;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_NOTE_VISIBLE, feragPackageNoteVisible, oldFeragPackageNoteVisible);
    }
    
  
  
  private String feragReferenceNumber;
    @Override
    public String getFeragReferenceNumber() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragReferenceNumber;
    }
  
    @Override
    public void setFeragReferenceNumber(String feragReferenceNumber) {
      setFeragReferenceNumber(feragReferenceNumber, true);
    }
  
    private void setFeragReferenceNumber(String feragReferenceNumber, boolean setDirty) {
      String oldFeragReferenceNumber = getFeragReferenceNumber();
      if (new EqualsBuilder().append(oldFeragReferenceNumber, feragReferenceNumber).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_REFERENCE_NUMBER.getPropertyName());
      }
      this.feragReferenceNumber = feragReferenceNumber;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_REFERENCE_NUMBER, feragReferenceNumber, oldFeragReferenceNumber);
    }
    
  

  private Set<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOns = null;
  
  @Override
  public int countFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load on first access. A layer without an id has nothing on the server, so it starts
    // with an empty set. The LinkedHashSet keeps the fetched order and drops duplicates.
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.size();
  }

  @Override
  public Iterator<FeragPackageSizeTopAddOnModel> iterateFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Callers receive an ImmutableIterator, not the set's own iterator. Changes go through add,
    // remove and clear, which keep the back-links and events in step.
    return new ImmutableIterator<>(feragPackageSizeTopAddOns);
  }

  @Override
  public Iterable<FeragPackageSizeTopAddOnModel> iterableFeragPackageSizeTopAddOns() {
    return new IteratorIterable<>(iterateFeragPackageSizeTopAddOns());
  }

  @Override
  public void addFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Adding an element that is already present does nothing, not even an event.
    if (feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
      return;
    }
    feragPackageSizeTopAddOns.add(feragPackageSizeTopAddOn);
    // The back-link on the child is set after listeners have been told about the add. A null
    // element can be stored, but it gets no back-link.
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
    if (feragPackageSizeTopAddOn != null) {
      feragPackageSizeTopAddOn.setAreaLayer(this);
    }
  }

  @Override
  public void removeFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Removing an element that is not present does nothing. On removal the child's back-link is
    // cleared.
    if (!feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
      return;
    }
    feragPackageSizeTopAddOns.remove(feragPackageSizeTopAddOn);
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
    if (feragPackageSizeTopAddOn != null) {
      feragPackageSizeTopAddOn.setAreaLayer(null);
    }
  }

  @Override
  public void clearFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // The set is copied before clearing so the back-links of the former members can still be cut
    // afterwards. The event passes null for both values and fires even when the set was already
    // empty.
    ArrayList<FeragPackageSizeTopAddOnModel> oldFeragPackageSizeTopAddOns = new ArrayList<>(feragPackageSizeTopAddOns);
    feragPackageSizeTopAddOns.clear();
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, null, null);
    for (FeragPackageSizeTopAddOnModel oldFeragPackageSizeTopAddOn : oldFeragPackageSizeTopAddOns) {
      if (oldFeragPackageSizeTopAddOn != null) {
        oldFeragPackageSizeTopAddOn.setAreaLayer(null);
      }
    }
  }

  
  @Override
  public boolean isFeragPackageSizeTopAddOnsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.isEmpty();
  }
  
  @Override
  public boolean containsFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn);
  }
  
    
  @Override
  public boolean isFeragPackageSizeTopAddOnsInitialized() {
    // Reports only whether the set is loaded. Unlike the other accessors, it never triggers a
    // fetch.
    return feragPackageSizeTopAddOns != null;
  }
  
  public static void attachFeragPackageSizeTopAddOns(Collection<? extends AreaLayerModel> parents) {
    attachFeragPackageSizeTopAddOns(parents, false);
  }

  /**
   * Loads one child collection for many layers with a single server call instead of one call per
   * layer. Null parents, parents without an id and other AreaLayerModel implementations are
   * skipped. Proxies are fetched first. Without forced, layers whose set is already loaded are
   * left as they are.
   */
  public static void attachFeragPackageSizeTopAddOns(Collection<? extends AreaLayerModel> parents, boolean forced) {
    Set<AreaLayerModelImpl> parents2 = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaLayerModel parent : parents) {
      if (parent == null || parent.getId() == null || parent instanceof AreaLayerModelImpl == false) {
        continue;
      }
      AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
      if (parent.isProxy()) {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      if (forced || parentImpl.feragPackageSizeTopAddOns == null) {
        parents2.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else if (commonCaller != parentImpl.commonCaller) {
        	// Every selected layer must share one CommonCaller, because only one of them runs the
        	// batched fetch. A mix fails here before any set is touched.
        	throw new RuntimeException();
        }
      }
    }
    if (!parents2.isEmpty()) {
      Collection<FeragPackageSizeTopAddOnModel> children = commonCaller.fetchChildrenByParents(parents2, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
      // Every selected layer gets an empty set before the children are handed out. A layer with no
      // children therefore ends up loaded and empty rather than null, so it is not fetched again.
      parents2.forEach(p -> {
        ((AreaLayerModelImpl)p).feragPackageSizeTopAddOns = new LinkedHashSet<>();
      });
      // Children are routed by their own back-link. A child whose layer is null, or whose layer's
      // set is still null, is dropped here.
      children.forEach(c -> {
        AreaLayerModelImpl p = (AreaLayerModelImpl)c.getAreaLayer();
        if (p != null && p.feragPackageSizeTopAddOns != null) {
          p.feragPackageSizeTopAddOns.add(c);
        }
      });
    }
  }
  
  
  private Integer feragPackagingLimit;
    @Override
    public Integer getFeragPackagingLimit() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragPackagingLimit;
    }
  
    @Override
    public void setFeragPackagingLimit(Integer feragPackagingLimit) {
      setFeragPackagingLimit(feragPackagingLimit, true);
    }
  
    private void setFeragPackagingLimit(Integer feragPackagingLimit, boolean setDirty) {
      Integer oldFeragPackagingLimit = getFeragPackagingLimit();
      if (new EqualsBuilder().append(oldFeragPackagingLimit, feragPackagingLimit).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_PACKAGING_LIMIT.getPropertyName());
      }
      this.feragPackagingLimit = feragPackagingLimit;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGING_LIMIT, feragPackagingLimit, oldFeragPackagingLimit);
    }
    
  
  
  
  @Override
  public void setProxy(boolean proxy) {
    // Turning into a proxy drops every loaded child collection, so the next access reloads it from
    // the server. Scalar fields are not cleared here, because their getters fetch again while the
    // model is a proxy. Turning a proxy into a full model keeps whatever is loaded.
    super.setProxy(proxy);
    if (proxy) {
      areaObjects = null;      
      areaFilterPatternRelationAreaLayerRelations = null;      
      poiFilterPatternRelationAreaLayerRelations = null;      
      subscriptionFilterPatternRelationAreaLayerRelations = null;      
      parcelFilterPatternRelationAreaLayerRelations = null;      
      letterFilterPatternRelationAreaLayerRelations = null;      
      customerFilterPatternRelationAreaLayerRelations = null;      
      detaillessLevels = null;      
      areaDelivererLayerRelations = null;      
      disjunctClassFilterAreaLayerRelations = null;      
      futureAreaObjectParcelRelSets = null;      
      distributionOrderPrices = null;      
      distributionOrderPriceAmountDiscounts = null;      
      distributionOrderProductAreaLayerRelations = null;      
      subscriptions = null;      
      poiPrioLocations = null;      
      areaLayerTextBrickRelations = null;      
      branches = null;      
      distributionOrderCustomerPrices = null;      
      distributionOrderCustomerPriceAmountDiscounts = null;      
      customers = null;      
      distributionOrderSpoilages = null;      
      distributionOrderShellSettings = null;      
      tourDifficultyLevels = null;      
      customerPaymentSets = null;      
      feragPackageSizeTopAddOns = null;
    }
  }
}
