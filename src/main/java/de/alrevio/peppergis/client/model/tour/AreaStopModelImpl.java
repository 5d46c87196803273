/*
 * Client-side model of one area-tour stop that mirrors a server DTO, loads its full state lazily
 * and records local edits. Each getter asks the CommonCaller to fetch full data while the instance
 * is still a proxy. Each public setter compares against that loaded value, marks the model dirty,
 * wraps the assignment in a ChangeSet start/finish pair and fires a value-changed event.
 * updateByDto fills the fields from a full DTO without any of those side effects. checkStaleByDto
 * forwards version checks to cached related models, and createDto/createProxy turn the model back
 * into full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaStopFullDto;
import de.alrevio.peppergis.dto.tour.AreaStopProxyDto;
import de.alrevio.peppergis.dto.tour.AreaTourPartDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;

public class AreaStopModelImpl
  extends AbstractModel
  < AreaStopFullDto, AreaStopProxyDto >
  implements
    AreaStopModel
{

  
  /**
   * Property keys passed both to ChangeSet.startChange and to fireValueChanged; each string
   * matches the name of the corresponding field below.
   */
  public enum AreaStopModelEnum {
    NAME ( "name" ),
    INFORMATION ( "information" ),
    AREA_TOUR_PART ( "areaTourPart" ),
    POI_PARCEL ( "poiParcel" ),
    PARCEL ( "parcel" ),
    SUBSCRIPTION ( "subscription" ),
    ACCESS_LOCATION ( "accessLocation" ),
    SORT_ORDER ( "sortOrder" ),
    ESTIMATED_DURATION_SECONDS ( "estimatedDurationSeconds" ),
    METERS_FROM_START ( "metersFromStart" ),
    SECONDS_FROM_START ( "secondsFromStart" ),
    LOCATION ( "location" ),
    LETTER ( "letter" )
    ;
    
    private String propertyName;
    
    AreaStopModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
    
  }
  
    
    /**
     * The fields hold state that is only complete once the model is no longer a proxy, so the
     * setters and createDto read them through the getters, while updateByDto writes them directly.
     */
    private String name;
    
    private String information;
    
    /**
     * setAreaTourPart keeps this in step with the part's own stop collection by removing this stop
     * from the old part and adding it to the new one.
     */
    private AreaTourPartModel areaTourPart;
    
    private ParcelModel poiParcel;
    
    private ParcelModel parcel;
    
    private SubscriptionModel subscription;
    
    private ImmutablePoint accessLocation;
    
    private Integer sortOrder;
    
    private Integer estimatedDurationSeconds;
    
    private Integer metersFromStart;
    
    private Integer secondsFromStart;
    
    private ImmutablePoint location;
    
    private LetterModel letter;
    
  
  /**
   * Opens and immediately closes a ChangeSet entry for this instance with a null property name,
   * whereas every setter names the property it changes; no id or CommonCaller is handed to the
   * superclass here.
   */
  public AreaStopModelImpl() {
    org.ralsarix.util.cache.ChangeSet.startChange( this, null );
    org.ralsarix.util.cache.ChangeSet.finishChange();
  }
  
  /**
   * Ties the model to an id and to the CommonCaller that the getters use to fetch full data while
   * isProxy() is true.
   */
  public AreaStopModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }
  
  @Override
  public String getName() {
    // A proxy carries only identity, so every getter fetches through the CommonCaller before
    // reading its field.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return name;
  }
  
  @Override
  public void setName(String name) {
    setName(name, true);
  }
  
  /**
   * Pattern shared by every private setter: setDirty true marks the model dirty and records the
   * change in the ChangeSet, while false only assigns and notifies listeners.
   */
  private void setName(String name, boolean setDirty) {
    // Reading through getName rather than the field forces a proxy to load first; otherwise the
    // comparison and the old value sent to listeners would be the unloaded null.
    String oldName = getName();
    // EqualsBuilder compares null-safely with equals, so setting "Main St" over "Main St", or null
    // over null, returns without a dirty flag, change record or event.
    if (new EqualsBuilder().append(oldName, name).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      // The assignment sits between startChange and finishChange so that the ChangeSet sees it
      // under the property name "name".
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.NAME.getPropertyName() );
    }
    this.name = name;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    // Fires in both modes, after the assignment, with the new value before the old one.
    fireValueChanged(AreaStopModelEnum.NAME, name, oldName);
    
  }
  
  @Override
  public String getInformation() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return information;
  }
  
  @Override
  public void setInformation(String information) {
    setInformation(information, true);
  }
  
  private void setInformation(String information, boolean setDirty) {
    String oldInformation = getInformation();
    if (new EqualsBuilder().append(oldInformation, information).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.INFORMATION.getPropertyName() );
    }
    this.information = information;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.INFORMATION, information, oldInformation);
    
  }
  
  @Override
  public AreaTourPartModel getAreaTourPart() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return areaTourPart;
  }
  
  @Override
  public void setAreaTourPart(AreaTourPartModel areaTourPart) {
    setAreaTourPart(areaTourPart, true);
  }
  
  private void setAreaTourPart(AreaTourPartModel areaTourPart, boolean setDirty) {
    AreaTourPartModel oldAreaTourPart = getAreaTourPart();
    // Model references compare by identity, not equals: a different instance with the same id
    // still counts as a change.
    if (oldAreaTourPart == areaTourPart) return;

    // The stop is detached from the previous part before the assignment and attached to the new
    // one only after the event. Moving from part A to part B runs A.removeAreaStop(this), sets the
    // field to B, fires (B, A), then runs B.addAreaStop(this). The early return above keeps an
    // unchanged part from being removed and re-added.
    if (oldAreaTourPart != null) {
        oldAreaTourPart.removeAreaStop(this);
    }    
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.AREA_TOUR_PART.getPropertyName() );
    }
    this.areaTourPart = areaTourPart;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.AREA_TOUR_PART, areaTourPart, oldAreaTourPart);
    // A null part leaves the stop attached to no part.
    if (this.areaTourPart != null) {
        this.areaTourPart.addAreaStop(this);
    }
  }
  
  @Override
  public ParcelModel getPoiParcel() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return poiParcel;
  }
  
  @Override
  public void setPoiParcel(ParcelModel poiParcel) {
    setPoiParcel(poiParcel, true);
  }
  
  private void setPoiParcel(ParcelModel poiParcel, boolean setDirty) {
    ParcelModel oldPoiParcel = getPoiParcel();
    // Identity check as in setAreaTourPart, but there is no back-reference to keep in step on the
    // parcel.
    if (oldPoiParcel == poiParcel) return;
    
    
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.POI_PARCEL.getPropertyName() );
    }
    this.poiParcel = poiParcel;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.POI_PARCEL, poiParcel, oldPoiParcel);
    
  }
  
  @Override
  public ParcelModel getParcel() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return parcel;
  }
  
  @Override
  public void setParcel(ParcelModel parcel) {
    setParcel(parcel, true);
  }
  
  private void setParcel(ParcelModel parcel, boolean setDirty) {
    ParcelModel oldParcel = getParcel();
    if (oldParcel == parcel) return;
    
    
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.PARCEL.getPropertyName() );
    }
    this.parcel = parcel;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.PARCEL, parcel, oldParcel);
    
  }
  
  @Override
  public SubscriptionModel getSubscription() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return subscription;
  }
  
  @Override
  public void setSubscription(SubscriptionModel subscription) {
    setSubscription(subscription, true);
  }
  
  private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
    SubscriptionModel oldSubscription = getSubscription();
    if (oldSubscription == subscription) return;
    
    
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.SUBSCRIPTION.getPropertyName() );
    }
    this.subscription = subscription;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.SUBSCRIPTION, subscription, oldSubscription);
    
  }
  
  @Override
  public ImmutablePoint getAccessLocation() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return accessLocation;
  }
  
  @Override
  public void setAccessLocation(ImmutablePoint accessLocation) {
    setAccessLocation(accessLocation, true);
  }
  
  private void setAccessLocation(ImmutablePoint accessLocation, boolean setDirty) {
    ImmutablePoint oldAccessLocation = getAccessLocation();
    // Points compare through equals rather than identity, so a separate point instance that equals
    // the current one counts as no change.
    if (new EqualsBuilder().append(oldAccessLocation, accessLocation).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.ACCESS_LOCATION.getPropertyName() );
    }
    this.accessLocation = accessLocation;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.ACCESS_LOCATION, accessLocation, oldAccessLocation);
    
  }
  
  @Override
  public Integer getSortOrder() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return sortOrder;
  }
  
  @Override
  public void setSortOrder(Integer sortOrder) {
    setSortOrder(sortOrder, true);
  }
  
  private void setSortOrder(Integer sortOrder, boolean setDirty) {
    Integer oldSortOrder = getSortOrder();
    // Integers compare with equals, so two separately boxed 500s count as equal, which == would
    // not guarantee outside the small-value cache.
    if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.SORT_ORDER.getPropertyName() );
    }
    this.sortOrder = sortOrder;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    
  }
  
  @Override
  public Integer getEstimatedDurationSeconds() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return estimatedDurationSeconds;
  }
  
  @Override
  public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
    setEstimatedDurationSeconds(estimatedDurationSeconds, true);
  }
  
  private void setEstimatedDurationSeconds(Integer estimatedDurationSeconds, boolean setDirty) {
    Integer oldEstimatedDurationSeconds = getEstimatedDurationSeconds();
    if (new EqualsBuilder().append(oldEstimatedDurationSeconds, estimatedDurationSeconds).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.ESTIMATED_DURATION_SECONDS.getPropertyName() );
    }
    this.estimatedDurationSeconds = estimatedDurationSeconds;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.ESTIMATED_DURATION_SECONDS, estimatedDurationSeconds, oldEstimatedDurationSeconds);
    
  }
  
  @Override
  public Integer getMetersFromStart() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return metersFromStart;
  }
  
  @Override
  public void setMetersFromStart(Integer metersFromStart) {
    setMetersFromStart(metersFromStart, true);
  }
  
  private void setMetersFromStart(Integer metersFromStart, boolean setDirty) {
    Integer oldMetersFromStart = getMetersFromStart();
    if (new EqualsBuilder().append(oldMetersFromStart, metersFromStart).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.METERS_FROM_START.getPropertyName() );
    }
    this.metersFromStart = metersFromStart;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.METERS_FROM_START, metersFromStart, oldMetersFromStart);
    
  }
  
  @Override
  public Integer getSecondsFromStart() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return secondsFromStart;
  }
  
  @Override
  public void setSecondsFromStart(Integer secondsFromStart) {
    setSecondsFromStart(secondsFromStart, true);
  }
  
  private void setSecondsFromStart(Integer secondsFromStart, boolean setDirty) {
    Integer oldSecondsFromStart = getSecondsFromStart();
    if (new EqualsBuilder().append(oldSecondsFromStart, secondsFromStart).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.SECONDS_FROM_START.getPropertyName() );
    }
    this.secondsFromStart = secondsFromStart;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.SECONDS_FROM_START, secondsFromStart, oldSecondsFromStart);
    
  }
  
  @Override
  public ImmutablePoint getLocation() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return location;
  }
  
  @Override
  public void setLocation(ImmutablePoint location) {
    setLocation(location, true);
  }
  
  private void setLocation(ImmutablePoint location, boolean setDirty) {
    ImmutablePoint oldLocation = getLocation();
    if (new EqualsBuilder().append(oldLocation, location).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.LOCATION.getPropertyName() );
    }
    this.location = location;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.LOCATION, location, oldLocation);
    
  }
  
  @Override
  public LetterModel getLetter() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return letter;
  }
  
  @Override
  public void setLetter(LetterModel letter) {
    setLetter(letter, true);
  }
  
  private void setLetter(LetterModel letter, boolean setDirty) {
    LetterModel oldLetter = getLetter();
    if (oldLetter == letter) return;
    
    
    if (setDirty) {
      setDirty(true);
      org.ralsarix.util.cache.ChangeSet.startChange( this, AreaStopModelEnum.LETTER.getPropertyName() );
    }
    this.letter = letter;
    if (setDirty) {
      org.ralsarix.util.cache.ChangeSet.finishChange();
    }
    fireValueChanged(AreaStopModelEnum.LETTER, letter, oldLetter);
    
  }
  
  /**
   * Overwrites every field straight from a full DTO and bypasses the setters: no dirty flag, no
   * ChangeSet entry, no value-changed event and no add or remove on the tour parts' stop
   * collections. A null value in the DTO clears the field.
   */
  @Override
  protected void updateByDto(AreaStopFullDto areaStopDto) {
    
    name = areaStopDto.getName();    
    
    information = areaStopDto.getInformation();    
    
    // Related DTOs are resolved to model instances through the shared model cache and cast to the
    // model interface.
    areaTourPart =  (AreaTourPartModel) getModelCache().getModel(
         areaStopDto.getAreaTourPart());    
    
    poiParcel =  (ParcelModel) getModelCache().getModel(
         areaStopDto.getPoiParcel());    
    
    parcel =  (ParcelModel) getModelCache().getModel(
         areaStopDto.getParcel());    
    
    subscription =  (SubscriptionModel) getModelCache().getModel(
         areaStopDto.getSubscription());    
    
    // Points arrive wrapped in DTOs; a null wrapper clears the field, otherwise the geometry
    // object is unwrapped.
    ImmutablePointDto accessLocation = areaStopDto.getAccessLocation();
    this.accessLocation = accessLocation == null ? null : accessLocation.getGeoObject();    
    
    sortOrder = areaStopDto.getSortOrder();    
    
    estimatedDurationSeconds = areaStopDto.getEstimatedDurationSeconds();    
    
    metersFromStart = areaStopDto.getMetersFromStart();    
    
    secondsFromStart = areaStopDto.getSecondsFromStart();    
    
    ImmutablePointDto location = areaStopDto.getLocation();
    this.location = location == null ? null : location.getGeoObject();    
    
    letter =  (LetterModel) getModelCache().getModel(
         areaStopDto.getLetter());    
    
  }

  /**
   * Empty: every related reference is already set in updateByDto.
   */
  @Override
  protected void updateMasterRelationsByDto(AreaStopFullDto areaStopDto) {
        
  }

  /**
   * For each of the five references in the DTO, the matching cached model checks its own state
   * against the DTO; a StaleStateException from checkStaleState propagates to the caller.
   */
  @Override
  protected void checkStaleByDto(AreaStopFullDto areaStopDto) 
    throws StaleStateException
  {
    {
      // areaTourPart
      AreaTourPartDto areaTourPartDto = areaStopDto.getAreaTourPart();
      // A reference with no id, or one not found in the cache, is skipped because there is no
      // local copy to compare against; the cast to the Impl class gives access to checkStaleState.
      if (areaTourPartDto != null && areaTourPartDto.getId() != null) {
        AreaTourPartModelImpl areaTourPartModel = (AreaTourPartModelImpl) getModelCache().getModel(
          AreaTourPartModel.class, areaTourPartDto.getId());
        if (areaTourPartModel != null) {
          areaTourPartModel.checkStaleState(areaTourPartDto);
        }
      }
      
    }
    {
      // poiParcel
      ParcelDto poiParcelDto = areaStopDto.getPoiParcel();
      if (poiParcelDto != null && poiParcelDto.getId() != null) {
        ParcelModelImpl poiParcelModel = (ParcelModelImpl) getModelCache().getModel(
          ParcelModel.class, poiParcelDto.getId());
        if (poiParcelModel != null) {
          poiParcelModel.checkStaleState(poiParcelDto);
        }
      }
      
    }
    {
      // parcel
      ParcelDto parcelDto = areaStopDto.getParcel();
      if (parcelDto != null && parcelDto.getId() != null) {
        ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(
          ParcelModel.class, parcelDto.getId());
        if (parcelModel != null) {
          parcelModel.checkStaleState(parcelDto);
        }
      }
      
    }
    {
      // subscription
      SubscriptionDto subscriptionDto = areaStopDto.getSubscription();
      if (subscriptionDto != null && subscriptionDto.getId() != null) {
        SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(
          SubscriptionModel.class, subscriptionDto.getId());
        if (subscriptionModel != null) {
          subscriptionModel.checkStaleState(subscriptionDto);
        }
      }
      
    }
    {
      // letter
      LetterDto letterDto = areaStopDto.getLetter();
      if (letterDto != null && letterDto.getId() != null) {
        LetterModelImpl letterModel = (LetterModelImpl) getModelCache().getModel(
          LetterModel.class, letterDto.getId());
        if (letterModel != null) {
          letterModel.checkStaleState(letterDto);
        }
      }
      
    }
  }
  
  /**
   * Identity comes from id and version once an id exists, otherwise from the temporary UUID; for
   * example, a stop with id 42 yields AreaStopFullDto(42, getVersion()). Values are copied through
   * the getters, so a proxy is fetched first.
   */
  @Override
  public AreaStopFullDto createDto() {  
    AreaStopFullDto areaStopDto;
    Long id = getId();
    if (id == null) {
      areaStopDto = new AreaStopFullDto(getTempUUID());
    } else {
      areaStopDto = new AreaStopFullDto(id, getVersion());
    }    
    
    areaStopDto.setName(getName());    
    areaStopDto.setInformation(getInformation());    
    
    // Related models go out as proxy DTOs that carry identity only, so the object graph is not
    // serialized in full; a null reference leaves the DTO field unset. The casts require the Impl
    // classes, because createProxy is called on them.
    AreaTourPartModelImpl areaTourPart = (AreaTourPartModelImpl) getAreaTourPart();
    if (areaTourPart != null) {
      areaStopDto.setAreaTourPart(areaTourPart.createProxy());    
    }
    
    ParcelModelImpl poiParcel = (ParcelModelImpl) getPoiParcel();
    if (poiParcel != null) {
      areaStopDto.setPoiParcel(poiParcel.createProxy());    
    }
    
    ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
    if (parcel != null) {
      areaStopDto.setParcel(parcel.createProxy());    
    }
    
    SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
    if (subscription != null) {
      areaStopDto.setSubscription(subscription.createProxy());    
    }
    
    ImmutablePoint accessLocation = getAccessLocation();
    // Unlike the references, a point is passed to ImmutablePointDto.create even when it is null.
    areaStopDto.setAccessLocation(ImmutablePointDto.create(accessLocation));    
    
    areaStopDto.setSortOrder(getSortOrder());    
    
    areaStopDto.setEstimatedDurationSeconds(getEstimatedDurationSeconds());    
    
    areaStopDto.setMetersFromStart(getMetersFromStart());    
    
    areaStopDto.setSecondsFromStart(getSecondsFromStart());    
    
    ImmutablePoint location = getLocation();
    areaStopDto.setLocation(ImmutablePointDto.create(location));    
    
    LetterModelImpl letter = (LetterModelImpl) getLetter();
    if (letter != null) {
      areaStopDto.setLetter(letter.createProxy());    
    }
    
    return areaStopDto;
  
  }
  
  /**
   * Identity-only counterpart of createDto, with the same choice between id and temporary UUID and
   * no property values; no getter runs, so a proxy is not fetched.
   */
  @Override
  public AreaStopProxyDto createProxy() {
    AreaStopProxyDto areaStopDto;
    Long id = getId();
    if (id == null) {
      areaStopDto = new AreaStopProxyDto(getTempUUID());
    } else {
      areaStopDto = new AreaStopProxyDto(id, getVersion());
    }
    return areaStopDto;
  }
  
}
