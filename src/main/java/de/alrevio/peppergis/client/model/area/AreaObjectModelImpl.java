/*
 * Holds the client-side state of one area object: plain values, to-one references, a gen info
 * holder and many relation sets, each relation fetched through the inherited CommonCaller when
 * first touched. State arrives as an AreaObjectFullDto, first through updateByDto, which sets
 * values and prepares the sets, then through updateMasterRelationsByDto, which fills the sets from
 * the model cache; it leaves through createDto and createProxy. Setters compare, mark dirty inside
 * a ChangeSet bracket, fire an event keyed by AreaObjectModelEnum, then update the other side of
 * the link. Static attach methods batch-load one relation for many objects, and setProxy(true)
 * drops every loaded relation.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;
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
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import java.util.Date;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;

/**
 * Client model for an area object. Each child collection is loaded lazily from the server and kept
 * in insertion order, and the child's back-reference to this object is kept in step with the
 * collection.
 *
 * Client model for an area object whose three child collections (delivery round replacements,
 * future parcel relations, histories) load lazily. Every accessor first resolves a proxy, then
 * loads the collection on first use, so any of them can trigger remote calls.
 *
 * Model of an area object whose child collections are loaded lazily. For each collection a null
 * set means "not loaded yet", and an empty set means loaded with no children. An object without an
 * id also gets an empty set, without any fetch.
 *
 * Area object model whose three child collections load lazily on first use. Insertion-ordered sets
 * keep the order the children were fetched in and reject duplicates.
 *
 * Client-side model of an area object. It keeps its general info in a holder and each relation as
 * a set of models resolved through the model cache from the matching DTOs.
 *
 * Client model of an area object. It builds the full and proxy DTOs for this object and checks the
 * related models that are already cached against an incoming full DTO.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

  /**
   * Each constant pairs a model property with the string passed to fetchChild, fetchChildren,
   * fetchChildrenByParents and ChangeSet.startChange, while fireValueChanged receives the constant
   * itself. Renaming a constant only touches Java references, but editing one of the strings
   * changes what every one of those calls receives for that property, so the string and the
   * property it names must stay in step.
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
    CURRENT_AREA_STREET_RANGE_PDF("currentAreaStreetRangePdf"), POI("poi"), WAGE_HOLIDAY_SET("wageHolidaySet"), DISTRIBUTION_ORDER_AREA_RELATIONS("distributionOrderAreaRelations"), AREA_DELIVERY_ROUNDS("areaDeliveryRounds"), SERVICE_ORDERS("serviceOrders");

    /**
     * Set once by the constructor and never reassigned; getPropertyName is the only way the rest
     * of the class reads it.
     */
    private String propertyName;

    AreaObjectModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Written by the public setter with change tracking, or directly by updateByDto with no dirty
   * mark, no ChangeSet entry and no event; read through getDisplayname, which fills a proxy first.
   */
  private String displayname;

  private String shortcut;

  /**
   * Owning layer. The setter keeps the layer's own list of area objects in step through
   * removeAreaObject and addAreaObject, but updateByDto overwrites this field straight from the
   * model cache without calling either method.
   */
  private AreaLayerModel areaLayer;

  /**
   * Has three states: a null holder means gen info was never loaded; a holder with a null element
   * means it was loaded, or the object has no id, and there is none; a holder with an element is
   * the loaded value. Example: an unsaved object calling getGenInfo gets a new empty holder and
   * null back, with no remote call, and later calls return null from that holder.
   */
  private Holder<AreaObjectGenInfoModel> genInfo;

  /**
   * Geometry value; the setter compares it with EqualsBuilder, so an equal but distinct polygon
   * does not count as a change, and updateByDto stores null here when the DTO carries no geometry.
   */
  private ImmutablePolygonKind geom;

  /**
   * Opens and at once closes a ChangeSet entry for the new instance with a null property name,
   * whereas every setter passes a real property name from AreaObjectModelEnum.
   */
  public AreaObjectModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Binds the model to a known id and to the caller that every later fetchModel, fetchChild and
   * fetchChildren on this instance goes through; the commonCaller field read throughout the class
   * is inherited, not declared here.
   */
  public AreaObjectModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * While the model is a proxy, fetchModel fills it before the field is read, so the first read of
   * any value on a proxy costs a round trip and later reads are local.
   */
  public String getDisplayname() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return displayname;
  }

  /**
   * Public path always records the change: it delegates with setDirty true, so the model is marked
   * dirty and the write is bracketed in the ChangeSet.
   */
  public void setDisplayname(String displayname) {
    setDisplayname(displayname, true);
  }

  /**
   * The old value is read through the getter, so a proxy is fetched before comparing; comparing
   * against the unfilled field would give a wrong answer. EqualsBuilder treats two nulls as equal
   * and compares strings with equals, so setting "North" while the field holds an equal "North"
   * returns before any dirty mark or event. With setDirty false the field still changes and
   * listeners are still told, but no ChangeSet entry is made.
   */
  private void setDisplayname(String displayname, boolean setDirty) {
    String oldDisplayname = getDisplayname();
    if (new EqualsBuilder().append(oldDisplayname, displayname).isEquals()) {
      return;
    }
    // The dirty mark and startChange come before the write so the ChangeSet bracket encloses
    // exactly the assignment below.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaObjectModelEnum.DISPLAYNAME.getPropertyName());
    }
    this.displayname = displayname;
    if (setDirty) {
      // Closes the bracket opened above; it is reached only if the assignment completed, and only
      // when setDirty asked for tracking.
      ChangeSet.finishChange();
    }
    // Fired after the bracket is closed, with the new value first and the old value second.
    fireValueChanged(AreaObjectModelEnum.DISPLAYNAME, displayname, oldDisplayname);
  }

  /**
   * Same fill-then-read as the display name getter; a proxy is fetched once and later calls only
   * return the field.
   */
  public String getShortcut() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return shortcut;
  }

  /**
   * Tracked entry point; the overload with setDirty true marks the model dirty and records the
   * shortcut change in the ChangeSet.
   */
  public void setShortcut(String shortcut) {
    setShortcut(shortcut, true);
  }

  /**
   * Follows the same compare, mark, write, notify order as the display name setter; a null
   * shortcut is allowed, and clearing one that is already null returns without firing anything.
   */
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

  /**
   * Fills a proxy first; the returned instance is whatever the model cache gave updateByDto or
   * whatever the last setter call stored.
   */
  public AreaLayerModel getAreaLayer() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return areaLayer;
  }

  /**
   * Tracked change of the owning layer; the private overload also moves this object from the old
   * layer's list to the new one's.
   */
  public void setAreaLayer(AreaLayerModel areaLayer) {
    setAreaLayer(areaLayer, true);
  }

  /**
   * Layers are compared by identity, not equals, so a different instance for the same layer counts
   * as a change. Order matters: the old layer drops this object before the field changes, and the
   * new layer receives it only after the event. If the new layer's addAreaObject calls back into
   * this setter, the identity check returns at once because the field already holds that layer,
   * which stops the loop.
   */
  private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
    AreaLayerModel oldAreaLayer = getAreaLayer();
    if (oldAreaLayer == areaLayer) {
      return;
    }
    // Runs even when setDirty is false, so the old layer's list is updated whether or not the
    // change is tracked.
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
    // A null new layer leaves this object in no layer's list; only a non-null one gets
    // addAreaObject.
    if (this.areaLayer != null) {
      this.areaLayer.addAreaObject(this);
    }
  }

  /**
   * Uses fetchChild, the single-value call, with the GEN_INFO name, and keeps the holder even when
   * the result is null, so a missing gen info is fetched only once. Example: on a saved object
   * with no gen info, the first call fetches null and stores an empty holder; the second call
   * returns null with no remote call. After setProxy(true) the holder is dropped and the next call
   * fetches again.
   */
  public AreaObjectGenInfoModel getGenInfo() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (genInfo == null) {
      genInfo = new Holder<>();
      if (getId() != null) {
        genInfo.setElement((AreaObjectGenInfoModel)commonCaller.fetchChild(this, AreaObjectModelEnum.GEN_INFO.getPropertyName()));
      }
    }
    return genInfo.getElement();
  }

  /**
   * Not tracked: no dirty mark and no ChangeSet entry, only an event, unlike the scalar setters.
   * Calling getGenInfo first guarantees the holder exists, which the setElement call below needs.
   * After the event the old gen info loses its back-reference and the new one points here; if the
   * new one's setAreaObject calls back into this setter, the identity check ends the loop.
   */
  public void setGenInfo(AreaObjectGenInfoModel genInfo) {
    AreaObjectGenInfoModel oldGenInfo = getGenInfo();
    if (oldGenInfo == genInfo) {
      return;
    }
    this.genInfo.setElement(genInfo);
    fireValueChanged(AreaObjectModelEnum.GEN_INFO, genInfo, oldGenInfo);
    if (oldGenInfo != null) {
      oldGenInfo.setAreaObject(null);
    }
    if (genInfo != null) {
      genInfo.setAreaObject(this);
    }
  }

  /**
   * Batch load without forcing, so objects whose holder already exists are left as they are.
   */
  public static void attachGenInfos(Collection<? extends AreaObjectModel> parents) {
    attachGenInfos(parents, false);
  }

  /**
   * Collects saved AreaObjectModelImpl parents that still lack a holder, or all of them when
   * forced, fetching each proxy first, then asks for all their gen infos in one
   * fetchChildrenByParents call. Each selected parent gets a fresh empty holder, and each returned
   * child goes into the holder of the parent its own getAreaObject names. Example: three parents,
   * one already loaded, forced false: two are sent; if one child comes back, one holder gets it
   * and the other stays empty, which getGenInfo then reports as null without fetching.
   */
  public static void attachGenInfos(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      // Null entries, unsaved objects and other AreaObjectModel implementations are skipped;
      // unsaved ones keep a null holder and later resolve through getGenInfo without any fetch.
      if (parent == null || parent.getId() == null || ! (parent instanceof AreaObjectModelImpl)) {
        continue;
      }
      AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
      // Proxies are filled one by one before the batch call, so a list of many proxies still costs
      // one fetchModel each before the single children fetch.
      if (parent.isProxy()) {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      if (forced || parentImpl.genInfo == null) {
        filteredParents.add(parentImpl);
        // The first selected parent fixes the caller, and every later selected parent must hold
        // the very same instance; a mismatch aborts the whole batch with a RuntimeException before
        // the children fetch, although proxies already visited have been filled by then.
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
      // The fetch runs before any holder is replaced, so if it throws, every parent keeps its
      // previous state.
      Collection<AreaObjectGenInfoModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.GEN_INFO.getPropertyName());
      // Holders are replaced only after the fetch; on a forced reload any gen info set locally in
      // the old holder is discarded.
      filteredParents.forEach(filteredParent -> filteredParent.genInfo = new Holder<>());
      children.forEach(child -> {
        // Each child is matched to its parent through its own back-reference, cast to the
        // implementation class; a child whose parent has no holder is dropped rather than creating
        // one.
        AreaObjectModelImpl childParent = (AreaObjectModelImpl)child.getAreaObject();
        if (childParent != null && childParent.genInfo != null) {
          childParent.genInfo.setElement(child);
        }
      });
    }
  }

  /**
   * Fills a proxy before returning the geometry, like the other value getters.
   */
  public ImmutablePolygonKind getGeom() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return geom;
  }

  /**
   * Tracked geometry change; delegates with setDirty true.
   */
  public void setGeom(ImmutablePolygonKind geom) {
    setGeom(geom, true);
  }

  /**
   * Compared with EqualsBuilder, so the polygon type's own equals decides whether anything
   * changed; on equality the method returns before any dirty mark or event, otherwise the write is
   * bracketed in the ChangeSet and then reported with new and old values.
   */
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
   *
	 * Collection fields are null until loaded; an empty set means loaded with no entries.
	 *
	 * Null means the last DTO carried no data for this relation. An empty set means the relation
	 * was delivered and has no entries. The same rule holds for every relation set below.
	 */
  private Set<AreaAttributeValueModel> areaAttributeValues = null;

  /**
   * Returns the number of distinct models in the local set. On a saved object the first call costs
   * up to two round trips, fetchModel for a proxy and then fetchChildren; later calls are local.
   * The raw Collection from fetchChildren is added unchecked, so its element type is whatever the
   * caller returned.
   */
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

  /**
   * Wraps the live set in an ImmutableIterator instead of handing out the set itself, so callers
   * cannot change membership except through the add, remove and clear methods that also keep
   * events and back-references in step; no copy of the set is made here.
   */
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

  /**
   * The lazy load happens when this method is called, not when the returned Iterable is first
   * walked, because the iterator is created now.
   */
  public Iterable<AreaAttributeValueModel> iterableAreaAttributeValues() {
    return new IteratorIterable<>(iterateAreaAttributeValues());
  }

  /**
   * Loading the existing children first lets the duplicate check see entries that came from the
   * server as well as local ones. The set changes and the event fires before the child's
   * back-reference is set, so listeners see the child in the set while its getAreaObject may still
   * name an earlier owner. No dirty mark or ChangeSet entry is made for membership changes.
   */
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
    // A repeated add returns here without an event; if the child's setAreaObject calls this method
    // again, this check ends that round trip.
    if (areaAttributeValues.contains(areaAttributeValue)) {
      return;
    }
    areaAttributeValues.add(areaAttributeValue);
    // Adds and removes are reported the same way, with the child as new value and null as old, so
    // a listener tells them apart only by checking containsAreaAttributeValue afterwards.
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, areaAttributeValue, null);
    // A null argument can be stored, since LinkedHashSet accepts null, but it gets no
    // back-reference.
    if (areaAttributeValue != null) {
      areaAttributeValue.setAreaObject(this);
    }
  }

  /**
   * Unknown children return silently with no event; otherwise removal, event and then clearing of
   * the child's back-reference follow, the mirror of add.
   */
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
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, areaAttributeValue, null);
    if (areaAttributeValue != null) {
      areaAttributeValue.setAreaObject(null);
    }
  }

  /**
   * Copying the set into an ArrayList first matters because the loop below calls
   * setAreaObject(null) on each old child; if that call removes the child from this object again,
   * walking the live set would clash with the change. One event with null for both values stands
   * for the whole clear, even when the set was already empty. Example: children A and B give one
   * event, then A and B lose their back-references in insertion order.
   */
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
    ArrayList<AreaAttributeValueModel> oldAreaAttributeValues = new ArrayList<>(areaAttributeValues);
    areaAttributeValues.clear();
    fireValueChanged(AreaObjectModelEnum.AREA_ATTRIBUTE_VALUES, null, null);
    for (AreaAttributeValueModel oldAreaAttributeValue : oldAreaAttributeValues) {
      if (oldAreaAttributeValue != null) {
        oldAreaAttributeValue.setAreaObject(null);
      }
    }
  }

  /**
   * Forces the lazy load, so even a pure emptiness check on a saved proxy can make two remote
   * calls, fetchModel and then fetchChildren.
   */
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

  /**
   * Membership is decided by the set, that is by the model's equals and hashCode, after the same
   * lazy load as the other accessors.
   */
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
   * The only query here that never triggers a fetch. True once a lazy load, a batch attach or a
   * non-null DTO array has created the set; false again after setProxy(true) or after
   * updateMasterRelationsByDto sees a null array for this relation.
   */
  public boolean isAreaAttributeValuesInitialized() {
    return areaAttributeValues != null;
  }

  public static void attachAreaAttributeValues(Collection<? extends AreaObjectModel> parents) {
    attachAreaAttributeValues(parents, false);
  }

  /**
   * Same selection and caller rule as attachGenInfos, but each selected parent gets a fresh
   * LinkedHashSet and children are appended in the order fetchChildrenByParents returns them. With
   * forced true, an already loaded set is replaced, so children added locally and not yet saved
   * are dropped from this object's view, while their own back-references still point here.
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
      // Sets are created only after the fetch returns, so during the remote call every selected
      // parent still shows its old state and a failed fetch leaves them untouched.
      filteredParents.forEach(filteredParent -> filteredParent.areaAttributeValues = new LinkedHashSet<AreaAttributeValueModel>());
      children.forEach(child -> {
        AreaObjectModelImpl childParent = (AreaObjectModelImpl)child.getAreaObject();
        // A child whose parent has a null set is skipped; a child whose parent is outside the
        // batch but already has a loaded set is appended to that set.
        if (childParent != null && childParent.areaAttributeValues != null) {
          childParent.areaAttributeValues.add(child);
        }
      });
    }
  }

  private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;

  /**
   * Counts parcel relations after the lazy load; the fetch uses the areaObjectParcelRel name and
   * every returned model is kept.
   */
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

  /**
   * Iterates parcel relations in the order they were fetched or added; the first call on a saved
   * proxy may cost fetchModel and fetchChildren.
   */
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

  /**
   * Loads when this method is called, not when the Iterable is walked.
   */
  public Iterable<AreaObjectParcelRelModel> iterableAreaObjectParcelRel() {
    return new IteratorIterable<>(iterateAreaObjectParcelRel());
  }

  /**
   * Load first, then duplicate check, then set change, event and back-reference, in that order; a
   * repeat add fires nothing.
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
   * A relation that is not in the set returns without an event or back-reference change; otherwise
   * the relation's back-reference is cleared only after listeners were told.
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

    /**
     * Works on a snapshot so each old relation can have its back-reference cleared after the set
     * is emptied; listeners get a single event with null for both values.
     */
    @Override
    public void clearAreaObjectParcelRel() {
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
        ArrayList<AreaObjectParcelRelModel> oldAreaObjectParcelRel = new ArrayList<>(areaObjectParcelRel);
        areaObjectParcelRel.clear();
        fireValueChanged(AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL, null, null);
        for (AreaObjectParcelRelModel oldAAreaObjectParcelRel : oldAreaObjectParcelRel) {
            if (oldAAreaObjectParcelRel != null) {
                oldAAreaObjectParcelRel.setAreaObject(null);
            }
        }
    }

    /**
     * Forces the lazy load before answering, so the result reflects server children plus local
     * changes.
     */
    @Override
    public boolean isAreaObjectParcelRelEmpty() {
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
        return areaObjectParcelRel.isEmpty();
    }

    /**
     * Runs the lazy load, then asks the set; a relation added locally but not saved is reported as
     * contained.
     */
    @Override
    public boolean containsAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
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
        return areaObjectParcelRel.contains(aAreaObjectParcelRel);
    }

    /**
     * Reads only the field, never fetches.
     */
    @Override
    public boolean isAreaObjectParcelRelInitialized() {
        return areaObjectParcelRel != null;
    }

    /**
     * Unforced batch: parents whose parcel relation set exists are skipped.
     */
    public static void attachAAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents) {
        attachAAreaObjectParcelRels(parents, false);
    }

    /**
     * One fetchChildrenByParents call for all selected parents; a parent with no matching children
     * ends with an empty, loaded set, so its later accessors make no single fetch. A parent held
     * by a different caller instance than the first selected one aborts the call with a
     * RuntimeException.
     */
    public static void attachAAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (AreaObjectModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof AreaObjectModelImpl)) {
                AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.areaObjectParcelRel == null) {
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
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());

            // Fresh sets replace any existing ones only after the fetch, so a forced reload drops
            // local additions from this object's view.
            filteredParents.forEach(parent -> {
                parent.areaObjectParcelRel = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Parents are found through each child's back-reference; children whose parent has
                // no set are ignored.
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.areaObjectParcelRel != null) {
                    parent.areaObjectParcelRel.add(child);
                }
            });
        }
    }

    /**
     * POI relations of this area; kept separate from the single poi reference declared further
     * down, which is a plain tracked field with no lazy loading.
     */
    private Set<AreaPoiRelationModel> areaPoiRels = null;

    /**
     * First call on a saved object fetches with the areaPoiRels name; the count is taken from the
     * local set, so locally added relations are included.
     */
    @Override
    public int countAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.size();
    }

    /**
     * Same lazy load; the iterator follows fetch order first, then local additions in the order
     * they were made.
     */
    @Override
    public Iterator<AreaPoiRelationModel> iterateAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return new ImmutableIterator<>(areaPoiRels);
    }

    @Override
    public Iterable<AreaPoiRelationModel> iterableAreaPoiRels() {
        return new IteratorIterable<AreaPoiRelationModel>(iterateAreaPoiRels());
    }

    /**
     * After the lazy load, a new relation is appended, announced, and then pointed at this object
     * through setAreaObject; a relation already present is ignored.
     */
    @Override
    public void addAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        if (areaPoiRels.contains(areaPoiRel)) {
            return;
        }
        areaPoiRels.add(areaPoiRel);
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, areaPoiRel, null);
        if (areaPoiRel != null) {
            areaPoiRel.setAreaObject(this);
        }
    }

    /**
     * Removal is announced with the same argument shape as an add, the relation as new value and
     * null as old.
     */
    @Override
    public void removeAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        if (!areaPoiRels.contains(areaPoiRel)) {
            return;
        }
        areaPoiRels.remove(areaPoiRel);
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, areaPoiRel, null);
        if (areaPoiRel != null) {
            areaPoiRel.setAreaObject(null);
        }
    }

    /**
     * Snapshot, clear, one event, then every old relation gets setAreaObject(null); a null entry
     * in the set is skipped in that last step.
     */
    @Override
    public void clearAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        ArrayList<AreaPoiRelationModel> oldAreaPoiRels = new ArrayList<>(areaPoiRels);
        areaPoiRels.clear();
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, null, null);
        for (AreaPoiRelationModel oldAreaPoiRel : oldAreaPoiRels) {
            if (oldAreaPoiRel != null) {
                oldAreaPoiRel.setAreaObject(null);
            }
        }
    }

    @Override
    public boolean isAreaPoiRelsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.isEmpty();
    }

    /**
     * Forces the lazy load before the lookup, so the answer covers server-side relations too.
     */
    @Override
    public boolean containsAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.contains(areaPoiRel);
    }

    @Override
    public boolean isAreaPoiRelsInitialized() {
        return areaPoiRels != null;
    }

    public static void attachAreaPoiRels(Collection<? extends AreaObjectModel> parents) {
        attachAreaPoiRels(parents, false);
    }

    /**
     * Batch loader for POI relations; selection, caller check and assignment work as in the other
     * attach methods. Example: parents P1 and P2 share one caller, P3 holds another; P1 and P2 are
     * selected, then P3 throws a RuntimeException before any children are requested.
     */
    public static void attachAreaPoiRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (AreaObjectModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof AreaObjectModelImpl)) {
                AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.areaPoiRels == null) {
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
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaPoiRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());

            // New empty sets are assigned only after the fetch has returned.
            filteredParents.forEach(parent -> {
                parent.areaPoiRels = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.areaPoiRels != null) {
                    parent.areaPoiRels.add(child);
                }
            });
        }
    }

    /**
     * Reduced-detail geometries of this area; same lazy loading as the other sets, fetched with
     * the detaillessAreaObjectGeometries name.
     */
    private Set<DetaillessAreaObjectGeometryModel> detaillessAreaObjectGeometries = null;
    /**
     * To-one reference compared by identity in its setter; unlike the layer and pick point
     * setters, that setter updates no list on the other side.
     */
    private WageParameterModel wageParameter;
    /**
     * Compared with EqualsBuilder in the setter; since Date is mutable, passing the same Date
     * object after changing it in place compares equal to itself and is not recorded as a change.
     */
    private Date lastExportedTimestamp;
    /**
     * POI reference whose setter also calls removeFirstThrowAreaObject on the old POI and
     * addFirstThrowAreaObject on the new one.
     */
    private PoiModel firstPickPoint;
    /**
     * POI reference whose setter keeps the POI side in step through removeLastThrowAreaObject and
     * addLastThrowAreaObject.
     */
    private PoiModel lastPickPoint;

    /**
     * First call on a saved object fetches the geometries; on an unsaved one the set starts empty
     * and stays local until saved and reloaded.
     */
    @Override
    public int countDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.size();
    }

    /**
     * Iterates the geometries after the lazy load; no copy is made, the iterator reads the live
     * set.
     */
    @Override
    public Iterator<DetaillessAreaObjectGeometryModel> iterateDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return new ImmutableIterator<>(detaillessAreaObjectGeometries);
    }

    @Override
    public Iterable<DetaillessAreaObjectGeometryModel> iterableDetaillessAreaObjectGeometries() {
        return new IteratorIterable<DetaillessAreaObjectGeometryModel>(iterateDetaillessAreaObjectGeometries());
    }

    /**
     * Adds after the lazy load and the duplicate check, fires the event, then sets the geometry's
     * back-reference with setAreaObject.
     */
    @Override
    public void addDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        if (detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie)) {
            return;
        }
        detaillessAreaObjectGeometries.add(detaillessAreaObjectGeometrie);
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, detaillessAreaObjectGeometrie, null);
        if (detaillessAreaObjectGeometrie != null) {
            detaillessAreaObjectGeometrie.setAreaObject(this);
        }
    }

    /**
     * Silent for unknown geometries; a known one is removed, announced and then detached with
     * setAreaObject(null).
     */
    @Override
    public void removeDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        if (!detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie)) {
            return;
        }
        detaillessAreaObjectGeometries.remove(detaillessAreaObjectGeometrie);
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, detaillessAreaObjectGeometrie, null);
        if (detaillessAreaObjectGeometrie != null) {
            detaillessAreaObjectGeometrie.setAreaObject(null);
        }
    }

    /**
     * Every old geometry is detached after the single clear event, in insertion order, using the
     * ArrayList snapshot so the live set is not walked while back-references change.
     */
    @Override
    public void clearDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        ArrayList<DetaillessAreaObjectGeometryModel> oldDetaillessAreaObjectGeometries = new ArrayList<>(detaillessAreaObjectGeometries);
        detaillessAreaObjectGeometries.clear();
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, null, null);
        for (DetaillessAreaObjectGeometryModel oldDetaillessAreaObjectGeometrie : oldDetaillessAreaObjectGeometries) {
            if (oldDetaillessAreaObjectGeometrie != null) {
                oldDetaillessAreaObjectGeometrie.setAreaObject(null);
            }
        }
    }

    /**
     * Emptiness after the lazy load; on a saved proxy this can cost two remote calls.
     */
    @Override
    public boolean isDetaillessAreaObjectGeometriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.isEmpty();
    }

    @Override
    public boolean containsDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie);
    }

    /**
     * Field check only; no fetch.
     */
    @Override
    public boolean isDetaillessAreaObjectGeometriesInitialized() {
        return detaillessAreaObjectGeometries != null;
    }

    public static void attachDetaillessAreaObjectGeometries(Collection<? extends AreaObjectModel> parents) {
        attachDetaillessAreaObjectGeometries(parents, false);
    }
	/**
	 * Batch loader for the geometries: proxies are filled, unloaded or forced parents selected,
	 * one fetchChildrenByParents call made, then fresh sets filled by each child's back-reference.
	 * A failed fetch leaves every parent's set as it was.
	 */
	public static void attachDetaillessAreaObjectGeometries(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.detaillessAreaObjectGeometries == null) {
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
		 }
		if (!filteredParents.isEmpty()) {
			Collection<DetaillessAreaObjectGeometryModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
			// Assigned after the fetch so a forced reload replaces old sets only on success.
			filteredParents.forEach(parent -> parent.detaillessAreaObjectGeometries = new LinkedHashSet<>());
			children.forEach(child -> {
				// Children are matched by back-reference; those whose parent has no set are
				// skipped.
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.detaillessAreaObjectGeometries != null) {
					parent.detaillessAreaObjectGeometries.add(child);
				}
			});
		}
	}
	
	/**
	 * Fills a proxy and returns the wage parameter reference as last stored by updateByDto or the
	 * setter.
	 */
	@Override 
	public WageParameterModel getWageParameter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageParameter;
	}

	/**
	 * Tracked change; delegates with setDirty true.
	 */
	@Override
	public void setWageParameter(WageParameterModel wageParameter) {
		setWageParameter(wageParameter, true);
	}
		
	/**
	 * Compared by identity, so another instance for the same wage parameter counts as a change. No
	 * call is made on the wage parameter itself: only this side is updated, then the event reports
	 * new and old.
	 */
	private void setWageParameter(WageParameterModel wageParameter, boolean setDirty) {
		WageParameterModel oldWageParameter = getWageParameter();
		if (oldWageParameter == wageParameter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.WAGE_PARAMETER.getPropertyName());
		}
		this.wageParameter = wageParameter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.WAGE_PARAMETER, wageParameter, oldWageParameter);
	}
	
	/**
	 * Fills a proxy first; returns the stored Date object itself, not a copy.
	 */
	@Override 
	public Date getLastExportedTimestamp() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastExportedTimestamp;
	}

	/**
	 * Tracked change of the export timestamp; delegates with setDirty true.
	 */
	@Override
	public void setLastExportedTimestamp(Date lastExportedTimestamp) {
		setLastExportedTimestamp(lastExportedTimestamp, true);
	}
		
	/**
	 * Two Dates with the same instant compare equal through EqualsBuilder, so setting a new Date
	 * with the same time returns early with no dirty mark and no event.
	 */
	private void setLastExportedTimestamp(Date lastExportedTimestamp, boolean setDirty) {
		Date oldLastExportedTimestamp = getLastExportedTimestamp();
		if (new EqualsBuilder().append(oldLastExportedTimestamp, lastExportedTimestamp).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.LAST_EXPORTED_TIMESTAMP.getPropertyName());
		}
		this.lastExportedTimestamp = lastExportedTimestamp;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.LAST_EXPORTED_TIMESTAMP, lastExportedTimestamp, oldLastExportedTimestamp);
	}
	
	/**
	 * Fills a proxy before returning the first pick point.
	 */
	@Override 
	public PoiModel getFirstPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstPickPoint;
	}

	/**
	 * Tracked change of the first pick point.
	 */
	@Override
	public void setFirstPickPoint(PoiModel firstPickPoint) {
		setFirstPickPoint(firstPickPoint, true);
	}
		
	/**
	 * Identity comparison; when the point really changes, the old POI is told to drop this object
	 * before the field is written, and the new POI is told to add it after the event. If the new
	 * POI's addFirstThrowAreaObject calls back into this setter, the identity check stops the loop
	 * because the field already holds it.
	 */
	private void setFirstPickPoint(PoiModel firstPickPoint, boolean setDirty) {
		PoiModel oldFirstPickPoint = getFirstPickPoint();
		if (oldFirstPickPoint == firstPickPoint) {
			return;
		} else if (oldFirstPickPoint != null) {
			oldFirstPickPoint.removeFirstThrowAreaObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.FIRST_PICK_POINT.getPropertyName());
		}
		this.firstPickPoint = firstPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.FIRST_PICK_POINT, firstPickPoint, oldFirstPickPoint);
		if (this.firstPickPoint != null) {
			this.firstPickPoint.addFirstThrowAreaObject(this);
		}
	}
	
	/**
	 * Fills a proxy before returning the last pick point.
	 */
	@Override 
	public PoiModel getLastPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastPickPoint;
	}

	/**
	 * Tracked change of the last pick point.
	 */
	@Override
	public void setLastPickPoint(PoiModel lastPickPoint) {
		setLastPickPoint(lastPickPoint, true);
	}
		
	/**
	 * Mirrors the first pick point setter with the last-throw methods: old POI detached first,
	 * field written inside the ChangeSet bracket, event fired, new POI attached last.
	 */
	private void setLastPickPoint(PoiModel lastPickPoint, boolean setDirty) {
		PoiModel oldLastPickPoint = getLastPickPoint();
		if (oldLastPickPoint == lastPickPoint) {
			return;
		} else if (oldLastPickPoint != null) {
			oldLastPickPoint.removeLastThrowAreaObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.LAST_PICK_POINT.getPropertyName());
		}
		this.lastPickPoint = lastPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.LAST_PICK_POINT, lastPickPoint, oldLastPickPoint);
		if (this.lastPickPoint != null) {
			this.lastPickPoint.addLastThrowAreaObject(this);
		}
	}
			
	/**
	 * Letters of this area; filled lazily with the letters name, by the batch attach, or from the
	 * DTO in updateMasterRelationsByDto.
	 */
	private Set<LetterModel> letters = null;
	
	/**
	 * Counts letters after the lazy load; later calls are local until setProxy(true) drops the
	 * set.
	 */
	@Override
	public int countLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.size();
	}
	
	/**
	 * Iterates letters in fetch order followed by local additions.
	 */
	@Override 
	public Iterator<LetterModel> iterateLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return new ImmutableIterator<>(letters);
	}
	
	@Override 
	public Iterable<LetterModel> iterableLetters() {
		return new IteratorIterable<>(iterateLetters());
	}
	
	/**
	 * Lazy load, duplicate check, append, event, then setAreaObject(this) on the letter; a null
	 * letter is stored without a back-reference.
	 */
	@Override 
	public void addLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		if (letters.contains(letter)) {
			return;
		}
		letters.add(letter);
		fireValueChanged(AreaObjectModelEnum.LETTERS, letter, null);
		if (letter != null) {
			letter.setAreaObject(this);
		}
		
	}
	
	/**
	 * Only letters already in the set are removed and announced; the letter's back-reference is
	 * cleared last.
	 */
	@Override 
	public void removeLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		if (!letters.contains(letter)) {
			return;
		}
		letters.remove(letter);
		fireValueChanged(AreaObjectModelEnum.LETTERS, letter, null);
		if (letter != null) {
			letter.setAreaObject(null);
		}
	}
	
	/**
	 * One event for the whole clear, then each former letter is detached; working on the snapshot
	 * keeps the loop independent of the emptied set.
	 */
	@Override 
	public void clearLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		ArrayList<LetterModel> oldLetters = new ArrayList<>(letters);
		letters.clear();
		fireValueChanged(AreaObjectModelEnum.LETTERS, null, null);
		for (LetterModel oldLetter : oldLetters) {
			if (oldLetter != null) {
				oldLetter.setAreaObject(null);
			}
		}
	}
	
	@Override 
	public boolean isLettersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.isEmpty();
	}

	/**
	 * Forces the lazy load before the lookup.
	 */
	@Override 
	public boolean containsLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.contains(letter);
	}

	@Override 
	public boolean isLettersInitialized() {
		return letters != null; 
	}

	public static void attachLetters(Collection<? extends AreaObjectModel> parents) {
		attachLetters(parents, false);
	}
	
	/**
	 * Batch loader for letters; a parent whose letters were already loaded is skipped unless
	 * forced, and all selected parents must share one caller instance.
	 */
	public static void attachLetters(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.letters == null) {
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
		 }
		if (!filteredParents.isEmpty()) {
			Collection<LetterModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.LETTERS.getPropertyName());
			// New sets are assigned only after a successful fetch.
			filteredParents.forEach(parent -> parent.letters = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.letters != null) {
					parent.letters.add(child);
				}
			});
		}
	}

			
	/**
	 * Delivery round relations; same lazy scheme, fetched with the deliveryRoundRelations name.
	 */
	private Set<DeliveryRoundRelationModel> deliveryRoundRelations = null;
	
	/**
	 * First call on a saved object fetches the relations; the count is the size of the local set.
	 */
	@Override
	public int countDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.size();
	}
	
	@Override 
	public Iterator<DeliveryRoundRelationModel> iterateDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return new ImmutableIterator<>(deliveryRoundRelations);
	}
	
	@Override 
	public Iterable<DeliveryRoundRelationModel> iterableDeliveryRoundRelations() {
		return new IteratorIterable<>(iterateDeliveryRoundRelations());
	}
	
	/**
	 * Append after lazy load and duplicate check; the relation's setAreaObject(this) comes after
	 * the event.
	 */
	@Override 
	public void addDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		if (deliveryRoundRelations.contains(deliveryRoundRelation)) {
			return;
		}
		deliveryRoundRelations.add(deliveryRoundRelation);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, deliveryRoundRelation, null);
		if (deliveryRoundRelation != null) {
			deliveryRoundRelation.setAreaObject(this);
		}
		
	}
	
	/**
	 * A relation not present returns quietly; otherwise remove, announce, then detach.
	 */
	@Override 
	public void removeDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		if (!deliveryRoundRelations.contains(deliveryRoundRelation)) {
			return;
		}
		deliveryRoundRelations.remove(deliveryRoundRelation);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, deliveryRoundRelation, null);
		if (deliveryRoundRelation != null) {
			deliveryRoundRelation.setAreaObject(null);
		}
	}
	
	/**
	 * Detaches every former relation after the single clear event, reading from the snapshot.
	 */
	@Override 
	public void clearDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		ArrayList<DeliveryRoundRelationModel> oldDeliveryRoundRelations = new ArrayList<>(deliveryRoundRelations);
		deliveryRoundRelations.clear();
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, null, null);
		for (DeliveryRoundRelationModel oldDeliveryRoundRelation : oldDeliveryRoundRelations) {
			if (oldDeliveryRoundRelation != null) {
				oldDeliveryRoundRelation.setAreaObject(null);
			}
		}
	}
	
	@Override 
	public boolean isDeliveryRoundRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.isEmpty();
	}

	/**
	 * Lookup after the lazy load, so server-side and local relations both count.
	 */
	@Override 
	public boolean containsDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.contains(deliveryRoundRelation);
	}

	@Override 
	public boolean isDeliveryRoundRelationsInitialized() {
		return deliveryRoundRelations != null; 
	}

	public static void attachDeliveryRoundRelations(Collection<? extends AreaObjectModel> parents) {
		attachDeliveryRoundRelations(parents, false);
	}
	
	/**
	 * Batch loader for delivery round relations with the usual rules: skip unsaved and foreign
	 * implementations, fill proxies, select unloaded or forced parents, require one shared caller,
	 * fetch once, then fill fresh sets by back-reference.
	 */
	public static void attachDeliveryRoundRelations(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.deliveryRoundRelations == null) {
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
		 }
		if (!filteredParents.isEmpty()) {
			Collection<DeliveryRoundRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> parent.deliveryRoundRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.deliveryRoundRelations != null) {
					parent.deliveryRoundRelations.add(child);
				}
			});
		}
	}

			
	/**
	 * Delivery round replacements; fetched with the deliveryRoundReplacements name and reset to
	 * null by setProxy(true).
	 */
	private Set<AreaDeliveryRoundReplacementModel> deliveryRoundReplacements = null;

	/**
	 * Counts replacements after the lazy load; unlike the raw-typed loaders above, the fetched
	 * collection is declared with its element type, and the unchecked warning is suppressed for
	 * that assignment.
	 */
	@Override
	public int countDeliveryRoundReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				// The cast from fetchChildren's result to a typed collection is unchecked; a wrong
				// element type would only show up later where the elements are used.
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.size();
	}

	@Override
	public Iterator<AreaDeliveryRoundReplacementModel> iterateDeliveryRoundReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return new ImmutableIterator<AreaDeliveryRoundReplacementModel>(deliveryRoundReplacements);
	}

	@Override
	public Iterable<AreaDeliveryRoundReplacementModel> iterableDeliveryRoundReplacements() {
		return new IteratorIterable<AreaDeliveryRoundReplacementModel>(iterateDeliveryRoundReplacements());
	}

	/**
	 * Lazy load, duplicate check, append, event, back-reference; the same replacement passed twice
	 * fires only one event.
	 */
	@Override
	public void addDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		if (deliveryRoundReplacements.contains(deliveryRoundReplacement)) {
			return;
		}
		deliveryRoundReplacements.add(deliveryRoundReplacement);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, deliveryRoundReplacement, null);
		if (deliveryRoundReplacement != null) {
			deliveryRoundReplacement.setAreaObject(this);
		}	
	}

	/**
	 * Removal after the lazy load; the replacement's back-reference is cleared after listeners are
	 * told.
	 */
	@Override
	public void removeDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		if (!deliveryRoundReplacements.contains(deliveryRoundReplacement)) {
			return;
		}
		deliveryRoundReplacements.remove(deliveryRoundReplacement);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, deliveryRoundReplacement, null);
		if (deliveryRoundReplacement != null) {
			deliveryRoundReplacement.setAreaObject(null);
		}	
	}

	/**
	 * Snapshot, clear, one event, then each old replacement detached in insertion order.
	 */
	@Override
	public void clearDeliveryRoundReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		ArrayList<AreaDeliveryRoundReplacementModel> oldDeliveryRoundReplacements = new ArrayList<AreaDeliveryRoundReplacementModel>(deliveryRoundReplacements);
		deliveryRoundReplacements.clear();
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, null, null);
		for (AreaDeliveryRoundReplacementModel oldDeliveryRoundReplacement : oldDeliveryRoundReplacements) {
			if (oldDeliveryRoundReplacement != null) {
				oldDeliveryRoundReplacement.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isDeliveryRoundReplacementsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.isEmpty();
	}

	/**
	 * Answers after the lazy load, so a replacement that exists only on the server is still found.
	 */
	@Override
	public boolean containsDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.contains(deliveryRoundReplacement);
	}	

	@Override
	public boolean isDeliveryRoundReplacementsInitialized() {
		return deliveryRoundReplacements != null;
	}
	public static void attachDeliveryRoundReplacements(Collection<? extends AreaObjectModel> parents) {
		AreaObjectModelImpl.attachDeliveryRoundReplacements(parents, false);
	}

	/**
	 * Batch loader for replacements; an already loaded parent is skipped with continue unless
	 * forced, otherwise the flow and the shared caller rule match the other attach methods.
	 */
	public static void attachDeliveryRoundReplacements(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaObjectModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaObjectModelImpl)) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);	
				}
				// Without forced, a loaded parent is not re-requested; with forced, its set is
				// replaced after the fetch even if it held local changes.
				if (!forced && (parentImpl.deliveryRoundReplacements != null)) {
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
			Collection<AreaDeliveryRoundReplacementModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
			// Sets are assigned after the fetch succeeds; a parent with no matching children ends
			// with an empty, loaded set.
			filteredParents.forEach(parent -> parent.deliveryRoundReplacements= new LinkedHashSet<AreaDeliveryRoundReplacementModel>());
			children.forEach(child -> { 
				AreaObjectModelImpl parent =  (AreaObjectModelImpl) child.getAreaObject();
				if ((parent != null) && (parent.deliveryRoundReplacements != null)) {
					parent.deliveryRoundReplacements.add(child);
				}
			});
		}		
	}


	/**
	 * Future parcel relations; fetched with the futureAreaObjectParcelRel name.
	 */
	private Set<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRel = null;

	/**
	 * First call on a saved object fetches the future relations, later calls count locally.
	 */
	@Override
	public int countFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.size();
	}

	@Override
	public Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return new ImmutableIterator<FutureAreaObjectParcelRelModel>(futureAreaObjectParcelRel);
	}

	@Override
	public Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRel() {
		return new IteratorIterable<FutureAreaObjectParcelRelModel>(iterateFutureAreaObjectParcelRel());
	}

	/**
	 * After the lazy load, a new future relation is appended, announced, then pointed at this
	 * object; repeats are ignored.
	 */
	@Override
	public void addAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}
		futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRel);
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel, null);
		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setAreaObject(this);
		}	
	}

	/**
	 * Unknown relations return without an event; known ones are removed, announced and then
	 * detached.
	 */
	@Override
	public void removeAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (!futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}
		futureAreaObjectParcelRel.remove(aFutureAreaObjectParcelRel);
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel, null);
		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setAreaObject(null);
		}	
	}

	/**
	 * One clear event, then setAreaObject(null) on every former future relation from the snapshot.
	 */
	@Override
	public void clearFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		ArrayList<FutureAreaObjectParcelRelModel> oldFutureAreaObjectParcelRel = new ArrayList<FutureAreaObjectParcelRelModel>(futureAreaObjectParcelRel);
		futureAreaObjectParcelRel.clear();
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, null, null);
		for (FutureAreaObjectParcelRelModel oldAFutureAreaObjectParcelRel : oldFutureAreaObjectParcelRel) {
			if (oldAFutureAreaObjectParcelRel != null) {
				oldAFutureAreaObjectParcelRel.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isFutureAreaObjectParcelRelEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.isEmpty();
	}

	/**
	 * Lazy load first, then a plain set lookup.
	 */
	@Override
	public boolean containsAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel);
	}	

	@Override
	public boolean isFutureAreaObjectParcelRelInitialized() {
		return futureAreaObjectParcelRel != null;
	}
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents) {
		AreaObjectModelImpl.attachAFutureAreaObjectParcelRels(parents, false);
	}

	/**
	 * Batch loader for future parcel relations; selection, caller rule and filling follow the same
	 * pattern as the replacements loader.
	 */
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaObjectModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaObjectModelImpl)) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);	
				}
				// Loaded parents are skipped unless forced; unsaved parents never reach this line
				// because the id check above excludes them.
				if (!forced && (parentImpl.futureAreaObjectParcelRel != null)) {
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
			Collection<FutureAreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
			// Fresh sets are assigned after the fetch, so a thrown fetch leaves earlier sets
			// untouched.
			filteredParents.forEach(parent -> parent.futureAreaObjectParcelRel= new LinkedHashSet<FutureAreaObjectParcelRelModel>());
			children.forEach(child -> { 
				AreaObjectModelImpl parent =  (AreaObjectModelImpl) child.getAreaObject();
				if ((parent != null) && (parent.futureAreaObjectParcelRel != null)) {
					parent.futureAreaObjectParcelRel.add(child);
				}
			});
		}		
	}


	/**
	 * Same lazy rule as the other collections: null means not loaded yet.
	 *
   * Stays null until first access or a batch attach. Once set, reads never fetch again unless
   * attachHistories is called with forced.
   */
	private Set<ParcelHistoryModel> histories = null;

	/**
	 * Counts parcel histories after the lazy load with the histories name.
	 */
	@Override
	public int countHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.size();
	}

	/**
	 * Iterates histories in fetch order, then in order of local additions.
	 */
	@Override
	public Iterator<ParcelHistoryModel> iterateHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return new ImmutableIterator<ParcelHistoryModel>(histories);
	}

	@Override
	public Iterable<ParcelHistoryModel> iterableHistories() {
		return new IteratorIterable<ParcelHistoryModel>(iterateHistories());
	}

	/**
	 * Lazy load, duplicate check, append, event, back-reference through setAreaObject(this).
	 */
	@Override
	public void addHistorie(ParcelHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		if (histories.contains(historie)) {
			return;
		}
		histories.add(historie);
		fireValueChanged(AreaObjectModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			historie.setAreaObject(this);
		}	
	}

	/**
	 * A history that is not in the set is ignored; a known one is removed, announced and then
	 * detached.
	 */
	@Override
	public void removeHistorie(ParcelHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		if (!histories.contains(historie)) {
			return;
		}
		histories.remove(historie);
		fireValueChanged(AreaObjectModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			historie.setAreaObject(null);
		}	
	}

	/**
	 * Clears the set, fires one event with null for both values, then detaches each former history
	 * from the snapshot.
	 */
	@Override
	public void clearHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		ArrayList<ParcelHistoryModel> oldHistories = new ArrayList<ParcelHistoryModel>(histories);
		histories.clear();
		fireValueChanged(AreaObjectModelEnum.HISTORIES, null, null);
		for (ParcelHistoryModel oldHistorie : oldHistories) {
			if (oldHistorie != null) {
				oldHistorie.setAreaObject(null);
			}
		}
	}

  /**
   * Emptiness after the lazy load; a saved proxy may cost fetchModel and fetchChildren.
   */
  @Override
  public boolean isHistoriesEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (histories == null) {
      histories = new LinkedHashSet<>();
      if (getId() != null) {
        Collection historiesCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.HISTORIES.getPropertyName());
        histories.addAll(historiesCollection);
      }
    }
    return histories.isEmpty();
  }

  /**
   * Set lookup after the lazy load.
   */
  @Override
  public boolean containsHistorie(ParcelHistoryModel historie) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (histories == null) {
      histories = new LinkedHashSet<>();
      if (getId() != null) {
        Collection historiesCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.HISTORIES.getPropertyName());
        histories.addAll(historiesCollection);
      }
    }
    return histories.contains(historie);
  }

  @Override
  public boolean isHistoriesInitialized() {
    return histories != null;
  }

  public static void attachHistories(Collection<? extends AreaObjectModel> parents) {
    attachHistories(parents, false);
  }

  /**
   * Batch loader for histories; one fetchChildrenByParents call covers every selected parent, and
   * all of them must share the first selected parent's caller.
   */
  public static void attachHistories(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.histories != null) {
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
      Collection<ParcelHistoryModel> children = commonCaller.fetchChildrenByParents(
          filteredParents, AreaObjectModelEnum.HISTORIES.getPropertyName());
      // Assigned after a successful fetch only.
      filteredParents.forEach(parent -> {
        parent.histories = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Matched by each history's back-reference; histories whose parent has no set are dropped.
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.histories != null) {
          parentImpl.histories.add(child);
        }
      });
    }
  }

  /**
   * Stops of this area; fetched with the stops name and reset by setProxy(true).
   */
  private Set<StopModel> stops = null;

  /**
   * First call on a saved object fetches the stops, later calls count locally.
   */
  @Override
  public int countStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.size();
  }

  /**
   * Iterates stops after the lazy load; the order is fetch order followed by local additions.
   */
  @Override
  public Iterator<StopModel> iterateStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return new ImmutableIterator<>(stops);
  }

  @Override
  public Iterable<StopModel> iterableStops() {
    return new IteratorIterable<>(iterateStops());
  }

  /**
   * Append after lazy load and duplicate check, then event, then setAreaObject(this) on the stop.
   */
  @Override
  public void addStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (stops.contains(stop)) {
      return;
    }
    stops.add(stop);
    fireValueChanged(AreaObjectModelEnum.STOPS, stop, null);
    if (stop != null) {
      stop.setAreaObject(this);
    }
  }

  /**
   * Only a stop already in the set is removed, announced and detached.
   */
  @Override
  public void removeStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (!stops.contains(stop)) {
      return;
    }
    stops.remove(stop);
    fireValueChanged(AreaObjectModelEnum.STOPS, stop, null);
    if (stop != null) {
      stop.setAreaObject(null);
    }
  }

  /**
   * One event for the whole clear; each former stop then has its back-reference cleared.
   */
  @Override
  public void clearStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    ArrayList<StopModel> oldStops = new ArrayList<>(stops);
    stops.clear();
    fireValueChanged(AreaObjectModelEnum.STOPS, null, null);
    for (StopModel oldStop : oldStops) {
      if (oldStop != null) {
        oldStop.setAreaObject(null);
      }
    }
  }

  @Override
  public boolean isStopsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.isEmpty();
  }

  /**
   * Lookup after the lazy load.
   */
  @Override
  public boolean containsStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.contains(stop);
  }

  @Override
  public boolean isStopsInitialized() {
    return stops != null;
  }

  public static void attachStops(Collection<? extends AreaObjectModel> parents) {
    attachStops(parents, false);
  }

  /**
   * Batch loader for stops with the usual selection and shared caller rule; a parent with no stops
   * returned ends with an empty, loaded set.
   */
  public static void attachStops(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.stops != null) {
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
      Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents,
          AreaObjectModelEnum.STOPS.getPropertyName());
      // Fresh sets assigned after the fetch returns.
      filteredParents.forEach(parent -> {
        parent.stops = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.stops != null) {
          parentImpl.stops.add(child);
        }
      });
    }
  }

  /**
   * Service provider settings relations of distribution orders for this area; fetched with the
   * long DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS name.
   */
  private Set<DistributionOrderAreaServiceProviderSettingsRelationModel> distributionOrderAreaServiceProviderSettingsRelations = null;

  /**
   * Counts these relations after the lazy load; later calls are local.
   */
  @Override
  public int countDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations.size();
  }

  @Override
  public Iterator<DistributionOrderAreaServiceProviderSettingsRelationModel> iterateDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return new ImmutableIterator<>(distributionOrderAreaServiceProviderSettingsRelations);
  }

  @Override
  public Iterable<DistributionOrderAreaServiceProviderSettingsRelationModel> iterableDistributionOrderAreaServiceProviderSettingsRelations() {
    return new IteratorIterable<>(iterateDistributionOrderAreaServiceProviderSettingsRelations());
  }

  /**
   * Lazy load, duplicate check, append, event, then the relation's setAreaObject(this).
   */
  @Override
  public void addDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    if (distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation)) {
      return;
    }
    distributionOrderAreaServiceProviderSettingsRelations
        .add(distributionOrderAreaServiceProviderSettingsRelation);
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS,
        distributionOrderAreaServiceProviderSettingsRelation, null);
    if (distributionOrderAreaServiceProviderSettingsRelation != null) {
      distributionOrderAreaServiceProviderSettingsRelation.setAreaObject(this);
    }
  }

  /**
   * Silent for relations not in the set; known ones are removed, announced, then detached.
   */
  @Override
  public void removeDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    if (!distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation)) {
      return;
    }
    distributionOrderAreaServiceProviderSettingsRelations
        .remove(distributionOrderAreaServiceProviderSettingsRelation);
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS,
        distributionOrderAreaServiceProviderSettingsRelation, null);
    if (distributionOrderAreaServiceProviderSettingsRelation != null) {
      distributionOrderAreaServiceProviderSettingsRelation.setAreaObject(null);
    }
  }

  /**
   * Single clear event, then setAreaObject(null) on each former relation from the snapshot.
   */
  @Override
  public void clearDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    ArrayList<DistributionOrderAreaServiceProviderSettingsRelationModel> oldDistributionOrderAreaServiceProviderSettingsRelations = new ArrayList<>(
        distributionOrderAreaServiceProviderSettingsRelations);
    distributionOrderAreaServiceProviderSettingsRelations.clear();
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS, null,
        null);
    for (DistributionOrderAreaServiceProviderSettingsRelationModel oldDistributionOrderAreaServiceProviderSettingsRelation : oldDistributionOrderAreaServiceProviderSettingsRelations) {
      if (oldDistributionOrderAreaServiceProviderSettingsRelation != null) {
        oldDistributionOrderAreaServiceProviderSettingsRelation.setAreaObject(null);
      }
    }
  }

  @Override
  public boolean isDistributionOrderAreaServiceProviderSettingsRelationsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations.isEmpty();
  }

  /**
   * Answers after the lazy load so server-side relations count.
   */
  @Override
  public boolean containsDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation);
  }

  @Override
  public boolean isDistributionOrderAreaServiceProviderSettingsRelationsInitialized() {
    return distributionOrderAreaServiceProviderSettingsRelations != null;
  }

  public static void attachDistributionOrderAreaServiceProviderSettingsRelations(
      Collection<? extends AreaObjectModel> parents) {
    attachDistributionOrderAreaServiceProviderSettingsRelations(parents, false);
  }

  /**
   * Batch loader for the settings relations; proxies are filled first, unloaded or forced parents
   * selected, and a second caller instance among them throws a RuntimeException before the fetch.
   */
  public static void attachDistributionOrderAreaServiceProviderSettingsRelations(
      Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.distributionOrderAreaServiceProviderSettingsRelations != null) {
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
      Collection<DistributionOrderAreaServiceProviderSettingsRelationModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                  .getPropertyName());
      // Sets assigned after the fetch, replacing older ones when forced.
      filteredParents.forEach(parent -> {
        parent.distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.distributionOrderAreaServiceProviderSettingsRelations != null) {
          parentImpl.distributionOrderAreaServiceProviderSettingsRelations.add(child);
        }
      });
    }
  }

  /**
   * Loaded lazily with the same null/empty rules as stops. No batch attach exists for this
   * collection, so each object fetches its own on first count.
   *
     * Null until first access or until attachRecurringStops fills it.
     */
  private Set<RecurringStopModel> recurringStops = null;

  /**
   * Counts recurring stops after the lazy load with the recurringStops name.
   */
  @Override
  public int countRecurringStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection recurringStopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return recurringStops.size();
  }
    /**
     * Iterates recurring stops after the lazy load in fetch-then-add order.
     */
    @Override
    public Iterator<RecurringStopModel> iterateRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return new ImmutableIterator<RecurringStopModel>(recurringStops);
    }
    @Override
    public Iterable<RecurringStopModel> iterableRecurringStops() {
        return new IteratorIterable<RecurringStopModel>(iterateRecurringStops());
    }
    /**
     * Append after the lazy load and duplicate check, then event, then setAreaObject(this).
     */
    @Override
    public void addRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        if (recurringStops.contains(recurringStop)) {
            return;
        }
        recurringStops.add(recurringStop);
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, recurringStop, null);
        if (recurringStop != null) {
            recurringStop.setAreaObject(this);
        }
    }
    /**
     * Removes a known recurring stop, announces it, then detaches it; unknown ones return
     * silently.
     */
    @Override
    public void removeRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        if (!recurringStops.contains(recurringStop)) {
            return;
        }
        recurringStops.remove(recurringStop);
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, recurringStop, null);
        if (recurringStop != null) {
            recurringStop.setAreaObject(null);
        }
    }
    /**
     * Clears the set, fires once, then detaches each former recurring stop from the snapshot.
     */
    @Override
    public void clearRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        ArrayList<RecurringStopModel> oldRecurringStops = new ArrayList<>(recurringStops);
        recurringStops.clear();
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, null, null);
        for (RecurringStopModel oldRecurringStop : oldRecurringStops) {
            if (oldRecurringStop != null) {
                oldRecurringStop.setAreaObject(null);
            }
        }
    }
    @Override
    public boolean isRecurringStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return recurringStops.isEmpty();
    }
    /**
     * Lookup after the lazy load.
     */
    @Override
    public boolean containsRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return recurringStops.contains(recurringStop);
    }
    @Override
    public boolean isRecurringStopsInitialized() {
        return (recurringStops != null);
    }
    public static void attachRecurringStops(Collection<? extends AreaObjectModel> parents) {
        attachRecurringStops(parents, false);
    }
    /**
     * Batch loader for recurring stops; the shared caller rule and the fill-by-back-reference step
     * match the other loaders.
     */
    public static void attachRecurringStops(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaObjectModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
                continue;
            }
            AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.recurringStops == null) {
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
            Collection<RecurringStopModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
            // Fresh sets only after a successful fetch.
            filteredParents.forEach(parent -> {
                parent.recurringStops = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.recurringStops != null) {
                    parent.recurringStops.add(child);
                }
            });
        }

    }
    /**
     * Counts the regular delivery area relations after the lazy load; the field is declared after
     * these methods, which Java allows.
     */
    @Override
    public int countRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.size();
    }
    /**
     * Iterates the relations after the lazy load.
     */
    @Override
    public Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return new ImmutableIterator<AreaDelivererRegularDeliveryAreaRelationModel>(regularDeliveryAreaRelations);
    }
    @Override
    public Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations() {
        return new IteratorIterable<AreaDelivererRegularDeliveryAreaRelationModel>(iterateRegularDeliveryAreaRelations());
    }
    /**
     * Append after lazy load and duplicate check, event, then the relation's setAreaObject(this).
     */
    @Override
    public void addRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        if (regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
            return;
        }
        regularDeliveryAreaRelations.add(regularDeliveryAreaRelation);
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
        if (regularDeliveryAreaRelation != null) {
            regularDeliveryAreaRelation.setAreaObject(this);
        }
    }
    /**
     * Known relations are removed, announced and detached; others are ignored.
     */
    @Override
    public void removeRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        if (!regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
            return;
        }
        regularDeliveryAreaRelations.remove(regularDeliveryAreaRelation);
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
        if (regularDeliveryAreaRelation != null) {
            regularDeliveryAreaRelation.setAreaObject(null);
        }
    }
    /**
     * One event for the clear, then each former relation detached from the snapshot.
     */
    @Override
    public void clearRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        ArrayList<AreaDelivererRegularDeliveryAreaRelationModel> oldRegularDeliveryAreaRelations = new ArrayList<>(regularDeliveryAreaRelations);
        regularDeliveryAreaRelations.clear();
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, null, null);
        for (AreaDelivererRegularDeliveryAreaRelationModel oldRegularDeliveryAreaRelation : oldRegularDeliveryAreaRelations) {
            if (oldRegularDeliveryAreaRelation != null) {
                oldRegularDeliveryAreaRelation.setAreaObject(null);
            }
        }
    }
    @Override
    public boolean isRegularDeliveryAreaRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.isEmpty();
    }
    /**
     * Lookup after the lazy load.
     */
    @Override
    public boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation);
    }
    @Override
    public boolean isRegularDeliveryAreaRelationsInitialized() {
        return (regularDeliveryAreaRelations != null);
    }
    public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaObjectModel> parents) {
        attachRegularDeliveryAreaRelations(parents, false);
    }
    /**
     * Batch loader for regular delivery area relations; unsaved parents are skipped and keep their
     * null set, so a later access on them creates an empty set without fetching.
     */
    public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaObjectModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
                continue;
            }
            AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.regularDeliveryAreaRelations == null) {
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
            Collection<AreaDelivererRegularDeliveryAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
            // Assigned after the fetch returns.
            filteredParents.forEach(parent -> {
                parent.regularDeliveryAreaRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.regularDeliveryAreaRelations != null) {
                    parent.regularDeliveryAreaRelations.add(child);
                }
            });
        }

    }

    /**
     * Backing set for the regular delivery area relations accessors above; setProxy(true) and a
     * null DTO array both reset it to null.
     */
    private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;
    /**
     * Counts area tour identifier relations after the lazy load with the
     * areaTourIdentifierRelations name.
     */
    @Override
    public int countAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        return areaTourIdentifierRelations.size();
    }
    /**
     * Iterates these relations after the lazy load.
     */
    @Override
    public Iterator<AreaTourIdentifierRelationModel> iterateAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        return new ImmutableIterator<AreaTourIdentifierRelationModel>(areaTourIdentifierRelations);
    }
    @Override
    public Iterable<AreaTourIdentifierRelationModel> iterableAreaTourIdentifierRelations() {
        return new IteratorIterable<AreaTourIdentifierRelationModel>(iterateAreaTourIdentifierRelations());
    }
    /**
     * Append after lazy load and duplicate check, event, then setAreaObject(this) on the relation.
     */
    @Override
    public void addAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        if (areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        areaTourIdentifierRelations.add(areaTourIdentifierRelation);
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setAreaObject(this);
        }
    }
    /**
     * Removal only for relations in the set; the back-reference is cleared after the event.
     */
    @Override
    public void removeAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        if (!areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        areaTourIdentifierRelations.remove(areaTourIdentifierRelation);
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setAreaObject(null);
        }
    }
    /**
     * Clears the set with one event and detaches each former relation from the snapshot.
     */
    @Override
    public void clearAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        ArrayList<AreaTourIdentifierRelationModel> oldAreaTourIdentifierRelations = new ArrayList<>(areaTourIdentifierRelations);
        areaTourIdentifierRelations.clear();
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, null, null);
        for (AreaTourIdentifierRelationModel oldAreaTourIdentifierRelation : oldAreaTourIdentifierRelations) {
            if (oldAreaTourIdentifierRelation != null) {
                oldAreaTourIdentifierRelation.setAreaObject(null);
            }
        }
    }

    /**
     * Null until first access. This collection has no batch attach method, so it only loads one
     * object at a time.
     *
	 * Null means the children have not been loaded yet. An empty set means they were loaded, or
	 * there were none. Every accessor below loads on first use.
	 */
    private Set<AreaTourIdentifierRelationModel> areaTourIdentifierRelations = null;
	/**
	 * Emptiness after the lazy load; braces are omitted on the proxy check but it behaves like the
	 * other loaders.
	 */
	@Override
	public boolean isAreaTourIdentifierRelationsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(areaTourIdentifierRelations == null) {
			areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			if(this.getId() != null) {
				Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
				areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
			}
		}
		return areaTourIdentifierRelations.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(areaTourIdentifierRelations == null) {
			areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			if(this.getId() != null) {
				Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
				areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
			}
		}
		return areaTourIdentifierRelations.contains(areaTourIdentifierRelation);
	}

	@Override
	public boolean isAreaTourIdentifierRelationsInitialized() {
		return areaTourIdentifierRelations != null;
	}
	
	public static void attachAreaTourIdentifierRelations(Collection<? extends AreaObjectModel> parents) {
		attachAreaTourIdentifierRelations(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachAreaTourIdentifierRelations(Collection<? extends AreaObjectModel> parents, boolean forced) {
		// Parents are collected into a HashSet, so the same parent listed twice is sent once.
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if(forced || parentImpl.areaTourIdentifierRelations == null) {
					filteredParents.add(parentImpl);
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<AreaTourIdentifierRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
			// Fresh sets assigned after the fetch.
			filteredParents.forEach(parent -> {
				parent.areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			});
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getAreaObject();
				if(parent != null && parent.areaTourIdentifierRelations != null)
					parent.areaTourIdentifierRelations.add(child);
			});
		}
	}
	
	/**
	 * Branch layer relations that name this object as their area; the back-reference on these
	 * children is read with getArea and written with setArea, not getAreaObject and setAreaObject.
	 */
	private Set<BranchLayerRelationAreaModel> branchLayerRelationAreas = null;
	/**
	 * Counts branch layer relations after the lazy load.
	 */
	@Override
	public int countBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return branchLayerRelationAreas.size();
	}

	@Override
	public Iterator<BranchLayerRelationAreaModel> iterateBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return new ImmutableIterator<>(branchLayerRelationAreas);
	}
	
	@Override
	public Iterable<BranchLayerRelationAreaModel> iterableBranchLayerRelationAreas() {
		return new IteratorIterable<>(iterateBranchLayerRelationAreas());
	}

	/**
	 * After the lazy load and duplicate check, the relation is appended, announced, then linked
	 * back with setArea(this).
	 */
	@Override
	public void addBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		if(branchLayerRelationAreas.contains(branchLayerRelationArea))
			return;
		branchLayerRelationAreas.add(branchLayerRelationArea);		
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, branchLayerRelationArea, null);
		if(branchLayerRelationArea != null)
			branchLayerRelationArea.setArea(this);
	}
	/**
	 * Known relations are removed, announced and unlinked with setArea(null).
	 */
	@Override
	public void removeBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		if(!branchLayerRelationAreas.contains(branchLayerRelationArea))
			return; 
		branchLayerRelationAreas.remove(branchLayerRelationArea);
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, branchLayerRelationArea, null);
		if(branchLayerRelationArea != null)
			branchLayerRelationArea.setArea(null);
	}
	/**
	 * One clear event, then setArea(null) on each former relation from the snapshot.
	 */
	@Override
	public void clearBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		Collection<BranchLayerRelationAreaModel> oldBranchLayerRelationAreas = new ArrayList<BranchLayerRelationAreaModel>(branchLayerRelationAreas);
		branchLayerRelationAreas.clear();
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, null, null);
		for(BranchLayerRelationAreaModel oldBranchLayerRelationArea : oldBranchLayerRelationAreas)
			if(oldBranchLayerRelationArea != null)
				oldBranchLayerRelationArea.setArea(null);
	}

	@Override
	public boolean isBranchLayerRelationAreasEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return branchLayerRelationAreas.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return branchLayerRelationAreas.contains(branchLayerRelationArea);
	}

	@Override
	public boolean isBranchLayerRelationAreasInitialized() {
		return branchLayerRelationAreas != null;
	}
	
	public static void attachBranchLayerRelationAreas(Collection<? extends AreaObjectModel> parents) {
		attachBranchLayerRelationAreas(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachBranchLayerRelationAreas(Collection<? extends AreaObjectModel> parents, boolean forced) {
		// Batch loader for branch layer relations; the selection and shared caller rules are those
		// of the other loaders.
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if(forced || parentImpl.branchLayerRelationAreas == null) {
					filteredParents.add(parentImpl);
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<BranchLayerRelationAreaModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
			filteredParents.forEach(parent -> {
				parent.branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			});
			children.forEach(child -> {
				// Children are matched through getArea, the back-reference this relation type
				// uses; those whose parent has no set are dropped.
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getArea();
				if(parent != null && parent.branchLayerRelationAreas != null)
					parent.branchLayerRelationAreas.add(child);
			});
		}
	}
	
	/**
	 * Objections raised against this area; fetched with the objections name.
	 */
	private Set<ObjectionModel> objections = null;
	/**
	 * Counts objections after the lazy load.
	 */
	@Override
	public int countObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.size();
	}

	@Override
	public Iterator<ObjectionModel> iterateObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return new ImmutableIterator<>(objections);
	}
	
	@Override
	public Iterable<ObjectionModel> iterableObjections() {
		return new IteratorIterable<>(iterateObjections());
	}

	/**
	 * Append after the lazy load and duplicate check, then event, then setAreaObject(this) on the
	 * objection.
	 */
	@Override
	public void addObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if(objections.contains(objection))
			return;
		objections.add(objection);		
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, objection, null);
		if(objection != null)
			objection.setAreaObject(this);
	}
	/**
	 * Removal of a known objection is announced before its back-reference is cleared.
	 */
	@Override
	public void removeObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if(!objections.contains(objection))
			return; 
		objections.remove(objection);
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, objection, null);
		if(objection != null)
			objection.setAreaObject(null);
	}
	/**
	 * Single clear event followed by detaching each former objection from the snapshot.
	 */
	@Override
	public void clearObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		Collection<ObjectionModel> oldObjections = new ArrayList<ObjectionModel>(objections);
		objections.clear();
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, null, null);
		for(ObjectionModel oldObjection : oldObjections)
			if(oldObjection != null)
				oldObjection.setAreaObject(null);
	}

	@Override
	public boolean isObjectionsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.contains(objection);
	}

	@Override
	public boolean isObjectionsInitialized() {
		return objections != null;
	}
	
	public static void attachObjections(Collection<? extends AreaObjectModel> parents) {
		attachObjections(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachObjections(Collection<? extends AreaObjectModel> parents, boolean forced) {
		// Batch loader for objections; a parent listed twice is kept once by the HashSet.
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if(forced || parentImpl.objections == null) {
					filteredParents.add(parentImpl);
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<ObjectionModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
			// Assigned after the fetch, so a failed call leaves old sets in place.
			filteredParents.forEach(parent -> {
				parent.objections = new LinkedHashSet<ObjectionModel>();
			});
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getAreaObject();
				if(parent != null && parent.objections != null)
					parent.objections.add(child);
			});
		}
	}
	
	/**
	 * Remain fetching requests; fetched with the remainFetchingRequests name and reset by
	 * setProxy(true).
	 */
	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;
	/**
	 * To-one reference; its setter tracks the change but, like the wage parameter setter, updates
	 * nothing on the referenced model.
	 */
	private CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf;
	/**
	 * Counts requests after the lazy load.
	 */
	@Override
	public int countRemainFetchingRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return remainFetchingRequests.size();
	}

	@Override
	public Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return new ImmutableIterator<>(remainFetchingRequests);
	}
	
	@Override
	public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests() {
		return new IteratorIterable<>(iterateRemainFetchingRequests());
	}

	/**
	 * Append after lazy load and duplicate check, event, then setAreaObject(this).
	 */
	@Override
	public void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		if(remainFetchingRequests.contains(remainFetchingRequest))
			return;
		remainFetchingRequests.add(remainFetchingRequest);		
		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		if(remainFetchingRequest != null)
			remainFetchingRequest.setAreaObject(this);
	}

	/**
	 * A request not in the set returns without an event; a known one is removed, announced and
	 * detached.
	 */
	@Override
	public void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.remove(remainFetchingRequest);

		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);

		if (remainFetchingRequest != null) {
			remainFetchingRequest.setAreaObject(null);
		}
	}

	/**
	 * Clears with one event, then detaches each former request from the snapshot.
	 */
	@Override
	public void clearRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		ArrayList<RemainFetchingRequestModel> oldRemainFetchingRequests = new ArrayList<>(remainFetchingRequests);
		remainFetchingRequests.clear();
		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, null, null);
		for (RemainFetchingRequestModel oldRemainFetchingRequest : oldRemainFetchingRequests) {
			if (oldRemainFetchingRequest != null) {
				oldRemainFetchingRequest.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isRemainFetchingRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		return remainFetchingRequests.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		return remainFetchingRequests.contains(remainFetchingRequest);
	}

	@Override
	public boolean isRemainFetchingRequestsInitialized() {
		return remainFetchingRequests != null;
	}

	public static void attachRemainFetchingRequests(
			Collection<? extends AreaObjectModel> parents) {

		attachRemainFetchingRequests(parents, false);
	}

	/**
	 * Batch loader for requests; same rules as the others, written with early continue and return
	 * instead of nested conditions.
	 */
	public static void attachRemainFetchingRequests(
			Collection<? extends AreaObjectModel> parents, boolean forced) {

		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;

		for (AreaObjectModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
				continue;
			}
			AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.remainFetchingRequests != null) {
				continue;
			}
			filteredParents.add(parentImpl);

			// all parents must share the same caller
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		// Nothing selected means no remote call at all.
		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<RemainFetchingRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents,
				AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
		// Sets assigned only after the fetch returned.
		filteredParents.forEach(parent -> parent.remainFetchingRequests = new LinkedHashSet<>());
		children.forEach(child -> {
			AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
			// Children without a parent, or whose parent has no set, are skipped.
			if (parent == null) {
				return;
			}

			if (parent.remainFetchingRequests == null) {
				return;
			}
			parent.remainFetchingRequests.add(child);
		});
	}

	/**
	 * Fills a proxy before returning the PDF reference.
	 */
	@Override
	public CurrentAreaStreetRangePdfModel getCurrentAreaStreetRangePdf() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return currentAreaStreetRangePdf;
	}

	/**
	 * Tracked change; delegates with setDirty true.
	 */
	@Override
	public void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf) {
		setCurrentAreaStreetRangePdf(currentAreaStreetRangePdf, true);
	}

	/**
	 * Identity comparison; a change is written inside the ChangeSet bracket and reported with new
	 * and old values, with no call on the PDF model.
	 */
	private void setCurrentAreaStreetRangePdf(
			CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf, boolean setDirty) {

		CurrentAreaStreetRangePdfModel oldCurrentAreaStreetRangePdf = getCurrentAreaStreetRangePdf();
		if (oldCurrentAreaStreetRangePdf == currentAreaStreetRangePdf) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.CURRENT_AREA_STREET_RANGE_PDF.getPropertyName());
		}
		this.currentAreaStreetRangePdf = currentAreaStreetRangePdf;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaObjectModelEnum.CURRENT_AREA_STREET_RANGE_PDF, currentAreaStreetRangePdf,
				oldCurrentAreaStreetRangePdf);
	}

	/**
	 * Calls the base class first, then, when becoming a proxy, drops the gen info holder and every
	 * relation set, so the next accessor of each one fetches again. Scalar fields and to-one
	 * references are left as they are. Turning proxy off keeps whatever sets exist. A new relation
	 * field must be added to this list, or it would keep data from before the reset.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			areaDeliveryRounds = null;
			serviceOrders = null;
			distributionOrderAreaRelations = null;
			genInfo = null;
			areaAttributeValues = null;
			areaObjectParcelRel = null;
			areaPoiRels = null;
			detaillessAreaObjectGeometries = null;
			letters = null;
			deliveryRoundRelations = null;
			deliveryRoundReplacements = null;
			futureAreaObjectParcelRel = null;
			histories = null;
			stops = null;
			distributionOrderAreaServiceProviderSettingsRelations = null;
			recurringStops = null;
			regularDeliveryAreaRelations = null;
			areaTourIdentifierRelations = null;
			branchLayerRelationAreas = null;
			objections = null;
			remainFetchingRequests = null;
		}
	}

	/**
	 * To-one reference to an AreaPoiRelationModel, separate from the areaPoiRels set; its setter
	 * compares by identity and updates no other side.
	 */
	private AreaPoiRelationModel poi;
	/**
	 * To-one reference whose setter tracks the change but does not notify the holiday set.
	 */
	private WageHolidaySetModel wageHolidaySet;
	/**
	 * Distribution order relations that name this object as their area; the back-reference is
	 * written with setArea, and no batch attach method exists for this relation in this class.
	 */
	private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

	/**
	 * Fills a proxy before returning the poi reference.
	 */
	@Override
	public AreaPoiRelationModel getPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}

	/**
	 * Tracked change of the poi reference.
	 */
	@Override
	public void setPoi(AreaPoiRelationModel poi) {
		setPoi(poi, true);
	}

	/**
	 * Identity comparison, then the usual dirty mark, ChangeSet bracket and event; the areaPoiRels
	 * set is not touched.
	 */
	private void setPoi(AreaPoiRelationModel poi, boolean setDirty) {
		AreaPoiRelationModel oldPoi = getPoi();
		if (oldPoi == poi) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.POI, poi, oldPoi);
	}

	/**
	 * Fills a proxy before returning the holiday set.
	 */
	@Override
	public WageHolidaySetModel getWageHolidaySet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageHolidaySet;
	}

	/**
	 * Tracked change of the holiday set.
	 */
	@Override
	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
		setWageHolidaySet(wageHolidaySet, true);
	}

	/**
	 * Identity comparison, dirty mark, bracketed write and event, in that order.
	 */
	private void setWageHolidaySet(WageHolidaySetModel wageHolidaySet, boolean setDirty) {
		WageHolidaySetModel oldWageHolidaySet = getWageHolidaySet();
		if (oldWageHolidaySet == wageHolidaySet) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.WAGE_HOLIDAY_SET.getPropertyName());
		}
		this.wageHolidaySet = wageHolidaySet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.WAGE_HOLIDAY_SET, wageHolidaySet, oldWageHolidaySet);
	}

	/**
	 * Counts distribution order relations after the lazy load; the typed collection from
	 * fetchChildren is added directly.
	 */
	@Override
	public int countDistributionOrderAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return distributionOrderAreaRelations.size();
	}

	/**
	 * Iterates distribution order relations after the lazy load.
	 */
	@Override
	public Iterator<DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderAreaRelationModel>(distributionOrderAreaRelations);
	}

	@Override
	public Iterable<DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations() {
		return new IteratorIterable<DistributionOrderAreaRelationModel>(iterateDistributionOrderAreaRelations());
	}

	/**
	 * Append after the lazy load and duplicate check, event, then setArea(this) on the relation.
	 */
	@Override
	public void addDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		if (distributionOrderAreaRelations.contains(distributionOrderAreaRelation)) {
			return;
		}
		distributionOrderAreaRelations.add(distributionOrderAreaRelation);
		fireValueChanged(AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
		if (distributionOrderAreaRelation != null) {
			distributionOrderAreaRelation.setArea(this);
		}
	}

	/**
	 * Known relations are removed, announced and unlinked with setArea(null).
	 */
	@Override
	public void removeDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		if (!distributionOrderAreaRelations.contains(distributionOrderAreaRelation)) {
			return;
		}
		distributionOrderAreaRelations.remove(distributionOrderAreaRelation);
		fireValueChanged(AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, distributionOrderAreaRelation, null);
		if (distributionOrderAreaRelation != null) {
			distributionOrderAreaRelation.setArea(null);
		}
	}

	/**
	 * One clear event, then setArea(null) on each former relation.
	 */
	@Override
	public void clearDistributionOrderAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		ArrayList<DistributionOrderAreaRelationModel> oldDistributionOrderAreaRelations = new ArrayList<>(distributionOrderAreaRelations);
		distributionOrderAreaRelations.clear();
		fireValueChanged(AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, null, null);
		for (DistributionOrderAreaRelationModel old : oldDistributionOrderAreaRelations) {
			if (old != null) {
				old.setArea(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderAreaRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return distributionOrderAreaRelations.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderAreaRelations == null) {
			distributionOrderAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaRelationModel> distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return distributionOrderAreaRelations.contains(distributionOrderAreaRelation);
	}

	@Override
	public boolean isDistributionOrderAreaRelationsInitialized() {
		return distributionOrderAreaRelations != null;
	}

	/**
	 * Delivery rounds of this area; no batch attach exists for them here, so each object loads its
	 * own on first use.
	 */
	private Set<AreaDeliveryRoundModel> areaDeliveryRounds = null;
	/**
	 * Service orders of this area; also loaded per object only.
	 */
	private Set<ServiceOrderModel> serviceOrders = null;

	/**
	 * Counts delivery rounds after the lazy load.
	 */
	@Override
	public int countAreaDeliveryRounds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		return areaDeliveryRounds.size();
	}

	/**
	 * Iterates delivery rounds after the lazy load.
	 */
	@Override
	public Iterator<AreaDeliveryRoundModel> iterateAreaDeliveryRounds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		return new ImmutableIterator<AreaDeliveryRoundModel>(areaDeliveryRounds);
	}

	@Override
	public Iterable<AreaDeliveryRoundModel> iterableAreaDeliveryRounds() {
		return new IteratorIterable<AreaDeliveryRoundModel>(iterateAreaDeliveryRounds());
	}

	/**
	 * Append after lazy load and duplicate check, event, then setAreaObject(this) on the round.
	 */
	@Override
	public void addAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		if (areaDeliveryRounds.contains(areaDeliveryRound)) {
			return;
		}
		areaDeliveryRounds.add(areaDeliveryRound);
		fireValueChanged(AreaObjectModelEnum.AREA_DELIVERY_ROUNDS, areaDeliveryRound, null);
		if (areaDeliveryRound != null) {
			areaDeliveryRound.setAreaObject(this);
		}
	}

	/**
	 * Known rounds are removed, announced and detached.
	 */
	@Override
	public void removeAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		if (!areaDeliveryRounds.contains(areaDeliveryRound)) {
			return;
		}
		areaDeliveryRounds.remove(areaDeliveryRound);
		fireValueChanged(AreaObjectModelEnum.AREA_DELIVERY_ROUNDS, areaDeliveryRound, null);
		if (areaDeliveryRound != null) {
			areaDeliveryRound.setAreaObject(null);
		}
	}

	/**
	 * Clears with one event and detaches each former round from the snapshot.
	 */
	@Override
	public void clearAreaDeliveryRounds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		ArrayList<AreaDeliveryRoundModel> oldAreaDeliveryRounds = new ArrayList<>(areaDeliveryRounds);
		areaDeliveryRounds.clear();
		fireValueChanged(AreaObjectModelEnum.AREA_DELIVERY_ROUNDS, null, null);
		for (AreaDeliveryRoundModel old : oldAreaDeliveryRounds) {
			if (old != null) {
				old.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isAreaDeliveryRoundsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		return areaDeliveryRounds.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliveryRounds == null) {
			areaDeliveryRounds = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDeliveryRoundModel> areaDeliveryRoundsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_DELIVERY_ROUNDS.getPropertyName());
				areaDeliveryRounds.addAll(areaDeliveryRoundsCollection);
			}
		}
		return areaDeliveryRounds.contains(areaDeliveryRound);
	}

	@Override
	public boolean isAreaDeliveryRoundsInitialized() {
		return areaDeliveryRounds != null;
	}

	/**
	 * Counts service orders after the lazy load.
	 */
	@Override
	public int countServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.size();
	}

	/**
	 * Iterates service orders after the lazy load.
	 */
	@Override
	public Iterator<ServiceOrderModel> iterateServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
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
	 * Append after lazy load and duplicate check, event, then setAreaObject(this) on the order.
	 */
	@Override
	public void addServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		if (serviceOrders.contains(serviceOrder)) {
			return;
		}
		serviceOrders.add(serviceOrder);
		fireValueChanged(AreaObjectModelEnum.SERVICE_ORDERS, serviceOrder, null);
		if (serviceOrder != null) {
			serviceOrder.setAreaObject(this);
		}
	}

	/**
	 * Known orders are removed, announced and detached.
	 */
	@Override
	public void removeServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		if (!serviceOrders.contains(serviceOrder)) {
			return;
		}
		serviceOrders.remove(serviceOrder);
		fireValueChanged(AreaObjectModelEnum.SERVICE_ORDERS, serviceOrder, null);
		if (serviceOrder != null) {
			serviceOrder.setAreaObject(null);
		}
	}

	/**
	 * Clears with one event and detaches each former order from the snapshot.
	 */
	@Override
	public void clearServiceOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		ArrayList<ServiceOrderModel> oldServiceOrders = new ArrayList<>(serviceOrders);
		serviceOrders.clear();
		fireValueChanged(AreaObjectModelEnum.SERVICE_ORDERS, null, null);
		for (ServiceOrderModel old : oldServiceOrders) {
			if (old != null) {
				old.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isServiceOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.isEmpty();
	}

	/**
	 * Lookup after the lazy load.
	 */
	@Override
	public boolean containsServiceOrder(ServiceOrderModel serviceOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrders == null) {
			serviceOrders = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceOrderModel> serviceOrdersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.SERVICE_ORDERS.getPropertyName());
				serviceOrders.addAll(serviceOrdersCollection);
			}
		}
		return serviceOrders.contains(serviceOrder);
	}

	@Override
	public boolean isServiceOrdersInitialized() {
		return serviceOrders != null;
	}

	/**
	 * First stage of applying a server DTO: plain values and to-one references are written
	 * straight into the fields, with no dirty mark, no ChangeSet entry, no event and no call on
	 * the other side. Relation sets are only prepared here; their contents and the gen info
	 * element are filled by updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(AreaObjectFullDto areaObjectDto) {
		displayname = areaObjectDto.getDisplayname();
		shortcut = areaObjectDto.getShortcut();
		// The layer's own list of area objects is not updated here, unlike in setAreaLayer.
		areaLayer = (AreaLayerModel) getModelCache()
				.getModel(areaObjectDto.getAreaLayer());
		AreaObjectGenInfoDto genInfoDto = areaObjectDto.getGenInfo();
		// Creates an empty holder only when the DTO carries gen info and none exists yet; an
		// existing holder keeps its old element until updateMasterRelationsByDto replaces it.
		if (genInfoDto != null && genInfo == null) {
			genInfo = new Holder<>();
		}
		ImmutablePolygonKindDto geom = areaObjectDto.getGeom();
		// A null geometry DTO stores null; otherwise the wrapped geometry object is taken out.
		this.geom = geom == null ? null : geom.getGeoObject();
		AreaAttributeValueDto[] areaAttributeValues = areaObjectDto.getAreaAttributeValues();
		// A non-null array, even an empty one, makes the set exist and empty; a null array leaves
		// the current set as it is at this stage. Example: a DTO with an empty attribute array
		// turns a never-loaded set into a loaded empty one, so count returns 0 without fetching.
		if (areaAttributeValues != null) {
			if (this.areaAttributeValues == null) {
				this.areaAttributeValues = new LinkedHashSet<>();
			} else {
				this.areaAttributeValues.clear();
			}
		}
		AreaObjectParcelRelDto[] areaObjectParcelRel = areaObjectDto.getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.areaObjectParcelRel.clear();
			}
		}
		AreaPoiRelationDto[] areaPoiRels = areaObjectDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<>();
			} else {
				this.areaPoiRels.clear();
			}
		}
		DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometries = areaObjectDto
				.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometries != null) {
			if (this.detaillessAreaObjectGeometries == null) {
				this.detaillessAreaObjectGeometries = new LinkedHashSet<>();
			} else {
				this.detaillessAreaObjectGeometries.clear();
			}
		}
		// To-one references are resolved through the model cache with no null check here.
		wageParameter = (WageParameterModel) getModelCache()
				.getModel(areaObjectDto.getWageParameter());
		lastExportedTimestamp = areaObjectDto.getLastExportedTimestamp();
		firstPickPoint = (PoiModel) getModelCache()
				.getModel(areaObjectDto.getFirstPickPoint());
		lastPickPoint = (PoiModel) getModelCache()
				.getModel(areaObjectDto.getLastPickPoint());
		// Same prepare-only step for letters; the letter models are added later.
		LetterDto[] letters = areaObjectDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<>();
			} else {
				this.letters.clear();
			}
		}
		DeliveryRoundRelationDto[] deliveryRoundRelations = areaObjectDto.getDeliveryRoundRelations();
		if (deliveryRoundRelations != null) {
			if (this.deliveryRoundRelations == null) {
				this.deliveryRoundRelations = new LinkedHashSet<>();
			} else {
				this.deliveryRoundRelations.clear();
			}
		}
		// Prepares the replacement set the same way; a null array leaves it unchanged here.
		AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements = areaObjectDto.getDeliveryRoundReplacements();
		if (deliveryRoundReplacements != null) {
			if (this.deliveryRoundReplacements == null) {
				this.deliveryRoundReplacements = new LinkedHashSet<>();
			} else {
				this.deliveryRoundReplacements.clear();
			}
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = areaObjectDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
		}
		ParcelHistoryDto[] histories = areaObjectDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
		}
		StopDto[] stops = areaObjectDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<>();
			} else {
				this.stops.clear();
			}
		}
		DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations = areaObjectDto
				.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelations != null) {
			if (this.distributionOrderAreaServiceProviderSettingsRelations == null) {
				this.distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaServiceProviderSettingsRelations.clear();
			}
		}
		RecurringStopDto[] recurringStops = areaObjectDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<>();
			} else {
				this.recurringStops.clear();
			}
		}
		AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaObjectDto
				.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelations != null) {
			if (this.regularDeliveryAreaRelations == null) {
				this.regularDeliveryAreaRelations = new LinkedHashSet<>();
			} else {
				this.regularDeliveryAreaRelations.clear();
			}
		}
		AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaObjectDto.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelations != null) {
			if (this.areaTourIdentifierRelations == null) {
				this.areaTourIdentifierRelations = new LinkedHashSet<>();
			} else {
				this.areaTourIdentifierRelations.clear();
			}
		}
		BranchLayerRelationAreaDto[] branchLayerRelationAreas = areaObjectDto.getBranchLayerRelationAreas();
		if (branchLayerRelationAreas != null) {
			if (this.branchLayerRelationAreas == null) {
				this.branchLayerRelationAreas = new LinkedHashSet<>();
			} else {
				this.branchLayerRelationAreas.clear();
			}
		}
		ObjectionDto[] objections = areaObjectDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<>();
			} else {
				this.objections.clear();
			}
		}
		RemainFetchingRequestDto[] remainFetchingRequests = areaObjectDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null) {
				this.remainFetchingRequests = new LinkedHashSet<>();
			} else {
				this.remainFetchingRequests.clear();
			}
		}
		// Single references at the end are resolved through the model cache like the ones above.
		currentAreaStreetRangePdf = (CurrentAreaStreetRangePdfModel) getModelCache()
				.getModel(areaObjectDto.getCurrentAreaStreetRangePdf());
		poi = (AreaPoiRelationModel) getModelCache().getModel(areaObjectDto.getPoi());
		wageHolidaySet = (WageHolidaySetModel) getModelCache().getModel(areaObjectDto.getWageHolidaySet());
		// The last three relations are read from the DTO directly; a non-null array prepares an
		// empty set.
		if (areaObjectDto.getDistributionOrderAreaRelations() != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
		}
		if (areaObjectDto.getAreaDeliveryRounds() != null) {
			if (this.areaDeliveryRounds == null) {
				this.areaDeliveryRounds = new LinkedHashSet<>();
			} else {
				this.areaDeliveryRounds.clear();
			}
		}
		if (areaObjectDto.getServiceOrders() != null) {
			if (this.serviceOrders == null) {
				this.serviceOrders = new LinkedHashSet<>();
			} else {
				this.serviceOrders.clear();
			}
		}
	}

	/**
	 * Copies the general info and the relation collections of the given DTO into
	 * this model, resolving each entry through the model cache. A relation array
	 * that is null in the DTO resets the corresponding set to null.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaObjectFullDto areaObjectDto) {
		// Relies on updateByDto having run on the same DTO: that method creates the holder when
		// gen info is present, and this line would otherwise find a null holder. A DTO without gen
		// info leaves the current element in place.
		AreaObjectGenInfoDto genInfoDto = areaObjectDto.getGenInfo();
		if (genInfoDto != null) this.genInfo.setElement((AreaObjectGenInfoModel) getModelCache().getModel(genInfoDto));
		// For each relation, a non-null array rebuilds the set from scratch, resolving each DTO
		// through the model cache in array order; a null array resets the set to null so the next
		// access fetches. Example: an array of three DTOs gives a cleared set and three getModel
		// calls; an empty array gives a loaded empty set.
		AreaAttributeValueDto[] areaAttributeValues = areaObjectDto.getAreaAttributeValues();
		if (areaAttributeValues != null) {
			if (this.areaAttributeValues == null) {
				this.areaAttributeValues = new LinkedHashSet<>();
			} else {
				this.areaAttributeValues.clear();
			}
			// No back-references are set and no events fired while filling; the cached children
			// are expected to carry their own link to this object.
			for (AreaAttributeValueDto areaAttributeValueDto : areaAttributeValues) {
				AreaAttributeValueModel areaAttributeValueModel = (AreaAttributeValueModel) getModelCache().getModel(areaAttributeValueDto);
				this.areaAttributeValues.add(areaAttributeValueModel);
			}
		} else {
			this.areaAttributeValues = null;
		}
		AreaObjectParcelRelDto[] areaObjectParcelRel = areaObjectDto.getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.areaObjectParcelRel.clear();
			}
			for (AreaObjectParcelRelDto aAreaObjectParcelRelDto : areaObjectParcelRel) {
				AreaObjectParcelRelModel aAreaObjectParcelRelModel = (AreaObjectParcelRelModel) getModelCache().getModel(aAreaObjectParcelRelDto);
				this.areaObjectParcelRel.add(aAreaObjectParcelRelModel);
			}
		} else {
			this.areaObjectParcelRel = null;
		}
		AreaPoiRelationDto[] areaPoiRels = areaObjectDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<>();
			} else {
				this.areaPoiRels.clear();
			}
			for (AreaPoiRelationDto areaPoiRelDto : areaPoiRels) {
				AreaPoiRelationModel areaPoiRelModel = (AreaPoiRelationModel) getModelCache().getModel(areaPoiRelDto);
				this.areaPoiRels.add(areaPoiRelModel);
			}
		} else {
			this.areaPoiRels = null;
		}
		DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometries = areaObjectDto.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometries != null) {
			if (this.detaillessAreaObjectGeometries == null) {
				this.detaillessAreaObjectGeometries = new LinkedHashSet<>();
			} else {
				this.detaillessAreaObjectGeometries.clear();
			}
			for (DetaillessAreaObjectGeometryDto detaillessAreaObjectGeometrieDto : detaillessAreaObjectGeometries) {
				DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrieModel = (DetaillessAreaObjectGeometryModel) getModelCache().getModel(detaillessAreaObjectGeometrieDto);
				this.detaillessAreaObjectGeometries.add(detaillessAreaObjectGeometrieModel);
			}
		} else {
			this.detaillessAreaObjectGeometries = null;
		}
		// Letters follow the same rebuild-or-reset rule.
		LetterDto[] letters = areaObjectDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<>();
			} else {
				this.letters.clear();
			}
			for (LetterDto letterDto : letters) {
				LetterModel letterModel = (LetterModel) getModelCache().getModel(letterDto);
				this.letters.add(letterModel);
			}
		} else {
			this.letters = null;
		}
		DeliveryRoundRelationDto[] deliveryRoundRelations = areaObjectDto.getDeliveryRoundRelations();
		if (deliveryRoundRelations != null) {
			if (this.deliveryRoundRelations == null) {
				this.deliveryRoundRelations = new LinkedHashSet<>();
			} else {
				this.deliveryRoundRelations.clear();
			}
			for (DeliveryRoundRelationDto deliveryRoundRelationDto : deliveryRoundRelations) {
				DeliveryRoundRelationModel deliveryRoundRelationModel = (DeliveryRoundRelationModel) getModelCache().getModel(deliveryRoundRelationDto);
				this.deliveryRoundRelations.add(deliveryRoundRelationModel);
			}
		} else {
			this.deliveryRoundRelations = null;
		}
		AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements = areaObjectDto.getDeliveryRoundReplacements();
		if (deliveryRoundReplacements != null) {
			if (this.deliveryRoundReplacements == null) {
				this.deliveryRoundReplacements = new LinkedHashSet<>();
			} else {
				this.deliveryRoundReplacements.clear();
			}
			for (AreaDeliveryRoundReplacementDto deliveryRoundReplacementDto : deliveryRoundReplacements) {
				AreaDeliveryRoundReplacementModel deliveryRoundReplacementModel = (AreaDeliveryRoundReplacementModel) getModelCache().getModel(deliveryRoundReplacementDto);
				this.deliveryRoundReplacements.add(deliveryRoundReplacementModel);
			}
		} else {
			this.deliveryRoundReplacements = null;
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = areaObjectDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
			for (FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : futureAreaObjectParcelRel) {
				FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModel) getModelCache().getModel(aFutureAreaObjectParcelRelDto);
				this.futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRelModel);
			}
		} else {
			this.futureAreaObjectParcelRel = null;
		}
		// Histories follow the same rule; a null array means later access fetches them again.
		ParcelHistoryDto[] histories = areaObjectDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
			for (ParcelHistoryDto historieDto : histories) {
				ParcelHistoryModel historieModel = (ParcelHistoryModel) getModelCache().getModel(historieDto);
				this.histories.add(historieModel);
			}
		} else {
			this.histories = null;
		}
		StopDto[] stops = areaObjectDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<>();
			} else {
				this.stops.clear();
			}
			for (StopDto stopDto : stops) {
				StopModel stopModel = (StopModel) getModelCache().getModel(stopDto);
				this.stops.add(stopModel);
			}
		} else {
			this.stops = null;
		}
		DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations = areaObjectDto.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelations != null) {
			if (this.distributionOrderAreaServiceProviderSettingsRelations == null) {
				this.distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaServiceProviderSettingsRelations.clear();
			}
			for (DistributionOrderAreaServiceProviderSettingsRelationDto distributionOrderAreaServiceProviderSettingsRelationDto : distributionOrderAreaServiceProviderSettingsRelations) {
				DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelationModel = (DistributionOrderAreaServiceProviderSettingsRelationModel) getModelCache().getModel(distributionOrderAreaServiceProviderSettingsRelationDto);
				this.distributionOrderAreaServiceProviderSettingsRelations.add(distributionOrderAreaServiceProviderSettingsRelationModel);
			}
		} else {
			this.distributionOrderAreaServiceProviderSettingsRelations = null;
		}
		RecurringStopDto[] recurringStops = areaObjectDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<>();
			} else {
				this.recurringStops.clear();
			}
			for (RecurringStopDto recurringStopDto : recurringStops) {
				RecurringStopModel recurringStopModel = (RecurringStopModel) getModelCache().getModel(recurringStopDto);
				this.recurringStops.add(recurringStopModel);
			}
		} else {
			this.recurringStops = null;
		}
		AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaObjectDto.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelations != null) {
			if (this.regularDeliveryAreaRelations == null) {
				this.regularDeliveryAreaRelations = new LinkedHashSet<>();
			} else {
				this.regularDeliveryAreaRelations.clear();
			}
			for (AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto : regularDeliveryAreaRelations) {
				AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelationModel = (AreaDelivererRegularDeliveryAreaRelationModel) getModelCache().getModel(regularDeliveryAreaRelationDto);
				this.regularDeliveryAreaRelations.add(regularDeliveryAreaRelationModel);
			}
		} else {
			this.regularDeliveryAreaRelations = null;
		}
		AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaObjectDto.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelations != null) {
			if (this.areaTourIdentifierRelations == null) {
				this.areaTourIdentifierRelations = new LinkedHashSet<>();
			} else {
				this.areaTourIdentifierRelations.clear();
			}
			for (AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelations) {
				AreaTourIdentifierRelationModel areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModel) getModelCache().getModel(areaTourIdentifierRelationDto);
				this.areaTourIdentifierRelations.add(areaTourIdentifierRelationModel);
			}
		} else {
			this.areaTourIdentifierRelations = null;
		}
		// Branch layer relations are rebuilt the same way; their link to this object is read
		// elsewhere through getArea.
		BranchLayerRelationAreaDto[] branchLayerRelationAreas = areaObjectDto.getBranchLayerRelationAreas();
		if (branchLayerRelationAreas != null) {
			if (this.branchLayerRelationAreas == null) {
				this.branchLayerRelationAreas = new LinkedHashSet<>();
			} else {
				this.branchLayerRelationAreas.clear();
			}
			for (BranchLayerRelationAreaDto branchLayerRelationAreaDto : branchLayerRelationAreas) {
				BranchLayerRelationAreaModel branchLayerRelationAreaModel = (BranchLayerRelationAreaModel) getModelCache().getModel(branchLayerRelationAreaDto);
				this.branchLayerRelationAreas.add(branchLayerRelationAreaModel);
			}
		} else {
			this.branchLayerRelationAreas = null;
		}
		ObjectionDto[] objections = areaObjectDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<>();
			} else {
				this.objections.clear();
			}
			for (ObjectionDto objectionDto : objections) {
				ObjectionModel objectionModel = (ObjectionModel) getModelCache().getModel(objectionDto);
				this.objections.add(objectionModel);
			}
		} else {
			this.objections = null;
		}
		RemainFetchingRequestDto[] remainFetchingRequests = areaObjectDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null) {
				this.remainFetchingRequests = new LinkedHashSet<>();
			} else {
				this.remainFetchingRequests.clear();
			}
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequests) {
				RemainFetchingRequestModel remainFetchingRequestModel = (RemainFetchingRequestModel) getModelCache().getModel(remainFetchingRequestDto);
				this.remainFetchingRequests.add(remainFetchingRequestModel);
			}
		} else {
			this.remainFetchingRequests = null;
		}
		// The last three relations use the same rebuild-or-reset rule with shorter loops.
		DistributionOrderAreaRelationDto[] distributionOrderAreaRelations = areaObjectDto.getDistributionOrderAreaRelations();
		if (distributionOrderAreaRelations != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
			for (DistributionOrderAreaRelationDto childDto : distributionOrderAreaRelations) {
				this.distributionOrderAreaRelations.add((DistributionOrderAreaRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderAreaRelations = null;
		}
		AreaDeliveryRoundDto[] areaDeliveryRounds = areaObjectDto.getAreaDeliveryRounds();
		if (areaDeliveryRounds != null) {
			if (this.areaDeliveryRounds == null) {
				this.areaDeliveryRounds = new LinkedHashSet<>();
			} else {
				this.areaDeliveryRounds.clear();
			}
			for (AreaDeliveryRoundDto childDto : areaDeliveryRounds) {
				this.areaDeliveryRounds.add((AreaDeliveryRoundModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDeliveryRounds = null;
		}
		ServiceOrderDto[] serviceOrders = areaObjectDto.getServiceOrders();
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
	 * Before the DTO is applied, each related DTO is checked against the matching model already in
	 * the cache; models that are not cached are skipped, so nothing is loaded here. Single
	 * references are looked up only when their DTO has an id. The first checkStaleState that
	 * throws StaleStateException ends the walk, leaving later relations unchecked.
	 */
	@Override
	protected void checkStaleByDto(de.alrevio.peppergis.dto.area.AreaObjectFullDto source) throws de.alrevio.peppergis.exception.StaleStateException {
		de.alrevio.peppergis.dto.area.AreaLayerDto areaLayerDto = source.getAreaLayer();
		if ((areaLayerDto != null) && (areaLayerDto.getId() != null)) {
			// Looked up by interface class and id, not by DTO, and cast to the implementation
			// class so checkStaleState can be called.
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null)
				areaLayerModel.checkStaleState(areaLayerDto);
		}
		de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto genInfoDto = source.getGenInfo();
		if ((genInfoDto != null) && (genInfoDto.getId() != null)) {
			AreaObjectGenInfoModelImpl genInfoModel = (AreaObjectGenInfoModelImpl)getModelCache().getModel(AreaObjectGenInfoModel.class, genInfoDto.getId());
			if (genInfoModel != null)
				genInfoModel.checkStaleState(genInfoDto);
		}
		// Each entry of a relation array is checked on its own; a null array skips the relation.
		de.alrevio.peppergis.dto.area.AreaAttributeValueDto[] areaAttributeValueDtos = source.getAreaAttributeValues();
		if (areaAttributeValueDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaAttributeValueDto areaAttributeValueDto : areaAttributeValueDtos) {
				AreaAttributeValueModelImpl areaAttributeValueModel = (AreaAttributeValueModelImpl)getModelCache().getModel(AreaAttributeValueModel.class, areaAttributeValueDto.getId());
				if (areaAttributeValueModel != null)
					areaAttributeValueModel.checkStaleState(areaAttributeValueDto);
			}
		}
		de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto[] aAreaObjectParcelRelDtos = source.getAreaObjectParcelRel();
		if (aAreaObjectParcelRelDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto aAreaObjectParcelRelDto : aAreaObjectParcelRelDtos) {
				AreaObjectParcelRelModelImpl aAreaObjectParcelRelModel = (AreaObjectParcelRelModelImpl)getModelCache().getModel(AreaObjectParcelRelModel.class, aAreaObjectParcelRelDto.getId());
				if (aAreaObjectParcelRelModel != null)
					aAreaObjectParcelRelModel.checkStaleState(aAreaObjectParcelRelDto);
			}
		}
		de.alrevio.peppergis.dto.base.AreaPoiRelationDto[] areaPoiRelDtos = source.getAreaPoiRels();
		if (areaPoiRelDtos != null) {
			for (final de.alrevio.peppergis.dto.base.AreaPoiRelationDto areaPoiRelDto : areaPoiRelDtos) {
				AreaPoiRelationModelImpl areaPoiRelModel = (AreaPoiRelationModelImpl)getModelCache().getModel(AreaPoiRelationModel.class, areaPoiRelDto.getId());
				if (areaPoiRelModel != null)
					areaPoiRelModel.checkStaleState(areaPoiRelDto);
			}
		}
		de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometrieDtos = source.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometrieDtos != null) {
			for (final de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto detaillessAreaObjectGeometrieDto : detaillessAreaObjectGeometrieDtos) {
				DetaillessAreaObjectGeometryModelImpl detaillessAreaObjectGeometrieModel = (DetaillessAreaObjectGeometryModelImpl)getModelCache().getModel(DetaillessAreaObjectGeometryModel.class, detaillessAreaObjectGeometrieDto.getId());
				if (detaillessAreaObjectGeometrieModel != null)
					detaillessAreaObjectGeometrieModel.checkStaleState(detaillessAreaObjectGeometrieDto);
			}
		}
		// To-one references are checked only when present and saved.
		de.alrevio.peppergis.dto.wage.WageParameterDto wageParameterDto = source.getWageParameter();
		if ((wageParameterDto != null) && (wageParameterDto.getId() != null)) {
			WageParameterModelImpl wageParameterModel = (WageParameterModelImpl)getModelCache().getModel(WageParameterModel.class, wageParameterDto.getId());
			if (wageParameterModel != null)
				wageParameterModel.checkStaleState(wageParameterDto);
		}
		de.alrevio.peppergis.dto.base.PoiDto firstPickPointDto = source.getFirstPickPoint();
		if ((firstPickPointDto != null) && (firstPickPointDto.getId() != null)) {
			PoiModelImpl firstPickPointModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, firstPickPointDto.getId());
			if (firstPickPointModel != null)
				firstPickPointModel.checkStaleState(firstPickPointDto);
		}
		de.alrevio.peppergis.dto.base.PoiDto lastPickPointDto = source.getLastPickPoint();
		if ((lastPickPointDto != null) && (lastPickPointDto.getId() != null)) {
			PoiModelImpl lastPickPointModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, lastPickPointDto.getId());
			if (lastPickPointModel != null)
				lastPickPointModel.checkStaleState(lastPickPointDto);
		}
		// Letters are checked one by one against their cached models.
		de.alrevio.peppergis.dto.base.LetterDto[] letterDtos = source.getLetters();
		if (letterDtos != null) {
			for (final de.alrevio.peppergis.dto.base.LetterDto letterDto : letterDtos) {
				LetterModelImpl letterModel = (LetterModelImpl)getModelCache().getModel(LetterModel.class, letterDto.getId());
				if (letterModel != null)
					letterModel.checkStaleState(letterDto);
			}
		}
		de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto[] deliveryRoundRelationDtos = source.getDeliveryRoundRelations();
		if (deliveryRoundRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto deliveryRoundRelationDto : deliveryRoundRelationDtos) {
				DeliveryRoundRelationModelImpl deliveryRoundRelationModel = (DeliveryRoundRelationModelImpl)getModelCache().getModel(DeliveryRoundRelationModel.class, deliveryRoundRelationDto.getId());
				if (deliveryRoundRelationModel != null)
					deliveryRoundRelationModel.checkStaleState(deliveryRoundRelationDto);
			}
		}
		de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto[] deliveryRoundReplacementDtos = source.getDeliveryRoundReplacements();
		if (deliveryRoundReplacementDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto deliveryRoundReplacementDto : deliveryRoundReplacementDtos) {
				AreaDeliveryRoundReplacementModelImpl deliveryRoundReplacementModel = (AreaDeliveryRoundReplacementModelImpl)getModelCache().getModel(AreaDeliveryRoundReplacementModel.class, deliveryRoundReplacementDto.getId());
				if (deliveryRoundReplacementModel != null)
					deliveryRoundReplacementModel.checkStaleState(deliveryRoundReplacementDto);
			}
		}
		de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto[] aFutureAreaObjectParcelRelDtos = source.getFutureAreaObjectParcelRel();
		if (aFutureAreaObjectParcelRelDtos != null) {
			for (final de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : aFutureAreaObjectParcelRelDtos) {
				FutureAreaObjectParcelRelModelImpl aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModelImpl)getModelCache().getModel(FutureAreaObjectParcelRelModel.class, aFutureAreaObjectParcelRelDto.getId());
				if (aFutureAreaObjectParcelRelModel != null)
					aFutureAreaObjectParcelRelModel.checkStaleState(aFutureAreaObjectParcelRelDto);
			}
		}
		// Histories checked entry by entry.
		de.alrevio.peppergis.dto.map.ParcelHistoryDto[] historieDtos = source.getHistories();
		if (historieDtos != null) {
			for (final de.alrevio.peppergis.dto.map.ParcelHistoryDto historieDto : historieDtos) {
				ParcelHistoryModelImpl historieModel = (ParcelHistoryModelImpl)getModelCache().getModel(ParcelHistoryModel.class, historieDto.getId());
				if (historieModel != null)
					historieModel.checkStaleState(historieDto);
			}
		}
		de.alrevio.peppergis.dto.tour.StopDto[] stopDtos = source.getStops();
		if (stopDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.StopDto stopDto : stopDtos) {
				StopModelImpl stopModel = (StopModelImpl)getModelCache().getModel(StopModel.class, stopDto.getId());
				if (stopModel != null)
					stopModel.checkStaleState(stopDto);
			}
		}
		de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelationDtos = source.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto distributionOrderAreaServiceProviderSettingsRelationDto : distributionOrderAreaServiceProviderSettingsRelationDtos) {
				DistributionOrderAreaServiceProviderSettingsRelationModelImpl distributionOrderAreaServiceProviderSettingsRelationModel = (DistributionOrderAreaServiceProviderSettingsRelationModelImpl)getModelCache().getModel(DistributionOrderAreaServiceProviderSettingsRelationModel.class, distributionOrderAreaServiceProviderSettingsRelationDto.getId());
				if (distributionOrderAreaServiceProviderSettingsRelationModel != null)
					distributionOrderAreaServiceProviderSettingsRelationModel.checkStaleState(distributionOrderAreaServiceProviderSettingsRelationDto);
			}
		}
		de.alrevio.peppergis.dto.tour.RecurringStopDto[] recurringStopDtos = source.getRecurringStops();
		if (recurringStopDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.RecurringStopDto recurringStopDto : recurringStopDtos) {
				RecurringStopModelImpl recurringStopModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, recurringStopDto.getId());
				if (recurringStopModel != null)
					recurringStopModel.checkStaleState(recurringStopDto);
			}
		}
		de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelationDtos = source.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto : regularDeliveryAreaRelationDtos) {
				AreaDelivererRegularDeliveryAreaRelationModelImpl regularDeliveryAreaRelationModel = (AreaDelivererRegularDeliveryAreaRelationModelImpl)getModelCache().getModel(AreaDelivererRegularDeliveryAreaRelationModel.class, regularDeliveryAreaRelationDto.getId());
				if (regularDeliveryAreaRelationModel != null)
					regularDeliveryAreaRelationModel.checkStaleState(regularDeliveryAreaRelationDto);
			}
		}
		de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto[] areaTourIdentifierRelationDtos = source.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelationDtos) {
				AreaTourIdentifierRelationModelImpl areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModelImpl)getModelCache().getModel(AreaTourIdentifierRelationModel.class, areaTourIdentifierRelationDto.getId());
				if (areaTourIdentifierRelationModel != null)
					areaTourIdentifierRelationModel.checkStaleState(areaTourIdentifierRelationDto);
			}
		}
		de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto[] branchLayerRelationAreaDtos = source.getBranchLayerRelationAreas();
		if (branchLayerRelationAreaDtos != null) {
			for (final de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto branchLayerRelationAreaDto : branchLayerRelationAreaDtos) {
				BranchLayerRelationAreaModelImpl branchLayerRelationAreaModel = (BranchLayerRelationAreaModelImpl)getModelCache().getModel(BranchLayerRelationAreaModel.class, branchLayerRelationAreaDto.getId());
				if (branchLayerRelationAreaModel != null)
					branchLayerRelationAreaModel.checkStaleState(branchLayerRelationAreaDto);
			}
		}
		de.alrevio.peppergis.dto.quality.ObjectionDto[] objectionDtos = source.getObjections();
		if (objectionDtos != null) {
			for (final de.alrevio.peppergis.dto.quality.ObjectionDto objectionDto : objectionDtos) {
				ObjectionModelImpl objectionModel = (ObjectionModelImpl)getModelCache().getModel(ObjectionModel.class, objectionDto.getId());
				if (objectionModel != null)
					objectionModel.checkStaleState(objectionDto);
			}
		}
		de.alrevio.peppergis.dto.message.RemainFetchingRequestDto[] remainFetchingRequestDtos = source.getRemainFetchingRequests();
		if (remainFetchingRequestDtos != null) {
			for (final de.alrevio.peppergis.dto.message.RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
				RemainFetchingRequestModelImpl remainFetchingRequestModel = (RemainFetchingRequestModelImpl)getModelCache().getModel(RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
				if (remainFetchingRequestModel != null)
					remainFetchingRequestModel.checkStaleState(remainFetchingRequestDto);
			}
		}
		// The PDF reference is checked like the other to-one references.
		de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfDto currentAreaStreetRangePdfDto = source.getCurrentAreaStreetRangePdf();
		if ((currentAreaStreetRangePdfDto != null) && (currentAreaStreetRangePdfDto.getId() != null)) {
			CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdfModel = (CurrentAreaStreetRangePdfModelImpl)getModelCache().getModel(CurrentAreaStreetRangePdfModel.class, currentAreaStreetRangePdfDto.getId());
			if (currentAreaStreetRangePdfModel != null)
				currentAreaStreetRangePdfModel.checkStaleState(currentAreaStreetRangePdfDto);
		}
		{
			// Block scoping lets the poi and holiday set checks reuse the local name model.
			AreaPoiRelationDto poiDto = source.getPoi();
			if (poiDto != null && poiDto.getId() != null) {
				AreaPoiRelationModelImpl model = (AreaPoiRelationModelImpl) getModelCache().getModel(AreaPoiRelationModel.class, poiDto.getId());
				if (model != null) {
					model.checkStaleState(poiDto);
				}
			}
		}
		{
			WageHolidaySetDto wageHolidaySetDto = source.getWageHolidaySet();
			if (wageHolidaySetDto != null && wageHolidaySetDto.getId() != null) {
				WageHolidaySetModelImpl model = (WageHolidaySetModelImpl) getModelCache().getModel(WageHolidaySetModel.class, wageHolidaySetDto.getId());
				if (model != null) {
					model.checkStaleState(wageHolidaySetDto);
				}
			}
		}
		// The last three relations are read from the DTO twice, once for the null check and once
		// for the loop.
		if (source.getDistributionOrderAreaRelations() != null) {
			for (DistributionOrderAreaRelationDto childDto : source.getDistributionOrderAreaRelations()) {
				DistributionOrderAreaRelationModelImpl model = (DistributionOrderAreaRelationModelImpl) getModelCache().getModel(DistributionOrderAreaRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
		if (source.getAreaDeliveryRounds() != null) {
			for (AreaDeliveryRoundDto childDto : source.getAreaDeliveryRounds()) {
				AreaDeliveryRoundModelImpl model = (AreaDeliveryRoundModelImpl) getModelCache().getModel(AreaDeliveryRoundModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
		if (source.getServiceOrders() != null) {
			for (ServiceOrderDto childDto : source.getServiceOrders()) {
				ServiceOrderModelImpl model = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * Builds the outgoing DTO: an unsaved object is identified by its temporary UUID, a saved one
	 * by id and version. Only plain values and to-one references are written, each reference as a
	 * proxy DTO; relation sets and gen info are not included. Every getter used fills a proxy
	 * first, so building a DTO from a proxy costs a round trip.
	 */
	@Override
	public de.alrevio.peppergis.dto.area.AreaObjectFullDto createDto() {
		final Long id = getId();
		final de.alrevio.peppergis.dto.area.AreaObjectFullDto dto;
		if (id == null)
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectFullDto(getTempUUID());
		else
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectFullDto(id, getVersion());
		dto.setDisplayname(getDisplayname());
		dto.setShortcut(getShortcut());
		// The casts assume the referenced models are the implementation classes; another
		// implementation would throw ClassCastException.
		AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getAreaLayer();
		if (areaLayerModel != null)
			dto.setAreaLayer(areaLayerModel.createProxy());
		de.alrevio.util.geo.ImmutablePolygonKind geomImmutable = getGeom();
		// Unlike the references, geometry has no null guard, so create receives null when no
		// geometry is set.
		dto.setGeom(de.alrevio.util.geo.dto.ImmutablePolygonKindDto.create(geomImmutable));
		WageParameterModelImpl wageParameterModel = (WageParameterModelImpl)getWageParameter();
		if (wageParameterModel != null)
			dto.setWageParameter(wageParameterModel.createProxy());
		dto.setLastExportedTimestamp(getLastExportedTimestamp());
		PoiModelImpl firstPickPointModel = (PoiModelImpl)getFirstPickPoint();
		if (firstPickPointModel != null)
			dto.setFirstPickPoint(firstPickPointModel.createProxy());
		PoiModelImpl lastPickPointModel = (PoiModelImpl)getLastPickPoint();
		if (lastPickPointModel != null)
			dto.setLastPickPoint(lastPickPointModel.createProxy());
		CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdfModel = (CurrentAreaStreetRangePdfModelImpl)getCurrentAreaStreetRangePdf();
		if (currentAreaStreetRangePdfModel != null)
			dto.setCurrentAreaStreetRangePdf(currentAreaStreetRangePdfModel.createProxy());
		AreaPoiRelationModelImpl poi = (AreaPoiRelationModelImpl) getPoi();
		if (poi != null) {
			dto.setPoi(poi.createProxy());
		}
		WageHolidaySetModelImpl wageHolidaySet = (WageHolidaySetModelImpl) getWageHolidaySet();
		if (wageHolidaySet != null) {
			dto.setWageHolidaySet(wageHolidaySet.createProxy());
		}
		return dto;
	}

	/**
	 * Carries identity only, temporary UUID for unsaved objects and id with version for saved
	 * ones; no property getter of this class is called, so it never triggers a fetch.
	 */
	@Override
	public de.alrevio.peppergis.dto.area.AreaObjectProxyDto createProxy() {
		final Long id = getId();
		final de.alrevio.peppergis.dto.area.AreaObjectProxyDto dto;
		if (id == null)
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectProxyDto(getTempUUID());
		else
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectProxyDto(id, getVersion());
		return dto;
	}
}
