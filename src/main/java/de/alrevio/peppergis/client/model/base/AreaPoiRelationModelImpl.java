/*
 * Client-side model of a relation that links a parcel, an area object and a delivery round, with a
 * validity window, seven weekday flags and deliverer text. Each getter first calls
 * commonCaller.fetchModel while the model is still a proxy. Each public setter skips unchanged
 * values, marks the model dirty, records the write in the ChangeSet between startChange and
 * finishChange, then fires a value-changed event. The parcel and area object setters also keep the
 * reverse link on those objects in step. Server data comes in through updateByDto and
 * checkStaleByDto, and goes out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationFullDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.ralsarix.util.cache.ChangeSet;

/**
 * DataObject AreaPoiRelation
 */
public class AreaPoiRelationModelImpl extends AbstractModel<AreaPoiRelationFullDto, AreaPoiRelationProxyDto> implements AreaPoiRelationModel {

	
	/**
	 * setParcel keeps the reverse link on the parcel in step through removeAreaPoiRel and
	 * addAreaPoiRel, but updateByDto assigns this field without touching that link.
	 */
	private ParcelModel parcel;
	
	private AreaObjectModel areaObject;
	
	/**
	 * Unlike parcel and areaObject, changing this field makes no call on the delivery round
	 * itself.
	 */
	private DeliveryRoundModel deliveryRound;
	
	/**
	 * Compared by value in its setter, so a new Date holding the same time counts as unchanged.
	 */
	private Date validFrom;
	
	private Date validTill;
	
	/**
	 * The weekday flags are Boolean objects, so null is a third state distinct from false, and the
	 * setters treat null to false as a real change.
	 */
	private Boolean monday;
	
	private Boolean tuesday;
	
	private Boolean wednesday;
	
	private Boolean thursday;
	
	private Boolean friday;
	
	private Boolean saturday;
	
	private Boolean sunday;
	
	private String delivererInformation;

	/**
	 * Possible property names.
	 *
	 */
	static public enum AreaPoiRelationModelEnum {
		/**
		 * Each property name equals the field name and is the key passed to ChangeSet.startChange;
		 * fireValueChanged receives the constant itself.
		 */
		PARCEL("parcel"),
		AREA_OBJECT("areaObject"),
		DELIVERY_ROUND("deliveryRound"),
		VALID_FROM("validFrom"),
		VALID_TILL("validTill"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday"),
		DELIVERER_INFORMATION("delivererInformation");
		
		private String propertyName;
		
		private AreaPoiRelationModelEnum(String propertyName){
			this.propertyName = propertyName;
		}
		public String getPropertyName(){
			return this.propertyName;
		}
	}	 

