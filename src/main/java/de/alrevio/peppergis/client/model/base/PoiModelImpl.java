/*
 * Client-side model of a point of interest that holds scalar values, two single references and
 * eleven child collections, kept in step with server DTOs through a CommonCaller. Getters, setters
 * and collection accessors first call commonCaller.fetchModel(this) while isProxy() is true. Each
 * child set stays null until first touched and is then filled by fetchChildren or, for many POIs
 * at once, by a static attach method. Setters and collection changes fire fireValueChanged, and
 * collection changes also set or clear the child's back-reference to this POI. updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto read a PoiFullDto; createDto and createProxy
 * build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModelImpl;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDto;
import de.alrevio.peppergis.dto.base.PoiFullDto;
import de.alrevio.peppergis.dto.base.PoiProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;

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
 * Extends AbstractModel with PoiFullDto as the full DTO type and PoiProxyDto as the proxy DTO
 * type. The members below all build on the inherited commonCaller, getModelCache(), isProxy(),
 * getId(), setDirty and fireValueChanged. Single-valued fields are read directly after an optional
 * fetch. Each child collection follows one scheme: load lazily, then add, remove or clear, then
 * fix the back-reference on the child.
 */
public class PoiModelImpl extends
    AbstractModel<PoiFullDto, PoiProxyDto> implements PoiModel {

  /**
   * Scalar state of the POI. These fields are assigned only by their setters and by updateByDto.
   * Outside updateByDto they are read only through the getters, which fetch a proxy first.
   */
  private java.lang.String poiNumber;
  private java.lang.String name;
  private java.lang.String information;
  private de.alrevio.peppergis.client.model.map.ParcelModel parcel;
  private de.alrevio.peppergis.type.PoiType poiType;

  /**
   * Property identifiers. getPropertyName() supplies the string key passed to
   * ChangeSet.startChange, commonCaller.fetchChildren and fetchChildrenByParents. The constant
   * itself is the first argument to fireValueChanged, so every path that changes a property uses
   * the same identifier for it.
   */
  public enum PoiModelEnum {
    POI_NUMBER("poiNumber"),
    NAME("name"),
    INFORMATION("information"),
    PARCEL("parcel"),
    POI_TYPE("poiType"),
    POI_ATTRIBUTE_VALUES("poiAttributeValues"),
    IMAGE("image"),
    FIRST_THROW_AREA_OBJECTS("firstThrowAreaObjects"),
    LAST_THROW_AREA_OBJECTS("lastThrowAreaObjects"),
    STOPS("stops"),
    BRANCHES("branches"),
    RECURRING_STOPS("recurringStops"),
    STAFF_AREA_DELIVERER_LOCATIONS("staffAreaDelivererLocations"),
    STAFF_DELIVERER_LOCATIONS("staffDelivererLocations"),
    SPECIAL_DATA("specialData"),
    DISTRIBUTION_ORDER_FINE_BLOCKS("distributionOrderFineBlocks"),
    FERAG_CONFIG_RELS("feragConfigRels"),
    ABB_TRANSMISSION_CONFIG_RELS("abbTransmissionConfigRels"),
    ;
    /**
     * Key string for the property, set once in the constructor and never reassigned.
     */
    private String propertyName;

    private PoiModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Neues Modell erzeugen.
   */
  public PoiModelImpl() {
    super();
    // Opens a change for the whole instance, with a null property name instead of one of the
    // PoiModelEnum keys, and closes it at once. In this class every ChangeSet.startChange is
    // matched by a finishChange in the same method.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Neuen Proxy erzeugen.
   * 
   * @param commonCaller
   *            common caller
   */
  public PoiModelImpl(Long id, CommonCaller commonCaller) {
    // Passes id and caller to the base class and sets none of this class's fields. Values and
    // child sets stay null until commonCaller.fetchModel, updateByDto or a lazy load supplies
    // them.
    super(id, commonCaller);
  }

  /**
   * Getter for poiNumber.
   * 
   * @return the poiNumber
   */
  @Override
  public java.lang.String getPoiNumber() {
    // Read path shared by the scalar and reference getters. While the model is a proxy,
    // commonCaller.fetchModel(this) runs before the field is returned. A non-proxy returns the
    // field with no remote call.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return poiNumber;
  }

  /**
   * Setter for poiNumber.
   * 
   * @param poiNumber
   *            the poiNumber to set
   */

  @Override
  public void setPoiNumber(java.lang.String poiNumber) {
    // Public entry point. It always passes setDirty as true, so a change made here marks the model
    // dirty and is wrapped in a ChangeSet bracket.
    setPoiNumber(poiNumber, true);
  }

  /**
   * Setter body with a flag that decides whether the write is tracked. With setDirty false the
   * field still changes and listeners still get the event, but neither setDirty(true) nor the
   * ChangeSet bracket runs.
   */
  private void setPoiNumber(java.lang.String poiNumber, boolean setDirty) {
    // Reads the old value through getPoiNumber() rather than the field. A proxy is therefore
    // fetched first, and the comparison below uses the fetched value instead of a default null.
    java.lang.String oldPoiNumber = getPoiNumber();
    // EqualsBuilder treats two nulls as equal and otherwise compares with equals. Setting "A12"
    // over "A12", or null over null, returns here with no dirty flag, no ChangeSet entry and no
    // event; "A12" over "A13" continues.
    if (new EqualsBuilder().append(oldPoiNumber, poiNumber).isEquals()) {
      return;
    }

    // The dirty flag is set before the ChangeSet bracket opens. The bracket encloses only the
    // field assignment, so startChange runs while the old value is still in place and finishChange
    // runs after the new one is written.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.POI_NUMBER.getPropertyName());
    }
    this.poiNumber = poiNumber;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    // Fires after any ChangeSet bracket has closed, with the property constant, then the new
    // value, then the old value. It fires whether or not the change was tracked.
    fireValueChanged(PoiModelEnum.POI_NUMBER, poiNumber, oldPoiNumber);
  }

  /**
   * Getter for name.
   * 
   * @return the name
   */
  @Override
  public java.lang.String getName() {
    // Same proxy-fetch read as getPoiNumber.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return name;
  }

  /**
   * Setter for name.
   * 
   * @param name
   *            the name to set
   */

  @Override
  public void setName(java.lang.String name) {
    setName(name, true);
  }

  private void setName(java.lang.String name, boolean setDirty) {
    // Same steps as setPoiNumber: read the old value through the fetching getter, check with
    // EqualsBuilder, optionally mark dirty inside a ChangeSet bracket, then fire the NAME event.
    java.lang.String oldName = getName();
    if (new EqualsBuilder().append(oldName, name).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.NAME.getPropertyName());
    }
    this.name = name;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(PoiModelEnum.NAME, name, oldName);
  }

  /**
   * Getter for information.
   * 
   * @return the information
   */
  @Override
  public java.lang.String getInformation() {
    // Same proxy-fetch read as the other getters.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return information;
  }

  /**
   * Setter for information.
   * 
   * @param information
   *            the information to set
   */

  @Override
  public void setInformation(java.lang.String information) {
    setInformation(information, true);
  }

  private void setInformation(java.lang.String information, boolean setDirty) {
    // Reads through getInformation() so a proxy is fetched before the comparison. Unchanged text,
    // including null over null, returns early without an event.
    java.lang.String oldInformation = getInformation();
    if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.INFORMATION.getPropertyName());
    }
    this.information = information;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(PoiModelEnum.INFORMATION, information, oldInformation);
  }

  /**
   * Getter for parcel.
   * 
   * @return the parcel
   */
  @Override
  public de.alrevio.peppergis.client.model.map.ParcelModel getParcel() {
    // Returns the ParcelModel that updateByDto resolved through the model cache or that setParcel
    // stored.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return parcel;
  }

  /**
   * Setter for parcel.
   * 
   * @param parcel
   *            the parcel to set
   */

  @Override
  public void setParcel(de.alrevio.peppergis.client.model.map.ParcelModel parcel) {
    setParcel(parcel, true);
  }

  private void setParcel(
      de.alrevio.peppergis.client.model.map.ParcelModel parcel,
      boolean setDirty) {
    de.alrevio.peppergis.client.model.map.ParcelModel oldParcel = getParcel();
    // Compares by reference, unlike the EqualsBuilder check used for the string and PoiType
    // fields. Two distinct ParcelModel objects that compare equal still count as a change, mark
    // the model dirty and fire an event. Only the same instance, or null over null, returns early.
    if (oldParcel == parcel) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.PARCEL.getPropertyName());
    }
    this.parcel = parcel;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    // Listeners receive the new parcel and the replaced one. Nothing here updates a back-reference
    // on either parcel.
    fireValueChanged(PoiModelEnum.PARCEL, parcel, oldParcel);
  }

  /**
   * Getter for poiType.
   * 
   * @return the poiType
   */
  @Override
  public de.alrevio.peppergis.type.PoiType getPoiType() {
    // Returns the PoiType copied from poiDto.getPoiType() or set through setPoiType.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return poiType;
  }

  /**
   * Setter for poiType.
   * 
   * @param poiType
   *            the poiType to set
   */

  @Override
  public void setPoiType(de.alrevio.peppergis.type.PoiType poiType) {
    setPoiType(poiType, true);
  }

  private void setPoiType(de.alrevio.peppergis.type.PoiType poiType,
      boolean setDirty) {
    de.alrevio.peppergis.type.PoiType oldPoiType = getPoiType();
    // EqualsBuilder comparison, so an equal PoiType value, or null over null, returns with no
    // event.
    if (new EqualsBuilder().append(oldPoiType, poiType).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.POI_TYPE.getPropertyName());
    }
    this.poiType = poiType;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(PoiModelEnum.POI_TYPE, poiType, oldPoiType);
  }

  /**
   * Lazily loaded child set. null means not loaded yet; an empty LinkedHashSet means loaded, or
   * never stored, and empty. isPoiAttributeValuesInitialized reports exactly this difference.
   * setProxy(true) and updateMasterRelationsByDto can reset the field to null, and
   * attachPoiAttributeValues fills it for many POIs in one call.
   */
  private Set<PoiAttributeValueModel> poiAttributeValues = null;

  /**
   * Single image reference. As with parcel, the setter compares it by identity and updateByDto
   * resolves it through the model cache.
   */
  private de.alrevio.peppergis.client.model.base.ImageModel image;

  /**
   * Area objects linked to this POI through setFirstPickPoint and getFirstPickPoint. The add and
   * remove methods set that link, and attachFirstThrowAreaObjects groups fetched children by it.
   * Same null-means-unloaded rule as poiAttributeValues.
   */
  private Set<AreaObjectModel> firstThrowAreaObjects = null;

  /**
   * Area objects linked through setLastPickPoint and getLastPickPoint. Same loading rule as the
   * other child sets, and kept independent of firstThrowAreaObjects.
   */
  private Set<AreaObjectModel> lastThrowAreaObjects = null;

  /**
   * Count children poiAttributeValues.
   */

  @Override
  public int countPoiAttributeValues() {
    // The proxy fetch runs before the lazy-load block. Every accessor of this set uses this
    // opening except isPoiAttributeValuesInitialized.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load shared by every accessor of this set. The empty set is assigned before the remote
    // call, so if fetchChildren throws, the field remains an initialized empty set and later calls
    // do not retry the fetch. With a non-null id, the children come from
    // commonCaller.fetchChildren keyed by the property name.
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      // A model without an id makes no remote call. Its set starts empty, and only children added
      // locally will be in it.
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        // LinkedHashSet keeps the fetched order and drops duplicates. A fetched collection [a, b,
        // a] becomes {a, b}, and the count below returns 2.
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    // Size of the loaded set, including any adds and removes made locally since loading.
    return poiAttributeValues.size();
  }

  /**
   * Iterate children poiAttributeValues.
   */

  @Override
  public Iterator<PoiAttributeValueModel> iteratePoiAttributeValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    // Builds the ImmutableIterator over the set after the same proxy fetch and lazy load as the
    // other accessors.
    return new ImmutableIterator<PoiAttributeValueModel>(poiAttributeValues);

  }

  /**
   * Iterable of children poiAttributeValues.
   */

  @Override
  public Iterable<PoiAttributeValueModel> iterablePoiAttributeValues() {
    // iteratePoiAttributeValues runs right away, so the proxy fetch and lazy load happen when this
    // Iterable is created, not when it is first iterated.
    return new IteratorIterable<PoiAttributeValueModel>(
        iteratePoiAttributeValues());
  }

  /**
   * Add child poiAttributeValue.
   */

  @Override
  public void addPoiAttributeValue(
      de.alrevio.peppergis.client.model.base.PoiAttributeValueModel poiAttributeValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    // Adding an element already present returns early, with no event and no back-reference call.
    // This also ends a re-entrant call if the child's setPoi in turn calls addPoiAttributeValue on
    // this POI.
    if (poiAttributeValues.contains(poiAttributeValue)) {
      return;
    }
    // LinkedHashSet accepts null, so a null argument is stored and announced like any other
    // element. Only the back-reference step below skips it.
    poiAttributeValues.add(poiAttributeValue);
    // The added element is passed as the new value and null as the old value. The event fires
    // before setPoi(this) is called on the child.
    fireValueChanged(PoiModelEnum.POI_ATTRIBUTE_VALUES, poiAttributeValue, null);
    if (poiAttributeValue != null) {
      // Completes the two-way link: after this the child is in the set and its poi reference is
      // this model.
      poiAttributeValue.setPoi(this);
    }
  }

  /**
   * Remove child poiAttributeValue.
   */

  @Override
  public void removePoiAttributeValue(
      de.alrevio.peppergis.client.model.base.PoiAttributeValueModel poiAttributeValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    // Removing an element that is not in the set is a no-op with no event.
    if (!poiAttributeValues.contains(poiAttributeValue)) {
      return;
    }
    poiAttributeValues.remove(poiAttributeValue);
    // Removal uses the same argument shape as add: the removed element as new value and null as
    // old value. A listener that needs to tell add from remove has to check membership, and by now
    // the set no longer holds the element.
    fireValueChanged(PoiModelEnum.POI_ATTRIBUTE_VALUES, poiAttributeValue, null);
    if (poiAttributeValue != null) {
      // The child's back-reference is cleared after it has left the set. If setPoi(null) calls
      // removePoiAttributeValue back, the contains check above returns at once.
      poiAttributeValue.setPoi(null);
    }
  }

  /**
   * Clear children poiAttributeValues.
   */

  @Override
  public void clearPoiAttributeValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    // Copies the members before clearing so their back-references can still be cleared afterwards.
    // Looping over the copy also means a child setter that calls back into removePoiAttributeValue
    // finds the set empty, instead of changing it during iteration.
    ArrayList<PoiAttributeValueModel> oldPoiAttributeValues = new ArrayList<>(
        poiAttributeValues);
    poiAttributeValues.clear();
    // A single event with null for both values covers the whole clear. It fires even when the set
    // was already empty, and the per-child setPoi(null) calls come after it.
    fireValueChanged(PoiModelEnum.POI_ATTRIBUTE_VALUES, null, null);
    for (PoiAttributeValueModel oldPoiAttributeValue : oldPoiAttributeValues) {
      if (oldPoiAttributeValue != null) {
        oldPoiAttributeValue.setPoi(null);
      }
    }
  }

  /**
   * Return if children poiAttributeValues is empty.
   */

  @Override
  public boolean isPoiAttributeValuesEmpty() {
    // Loads the set if needed and reports whether it has no members. A model without an id and
    // without local adds is empty.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    return poiAttributeValues.isEmpty();
  }

  /**
   * Return if children poiAttributeValues contains object.
   */

  @Override
  public boolean containsPoiAttributeValue(
      de.alrevio.peppergis.client.model.base.PoiAttributeValueModel poiAttributeValue) {
    // Membership test after the same lazy load, based on the elements' equals and hashCode like
    // every contains check on these sets.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (poiAttributeValues == null) {
      poiAttributeValues = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<PoiAttributeValueModel> poiAttributeValuesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.POI_ATTRIBUTE_VALUES
                .getPropertyName());
        poiAttributeValues.addAll(poiAttributeValuesCollection);
      }
    }
    return poiAttributeValues.contains(poiAttributeValue);
  }

  /**
   * Return if children poiAttributeValues was loaded.
   */

  @Override
  public boolean isPoiAttributeValuesInitialized() {
    // Neither fetches nor loads. Returns true once an accessor, an attach call, or updateByDto or
    // updateMasterRelationsByDto with a non-null DTO array has created the set. Returns false
    // again after setProxy(true).
    return poiAttributeValues != null;
  }

  /**
   * Batch load that leaves alone any POI whose set is already loaded.
   */
  public static void attachPoiAttributeValues(
      Collection<? extends PoiModel> parents) {
    attachPoiAttributeValues(parents, false);
  }

  /**
   * Loads this child set for many POIs with one fetchChildrenByParents call instead of one
   * fetchChildren call per POI. Entries that are null, have no id, or are not a PoiModelImpl are
   * skipped without error. With forced true, sets that are already loaded are replaced.
   */
  public static void attachPoiAttributeValues(
      Collection<? extends PoiModel> parents, boolean forced) {
    // A HashSet, so a POI listed twice is requested once.
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    // The single caller for the batch, taken from the first POI that qualifies.
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            // A proxy parent is fetched even when the check just below then skips it because its
            // set is already loaded.
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Without forced, a POI whose set is non-null keeps it untouched. Example: for [p1
            // loaded, p2 unloaded], only p2 is requested.
            if (!forced && parentImpl.poiAttributeValues != null) {
              continue;
            }
            filteredParents.add(parentImpl);
            // Every qualifying POI must use the same CommonCaller instance, compared by reference.
            // A second, different caller throws a RuntimeException with no message, before any
            // remote call is made.
            if (commonCaller == null) {
              commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
              throw new RuntimeException();
            }
          }
        }
      }
    }
    // Nothing is fetched when no POI qualified, which also covers an empty input. When the set is
    // non-empty, commonCaller was assigned in the loop above.
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<PoiAttributeValueModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.POI_ATTRIBUTE_VALUES.getPropertyName());
      // Each requested POI gets a fresh empty set, replacing the old one when forced. A POI with
      // no children therefore ends up loaded and empty rather than unloaded.
      filteredParents.forEach(parent -> {
        parent.poiAttributeValues = new LinkedHashSet<>();
      });
      // Children are grouped by their own back-reference, not by the request that returned them. A
      // child is added when that reference is a PoiModelImpl with a non-null set, which can
      // include a POI outside this batch whose set was already loaded. A child whose reference is
      // null is dropped.
      children.forEach(child -> {
        // The cast throws ClassCastException if the child's getPoi() returns a PoiModel that is
        // not a PoiModelImpl.
        PoiModelImpl parent = (PoiModelImpl) child.getPoi();
        if (parent != null) {
          if (parent.poiAttributeValues != null) {
            parent.poiAttributeValues.add(child);
          }
        }
      });
    }
  }

  /**
   * Getter for image.
   * 
   * @return the image
   */
  @Override
  public de.alrevio.peppergis.client.model.base.ImageModel getImage() {
    // Same proxy-fetch read as the other getters.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return image;
  }

  /**
   * Setter for image.
   * 
   * @param image
   *            the image to set
   */

  @Override
  public void setImage(de.alrevio.peppergis.client.model.base.ImageModel image) {
    setImage(image, true);
  }

  private void setImage(
      de.alrevio.peppergis.client.model.base.ImageModel image,
      boolean setDirty) {
    de.alrevio.peppergis.client.model.base.ImageModel oldImage = getImage();
    // Identity check as in setParcel: only the same ImageModel instance, or null over null, counts
    // as unchanged.
    if (oldImage == image) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PoiModelEnum.IMAGE.getPropertyName());
    }
    this.image = image;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(PoiModelEnum.IMAGE, image, oldImage);
  }

  /**
   * Count children firstThrowAreaObjects.
   */

  @Override
  public int countFirstThrowAreaObjects() {
    // Same proxy fetch and lazy load as poiAttributeValues, keyed by FIRST_THROW_AREA_OBJECTS.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    return firstThrowAreaObjects.size();
  }

  /**
   * Iterate children firstThrowAreaObjects.
   */

  @Override
  public Iterator<AreaObjectModel> iterateFirstThrowAreaObjects() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    return new ImmutableIterator<AreaObjectModel>(firstThrowAreaObjects);

  }

  /**
   * Iterable of children firstThrowAreaObjects.
   */

  @Override
  public Iterable<AreaObjectModel> iterableFirstThrowAreaObjects() {
    // As with the other iterable methods, the underlying iterator, and any load it triggers, is
    // created here and not on first use.
    return new IteratorIterable<AreaObjectModel>(
        iterateFirstThrowAreaObjects());
  }

  /**
   * Add child firstThrowAreaObject.
   */

  @Override
  public void addFirstThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel firstThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    // A duplicate add is a no-op. null may be stored, as with the other child sets.
    if (firstThrowAreaObjects.contains(firstThrowAreaObject)) {
      return;
    }
    firstThrowAreaObjects.add(firstThrowAreaObject);
    fireValueChanged(PoiModelEnum.FIRST_THROW_AREA_OBJECTS,
        firstThrowAreaObject, null);
    if (firstThrowAreaObject != null) {
      // Sets the area object's first pick point to this POI. attachFirstThrowAreaObjects later
      // reads this link to group fetched children.
      firstThrowAreaObject.setFirstPickPoint(this);
    }
  }

  /**
   * Remove child firstThrowAreaObject.
   */

  @Override
  public void removeFirstThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel firstThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    if (!firstThrowAreaObjects.contains(firstThrowAreaObject)) {
      return;
    }
    firstThrowAreaObjects.remove(firstThrowAreaObject);
    fireValueChanged(PoiModelEnum.FIRST_THROW_AREA_OBJECTS,
        firstThrowAreaObject, null);
    if (firstThrowAreaObject != null) {
      // Clears only the first pick point. The area object's last pick point stays as it is, even
      // if it also refers to this POI.
      firstThrowAreaObject.setFirstPickPoint(null);
    }
  }

  /**
   * Clear children firstThrowAreaObjects.
   */

  @Override
  public void clearFirstThrowAreaObjects() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    ArrayList<AreaObjectModel> oldFirstThrowAreaObjects = new ArrayList<>(
        firstThrowAreaObjects);
    firstThrowAreaObjects.clear();
    fireValueChanged(PoiModelEnum.FIRST_THROW_AREA_OBJECTS, null, null);
    // Each former member's first pick point is cleared after the single clear event has fired.
    for (AreaObjectModel oldFirstThrowAreaObject : oldFirstThrowAreaObjects) {
      if (oldFirstThrowAreaObject != null) {
        oldFirstThrowAreaObject.setFirstPickPoint(null);
      }
    }
  }

  /**
   * Return if children firstThrowAreaObjects is empty.
   */

  @Override
  public boolean isFirstThrowAreaObjectsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    return firstThrowAreaObjects.isEmpty();
  }

  /**
   * Return if children firstThrowAreaObjects contains object.
   */

  @Override
  public boolean containsFirstThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel firstThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (firstThrowAreaObjects == null) {
      firstThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> firstThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.FIRST_THROW_AREA_OBJECTS
                .getPropertyName());
        firstThrowAreaObjects.addAll(firstThrowAreaObjectsCollection);
      }
    }
    return firstThrowAreaObjects.contains(firstThrowAreaObject);
  }

  /**
   * Return if children firstThrowAreaObjects was loaded.
   */

  @Override
  public boolean isFirstThrowAreaObjectsInitialized() {
    // Reports loaded state without triggering a fetch.
    return firstThrowAreaObjects != null;
  }

  public static void attachFirstThrowAreaObjects(
      Collection<? extends PoiModel> parents) {
    attachFirstThrowAreaObjects(parents, false);
  }

  /**
   * Same batch steps as attachPoiAttributeValues, applied to first-throw area objects: filter, one
   * shared caller, one fetch, reset sets, group children.
   */
  public static void attachFirstThrowAreaObjects(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.firstThrowAreaObjects != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<AreaObjectModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.FIRST_THROW_AREA_OBJECTS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.firstThrowAreaObjects = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Children are matched to parents through getFirstPickPoint. An area object whose first
        // pick point is null is dropped, even if its last pick point is a POI in the batch.
        PoiModelImpl parent = (PoiModelImpl) child.getFirstPickPoint();
        if (parent != null) {
          if (parent.firstThrowAreaObjects != null) {
            parent.firstThrowAreaObjects.add(child);
          }
        }
      });
    }
  }

  /**
   * Count children lastThrowAreaObjects.
   */

  @Override
  public int countLastThrowAreaObjects() {
    // Same proxy fetch and lazy load, keyed by LAST_THROW_AREA_OBJECTS.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    return lastThrowAreaObjects.size();
  }

  /**
   * Iterate children lastThrowAreaObjects.
   */

  @Override
  public Iterator<AreaObjectModel> iterateLastThrowAreaObjects() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    return new ImmutableIterator<AreaObjectModel>(lastThrowAreaObjects);

  }

  /**
   * Iterable of children lastThrowAreaObjects.
   */

  @Override
  public Iterable<AreaObjectModel> iterableLastThrowAreaObjects() {
    return new IteratorIterable<AreaObjectModel>(
        iterateLastThrowAreaObjects());
  }

  /**
   * Add child lastThrowAreaObject.
   */

  @Override
  public void addLastThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel lastThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    if (lastThrowAreaObjects.contains(lastThrowAreaObject)) {
      return;
    }
    // Stored even when the same area object is already in firstThrowAreaObjects; the two sets do
    // not check each other.
    lastThrowAreaObjects.add(lastThrowAreaObject);
    fireValueChanged(PoiModelEnum.LAST_THROW_AREA_OBJECTS, lastThrowAreaObject,
        null);
    if (lastThrowAreaObject != null) {
      // Sets the area object's last pick point to this POI, the link that
      // attachLastThrowAreaObjects groups by.
      lastThrowAreaObject.setLastPickPoint(this);
    }
  }

  /**
   * Remove child lastThrowAreaObject.
   */

  @Override
  public void removeLastThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel lastThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    if (!lastThrowAreaObjects.contains(lastThrowAreaObject)) {
      return;
    }
    lastThrowAreaObjects.remove(lastThrowAreaObject);
    fireValueChanged(PoiModelEnum.LAST_THROW_AREA_OBJECTS, lastThrowAreaObject,
        null);
    if (lastThrowAreaObject != null) {
      // Clears only the last pick point and leaves the first pick point alone.
      lastThrowAreaObject.setLastPickPoint(null);
    }
  }

  /**
   * Clear children lastThrowAreaObjects.
   */

  @Override
  public void clearLastThrowAreaObjects() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    ArrayList<AreaObjectModel> oldLastThrowAreaObjects = new ArrayList<>(
        lastThrowAreaObjects);
    lastThrowAreaObjects.clear();
    fireValueChanged(PoiModelEnum.LAST_THROW_AREA_OBJECTS, null, null);
    for (AreaObjectModel oldLastThrowAreaObject : oldLastThrowAreaObjects) {
      if (oldLastThrowAreaObject != null) {
        // Former members lose their last pick point after the clear event.
        oldLastThrowAreaObject.setLastPickPoint(null);
      }
    }
  }

  /**
   * Return if children lastThrowAreaObjects is empty.
   */

  @Override
  public boolean isLastThrowAreaObjectsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    return lastThrowAreaObjects.isEmpty();
  }

  /**
   * Return if children lastThrowAreaObjects contains object.
   */

  @Override
  public boolean containsLastThrowAreaObject(
      de.alrevio.peppergis.client.model.area.AreaObjectModel lastThrowAreaObject) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (lastThrowAreaObjects == null) {
      lastThrowAreaObjects = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<AreaObjectModel> lastThrowAreaObjectsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.LAST_THROW_AREA_OBJECTS
                .getPropertyName());
        lastThrowAreaObjects.addAll(lastThrowAreaObjectsCollection);
      }
    }
    return lastThrowAreaObjects.contains(lastThrowAreaObject);
  }

  /**
   * Return if children lastThrowAreaObjects was loaded.
   */

  @Override
  public boolean isLastThrowAreaObjectsInitialized() {
    return lastThrowAreaObjects != null;
  }

  public static void attachLastThrowAreaObjects(
      Collection<? extends PoiModel> parents) {
    attachLastThrowAreaObjects(parents, false);
  }

  /**
   * Batch load of last-throw area objects, with the same filtering and single-caller rule as the
   * other attach methods.
   */
  public static void attachLastThrowAreaObjects(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.lastThrowAreaObjects != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<AreaObjectModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.LAST_THROW_AREA_OBJECTS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.lastThrowAreaObjects = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Grouping uses getLastPickPoint. A child whose last pick point is null is dropped.
        PoiModelImpl parent = (PoiModelImpl) child.getLastPickPoint();
        if (parent != null) {
          if (parent.lastThrowAreaObjects != null) {
            parent.lastThrowAreaObjects.add(child);
          }
        }
      });
    }
  }

  /**
   * Stops linked to this POI through setPoi and getPoi. null until loaded, like the other child
   * sets.
   */
  private Set<de.alrevio.peppergis.client.model.tour.StopModel> stops = null;

  /**
   * Count children stops.
   */

  @Override
  public int countStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by STOPS. With no id the set stays empty and no call is made.
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.size();
  }

  /**
   * Iterate children stops.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.tour.StopModel> iterateStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    // Returns an ImmutableIterator over the stops after the usual proxy fetch and lazy load.
    return new ImmutableIterator<de.alrevio.peppergis.client.model.tour.StopModel>(
        stops);

  }

  /**
   * Iterable of children stops.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.tour.StopModel> iterableStops() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.tour.StopModel>(
        iterateStops());
  }

  /**
   * Add child stop.
   */

  @Override
  public void addStop(
      de.alrevio.peppergis.client.model.tour.StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (stops.contains(stop)) {
      return;
    }
    stops.add(stop);
    fireValueChanged(PoiModelEnum.STOPS, stop, null);
    if (stop != null) {
      // The stop's poi reference now points at this POI.
      stop.setPoi(this);
    }
  }

  /**
   * Remove child stop.
   */

  @Override
  public void removeStop(
      de.alrevio.peppergis.client.model.tour.StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (!stops.contains(stop)) {
      return;
    }
    stops.remove(stop);
    fireValueChanged(PoiModelEnum.STOPS, stop, null);
    if (stop != null) {
      // The stop's poi reference is cleared after the stop has left the set.
      stop.setPoi(null);
    }
  }

  /**
   * Clear children stops.
   */

  @Override
  public void clearStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.tour.StopModel> oldStops = new ArrayList<>(
        stops);
    stops.clear();
    // A single STOPS event with null values covers the clear, after which each former stop's poi
    // is cleared.
    fireValueChanged(PoiModelEnum.STOPS, null, null);
    for (de.alrevio.peppergis.client.model.tour.StopModel oldStop : oldStops) {
      if (oldStop != null) {
        oldStop.setPoi(null);
      }
    }
  }

  /**
   * Return if children stops is empty.
   */

  @Override
  public boolean isStopsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.isEmpty();
  }

  /**
   * Return if children stops contains object.
   */

  @Override
  public boolean containsStop(
      de.alrevio.peppergis.client.model.tour.StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.StopModel> stopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.contains(stop);
  }

  /**
   * Return if children stops was loaded.
   */

  @Override
  public boolean isStopsInitialized() {
    return stops != null;
  }

  public static void attachStops(
      Collection<? extends PoiModel> parents) {
    attachStops(parents, false);
  }

  /**
   * Batch load of stops for several POIs, all of which must share one caller.
   */
  public static void attachStops(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.tour.StopModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.STOPS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.stops = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Stops are assigned through getPoi(). A stop referring to a POI outside the batch whose
        // stops set is already loaded is appended there as well.
        PoiModelImpl parent = (PoiModelImpl) child.getPoi();
        if (parent != null) {
          if (parent.stops != null) {
            parent.stops.add(child);
          }
        }
      });
    }
  }

  /**
   * Branch models linked back through setPoi and getPoi. null until loaded.
   */
  private Set<de.alrevio.peppergis.client.model.base.BranchModel> branches = null;

  /**
   * Count children branches.
   */

  @Override
  public int countBranches() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by BRANCHES.
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    return branches.size();
  }

  /**
   * Iterate children branches.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.base.BranchModel> iterateBranches() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    return new ImmutableIterator<de.alrevio.peppergis.client.model.base.BranchModel>(
        branches);

  }

  /**
   * Iterable of children branches.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.base.BranchModel> iterableBranches() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.base.BranchModel>(
        iterateBranches());
  }

  /**
   * Add child branche.
   */

  @Override
  public void addBranche(
      de.alrevio.peppergis.client.model.base.BranchModel branche) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    // A duplicate add returns early with no event.
    if (branches.contains(branche)) {
      return;
    }
    branches.add(branche);
    fireValueChanged(PoiModelEnum.BRANCHES, branche, null);
    if (branche != null) {
      // The branch's poi reference is set to this POI.
      branche.setPoi(this);
    }
  }

  /**
   * Remove child branche.
   */

  @Override
  public void removeBranche(
      de.alrevio.peppergis.client.model.base.BranchModel branche) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    if (!branches.contains(branche)) {
      return;
    }
    branches.remove(branche);
    fireValueChanged(PoiModelEnum.BRANCHES, branche, null);
    if (branche != null) {
      // Cleared after removal from the set.
      branche.setPoi(null);
    }
  }

  /**
   * Clear children branches.
   */

  @Override
  public void clearBranches() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.base.BranchModel> oldBranches = new ArrayList<>(
        branches);
    branches.clear();
    // A single BRANCHES event for the whole clear, fired before the back-references are cleared.
    fireValueChanged(PoiModelEnum.BRANCHES, null, null);
    for (de.alrevio.peppergis.client.model.base.BranchModel oldBranche : oldBranches) {
      if (oldBranche != null) {
        oldBranche.setPoi(null);
      }
    }
  }

  /**
   * Return if children branches is empty.
   */

  @Override
  public boolean isBranchesEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    return branches.isEmpty();
  }

  /**
   * Return if children branches contains object.
   */

  @Override
  public boolean containsBranche(
      de.alrevio.peppergis.client.model.base.BranchModel branche) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (branches == null) {
      branches = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.base.BranchModel> branchesCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.BRANCHES.getPropertyName());
        branches.addAll(branchesCollection);
      }
    }
    return branches.contains(branche);
  }

  /**
   * Return if children branches was loaded.
   */

  @Override
  public boolean isBranchesInitialized() {
    return branches != null;
  }

  public static void attachBranches(
      Collection<? extends PoiModel> parents) {
    attachBranches(parents, false);
  }

  /**
   * Batch load of branches. POIs must share one caller or a RuntimeException is thrown.
   */
  public static void attachBranches(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.branches != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.base.BranchModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.BRANCHES.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.branches = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Branches are grouped by getPoi().
        PoiModelImpl parent = (PoiModelImpl) child.getPoi();
        if (parent != null) {
          if (parent.branches != null) {
            parent.branches.add(child);
          }
        }
      });
    }
  }

  /**
   * Recurring stops linked through setPoi and getPoi. null until loaded.
   */
  private Set<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStops = null;

  /**
   * Count children recurringStops.
   */

  @Override
  public int countRecurringStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by RECURRING_STOPS.
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return recurringStops.size();
  }

  /**
   * Iterate children recurringStops.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.tour.RecurringStopModel> iterateRecurringStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return new ImmutableIterator<de.alrevio.peppergis.client.model.tour.RecurringStopModel>(
        recurringStops);

  }

  /**
   * Iterable of children recurringStops.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.tour.RecurringStopModel> iterableRecurringStops() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.tour.RecurringStopModel>(
        iterateRecurringStops());
  }

  /**
   * Add child recurringStop.
   */

  @Override
  public void addRecurringStop(
      de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    // A duplicate add returns early.
    if (recurringStops.contains(recurringStop)) {
      return;
    }
    recurringStops.add(recurringStop);
    fireValueChanged(PoiModelEnum.RECURRING_STOPS, recurringStop, null);
    if (recurringStop != null) {
      // The recurring stop now points back at this POI.
      recurringStop.setPoi(this);
    }
  }

  /**
   * Remove child recurringStop.
   */

  @Override
  public void removeRecurringStop(
      de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    if (!recurringStops.contains(recurringStop)) {
      return;
    }
    recurringStops.remove(recurringStop);
    fireValueChanged(PoiModelEnum.RECURRING_STOPS, recurringStop, null);
    if (recurringStop != null) {
      // Back-reference cleared after removal.
      recurringStop.setPoi(null);
    }
  }

  /**
   * Clear children recurringStops.
   */

  @Override
  public void clearRecurringStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.tour.RecurringStopModel> oldRecurringStops = new ArrayList<>(
        recurringStops);
    recurringStops.clear();
    // A single event for the whole clear, fired before the back-references are cleared.
    fireValueChanged(PoiModelEnum.RECURRING_STOPS, null, null);
    for (de.alrevio.peppergis.client.model.tour.RecurringStopModel oldRecurringStop : oldRecurringStops) {
      if (oldRecurringStop != null) {
        oldRecurringStop.setPoi(null);
      }
    }
  }

  /**
   * Return if children recurringStops is empty.
   */

  @Override
  public boolean isRecurringStopsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return recurringStops.isEmpty();
  }

  /**
   * Return if children recurringStops contains object.
   */

  @Override
  public boolean containsRecurringStop(
      de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> recurringStopsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.RECURRING_STOPS
                .getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return recurringStops.contains(recurringStop);
  }

  /**
   * Return if children recurringStops was loaded.
   */

  @Override
  public boolean isRecurringStopsInitialized() {
    return recurringStops != null;
  }

  public static void attachRecurringStops(
      Collection<? extends PoiModel> parents) {
    attachRecurringStops(parents, false);
  }

  /**
   * Batch load of recurring stops, with the same filter, forced rule and single caller.
   */
  public static void attachRecurringStops(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.recurringStops != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.tour.RecurringStopModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.RECURRING_STOPS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.recurringStops = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Grouped by getPoi(); a stop with a null poi is dropped.
        PoiModelImpl parent = (PoiModelImpl) child.getPoi();
        if (parent != null) {
          if (parent.recurringStops != null) {
            parent.recurringStops.add(child);
          }
        }
      });
    }
  }

  /**
   * Area deliverer locations that refer to this POI through setStaffPoi and getStaffPoi, not
   * through a setPoi link. null until loaded.
   */
  private Set<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocations = null;

  /**
   * Count children staffAreaDelivererLocations.
   */

  @Override
  public int countStaffAreaDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by STAFF_AREA_DELIVERER_LOCATIONS.
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    return staffAreaDelivererLocations.size();
  }

  /**
   * Iterate children staffAreaDelivererLocations.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> iterateStaffAreaDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    return new ImmutableIterator<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel>(
        staffAreaDelivererLocations);

  }

  /**
   * Iterable of children staffAreaDelivererLocations.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> iterableStaffAreaDelivererLocations() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel>(
        iterateStaffAreaDelivererLocations());
  }

  /**
   * Add child staffAreaDelivererLocation.
   */

  @Override
  public void addStaffAreaDelivererLocation(
      de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel staffAreaDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    if (staffAreaDelivererLocations.contains(staffAreaDelivererLocation)) {
      return;
    }
    staffAreaDelivererLocations.add(staffAreaDelivererLocation);
    fireValueChanged(PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS,
        staffAreaDelivererLocation, null);
    if (staffAreaDelivererLocation != null) {
      // The back-link goes through setStaffPoi, the same link attachStaffAreaDelivererLocations
      // groups by.
      staffAreaDelivererLocation.setStaffPoi(this);
    }
  }

  /**
   * Remove child staffAreaDelivererLocation.
   */

  @Override
  public void removeStaffAreaDelivererLocation(
      de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel staffAreaDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    if (!staffAreaDelivererLocations.contains(staffAreaDelivererLocation)) {
      return;
    }
    staffAreaDelivererLocations.remove(staffAreaDelivererLocation);
    fireValueChanged(PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS,
        staffAreaDelivererLocation, null);
    if (staffAreaDelivererLocation != null) {
      // staffPoi cleared after removal.
      staffAreaDelivererLocation.setStaffPoi(null);
    }
  }

  /**
   * Clear children staffAreaDelivererLocations.
   */

  @Override
  public void clearStaffAreaDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> oldStaffAreaDelivererLocations = new ArrayList<>(
        staffAreaDelivererLocations);
    staffAreaDelivererLocations.clear();
    fireValueChanged(PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS, null, null);
    for (de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel oldStaffAreaDelivererLocation : oldStaffAreaDelivererLocations) {
      if (oldStaffAreaDelivererLocation != null) {
        // staffPoi cleared on each former member after the clear event.
        oldStaffAreaDelivererLocation.setStaffPoi(null);
      }
    }
  }

  /**
   * Return if children staffAreaDelivererLocations is empty.
   */

  @Override
  public boolean isStaffAreaDelivererLocationsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    return staffAreaDelivererLocations.isEmpty();
  }

  /**
   * Return if children staffAreaDelivererLocations contains object.
   */

  @Override
  public boolean containsStaffAreaDelivererLocation(
      de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel staffAreaDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffAreaDelivererLocations == null) {
      staffAreaDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> staffAreaDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS
                .getPropertyName());
        staffAreaDelivererLocations.addAll(staffAreaDelivererLocationsCollection);
      }
    }
    return staffAreaDelivererLocations.contains(staffAreaDelivererLocation);
  }

  /**
   * Return if children staffAreaDelivererLocations was loaded.
   */

  @Override
  public boolean isStaffAreaDelivererLocationsInitialized() {
    return staffAreaDelivererLocations != null;
  }

  public static void attachStaffAreaDelivererLocations(
      Collection<? extends PoiModel> parents) {
    attachStaffAreaDelivererLocations(parents, false);
  }

  /**
   * Batch load for staff area deliverer locations.
   */
  public static void attachStaffAreaDelivererLocations(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.staffAreaDelivererLocations != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.STAFF_AREA_DELIVERER_LOCATIONS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.staffAreaDelivererLocations = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Grouped by getStaffPoi().
        PoiModelImpl parent = (PoiModelImpl) child.getStaffPoi();
        if (parent != null) {
          if (parent.staffAreaDelivererLocations != null) {
            parent.staffAreaDelivererLocations.add(child);
          }
        }
      });
    }
  }

  /**
   * Deliverer locations linked by setStaffPoi and getStaffPoi, kept apart from the area deliverer
   * locations above. null until loaded.
   */
  private Set<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocations = null;

  /**
   * Count children staffDelivererLocations.
   */

  @Override
  public int countStaffDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by STAFF_DELIVERER_LOCATIONS.
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    return staffDelivererLocations.size();
  }

  /**
   * Iterate children staffDelivererLocations.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> iterateStaffDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    return new ImmutableIterator<de.alrevio.peppergis.client.model.tour.DelivererLocationModel>(
        staffDelivererLocations);

  }

  /**
   * Iterable of children staffDelivererLocations.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> iterableStaffDelivererLocations() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.tour.DelivererLocationModel>(
        iterateStaffDelivererLocations());
  }

  /**
   * Add child staffDelivererLocation.
   */

  @Override
  public void addStaffDelivererLocation(
      de.alrevio.peppergis.client.model.tour.DelivererLocationModel staffDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    if (staffDelivererLocations.contains(staffDelivererLocation)) {
      return;
    }
    staffDelivererLocations.add(staffDelivererLocation);
    fireValueChanged(PoiModelEnum.STAFF_DELIVERER_LOCATIONS,
        staffDelivererLocation, null);
    if (staffDelivererLocation != null) {
      // setStaffPoi links the location to this POI.
      staffDelivererLocation.setStaffPoi(this);
    }
  }

  /**
   * Remove child staffDelivererLocation.
   */

  @Override
  public void removeStaffDelivererLocation(
      de.alrevio.peppergis.client.model.tour.DelivererLocationModel staffDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    if (!staffDelivererLocations.contains(staffDelivererLocation)) {
      return;
    }
    staffDelivererLocations.remove(staffDelivererLocation);
    fireValueChanged(PoiModelEnum.STAFF_DELIVERER_LOCATIONS,
        staffDelivererLocation, null);
    if (staffDelivererLocation != null) {
      // staffPoi cleared after removal.
      staffDelivererLocation.setStaffPoi(null);
    }
  }

  /**
   * Clear children staffDelivererLocations.
   */

  @Override
  public void clearStaffDelivererLocations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> oldStaffDelivererLocations = new ArrayList<>(
        staffDelivererLocations);
    staffDelivererLocations.clear();
    fireValueChanged(PoiModelEnum.STAFF_DELIVERER_LOCATIONS, null, null);
    for (de.alrevio.peppergis.client.model.tour.DelivererLocationModel oldStaffDelivererLocation : oldStaffDelivererLocations) {
      if (oldStaffDelivererLocation != null) {
        // staffPoi cleared for each former member.
        oldStaffDelivererLocation.setStaffPoi(null);
      }
    }
  }

  /**
   * Return if children staffDelivererLocations is empty.
   */

  @Override
  public boolean isStaffDelivererLocationsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    return staffDelivererLocations.isEmpty();
  }

  /**
   * Return if children staffDelivererLocations contains object.
   */

  @Override
  public boolean containsStaffDelivererLocation(
      de.alrevio.peppergis.client.model.tour.DelivererLocationModel staffDelivererLocation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (staffDelivererLocations == null) {
      staffDelivererLocations = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> staffDelivererLocationsCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.STAFF_DELIVERER_LOCATIONS
                .getPropertyName());
        staffDelivererLocations.addAll(staffDelivererLocationsCollection);
      }
    }
    return staffDelivererLocations.contains(staffDelivererLocation);
  }

  /**
   * Return if children staffDelivererLocations was loaded.
   */

  @Override
  public boolean isStaffDelivererLocationsInitialized() {
    return staffDelivererLocations != null;
  }

  public static void attachStaffDelivererLocations(
      Collection<? extends PoiModel> parents) {
    attachStaffDelivererLocations(parents, false);
  }

  /**
   * Batch load for staff deliverer locations.
   */
  public static void attachStaffDelivererLocations(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.staffDelivererLocations != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.tour.DelivererLocationModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.STAFF_DELIVERER_LOCATIONS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.staffDelivererLocations = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Grouped by getStaffPoi().
        PoiModelImpl parent = (PoiModelImpl) child.getStaffPoi();
        if (parent != null) {
          if (parent.staffDelivererLocations != null) {
            parent.staffDelivererLocations.add(child);
          }
        }
      });
    }
  }

  /**
   * Free-form string handled like the other scalar fields. updateByDto copies it in and createDto
   * writes it out.
   */
  private java.lang.String specialData;

  /**
   * Getter for specialData.
   * 
   * @return the specialData
   */
  @Override
  public java.lang.String getSpecialData() {
    // Proxy fetch before reading, as in the other getters.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return specialData;
  }

  /**
   * Setter for specialData.
   * 
   * @param specialData
   *            the specialData to set
   */

  @Override
  public void setSpecialData(java.lang.String specialData) {
    setSpecialData(specialData, true);
  }

  private void setSpecialData(java.lang.String specialData, boolean setDirty) {
    // Reads the old value through the fetching getter, then checks with EqualsBuilder. Equal
    // strings return without an event.
    java.lang.String oldSpecialData = getSpecialData();
    if (new EqualsBuilder().append(oldSpecialData, specialData).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      // Marks the model dirty and opens a ChangeSet bracket keyed by SPECIAL_DATA's property name.
      ChangeSet.startChange(this, PoiModelEnum.SPECIAL_DATA.getPropertyName());
    }
    this.specialData = specialData;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(PoiModelEnum.SPECIAL_DATA, specialData, oldSpecialData);
  }

  /**
   * Distribution order fine blocks linked through setPoi and getPoi. null until loaded.
   */
  private Set<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocks = null;

  /**
   * Count children distributionOrderFineBlocks.
   */

  @Override
  public int countDistributionOrderFineBlocks() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load keyed by DISTRIBUTION_ORDER_FINE_BLOCKS.
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    return distributionOrderFineBlocks.size();
  }

  /**
   * Iterate children distributionOrderFineBlocks.
   */

  @Override
  public Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> iterateDistributionOrderFineBlocks() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    return new ImmutableIterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel>(
        distributionOrderFineBlocks);

  }

  /**
   * Iterable of children distributionOrderFineBlocks.
   */

  @Override
  public Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> iterableDistributionOrderFineBlocks() {
    return new IteratorIterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel>(
        iterateDistributionOrderFineBlocks());
  }

  /**
   * Add child distributionOrderFineBlock.
   */

  @Override
  public void addDistributionOrderFineBlock(
      de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel distributionOrderFineBlock) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    if (distributionOrderFineBlocks.contains(distributionOrderFineBlock)) {
      return;
    }
    distributionOrderFineBlocks.add(distributionOrderFineBlock);
    fireValueChanged(PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS,
        distributionOrderFineBlock, null);
    if (distributionOrderFineBlock != null) {
      // The fine block's poi is set to this POI.
      distributionOrderFineBlock.setPoi(this);
    }
  }

  /**
   * Remove child distributionOrderFineBlock.
   */

  @Override
  public void removeDistributionOrderFineBlock(
      de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel distributionOrderFineBlock) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    if (!distributionOrderFineBlocks.contains(distributionOrderFineBlock)) {
      return;
    }
    distributionOrderFineBlocks.remove(distributionOrderFineBlock);
    fireValueChanged(PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS,
        distributionOrderFineBlock, null);
    if (distributionOrderFineBlock != null) {
      // Cleared after removal.
      distributionOrderFineBlock.setPoi(null);
    }
  }

  /**
   * Clear children distributionOrderFineBlocks.
   */

  @Override
  public void clearDistributionOrderFineBlocks() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    ArrayList<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> oldDistributionOrderFineBlocks = new ArrayList<>(
        distributionOrderFineBlocks);
    distributionOrderFineBlocks.clear();
    // A single event for the clear; the back-references are cleared after it.
    fireValueChanged(PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS, null, null);
    for (de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel oldDistributionOrderFineBlock : oldDistributionOrderFineBlocks) {
      if (oldDistributionOrderFineBlock != null) {
        oldDistributionOrderFineBlock.setPoi(null);
      }
    }
  }

  /**
   * Return if children distributionOrderFineBlocks is empty.
   */

  @Override
  public boolean isDistributionOrderFineBlocksEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    return distributionOrderFineBlocks.isEmpty();
  }

  /**
   * Return if children distributionOrderFineBlocks contains object.
   */

  @Override
  public boolean containsDistributionOrderFineBlock(
      de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel distributionOrderFineBlock) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderFineBlocks == null) {
      distributionOrderFineBlocks = new LinkedHashSet<>();
      if (getId() != null) {
        @SuppressWarnings("unchecked")
        Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> distributionOrderFineBlocksCollection = commonCaller
            .fetchChildren(this, PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS
                .getPropertyName());
        distributionOrderFineBlocks.addAll(distributionOrderFineBlocksCollection);
      }
    }
    return distributionOrderFineBlocks.contains(distributionOrderFineBlock);
  }

  /**
   * Return if children distributionOrderFineBlocks was loaded.
   */

  @Override
  public boolean isDistributionOrderFineBlocksInitialized() {
    return distributionOrderFineBlocks != null;
  }

  public static void attachDistributionOrderFineBlocks(
      Collection<? extends PoiModel> parents) {
    attachDistributionOrderFineBlocks(parents, false);
  }

  /**
   * Batch load of fine blocks.
   */
  public static void attachDistributionOrderFineBlocks(
      Collection<? extends PoiModel> parents, boolean forced) {
    Set<PoiModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (PoiModel parent : parents) {
      if (parent != null) {
        if (parent.getId() != null) {
          if (parent instanceof PoiModelImpl) {
            PoiModelImpl parentImpl = (PoiModelImpl) parent;
            if (parent.isProxy()) {
              parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.distributionOrderFineBlocks != null) {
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
      }
    }
    if (!filteredParents.isEmpty()) {
      @SuppressWarnings("unchecked")
      Collection<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              PoiModelEnum.DISTRIBUTION_ORDER_FINE_BLOCKS.getPropertyName());
      filteredParents.forEach(parent -> {
        parent.distributionOrderFineBlocks = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Grouped by getPoi().
        PoiModelImpl parent = (PoiModelImpl) child.getPoi();
        if (parent != null) {
          if (parent.distributionOrderFineBlocks != null) {
            parent.distributionOrderFineBlocks.add(child);
          }
        }
      });
    }
  }

  /**
   * Turning the model into a proxy discards all eleven child sets, including the two config
   * relation sets, so each is fetched again on its next access. Scalar fields and the parcel and
   * image references are left alone.
   */
  @Override
  public void setProxy(boolean proxy) {
    // The base class update runs first, before the sets are dropped.
    super.setProxy(proxy);
    // Setting proxy to false keeps any loaded sets in place.
    if (proxy) {
			feragConfigRels = null;
			abbTransmissionConfigRels = null;
      poiAttributeValues = null;
      firstThrowAreaObjects = null;
      lastThrowAreaObjects = null;
      stops = null;
      branches = null;
      recurringStops = null;
      staffAreaDelivererLocations = null;
      staffDelivererLocations = null;
      distributionOrderFineBlocks = null;
    }
  }

	/**
	 * Config relation children linked back through setDistributionOrderDeliveryPoi. Same
	 * null-means-unloaded rule as the other child sets; setProxy(true) and
	 * updateMasterRelationsByDto reset it.
	 */
	private Set<FeragConfigRelationModel> feragConfigRels = null;
	/**
	 * Second config relation set, with the same loading rule and the same back-link setter name.
	 */
	private Set<AbbTransmissionConfigRelationModel> abbTransmissionConfigRels = null;

	/**
	 * Same proxy fetch and lazy load as the other counts, keyed by FERAG_CONFIG_RELS.
	 */
	@Override
	public int countFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				// With an id, the children come from one fetchChildren call. Without one, the set
				// stays empty.
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return feragConfigRels.size();
	}

	@Override
	public Iterator<FeragConfigRelationModel> iterateFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		// Iterator over the loaded set.
		return new ImmutableIterator<FeragConfigRelationModel>(feragConfigRels);
	}

	@Override
	public Iterable<FeragConfigRelationModel> iterableFeragConfigRels() {
		// The iterator is created at once, so loading happens when this Iterable is built.
		return new IteratorIterable<FeragConfigRelationModel>(iterateFeragConfigRels());
	}

	@Override
	public void addFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		// A duplicate add is a no-op without an event.
		if (feragConfigRels.contains(feragConfigRel)) {
			return;
		}
		feragConfigRels.add(feragConfigRel);
		fireValueChanged(PoiModelEnum.FERAG_CONFIG_RELS, feragConfigRel, null);
		if (feragConfigRel != null) {
			// The relation's delivery POI is set to this model.
			feragConfigRel.setDistributionOrderDeliveryPoi(this);
		}
	}

	@Override
	public void removeFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		// Removing a non-member is a no-op.
		if (!feragConfigRels.contains(feragConfigRel)) {
			return;
		}
		feragConfigRels.remove(feragConfigRel);
		fireValueChanged(PoiModelEnum.FERAG_CONFIG_RELS, feragConfigRel, null);
		if (feragConfigRel != null) {
			// The delivery POI is cleared after the relation has left the set.
			feragConfigRel.setDistributionOrderDeliveryPoi(null);
		}
	}

	@Override
	public void clearFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		// Members are copied before clearing so their back-links can be cleared afterwards.
		ArrayList<FeragConfigRelationModel> oldFeragConfigRels = new ArrayList<>(feragConfigRels);
		feragConfigRels.clear();
		fireValueChanged(PoiModelEnum.FERAG_CONFIG_RELS, null, null);
		// Each former relation's delivery POI is set to null after the single clear event.
		for (FeragConfigRelationModel old : oldFeragConfigRels) {
			if (old != null) {
				old.setDistributionOrderDeliveryPoi(null);
			}
		}
	}

	@Override
	public boolean isFeragConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		// True when the set is empty after loading.
		return feragConfigRels.isEmpty();
	}

	@Override
	public boolean containsFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return feragConfigRels.contains(feragConfigRel);
	}

	@Override
	public boolean isFeragConfigRelsInitialized() {
		// No fetch; reports only whether the set exists.
		return feragConfigRels != null;
	}

	/**
	 * Same lazy-load scheme, keyed by ABB_TRANSMISSION_CONFIG_RELS.
	 */
	@Override
	public int countAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return abbTransmissionConfigRels.size();
	}

	@Override
	public Iterator<AbbTransmissionConfigRelationModel> iterateAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		// Iterator over the loaded set.
		return new ImmutableIterator<AbbTransmissionConfigRelationModel>(abbTransmissionConfigRels);
	}

	@Override
	public Iterable<AbbTransmissionConfigRelationModel> iterableAbbTransmissionConfigRels() {
		return new IteratorIterable<AbbTransmissionConfigRelationModel>(iterateAbbTransmissionConfigRels());
	}

	@Override
	public void addAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		// A duplicate add returns early.
		if (abbTransmissionConfigRels.contains(abbTransmissionConfigRel)) {
			return;
		}
		abbTransmissionConfigRels.add(abbTransmissionConfigRel);
		fireValueChanged(PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS, abbTransmissionConfigRel, null);
		if (abbTransmissionConfigRel != null) {
			// Back-link through setDistributionOrderDeliveryPoi, the same setter name the other
			// config relation type uses.
			abbTransmissionConfigRel.setDistributionOrderDeliveryPoi(this);
		}
	}

	@Override
	public void removeAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		if (!abbTransmissionConfigRels.contains(abbTransmissionConfigRel)) {
			return;
		}
		abbTransmissionConfigRels.remove(abbTransmissionConfigRel);
		fireValueChanged(PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS, abbTransmissionConfigRel, null);
		if (abbTransmissionConfigRel != null) {
			// Back-link cleared after removal.
			abbTransmissionConfigRel.setDistributionOrderDeliveryPoi(null);
		}
	}

	@Override
	public void clearAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		// Copies the members, clears the set, fires one event, then clears the back-links.
		ArrayList<AbbTransmissionConfigRelationModel> oldAbbTransmissionConfigRels = new ArrayList<>(abbTransmissionConfigRels);
		abbTransmissionConfigRels.clear();
		fireValueChanged(PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS, null, null);
		for (AbbTransmissionConfigRelationModel old : oldAbbTransmissionConfigRels) {
			if (old != null) {
				old.setDistributionOrderDeliveryPoi(null);
			}
		}
	}

	@Override
	public boolean isAbbTransmissionConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return abbTransmissionConfigRels.isEmpty();
	}

	@Override
	public boolean containsAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, PoiModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		// Membership test after the lazy load.
		return abbTransmissionConfigRels.contains(abbTransmissionConfigRel);
	}

	@Override
	public boolean isAbbTransmissionConfigRelsInitialized() {
		// Reports loaded state only.
		return abbTransmissionConfigRels != null;
	}

  /**
   * Update model by dto.
   */
  @Override
  protected void updateByDto(PoiFullDto poiDto) {
    // Copies scalar values straight into the fields, bypassing the setters, so no dirty flag,
    // ChangeSet entry or event results. Parcel and image are looked up in the model cache from
    // their DTOs.
    poiNumber = poiDto.getPoiNumber();
    name = poiDto.getName();
    information = poiDto.getInformation();
    // Stores the cache's model for the parcel DTO, cast to ParcelModel.
    parcel = (ParcelModel) getModelCache().getModel(poiDto.getParcel());
    poiType = poiDto.getPoiType();
    // For child collections this method only prepares the set. A non-null DTO array empties the
    // existing set or creates one and leaves it empty, and updateMasterRelationsByDto fills it. A
    // null array leaves the current set, loaded or not, unchanged.
    if (poiDto.getPoiAttributeValues() != null) {
      if (poiAttributeValues == null) {
        poiAttributeValues = new LinkedHashSet<PoiAttributeValueModel>();
      } else {
        poiAttributeValues.clear();
      }
    }
    // Image resolved through the model cache like the parcel.
    image = (de.alrevio.peppergis.client.model.base.ImageModel) getModelCache()
        .getModel(poiDto.getImage());
    // Same prepare-only step for first-throw area objects.
    if (poiDto.getFirstThrowAreaObjects() != null) {
      if (firstThrowAreaObjects == null) {
        firstThrowAreaObjects = new LinkedHashSet<AreaObjectModel>();
      } else {
        firstThrowAreaObjects.clear();
      }
    }
    if (poiDto.getLastThrowAreaObjects() != null) {
      if (lastThrowAreaObjects == null) {
        lastThrowAreaObjects = new LinkedHashSet<AreaObjectModel>();
      } else {
        lastThrowAreaObjects.clear();
      }
    }
    if (poiDto.getStops() != null) {
      if (stops == null) {
        stops = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.StopModel>();
      } else {
        stops.clear();
      }
    }
    if (poiDto.getBranches() != null) {
      if (branches == null) {
        branches = new LinkedHashSet<de.alrevio.peppergis.client.model.base.BranchModel>();
      } else {
        branches.clear();
      }
    }
    if (poiDto.getRecurringStops() != null) {
      if (recurringStops == null) {
        recurringStops = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.RecurringStopModel>();
      } else {
        recurringStops.clear();
      }
    }
    if (poiDto.getStaffAreaDelivererLocations() != null) {
      if (staffAreaDelivererLocations == null) {
        staffAreaDelivererLocations = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel>();
      } else {
        staffAreaDelivererLocations.clear();
      }
    }
    if (poiDto.getStaffDelivererLocations() != null) {
      if (staffDelivererLocations == null) {
        staffDelivererLocations = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.DelivererLocationModel>();
      } else {
        staffDelivererLocations.clear();
      }
    }
    // specialData is copied directly, also without an event.
    specialData = poiDto.getSpecialData();
    if (poiDto.getDistributionOrderFineBlocks() != null) {
      if (distributionOrderFineBlocks == null) {
        distributionOrderFineBlocks = new LinkedHashSet<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel>();
      } else {
        distributionOrderFineBlocks.clear();
      }
    }
		// The config relation sets are prepared the same way, through this-qualified fields.
		if (poiDto.getFeragConfigRels() != null) {
			if (this.feragConfigRels == null) {
				this.feragConfigRels = new LinkedHashSet<>();
			} else {
				this.feragConfigRels.clear();
			}
		}
		if (poiDto.getAbbTransmissionConfigRels() != null) {
			if (this.abbTransmissionConfigRels == null) {
				this.abbTransmissionConfigRels = new LinkedHashSet<>();
			} else {
				this.abbTransmissionConfigRels.clear();
			}
		}
	}

  /**
   * Update master relation models by dto.
   */
  @Override
  protected void updateMasterRelationsByDto(PoiFullDto poiDto) {
    // Replaces each child set's contents with the cached models for the DTO's children. Example:
    // an empty array gives a loaded empty set, so countPoiAttributeValues returns 0 with no fetch.
    // A null array resets the field to null, so the next access calls fetchChildren.
    if (poiDto.getPoiAttributeValues() != null) {
      if (poiAttributeValues == null) {
        poiAttributeValues = new LinkedHashSet<PoiAttributeValueModel>();
      } else {
        // The existing set is cleared in place, so the field keeps the same Set object.
        poiAttributeValues.clear();
      }
      // Each child DTO is mapped to its model through getModelCache().getModel and added in array
      // order. Models that compare equal collapse into one entry.
      for (PoiAttributeValueDto poiAttributeValueDto : poiDto
          .getPoiAttributeValues()) {
        PoiAttributeValueModel poiAttributeValueModel = (PoiAttributeValueModel) getModelCache()
            .getModel(poiAttributeValueDto);
        // Unlike addPoiAttributeValue, this sets no back-reference on the child and fires no
        // event.
        poiAttributeValues.add(poiAttributeValueModel);
      }
    } else {
      // A null array means the DTO carries no such children, so the set returns to the unloaded
      // state.
      poiAttributeValues = null;
    }
    if (poiDto.getFirstThrowAreaObjects() != null) {
      if (firstThrowAreaObjects == null) {
        firstThrowAreaObjects = new LinkedHashSet<AreaObjectModel>();
      } else {
        firstThrowAreaObjects.clear();
      }
      for (AreaObjectDto firstThrowAreaObjectDto : poiDto
          .getFirstThrowAreaObjects()) {
        AreaObjectModel firstThrowAreaObjectModel = (AreaObjectModel) getModelCache()
            .getModel(firstThrowAreaObjectDto);
        firstThrowAreaObjects.add(firstThrowAreaObjectModel);
      }
    } else {
      // A null array puts first-throw area objects back in the unloaded state.
      firstThrowAreaObjects = null;
    }
    if (poiDto.getLastThrowAreaObjects() != null) {
      if (lastThrowAreaObjects == null) {
        lastThrowAreaObjects = new LinkedHashSet<AreaObjectModel>();
      } else {
        lastThrowAreaObjects.clear();
      }
      for (AreaObjectDto lastThrowAreaObjectDto : poiDto.getLastThrowAreaObjects()) {
        AreaObjectModel lastThrowAreaObjectModel = (AreaObjectModel) getModelCache()
            .getModel(lastThrowAreaObjectDto);
        lastThrowAreaObjects.add(lastThrowAreaObjectModel);
      }
    } else {
      lastThrowAreaObjects = null;
    }
    if (poiDto.getStops() != null) {
      if (stops == null) {
        stops = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.StopModel>();
      } else {
        stops.clear();
      }
      // Stops are filled in DTO order from the cache.
      for (StopDto stopDto : poiDto.getStops()) {
        de.alrevio.peppergis.client.model.tour.StopModel stopModel = (de.alrevio.peppergis.client.model.tour.StopModel) getModelCache()
            .getModel(stopDto);
        stops.add(stopModel);
      }
    } else {
      stops = null;
    }
    if (poiDto.getBranches() != null) {
      if (branches == null) {
        branches = new LinkedHashSet<de.alrevio.peppergis.client.model.base.BranchModel>();
      } else {
        branches.clear();
      }
      // Branch models come from the cache in DTO order, with no back-reference set.
      for (BranchDto brancheDto : poiDto.getBranches()) {
        de.alrevio.peppergis.client.model.base.BranchModel brancheModel = (de.alrevio.peppergis.client.model.base.BranchModel) getModelCache()
            .getModel(brancheDto);
        branches.add(brancheModel);
      }
    } else {
      branches = null;
    }
    if (poiDto.getRecurringStops() != null) {
      if (recurringStops == null) {
        recurringStops = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.RecurringStopModel>();
      } else {
        recurringStops.clear();
      }
      // Recurring stops filled the same way.
      for (RecurringStopDto recurringStopDto : poiDto.getRecurringStops()) {
        de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStopModel = (de.alrevio.peppergis.client.model.tour.RecurringStopModel) getModelCache()
            .getModel(recurringStopDto);
        recurringStops.add(recurringStopModel);
      }
    } else {
      recurringStops = null;
    }
    if (poiDto.getStaffAreaDelivererLocations() != null) {
      if (staffAreaDelivererLocations == null) {
        staffAreaDelivererLocations = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel>();
      } else {
        staffAreaDelivererLocations.clear();
      }
      // Staff area deliverer locations filled from the cache; setStaffPoi is not called.
      for (AreaDelivererLocationDto staffAreaDelivererLocationDto : poiDto
          .getStaffAreaDelivererLocations()) {
        de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel staffAreaDelivererLocationModel = (de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel) getModelCache()
            .getModel(staffAreaDelivererLocationDto);
        staffAreaDelivererLocations.add(staffAreaDelivererLocationModel);
      }
    } else {
      staffAreaDelivererLocations = null;
    }
    if (poiDto.getStaffDelivererLocations() != null) {
      if (staffDelivererLocations == null) {
        staffDelivererLocations = new LinkedHashSet<de.alrevio.peppergis.client.model.tour.DelivererLocationModel>();
      } else {
        staffDelivererLocations.clear();
      }
      // Staff deliverer locations filled from the cache in DTO order.
      for (DelivererLocationDto staffDelivererLocationDto : poiDto
          .getStaffDelivererLocations()) {
        de.alrevio.peppergis.client.model.tour.DelivererLocationModel staffDelivererLocationModel = (de.alrevio.peppergis.client.model.tour.DelivererLocationModel) getModelCache()
            .getModel(staffDelivererLocationDto);
        staffDelivererLocations.add(staffDelivererLocationModel);
      }
    } else {
      staffDelivererLocations = null;
    }
    if (poiDto.getDistributionOrderFineBlocks() != null) {
      if (distributionOrderFineBlocks == null) {
        distributionOrderFineBlocks = new LinkedHashSet<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel>();
      } else {
        distributionOrderFineBlocks.clear();
      }
      // Fine blocks filled from the cache in DTO order.
      for (DistributionOrderFineBlockDto distributionOrderFineBlockDto : poiDto
          .getDistributionOrderFineBlocks()) {
        de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel distributionOrderFineBlockModel = (de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel) getModelCache()
            .getModel(distributionOrderFineBlockDto);
        distributionOrderFineBlocks.add(distributionOrderFineBlockModel);
      }
    } else {
      distributionOrderFineBlocks = null;
    }
		// The local array shadows the field of the same name, which is why the field is reached
		// through this. below.
		FeragConfigRelationDto[] feragConfigRels = poiDto.getFeragConfigRels();
		if (feragConfigRels != null) {
			if (this.feragConfigRels == null) {
				this.feragConfigRels = new LinkedHashSet<>();
			} else {
				this.feragConfigRels.clear();
			}
			// Each relation DTO becomes its cached model.
			for (FeragConfigRelationDto childDto : feragConfigRels) {
				this.feragConfigRels.add((FeragConfigRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			// Back to unloaded when the DTO carries no array.
			this.feragConfigRels = null;
		}
		// Shadows the field in the same way as the array above.
		AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels = poiDto.getAbbTransmissionConfigRels();
		if (abbTransmissionConfigRels != null) {
			if (this.abbTransmissionConfigRels == null) {
				this.abbTransmissionConfigRels = new LinkedHashSet<>();
			} else {
				this.abbTransmissionConfigRels.clear();
			}
			for (AbbTransmissionConfigRelationDto childDto : abbTransmissionConfigRels) {
				this.abbTransmissionConfigRels.add((AbbTransmissionConfigRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.abbTransmissionConfigRels = null;
		}
	}

  /**
   * Check stale state of direct references by dto.
   */
  @Override
  protected void checkStaleByDto(PoiFullDto poiDto)
      throws StaleStateException {
    // Checks each referenced model the cache already holds against the DTO's copy through
    // checkStaleState. A StaleStateException from any check propagates at once and skips the
    // remaining checks. Parcel and image are checked only when the DTO reference and its id are
    // non-null.
    if (poiDto.getParcel() != null) {
      if (poiDto.getParcel().getId() != null) {
        // Looks up the parcel by interface class and id. A parcel not in the cache is not checked.
        ParcelModelImpl parcelModel = ((ParcelModelImpl) getModelCache()
            .getModel(ParcelModel.class, poiDto.getParcel().getId()));
        if (parcelModel != null) {
          parcelModel.checkStaleState(poiDto.getParcel());
        }
      }
    }
    // Each child DTO is matched to a cached model by id. Children without a cached model are
    // skipped.
    if (poiDto.getPoiAttributeValues() != null) {
      for (PoiAttributeValueDto poiAttributeValueDto : poiDto
          .getPoiAttributeValues()) {
        PoiAttributeValueModelImpl poiAttributeValueModel = ((PoiAttributeValueModelImpl) getModelCache()
            .getModel(PoiAttributeValueModel.class,
                poiAttributeValueDto.getId()));
        if (poiAttributeValueModel != null) {
          poiAttributeValueModel.checkStaleState(poiAttributeValueDto);
        }
      }
    }
    // Image checked the same way as the parcel.
    if (poiDto.getImage() != null) {
      if (poiDto.getImage().getId() != null) {
        ImageModelImpl imageModel = ((ImageModelImpl) getModelCache()
            .getModel(ImageModel.class, poiDto.getImage().getId()));
        if (imageModel != null) {
          imageModel.checkStaleState(poiDto.getImage());
        }
      }
    }
    // Both the first-throw and last-throw lists look up AreaObjectModel.class, so a cached area
    // object that appears in both lists is checked twice.
    if (poiDto.getFirstThrowAreaObjects() != null) {
      for (AreaObjectDto firstThrowAreaObjectDto : poiDto
          .getFirstThrowAreaObjects()) {
        AreaObjectModelImpl firstThrowAreaObjectModel = ((AreaObjectModelImpl) getModelCache()
            .getModel(AreaObjectModel.class,
                firstThrowAreaObjectDto.getId()));
        if (firstThrowAreaObjectModel != null) {
          firstThrowAreaObjectModel.checkStaleState(firstThrowAreaObjectDto);
        }
      }
    }
    if (poiDto.getLastThrowAreaObjects() != null) {
      for (AreaObjectDto lastThrowAreaObjectDto : poiDto.getLastThrowAreaObjects()) {
        AreaObjectModelImpl lastThrowAreaObjectModel = ((AreaObjectModelImpl) getModelCache()
            .getModel(AreaObjectModel.class,
                lastThrowAreaObjectDto.getId()));
        if (lastThrowAreaObjectModel != null) {
          lastThrowAreaObjectModel.checkStaleState(lastThrowAreaObjectDto);
        }
      }
    }
    // Stops checked by id against their cached models.
    if (poiDto.getStops() != null) {
      for (StopDto stopDto : poiDto.getStops()) {
        de.alrevio.peppergis.client.model.tour.StopModelImpl stopModel = ((de.alrevio.peppergis.client.model.tour.StopModelImpl) getModelCache()
            .getModel(de.alrevio.peppergis.client.model.tour.StopModel.class,
                stopDto.getId()));
        if (stopModel != null) {
          stopModel.checkStaleState(stopDto);
        }
      }
    }
    // Branches checked by id.
    if (poiDto.getBranches() != null) {
      for (BranchDto brancheDto : poiDto.getBranches()) {
        de.alrevio.peppergis.client.model.base.BranchModelImpl brancheModel = ((de.alrevio.peppergis.client.model.base.BranchModelImpl) getModelCache()
            .getModel(
                de.alrevio.peppergis.client.model.base.BranchModel.class,
                brancheDto.getId()));
        if (brancheModel != null) {
          brancheModel.checkStaleState(brancheDto);
        }
      }
    }
    // Recurring stops checked by id.
    if (poiDto.getRecurringStops() != null) {
      for (RecurringStopDto recurringStopDto : poiDto.getRecurringStops()) {
        de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl recurringStopModel = ((de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl) getModelCache()
            .getModel(
                de.alrevio.peppergis.client.model.tour.RecurringStopModel.class,
                recurringStopDto.getId()));
        if (recurringStopModel != null) {
          recurringStopModel.checkStaleState(recurringStopDto);
        }
      }
    }
    // Staff area deliverer locations checked by id.
    if (poiDto.getStaffAreaDelivererLocations() != null) {
      for (AreaDelivererLocationDto staffAreaDelivererLocationDto : poiDto
          .getStaffAreaDelivererLocations()) {
        de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModelImpl staffAreaDelivererLocationModel = ((de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModelImpl) getModelCache()
            .getModel(
                de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel.class,
                staffAreaDelivererLocationDto.getId()));
        if (staffAreaDelivererLocationModel != null) {
          staffAreaDelivererLocationModel
              .checkStaleState(staffAreaDelivererLocationDto);
        }
      }
    }
    // Staff deliverer locations checked by id.
    if (poiDto.getStaffDelivererLocations() != null) {
      for (DelivererLocationDto staffDelivererLocationDto : poiDto
          .getStaffDelivererLocations()) {
        de.alrevio.peppergis.client.model.tour.DelivererLocationModelImpl staffDelivererLocationModel = ((de.alrevio.peppergis.client.model.tour.DelivererLocationModelImpl) getModelCache()
            .getModel(
                de.alrevio.peppergis.client.model.tour.DelivererLocationModel.class,
                staffDelivererLocationDto.getId()));
        if (staffDelivererLocationModel != null) {
          staffDelivererLocationModel
              .checkStaleState(staffDelivererLocationDto);
        }
      }
    }
    // Fine blocks checked by id.
    if (poiDto.getDistributionOrderFineBlocks() != null) {
      for (DistributionOrderFineBlockDto distributionOrderFineBlockDto : poiDto
          .getDistributionOrderFineBlocks()) {
        de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModelImpl distributionOrderFineBlockModel = ((de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModelImpl) getModelCache()
            .getModel(
                de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel.class,
                distributionOrderFineBlockDto.getId()));
        if (distributionOrderFineBlockModel != null) {
          distributionOrderFineBlockModel
              .checkStaleState(distributionOrderFineBlockDto);
        }
      }
    }
		// Config relations checked like the other children.
		if (poiDto.getFeragConfigRels() != null) {
			for (FeragConfigRelationDto childDto : poiDto.getFeragConfigRels()) {
				FeragConfigRelationModelImpl model = (FeragConfigRelationModelImpl) getModelCache().getModel(FeragConfigRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
		if (poiDto.getAbbTransmissionConfigRels() != null) {
			for (AbbTransmissionConfigRelationDto childDto : poiDto.getAbbTransmissionConfigRels()) {
				AbbTransmissionConfigRelationModelImpl model = (AbbTransmissionConfigRelationModelImpl) getModelCache().getModel(AbbTransmissionConfigRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

  /**
   * Create dto.
   */
  @Override
  public PoiFullDto createDto() {
    PoiFullDto poiDto;
    // An unsaved model, with a null id, gets a DTO keyed by getTempUUID(). A saved model gets its
    // id and version.
    Long id = getId();
    if (id == null) {
      poiDto = new PoiFullDto(getTempUUID());
    } else {
      poiDto = new PoiFullDto(this.getId(), getVersion());
    }

    // Values are read through the getters, so a proxy is fetched before its values are copied.
    poiDto.setPoiNumber(getPoiNumber());
    poiDto.setName(getName());
    poiDto.setInformation(getInformation());
    // The parcel is sent as its own proxy DTO, not as a full DTO. The cast requires the stored
    // ParcelModel to be a ParcelModelImpl.
    ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
    if (parcel != null) {
      poiDto.setParcel(parcel.createProxy());
    }
    // PoiType is passed through unchanged.
    poiDto.setPoiType(getPoiType());
    // The image is sent as a proxy DTO, and the cast requires an ImageModelImpl.
    de.alrevio.peppergis.client.model.base.ImageModelImpl image = (de.alrevio.peppergis.client.model.base.ImageModelImpl) getImage();
    if (image != null) {
      poiDto.setImage(image.createProxy());
    }
    poiDto.setSpecialData(getSpecialData());
    // None of the eleven child collections is written into the DTO.
    return poiDto;
  }

  /**
   * Create proxy.
   */
  @Override
  public PoiProxyDto createProxy() {
    // Builds an identity-only DTO: the temp UUID for an unsaved model, id and version otherwise,
    // and no values.
    PoiProxyDto poiDto;
    Long id = getId();
    if (id == null) {
      poiDto = new PoiProxyDto(getTempUUID());
    } else {
      poiDto = new PoiProxyDto(this.getId(), getVersion());
    }

    return poiDto;
  }
}
