package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.util.geo.ImmutablePolygonKind;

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
import org.ralsarix.util.datatypes.Holder;

public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

  /**
   * The property names are the keys given to the ChangeSet and to fetchChild/fetchChildren.
   * Renaming one changes what is recorded and fetched.
   */
  public enum AreaObjectModelEnum {
    DISPLAYNAME("displayname"),
    SHORTCUT("shortcut"),
    AREA_LAYER("areaLayer"),
    GEN_INFO("genInfo"),
    GEOM("geom"),
    AREA_ATTRIBUTE_VALUES("areaAttributeValues"),
    AREA_OBJECT_PARCEL_REL("areaObjectParcelRel"),
    AREA_POI_RELS("areaPoiRels"),
    DETAILLESS_AREA_OBJECT_GEOMETRIES("detaillessAreaObjectGeometries"),
    WAGE_PARAMETER("wageParameter"),
    LAST_EXPORTED_TIMESTAMP("lastExportedTimestamp"),
    FIRST_PICK_POINT("firstPickPoint"),
    LAST_PICK_POINT("lastPickPoint"),
    LETTERS("letters"),
    DELIVERY_ROUND_RELATIONS("deliveryRoundRelations"),
    DELIVERY_ROUND_REPLACEMENTS("deliveryRoundReplacements"),
    FUTURE_AREA_OBJECT_PARCEL_REL("futureAreaObjectParcelRel"),
    HISTORIES("histories"),
    STOPS("stops"),
    DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS("distributionOrderAreaServiceProviderSettingsRelations"),
    RECURRING_STOPS("recurringStops"),
    REGULAR_DELIVERY_AREA_RELATIONS("regularDeliveryAreaRelations"),
    AREA_TOUR_IDENTIFIER_RELATIONS("areaTourIdentifierRelations"),
    BRANCH_LAYER_RELATION_AREAS("branchLayerRelationAreas"),
    OBJECTIONS("objections"),
    REMAIN_FETCHING_REQUESTS("remainFetchingRequests"),
    CURRENT_AREA_STREET_RANGE_PDF("currentAreaStreetRangePdf");

    private String propertyName;

    AreaObjectModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  private String displayname;

  private String shortcut;

  private AreaLayerModel areaLayer;

  private Holder<AreaObjectGenInfoModel> genInfo;

  private ImmutablePolygonKind geom;

  public AreaObjectModelImpl() {
    // Opens and closes a change with no property name, so a new instance is recorded in the
    // ChangeSet once.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  public AreaObjectModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  public String getDisplayname() {
    // A proxy is loaded in full before any field is read. Otherwise the field would still be
    // unset.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return displayname;
  }

  public void setDisplayname(String displayname) {
    setDisplayname(displayname, true);
  }

  /**
   * With setDirty false the value is written and listeners are notified, but no dirty flag or
   * ChangeSet entry is recorded.
   */
  private void setDisplayname(String displayname, boolean setDirty) {
    String oldDisplayname = getDisplayname();
    // EqualsBuilder compares null-safely. An unchanged value returns here, so no dirty flag,
    // change entry or event is produced.
    if (new EqualsBuilder().append(oldDisplayname, displayname).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaObjectModelEnum.DISPLAYNAME.getPropertyName());
    }
    this.displayname = displayname;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // The event fires after finishChange and also when setDirty is false.
    fireValueChanged(AreaObjectModelEnum.DISPLAYNAME, displayname, oldDisplayname);
  }

  public String getShortcut() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return shortcut;
  }

  public void setShortcut(String shortcut) {
    setShortcut(shortcut, true);
  }

  private void setShortcut(String shortcut, boolean setDirty) {
    String oldShortcut = getShortcut();
    if (new EqualsBuilder().append(oldShortcut, shortcut).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaObjectModelEnum.SHORTCUT.getPropertyName());
    }
    this.shortcut = shortcut;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaObjectModelEnum.SHORTCUT, shortcut, oldShortcut);
  }

  public AreaLayerModel getAreaLayer() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return areaLayer;
  }

  public void setAreaLayer(AreaLayerModel areaLayer) {
    setAreaLayer(areaLayer, true);
  }

  private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
    AreaLayerModel oldAreaLayer = getAreaLayer();
    // Identity check, not equals. Setting the same layer again returns before either side is
    // touched, so the layer's add/remove calls stop here.
    if (oldAreaLayer == areaLayer) {
      return;
    }
    // The old layer is detached while this object still points to it. The new layer is attached
    // only after the field change and the event.
    if (oldAreaLayer != null) {
      oldAreaLayer.removeAreaObject(this);
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaObjectModelEnum.AREA_LAYER.getPropertyName());
    }
    this.areaLayer = areaLayer;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaObjectModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
    if (this.areaLayer != null) {
      this.areaLayer.addAreaObject(this);
    }
  }

  public AreaObjectGenInfoModel getGenInfo() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // The holder caches the result, even a null one, so the child is fetched at most once. An
    // unsaved object gets an empty holder without a server call.
    if (genInfo == null) {
      genInfo = new Holder<>();
      if (getId() != null) {
        genInfo.setElement((AreaObjectGenInfoModel)commonCaller.fetchChild(this, AreaObjectModelEnum.GEN_INFO.getPropertyName()));
      }
    }
    return genInfo.getElement();
  }

  public void setGenInfo(AreaObjectGenInfoModel genInfo) {
    AreaObjectGenInfoModel oldGenInfo = getGenInfo();
    if (oldGenInfo == genInfo) {
      return;
    }
    // Safe without a null check: getGenInfo above always leaves a holder in place. Unlike the
    // plain setters, this sets no dirty flag and records no ChangeSet entry.
    this.genInfo.setElement(genInfo);
    // Listeners are told before the back-links on the old and new gen info are updated.
    fireValueChanged(AreaObjectModelEnum.GEN_INFO, genInfo, oldGenInfo);
    if (oldGenInfo != null) {
      oldGenInfo.setAreaObject(null);
    }
    if (genInfo != null) {
      genInfo.setAreaObject(this);
    }
  }

  public static void attachGenInfos(Collection<? extends AreaObjectModel> parents) {
    attachGenInfos(parents, false);
  }

  /**
   * Loads gen infos for many parents in one request. Null parents, unsaved parents (null id) and
   * other implementations are skipped. Without forced, parents whose holder is already set are
   * left alone.
   */
  public static void attachGenInfos(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent == null || parent.getId() == null || ! (parent instanceof AreaObjectModelImpl)) {
        continue;
      }
      AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
      if (parent.isProxy()) {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      if (forced || parentImpl.genInfo == null) {
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else {
          // Every parent in one batch must use the same CommonCaller, since one
          // fetchChildrenByParents call serves them all. A second caller throws a
          // RuntimeException.
          if (commonCaller != parentImpl.commonCaller) {
            throw new RuntimeException();
          }
        }
      }
    }
    // commonCaller is non-null here, because it is set whenever a parent is added to the filtered
    // set.
    if (! filteredParents.isEmpty()) {
      Collection<AreaObjectGenInfoModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.GEN_INFO.getPropertyName());
      // Holders are reset only after the fetch, so parents with no child end up with an empty
      // holder and are not fetched again. With forced, existing holders are replaced.
      filteredParents.forEach(filteredParent -> ((AreaObjectModelImpl)filteredParent).genInfo = new Holder<>());
      children.forEach(child -> {
        AreaObjectModelImpl childParent = (AreaObjectModelImpl)child.getAreaObject();
        // A child is placed only if its area object has a holder. This includes a parent outside
        // this batch that was already initialized.
        if (childParent != null && childParent.genInfo != null) {
          childParent.genInfo.setElement(child);
        }
      });
    }
  }

  public ImmutablePolygonKind getGeom() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return geom;
  }

  public void setGeom(ImmutablePolygonKind geom) {
    setGeom(geom, true);
  }

  private void setGeom(ImmutablePolygonKind geom, boolean setDirty) {
    ImmutablePolygonKind oldGeom = getGeom();
    if (new EqualsBuilder().append(oldGeom, geom).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaObjectModelEnum.GEOM.getPropertyName());
    }
    this.geom = geom;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaObjectModelEnum.GEOM, geom, oldGeom);
  }

  /**
   * Null means not loaded yet. Once loaded, it is a LinkedHashSet that keeps fetch and insertion
   * order. An unsaved object starts with an empty set.
   */
  private Set<AreaAttributeValueModel> areaAttributeValues = null;

  public int countAreaAttributeValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    return areaAttributeValues.size();
  }

  public Iterator<AreaAttributeValueModel> iterateAreaAttributeValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    return new ImmutableIterator<>(areaAttributeValues);
  }

  public Iterable<AreaAttributeValueModel> iterableAreaAttributeValues() {
    // The iterator is created at this call, so any loading happens here rather than when iteration
    // starts.
    return new IteratorIterable<>(iterateAreaAttributeValues());
  }

  public void addAreaAttributeValue(AreaAttributeValueModel areaAttributeValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    // A duplicate returns without an event or a back-link update. A null element can be stored,
    // but gets no back-link.
    if (areaAttributeValues.contains(areaAttributeValue)) {
      return;
    }
    areaAttributeValues.add(areaAttributeValue);
    // Collection changes fire an event but set no dirty flag and record no ChangeSet entry.
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, areaAttributeValue, null);
    if (areaAttributeValue != null) {
      areaAttributeValue.setAreaObject(this);
    }
  }

  public void removeAreaAttributeValue(AreaAttributeValueModel areaAttributeValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    if (!areaAttributeValues.contains(areaAttributeValue)) {
      return;
    }
    areaAttributeValues.remove(areaAttributeValue);
    // Removal fires the same argument shape as add, with the element first and null second.
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, areaAttributeValue, null);
    if (areaAttributeValue != null) {
      areaAttributeValue.setAreaObject(null);
    }
  }

  public void clearAreaAttributeValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    // Copied before clearing, so the back-links can still be reset after the set is emptied. An
    // empty set still fires the event.
    ArrayList<AreaAttributeValueModel> oldAreaAttributeValues = new ArrayList<>(areaAttributeValues);
    areaAttributeValues.clear();
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, null, null);
    for (AreaAttributeValueModel oldAreaAttributeValue : oldAreaAttributeValues) {
      if (oldAreaAttributeValue != null) {
        oldAreaAttributeValue.setAreaObject(null);
      }
    }
  }

  public boolean isAreaAttributeValuesEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    return areaAttributeValues.isEmpty();
  }

  public boolean containsAreaAttributeValue(AreaAttributeValueModel areaAttributeValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaAttributeValues == null) {
      areaAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaAttributeValuesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
        areaAttributeValues.addAll(areaAttributeValuesCollection);
      }
    }
    return areaAttributeValues.contains(areaAttributeValue);
  }

  /**
   * Tells whether the set is loaded without triggering a fetch.
   */
  public boolean isAreaAttributeValuesInitialized() {
    return areaAttributeValues != null;
  }

  public static void attachAreaAttributeValues(Collection<? extends AreaObjectModel> parents) {
    attachAreaAttributeValues(parents, false);
  }

  /**
   * Same batch rules as attachGenInfos. Each selected parent gets a fresh set, so parents without
   * children end up loaded and empty.
   */
  public static void attachAreaAttributeValues(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent == null || parent.getId() == null || ! (parent instanceof AreaObjectModelImpl)) {
        continue;
      }
      AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
      if (parent.isProxy()) {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      if (forced || parentImpl.areaAttributeValues == null) {
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else {
          if (commonCaller != parentImpl.commonCaller) {
            throw new RuntimeException();
          }
        }
      }
    }
    if (! filteredParents.isEmpty()) {
      Collection<AreaAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES.getPropertyName());
      filteredParents.forEach(filteredParent -> ((AreaObjectModelImpl)filteredParent).areaAttributeValues = new LinkedHashSet<AreaAttributeValueModel>());
      children.forEach(child -> {
        AreaObjectModelImpl childParent = (AreaObjectModelImpl)child.getAreaObject();
        if (childParent != null && childParent.areaAttributeValues != null) {
          childParent.areaAttributeValues.add(child);
        }
      });
    }
  }

  private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;

  public int countAreaObjectParcelRel() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaObjectParcelRel == null) {
      areaObjectParcelRel = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
        areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
      }
    }
    return areaObjectParcelRel.size();
  }

  public Iterator<AreaObjectParcelRelModel> iterateAreaObjectParcelRel() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaObjectParcelRel == null) {
      areaObjectParcelRel = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
        areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
      }
    }
    return new ImmutableIterator<>(areaObjectParcelRel);
  }

  public Iterable<AreaObjectParcelRelModel> iterableAreaObjectParcelRel() {
    return new IteratorIterable<>(iterateAreaObjectParcelRel());
  }

  /**
   * Same lazy loading, duplicate check and back-link handling as addAreaAttributeValue.
   */
  public void addAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaObjectParcelRel == null) {
      areaObjectParcelRel = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
        areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
      }
    }
    if (areaObjectParcelRel.contains(aAreaObjectParcelRel)) {
      return;
    }
    areaObjectParcelRel.add(aAreaObjectParcelRel);
    fireValueChanged(AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL, aAreaObjectParcelRel, null);
    if (aAreaObjectParcelRel != null) {
      aAreaObjectParcelRel.setAreaObject(this);
    }
  }

  /**
   * Returns without an event when the relation is absent. Otherwise it removes the relation and
   * clears its back-link.
   */
  public void removeAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (areaObjectParcelRel == null) {
      areaObjectParcelRel = new LinkedHashSet<>();
      if (getId() != null) {
        Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
        areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
      }
    }
    if (!areaObjectParcelRel.contains(aAreaObjectParcelRel)) {
      return;
    }
    areaObjectParcelRel.remove(aAreaObjectParcelRel);
    fireValueChanged(AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL, aAreaObjectParcelRel, null);
    if (aAreaObjectParcelRel != null) {
      aAreaObjectParcelRel.setAreaObject(null);
    }
  }
}