	/**
	 * Create a new non-proxy model.
	 */
	public AreaPoiRelationModelImpl() {
		// Opens and at once closes a change with a null property name, so this object is
		// registered in the ChangeSet without naming a field, whereas the setters always pass one.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Create a new proxy with a given id.
	 */
	public AreaPoiRelationModelImpl(Long id, CommonCaller commonCaller){
		// Every field starts null here; the getters call commonCaller.fetchModel while isProxy()
		// reports true, before reading them.
		super(id, commonCaller);
	}
	
	public ParcelModel getParcel() {		
		// Lazy loading: the private setters read the old value through this getter, so even a
		// write can trigger a fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	public void setParcel(ParcelModel parcel) {
		// Public writes always pass setDirty true, so they mark the model dirty and go through the
		// ChangeSet.
		setParcel(parcel, true);
	}

	private void setParcel(ParcelModel parcel, boolean setDirty) {
		// Read through the getter rather than the field, so a proxy is loaded first and the old
		// value compared and unlinked is the fetched one.
		ParcelModel oldParcel = this.getParcel();
		// Compared by identity, not equals: the same instance, or null over null, returns early
		// with no dirty flag, change entry or event.
		if (oldParcel == parcel)
			return;
		// The old parcel drops this relation before anything else changes, so it no longer holds
		// it when listeners run.
		if (oldParcel != null)
			oldParcel.removeAreaPoiRel(this);
		if (setDirty) {
			this.setDirty(true);
			// The field write sits between startChange and finishChange so the ChangeSet can
			// attribute it to the "parcel" property.
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.PARCEL.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		// Moving from parcel A to B runs in this order: A.removeAreaPoiRel(this), dirty flag,
		// change recorded, field set to B, event with (B, A), then B.addAreaPoiRel(this).
		// Listeners therefore see the new field before B links back.
		fireValueChanged(AreaPoiRelationModelEnum.PARCEL, parcel, oldParcel);
		// With null, the old parcel was unlinked above and nothing is added.
		if (this.parcel != null)
			this.parcel.addAreaPoiRel(this);
	}	
	public AreaObjectModel getAreaObject() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = this.getAreaObject();
		// Same steps as setParcel: identity check, unlink the old object, record the change, fire
		// the event, link the new one.
		if (oldAreaObject == areaObject)
			return;
		if (oldAreaObject != null)
			oldAreaObject.removeAreaPoiRel(this);
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		if (this.areaObject != null)
			this.areaObject.addAreaPoiRel(this);
	}	
	public DeliveryRoundModel getDeliveryRound() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = this.getDeliveryRound();
		// Identity check as for the other references, but neither the old nor the new round is
		// told about the change.
		if (oldDeliveryRound == deliveryRound)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}	
	public Date getValidFrom() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = this.getValidFrom();
		// EqualsBuilder.append compares with equals, treats two nulls as equal and one null as
		// different. For example, an old Date at 10:00 and a new Date with the same milliseconds
		// give isEquals true, so the method returns with no dirty flag or event.
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldValidFrom, validFrom)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}	
	public Date getValidTill() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validTill;
	}

	public void setValidTill(Date validTill) {
		setValidTill(validTill, true);
	}

	private void setValidTill(Date validTill, boolean setDirty) {
		Date oldValidTill = this.getValidTill();
		// No check ties validTill to validFrom here; any pair of dates is accepted.
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldValidTill, validTill)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.VALID_TILL.getPropertyName());
		}
		this.validTill = validTill;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.VALID_TILL, validTill, oldValidTill);
	}	
	public Boolean getMonday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}

	public void setMonday(Boolean monday) {
		setMonday(monday, true);
	}

	private void setMonday(Boolean monday, boolean setDirty) {
		Boolean oldMonday = this.getMonday();
		// For Boolean, setting FALSE on a null flag marks the model dirty and fires an event,
		// while TRUE over TRUE returns early; the other six day setters follow the same steps.
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldMonday, monday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.MONDAY, monday, oldMonday);
	}	
	public Boolean getTuesday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		setTuesday(tuesday, true);
	}

	private void setTuesday(Boolean tuesday, boolean setDirty) {
		Boolean oldTuesday = this.getTuesday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldTuesday, tuesday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.TUESDAY, tuesday, oldTuesday);
	}	
	public Boolean getWednesday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		setWednesday(wednesday, true);
	}

	private void setWednesday(Boolean wednesday, boolean setDirty) {
		Boolean oldWednesday = this.getWednesday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldWednesday, wednesday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}	
	public Boolean getThursday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}

	public void setThursday(Boolean thursday) {
		setThursday(thursday, true);
	}

	private void setThursday(Boolean thursday, boolean setDirty) {
		Boolean oldThursday = this.getThursday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldThursday, thursday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.THURSDAY, thursday, oldThursday);
	}	
	public Boolean getFriday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}

	public void setFriday(Boolean friday) {
		setFriday(friday, true);
	}

	private void setFriday(Boolean friday, boolean setDirty) {
		Boolean oldFriday = this.getFriday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldFriday, friday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.FRIDAY, friday, oldFriday);
	}	
	public Boolean getSaturday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}

	public void setSaturday(Boolean saturday) {
		setSaturday(saturday, true);
	}

	private void setSaturday(Boolean saturday, boolean setDirty) {
		Boolean oldSaturday = this.getSaturday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldSaturday, saturday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.SATURDAY, saturday, oldSaturday);
	}	
	public Boolean getSunday() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}

	public void setSunday(Boolean sunday) {
		setSunday(sunday, true);
	}

	private void setSunday(Boolean sunday, boolean setDirty) {
		Boolean oldSunday = this.getSunday();
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldSunday, sunday)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.SUNDAY, sunday, oldSunday);
	}	
	public String getDelivererInformation() {		
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		setDelivererInformation(delivererInformation, true);
	}

	private void setDelivererInformation(String delivererInformation, boolean setDirty) {
		String oldDelivererInformation = this.getDelivererInformation();
		// String equals is case-sensitive, and an empty string and null count as different values.
		boolean valueChanged = !new org.apache.commons.lang.builder.EqualsBuilder()
			.append(oldDelivererInformation, delivererInformation)
			.isEquals();
		if (!valueChanged)
			return;
		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaPoiRelationModelEnum.DELIVERER_INFORMATION.getPropertyName());
		}
		this.delivererInformation = delivererInformation;
		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}
		fireValueChanged(AreaPoiRelationModelEnum.DELIVERER_INFORMATION, delivererInformation, oldDelivererInformation);
	}	
	
	@Override
	protected void updateByDto(AreaPoiRelationFullDto areaPoiRelationDto){
		
		// Fields are assigned directly, bypassing the setters, so a refresh from the server sets
		// no dirty flag, makes no ChangeSet entry, fires no events and updates no reverse links.
		// References are resolved to models through the model cache.
		parcel = (ParcelModel) getModelCache().getModel(areaPoiRelationDto.getParcel());
		
		areaObject = (AreaObjectModel) getModelCache().getModel(areaPoiRelationDto.getAreaObject());
		
		deliveryRound = (DeliveryRoundModel) getModelCache().getModel(areaPoiRelationDto.getDeliveryRound());
		
		validFrom = areaPoiRelationDto.getValidFrom();
		
		validTill = areaPoiRelationDto.getValidTill();
		
		monday = areaPoiRelationDto.getMonday();
		
		tuesday = areaPoiRelationDto.getTuesday();
		
		wednesday = areaPoiRelationDto.getWednesday();
		
		thursday = areaPoiRelationDto.getThursday();
		
		friday = areaPoiRelationDto.getFriday();
		
		saturday = areaPoiRelationDto.getSaturday();
		
		sunday = areaPoiRelationDto.getSunday();
		
		delivererInformation = areaPoiRelationDto.getDelivererInformation();
	}
	
	/**
	 * Left empty, so an update from a DTO changes nothing beyond what updateByDto assigns.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaPoiRelationFullDto areaPoiRelationDto) {
	}

	@Override
	protected void checkStaleByDto(AreaPoiRelationFullDto areaPoiRelationDto) throws StaleStateException{


		// parcel
		ParcelDto parcelDto = areaPoiRelationDto.getParcel();
		// Only referenced DTOs that carry an id are checked; a null reference or one without an id
		// is skipped.
		if (parcelDto != null && parcelDto.getId() != null){
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			// A referenced model absent from the cache is skipped; otherwise a StaleStateException
			// from checkStaleState propagates and stops the remaining checks.
			if (parcelModel != null){
				parcelModel.checkStaleState(parcelDto);
			}
		}

		// areaObject
		AreaObjectDto areaObjectDto = areaPoiRelationDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null){
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null){
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}

		// deliveryRound
		DeliveryRoundDto deliveryRoundDto = areaPoiRelationDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null){
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null){
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
	}

	@Override
	public AreaPoiRelationFullDto createDto() {
		
		Long id = getId();
		AreaPoiRelationFullDto areaPoiRelationDto;
		// A model without an id is identified by its temporary UUID, and a persisted one by id
		// plus version.
		if (id == null)
			areaPoiRelationDto = new AreaPoiRelationFullDto(getTempUUID());
		else
			areaPoiRelationDto = new AreaPoiRelationFullDto(id, getVersion());
		
		// References are sent as the proxy DTOs from createProxy, carrying identity only, not the
		// referenced object's fields. The casts require the Impl classes, and any other
		// implementation throws ClassCastException.
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null){
			areaPoiRelationDto.setParcel(parcel.createProxy());
		}
		
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null){
			areaPoiRelationDto.setAreaObject(areaObject.createProxy());
		}
		
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null){
			areaPoiRelationDto.setDeliveryRound(deliveryRound.createProxy());
		}
		
		// Values are read through the getters, so a proxy is fetched before it is serialized.
		areaPoiRelationDto.setValidFrom(getValidFrom());
		
		areaPoiRelationDto.setValidTill(getValidTill());
		
		areaPoiRelationDto.setMonday(getMonday());
		
		areaPoiRelationDto.setTuesday(getTuesday());
		
		areaPoiRelationDto.setWednesday(getWednesday());
		
		areaPoiRelationDto.setThursday(getThursday());
		
		areaPoiRelationDto.setFriday(getFriday());
		
		areaPoiRelationDto.setSaturday(getSaturday());
		
		areaPoiRelationDto.setSunday(getSunday());
		
		areaPoiRelationDto.setDelivererInformation(getDelivererInformation());
		
		return areaPoiRelationDto;
	}

	
	@Override
	public AreaPoiRelationProxyDto createProxy() {
		
		// Carries identity only and calls no getter, so building it never triggers a fetch.
		Long id = getId();
		AreaPoiRelationProxyDto areaPoiRelationDto;
		if (id == null){
			areaPoiRelationDto = new AreaPoiRelationProxyDto(getTempUUID());
		}else{
			areaPoiRelationDto = new AreaPoiRelationProxyDto(id, getVersion());
		}
		return areaPoiRelationDto;
	}
	

}
