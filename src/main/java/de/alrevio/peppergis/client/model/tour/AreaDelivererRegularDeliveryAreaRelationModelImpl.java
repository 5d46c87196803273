/*
 * Client-side model of one relation between an area deliverer and an area object. It holds a start
 * and end time, seven day flags, deliverer information, creator and finisher users with their
 * history change types, a parcel, init and finish times and a terminate flag. Each getter first
 * has the CommonCaller fetch the model while it is still a proxy. Each public setter delegates to
 * a private one that compares against the current value, marks the model dirty, wraps the
 * assignment in a ChangeSet start/finish pair and fires a change event. updateByDto fills the
 * fields from a server DTO, checkStaleByDto checks the referenced cached models, and createDto and
 * createProxy build DTOs back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererRegularDeliveryAreaRelationModelImpl
		extends
			AbstractModel<AreaDelivererRegularDeliveryAreaRelationFullDto, AreaDelivererRegularDeliveryAreaRelationProxyDto>
		implements
			AreaDelivererRegularDeliveryAreaRelationModel {
	/**
	 * Kept in step with the deliverer's own relation collection by setAreaDeliverer, which removes
	 * this relation from the old deliverer and adds it to the new one; updateByDto assigns it
	 * directly without that bookkeeping.
	 */
	private AreaDelivererModel areaDeliverer;
	/**
	 * Linked both ways like areaDeliverer: setAreaObject removes this relation from the old area
	 * object and adds it to the new one.
	 */
	private AreaObjectModel areaObject;
	private Date startTime;
	private Date endTime;
	/**
	 * The day flags are Boolean objects, so null, TRUE and FALSE are three distinct states; the
	 * setters treat a change from null to FALSE as a real change.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private String delivererInformation;
	private UserModel creator;
	private HistoryChangeType creationHistoryChangeType;
	private ParcelModel parcel;
	private UserModel finisher;
	private HistoryChangeType finishHistoryChangeType;
	private Date initTime;
	private Date finishTime;
	private Boolean terminateFix;
	/**
	 * Each constant carries the name of the matching field. The string is what
	 * ChangeSet.startChange records, and the constant itself is what fireValueChanged reports to
	 * listeners, so adding a field means adding a constant here and using it in both places.
	 */
	public enum AreaDelivererRegularDeliveryAreaRelationModelEnum{
		AREA_DELIVERER ("areaDeliverer"),
		AREA_OBJECT ("areaObject"),
		START_TIME ("startTime"),
		END_TIME ("endTime"),
		MONDAY ("monday"),
		TUESDAY ("tuesday"),
		WEDNESDAY ("wednesday"),
		THURSDAY ("thursday"),
		FRIDAY ("friday"),
		SATURDAY ("saturday"),
		SUNDAY ("sunday"),
		DELIVERER_INFORMATION ("delivererInformation"),
		CREATOR ("creator"),
		CREATION_HISTORY_CHANGE_TYPE ("creationHistoryChangeType"),
		PARCEL ("parcel"),
		FINISHER ("finisher"),
		FINISH_HISTORY_CHANGE_TYPE ("finishHistoryChangeType"),
		INIT_TIME ("initTime"),
		FINISH_TIME ("finishTime"),
		TERMINATE_FIX ("terminateFix");
		
		private String propertyName;
		
		private AreaDelivererRegularDeliveryAreaRelationModelEnum(String propertyName){
			this.propertyName = propertyName;
		}

		public String getPropertyName(){
			return propertyName;
		}
	}

	/**
	 * Builds a new, unsaved instance without an id or CommonCaller. The empty start/finish pair
	 * with a null property name lets the ChangeSet see this instance itself rather than a single
	 * property. With no id, createDto and createProxy fall back to getTempUUID.
	 */
	public AreaDelivererRegularDeliveryAreaRelationModelImpl(){
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds a model for an object that already has a server id; the base class holds the id and
	 * the CommonCaller that the getters use to fetch data while the model is a proxy.
	 */
	public AreaDelivererRegularDeliveryAreaRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		// While the model is still a proxy its fields have not been filled, so the CommonCaller is
		// asked to fetch it first; every getter in this class starts with this same check.
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}

	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * Private form shared by the public setter; with setDirty false the field still changes and
	 * the event and back-links still happen, but the dirty flag and the ChangeSet record are
	 * skipped.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty){
		// Reads through the getter instead of the field, so a proxy is fetched before the
		// comparison; reading the unfilled field would compare against a null that is not the real
		// value.
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		// Models are compared by identity, not equals. Setting the same instance again returns
		// here, which also ends any call that loops back from addRegularDeliveryAreaRelation
		// below, because by then the field already holds the new deliverer.
		if (oldAreaDeliverer == areaDeliverer){
			return;
		}
		if (oldAreaDeliverer != null){
			// The old deliverer is detached before the field changes, so it never keeps listing a
			// relation that points elsewhere.
			oldAreaDeliverer.removeRegularDeliveryAreaRelation(this);
		}
		if (setDirty){
			setDirty(true);
			// startChange runs before the assignment and finishChange after it, so the ChangeSet
			// brackets exactly this one property write; the two calls must stay paired.
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.AREA_DELIVERER.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event carries the new value first and the old value second, and fires only after the
		// field is updated, so listeners that read the getter see the new deliverer.
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
		if (this.areaDeliverer != null){
			// The new deliverer is attached only after the field is set; when the new value is
			// null, the relation ends up attached to no deliverer.
			this.areaDeliverer.addRegularDeliveryAreaRelation(this);
		}
	}
	
	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Same flow as setAreaDeliverer: fetch via the getter, return on the same instance, detach
	 * from the old area object, assign inside the ChangeSet bracket, fire the event, then attach
	 * to the new one.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty){
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject){
			return;
		}
		if (oldAreaObject != null){
			oldAreaObject.removeRegularDeliveryAreaRelation(this);
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		if (this.areaObject != null){
			this.areaObject.addRegularDeliveryAreaRelation(this);
		}
	}
	
	@Override
	public Date getStartTime() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * Value fields use EqualsBuilder, which is null-safe and uses equals. Two different Date
	 * objects with the same milliseconds count as equal and change nothing; old null and new null
	 * also return early, while old null and a new date go on to record a change.
	 */
	private void setStartTime(Date startTime, boolean setDirty){
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.START_TIME, startTime, oldStartTime);
	}
	
	@Override
	public Date getEndTime() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(Date endTime) {
		setEndTime(endTime, true);
	}

	/**
	 * Same compare, mark dirty, record and fire sequence as setStartTime, applied to the end time;
	 * no check against the start time is made here.
	 */
	private void setEndTime(Date endTime, boolean setDirty){
		Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.END_TIME, endTime, oldEndTime);
	}
	
	@Override
	public Boolean getMonday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return monday;
	}

	@Override
	public void setMonday(Boolean monday) {
		setMonday(monday, true);
	}

	/**
	 * Example: old value null and new value Boolean.FALSE are not equal under EqualsBuilder, so
	 * the model becomes dirty and an event fires even though neither value is TRUE. The other six
	 * day setters follow the same steps.
	 */
	private void setMonday(Boolean monday, boolean setDirty){
		Boolean oldMonday = getMonday();
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.MONDAY, monday, oldMonday);
	}
	
	@Override
	public Boolean getTuesday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}

	@Override
	public void setTuesday(Boolean tuesday) {
		setTuesday(tuesday, true);
	}

	private void setTuesday(Boolean tuesday, boolean setDirty){
		Boolean oldTuesday = getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.TUESDAY, tuesday, oldTuesday);
	}
	
	@Override
	public Boolean getWednesday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}

	@Override
	public void setWednesday(Boolean wednesday) {
		setWednesday(wednesday, true);
	}

	private void setWednesday(Boolean wednesday, boolean setDirty){
		Boolean oldWednesday = getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}
	
	@Override
	public Boolean getThursday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return thursday;
	}

	@Override
	public void setThursday(Boolean thursday) {
		setThursday(thursday, true);
	}

	private void setThursday(Boolean thursday, boolean setDirty){
		Boolean oldThursday = getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.THURSDAY, thursday, oldThursday);
	}
	
	@Override
	public Boolean getFriday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return friday;
	}

	@Override
	public void setFriday(Boolean friday) {
		setFriday(friday, true);
	}

	private void setFriday(Boolean friday, boolean setDirty){
		Boolean oldFriday = getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.FRIDAY, friday, oldFriday);
	}
	
	@Override
	public Boolean getSaturday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return saturday;
	}

	@Override
	public void setSaturday(Boolean saturday) {
		setSaturday(saturday, true);
	}

	private void setSaturday(Boolean saturday, boolean setDirty){
		Boolean oldSaturday = getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.SATURDAY, saturday, oldSaturday);
	}
	
	@Override
	public Boolean getSunday() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return sunday;
	}

	@Override
	public void setSunday(Boolean sunday) {
		setSunday(sunday, true);
	}

	private void setSunday(Boolean sunday, boolean setDirty){
		Boolean oldSunday = getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.SUNDAY, sunday, oldSunday);
	}
	
	@Override
	public String getDelivererInformation() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return delivererInformation;
	}

	@Override
	public void setDelivererInformation(String delivererInformation) {
		setDelivererInformation(delivererInformation, true);
	}

	/**
	 * Strings are compared with equals through EqualsBuilder, so an empty string and null count as
	 * different values.
	 */
	private void setDelivererInformation(String delivererInformation, boolean setDirty){
		String oldDelivererInformation = getDelivererInformation();
		if (new EqualsBuilder().append(oldDelivererInformation, delivererInformation).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.DELIVERER_INFORMATION.getPropertyName());
		}
		this.delivererInformation = delivererInformation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.DELIVERER_INFORMATION, delivererInformation, oldDelivererInformation);
	}
	
	@Override
	public UserModel getCreator() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return creator;
	}

	@Override
	public void setCreator(UserModel creator) {
		setCreator(creator, true);
	}

	/**
	 * Unlike setAreaDeliverer and setAreaObject, this reference is one-way: the user model is not
	 * told about the relation, and the check is by identity, so a different UserModel instance for
	 * the same user still counts as a change.
	 */
	private void setCreator(UserModel creator, boolean setDirty){
		UserModel oldCreator = getCreator();
		if (oldCreator == creator){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.CREATOR.getPropertyName());
		}
		this.creator = creator;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.CREATOR, creator, oldCreator);
	}
	
	@Override
	public HistoryChangeType getCreationHistoryChangeType() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return creationHistoryChangeType;
	}

	@Override
	public void setCreationHistoryChangeType(HistoryChangeType creationHistoryChangeType) {
		setCreationHistoryChangeType(creationHistoryChangeType, true);
	}

	/**
	 * Enum values compare equal only when they are the same constant, so EqualsBuilder here
	 * behaves like an identity check that also accepts two nulls.
	 */
	private void setCreationHistoryChangeType(HistoryChangeType creationHistoryChangeType, boolean setDirty){
		HistoryChangeType oldCreationHistoryChangeType = getCreationHistoryChangeType();
		if (new EqualsBuilder().append(oldCreationHistoryChangeType, creationHistoryChangeType).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.CREATION_HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.creationHistoryChangeType = creationHistoryChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.CREATION_HISTORY_CHANGE_TYPE, creationHistoryChangeType, oldCreationHistoryChangeType);
	}
	
	@Override
	public ParcelModel getParcel() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * One-way reference compared by identity, with no add or remove calls on the parcel model.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty){
		ParcelModel oldParcel = getParcel();
		if (oldParcel == parcel){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.PARCEL.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.PARCEL, parcel, oldParcel);
	}
	
	@Override
	public UserModel getFinisher() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return finisher;
	}

	@Override
	public void setFinisher(UserModel finisher) {
		setFinisher(finisher, true);
	}

	/**
	 * Same one-way, identity-compared handling as setCreator, for the user who finished the
	 * relation.
	 */
	private void setFinisher(UserModel finisher, boolean setDirty){
		UserModel oldFinisher = getFinisher();
		if (oldFinisher == finisher){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISHER.getPropertyName());
		}
		this.finisher = finisher;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISHER, finisher, oldFinisher);
	}
	
	@Override
	public HistoryChangeType getFinishHistoryChangeType() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return finishHistoryChangeType;
	}

	@Override
	public void setFinishHistoryChangeType(HistoryChangeType finishHistoryChangeType) {
		setFinishHistoryChangeType(finishHistoryChangeType, true);
	}

	private void setFinishHistoryChangeType(HistoryChangeType finishHistoryChangeType, boolean setDirty){
		HistoryChangeType oldFinishHistoryChangeType = getFinishHistoryChangeType();
		if (new EqualsBuilder().append(oldFinishHistoryChangeType, finishHistoryChangeType).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISH_HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.finishHistoryChangeType = finishHistoryChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISH_HISTORY_CHANGE_TYPE, finishHistoryChangeType, oldFinishHistoryChangeType);
	}
	
	@Override
	public Date getInitTime() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return initTime;
	}

	@Override
	public void setInitTime(Date initTime) {
		setInitTime(initTime, true);
	}

	/**
	 * Same EqualsBuilder comparison as setStartTime; a Date with equal milliseconds is not
	 * recorded as a change.
	 */
	private void setInitTime(Date initTime, boolean setDirty){
		Date oldInitTime = getInitTime();
		if (new EqualsBuilder().append(oldInitTime, initTime).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.INIT_TIME.getPropertyName());
		}
		this.initTime = initTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.INIT_TIME, initTime, oldInitTime);
	}
	
	@Override
	public Date getFinishTime() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return finishTime;
	}

	@Override
	public void setFinishTime(Date finishTime) {
		setFinishTime(finishTime, true);
	}

	private void setFinishTime(Date finishTime, boolean setDirty){
		Date oldFinishTime = getFinishTime();
		if (new EqualsBuilder().append(oldFinishTime, finishTime).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISH_TIME.getPropertyName());
		}
		this.finishTime = finishTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.FINISH_TIME, finishTime, oldFinishTime);
	}
	
	@Override
	public Boolean getTerminateFix() {
		if (isProxy()){
			commonCaller.fetchModel(this);
		}
		return terminateFix;
	}

	@Override
	public void setTerminateFix(Boolean terminateFix) {
		setTerminateFix(terminateFix, true);
	}

	/**
	 * Boolean flag with the same null, TRUE and FALSE handling as the day flags.
	 */
	private void setTerminateFix(Boolean terminateFix, boolean setDirty){
		Boolean oldTerminateFix = getTerminateFix();
		if (new EqualsBuilder().append(oldTerminateFix, terminateFix).isEquals()){
			return;
		}
		if (setDirty){
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularDeliveryAreaRelationModelEnum.TERMINATE_FIX.getPropertyName());
		}
		this.terminateFix = terminateFix;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularDeliveryAreaRelationModelEnum.TERMINATE_FIX, terminateFix, oldTerminateFix);
	}
	
	

	/**
	 * Writes the fields directly instead of calling the setters, so loading server data sets no
	 * dirty flag, records no ChangeSet entry, fires no events and does not update the deliverer's
	 * or area object's relation collections. Nested DTOs are turned into models through the model
	 * cache, and the casts expect the cache to return models of the declared types.
	 */
	@Override
	protected void updateByDto(AreaDelivererRegularDeliveryAreaRelationFullDto areaDelivererRegularDeliveryAreaRelationDto) {
		this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererRegularDeliveryAreaRelationDto.getAreaDeliverer());
		this.areaObject = (AreaObjectModel) getModelCache().getModel(areaDelivererRegularDeliveryAreaRelationDto.getAreaObject());
		this.startTime = areaDelivererRegularDeliveryAreaRelationDto.getStartTime();
		this.endTime = areaDelivererRegularDeliveryAreaRelationDto.getEndTime();
		this.monday = areaDelivererRegularDeliveryAreaRelationDto.getMonday();
		this.tuesday = areaDelivererRegularDeliveryAreaRelationDto.getTuesday();
		this.wednesday = areaDelivererRegularDeliveryAreaRelationDto.getWednesday();
		this.thursday = areaDelivererRegularDeliveryAreaRelationDto.getThursday();
		this.friday = areaDelivererRegularDeliveryAreaRelationDto.getFriday();
		this.saturday = areaDelivererRegularDeliveryAreaRelationDto.getSaturday();
		this.sunday = areaDelivererRegularDeliveryAreaRelationDto.getSunday();
		this.delivererInformation = areaDelivererRegularDeliveryAreaRelationDto.getDelivererInformation();
		this.creator = (UserModel) getModelCache().getModel(areaDelivererRegularDeliveryAreaRelationDto.getCreator());
		this.creationHistoryChangeType = areaDelivererRegularDeliveryAreaRelationDto.getCreationHistoryChangeType();
		this.parcel = (ParcelModel) getModelCache().getModel(areaDelivererRegularDeliveryAreaRelationDto.getParcel());
		this.finisher = (UserModel) getModelCache().getModel(areaDelivererRegularDeliveryAreaRelationDto.getFinisher());
		this.finishHistoryChangeType = areaDelivererRegularDeliveryAreaRelationDto.getFinishHistoryChangeType();
		this.initTime = areaDelivererRegularDeliveryAreaRelationDto.getInitTime();
		this.finishTime = areaDelivererRegularDeliveryAreaRelationDto.getFinishTime();
		this.terminateFix = areaDelivererRegularDeliveryAreaRelationDto.getTerminateFix();
	}


	@Override
	protected void updateMasterRelationsByDto(AreaDelivererRegularDeliveryAreaRelationFullDto areaDelivererRegularDeliveryAreaRelationDto) {
	}

	/**
	 * Runs the stale check on each of the five model-valued references in turn: deliverer, area
	 * object, creator, parcel and finisher. A StaleStateException from one check ends the method
	 * there, so the references after it go unchecked.
	 */
	@Override
	protected void checkStaleByDto(AreaDelivererRegularDeliveryAreaRelationFullDto areaDelivererRegularDeliveryAreaRelationDto) throws StaleStateException {
		AreaDelivererDto areaDelivererDto = areaDelivererRegularDeliveryAreaRelationDto.getAreaDeliverer();
		// A missing reference or one without an id is skipped, and so is one whose model is not in
		// the cache; only a cached model is asked to compare itself against the nested DTO.
		if (areaDelivererDto != null && areaDelivererDto.getId() != null){
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel != null){
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		AreaObjectDto areaObjectDto = areaDelivererRegularDeliveryAreaRelationDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null){
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null){
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		UserDto creatorDto = areaDelivererRegularDeliveryAreaRelationDto.getCreator();
		if (creatorDto != null && creatorDto.getId() != null){
			UserModelImpl creatorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, creatorDto.getId());
			if (creatorModel != null){
				creatorModel.checkStaleState(creatorDto);
			}
		}
		ParcelDto parcelDto = areaDelivererRegularDeliveryAreaRelationDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null){
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null){
				parcelModel.checkStaleState(parcelDto);
			}
		}
		UserDto finisherDto = areaDelivererRegularDeliveryAreaRelationDto.getFinisher();
		if (finisherDto != null && finisherDto.getId() != null){
			UserModelImpl finisherModel = (UserModelImpl) getModelCache().getModel(UserModel.class, finisherDto.getId());
			if (finisherModel != null){
				finisherModel.checkStaleState(finisherDto);
			}
		}
	}

	/**
	 * An unsaved model, whose id is null, gets a DTO keyed by its temporary UUID; a saved one gets
	 * its id and version. Fields are read through the getters, so a proxy is fetched before
	 * anything is copied.
	 */
	@Override
	public AreaDelivererRegularDeliveryAreaRelationFullDto createDto() {
		Long id = getId();
		AreaDelivererRegularDeliveryAreaRelationFullDto areaDelivererRegularDeliveryAreaRelationDto;
		if (id == null){
			areaDelivererRegularDeliveryAreaRelationDto = new AreaDelivererRegularDeliveryAreaRelationFullDto(getTempUUID());				
		} else {
			areaDelivererRegularDeliveryAreaRelationDto = new AreaDelivererRegularDeliveryAreaRelationFullDto(id, getVersion());
		}
		// Related models are written as proxy DTOs carrying only their identity, not their full
		// state. The cast to the Impl class is what gives access to createProxy; a null reference
		// leaves the DTO field unset.
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDeliverer != null) {
			areaDelivererRegularDeliveryAreaRelationDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaDelivererRegularDeliveryAreaRelationDto.setAreaObject(areaObject.createProxy());
		}
		areaDelivererRegularDeliveryAreaRelationDto.setStartTime(getStartTime());
		areaDelivererRegularDeliveryAreaRelationDto.setEndTime(getEndTime());
		areaDelivererRegularDeliveryAreaRelationDto.setMonday(getMonday());
		areaDelivererRegularDeliveryAreaRelationDto.setTuesday(getTuesday());
		areaDelivererRegularDeliveryAreaRelationDto.setWednesday(getWednesday());
		areaDelivererRegularDeliveryAreaRelationDto.setThursday(getThursday());
		areaDelivererRegularDeliveryAreaRelationDto.setFriday(getFriday());
		areaDelivererRegularDeliveryAreaRelationDto.setSaturday(getSaturday());
		areaDelivererRegularDeliveryAreaRelationDto.setSunday(getSunday());
		areaDelivererRegularDeliveryAreaRelationDto.setDelivererInformation(getDelivererInformation());
		UserModelImpl creator = (UserModelImpl) getCreator();
		if (creator != null) {
			areaDelivererRegularDeliveryAreaRelationDto.setCreator(creator.createProxy());
		}
		areaDelivererRegularDeliveryAreaRelationDto.setCreationHistoryChangeType(getCreationHistoryChangeType());
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			areaDelivererRegularDeliveryAreaRelationDto.setParcel(parcel.createProxy());
		}
		UserModelImpl finisher = (UserModelImpl) getFinisher();
		if (finisher != null) {
			areaDelivererRegularDeliveryAreaRelationDto.setFinisher(finisher.createProxy());
		}
		areaDelivererRegularDeliveryAreaRelationDto.setFinishHistoryChangeType(getFinishHistoryChangeType());
		areaDelivererRegularDeliveryAreaRelationDto.setInitTime(getInitTime());
		areaDelivererRegularDeliveryAreaRelationDto.setFinishTime(getFinishTime());
		areaDelivererRegularDeliveryAreaRelationDto.setTerminateFix(getTerminateFix());
		return areaDelivererRegularDeliveryAreaRelationDto;
	}

	/**
	 * Carries only identity, the id and version or the temporary UUID, and reads no other field,
	 * so unlike createDto it never triggers a fetch of a proxy.
	 */
	@Override
	public AreaDelivererRegularDeliveryAreaRelationProxyDto createProxy() {
		Long id = getId();
		AreaDelivererRegularDeliveryAreaRelationProxyDto areaDelivererRegularDeliveryAreaRelationDto;
		if (id == null){
			areaDelivererRegularDeliveryAreaRelationDto = new AreaDelivererRegularDeliveryAreaRelationProxyDto(getTempUUID());				
		} else {
			areaDelivererRegularDeliveryAreaRelationDto = new AreaDelivererRegularDeliveryAreaRelationProxyDto(id, getVersion());
		}
		return areaDelivererRegularDeliveryAreaRelationDto;
	}

}
