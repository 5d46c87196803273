/*
 * Client-side model of a relation that ties an area object, a delivery round and a tour identifier
 * to a valid-from date, seven weekday flags and a sort order. Each getter first loads the state
 * through commonCaller while the instance is a proxy. Each setter reads the old value, returns
 * early when nothing changed, marks the model dirty and brackets the assignment in a ChangeSet
 * change, then fires a value-changed event. The areaObject and tourIdentifier setters also keep
 * the other side's collection in step. updateByDto, checkStaleByDto, createDto and createProxy
 * convert between this model and the server DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationTourIdentifierDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationFullDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaTourIdentifierRelationModelImpl extends AbstractModel<AreaTourIdentifierRelationFullDto, AreaTourIdentifierRelationProxyDto> implements AreaTourIdentifierRelationModel
{
	/**
	 * Each constant carries the property name given to ChangeSet.startChange, and the constant
	 * itself is the key passed to fireValueChanged, so both identify the same field.
	 */
	public enum AreaTourIdentifierRelationModelEnum {
		AREA_OBJECT("areaObject"),
		DELIVERY_ROUND("deliveryRound"),
		VALID_FROM("validFrom"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday"),
		SORT_ORDER("sortOrder"),
		TOUR_IDENTIFIER("tourIdentifier");

		private String propertyName;

		AreaTourIdentifierRelationModelEnum(String propertyName) {
			this.propertyName=propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Bidirectional: setAreaObject removes this relation from the previous area object and adds it
	 * to the new one.
	 */
	private AreaObjectModel areaObject;
	private DeliveryRoundModel deliveryRound;
	private Date validFrom;
	/**
	 * Boxed so a day can be null, which the setters treat as different from FALSE.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private Integer sortOrder;
	/**
	 * Kept in step with the other side the same way as areaObject.
	 */
	private AreaPoiRelationTourIdentifierModel tourIdentifier;

	/* Constructors */

	/**
	 * Default constructor
	 */
	public AreaTourIdentifierRelationModelImpl() {
		// Fire an empty changeSet
		ChangeSet.startChange(this, null);
		// startChange and finishChange must stay paired; nothing is assigned between them, so a
		// new instance records a change with a null property name and leaves no change open.
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for proxy mode
	 * @param id of the AreaTourIdentifierRelation object
	 * @param commonCaller the caller to be used in while proxy state
	 */
	public AreaTourIdentifierRelationModelImpl(Long id, CommonCaller commonCaller) {
		// No ChangeSet entry here: the instance holds only its id and caller until a getter
		// triggers the fetch.
		super(id, commonCaller);
	}

	/* Getter and Setter */

	@Override
	public AreaObjectModel getAreaObject() {
		// Every getter starts with this check, so a proxy's fields are loaded before they are read
		// rather than returned as null.
		if (isProxy()) commonCaller.fetchModel(this);
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) { setAreaObject(areaObject, true); }
	/**
	 * With setDirty false the dirty flag and the ChangeSet bracket are skipped. The value-changed
	 * event and the back-reference updates still happen.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		// Reads through the getter, not the field, so a proxy loads first. Otherwise the old value
		// would read as null and the previous area object would keep this relation.
		AreaObjectModel oldAreaObject = this.getAreaObject();
		// Identity comparison: passing the same instance again returns without an event or a dirty
		// flag, while an equal but distinct instance counts as a change.
		if (oldAreaObject == areaObject) return;
		// Detaching from the previous owner happens before the field changes, so that owner's list
		// no longer holds this relation once the new value is visible.
		if (oldAreaObject != null) oldAreaObject.removeAreaTourIdentifierRelation(this);
		if (setDirty) {
			setDirty(true);
			// Started before the assignment and finished right after it, so the change covers
			// exactly this field write.
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) ChangeSet.finishChange();
		// Fired whether or not setDirty is set, with the new value first and the old value second.
		fireValueChanged(AreaTourIdentifierRelationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		// Registration comes last, after the field already points at the new area object. If that
		// call leads back into this setter with the same object, the identity check returns at
		// once.
		if (this.areaObject != null) this.areaObject.addAreaTourIdentifierRelation(this);
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		if (isProxy()) commonCaller.fetchModel(this);
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) { setDeliveryRound(deliveryRound, true); }
	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = this.getDeliveryRound();
		// Unlike areaObject and tourIdentifier, no collection on the delivery round is updated
		// here.
		if (oldDeliveryRound == deliveryRound) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy()) commonCaller.fetchModel(this);
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) { setValidFrom(validFrom, true); }
	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = this.getValidFrom();
		// EqualsBuilder compares with equals and treats two nulls as equal. Two distinct Date
		// objects with the same millisecond value return early, and null to null returns early as
		// well.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	@Override
	public Boolean getMonday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return monday;
	}

	@Override
	public void setMonday(Boolean monday) { setMonday(monday, true);
	}
	private void setMonday(Boolean monday, boolean setDirty) {
		Boolean oldMonday = this.getMonday();
		// Value comparison: setting Boolean.TRUE over an existing TRUE does nothing, but null to
		// FALSE counts as a change and fires an event.
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.MONDAY, monday, oldMonday);
	}

	@Override
	public Boolean getTuesday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return tuesday;
	}

	@Override
	public void setTuesday(Boolean tuesday) { setTuesday(tuesday, true); }
	/**
	 * Same sequence as setMonday: compare, mark dirty, bracket the write, then fire.
	 */
	private void setTuesday(Boolean tuesday, boolean setDirty) {
		Boolean oldTuesday = this.getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.TUESDAY, tuesday, oldTuesday);
	}

	@Override
	public Boolean getWednesday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return wednesday;
	}

	@Override
	public void setWednesday(Boolean wednesday) { setWednesday(wednesday, true); }
	private void setWednesday(Boolean wednesday, boolean setDirty) {
		Boolean oldWednesday = this.getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}

	@Override
	public Boolean getThursday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return thursday;
	}

	@Override
	public void setThursday(Boolean thursday) { setThursday(thursday, true); }
	private void setThursday(Boolean thursday, boolean setDirty) {
		Boolean oldThursday = this.getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.THURSDAY, thursday, oldThursday);
	}

	@Override
	public Boolean getFriday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return friday;
	}

	@Override
	public void setFriday(Boolean friday) { setFriday(friday, true); }
	/**
	 * Reading the old value through the getter also triggers the proxy fetch before comparing.
	 */
	private void setFriday(Boolean friday, boolean setDirty) {
		Boolean oldFriday = this.getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.FRIDAY, friday, oldFriday);
	}

	@Override
	public Boolean getSaturday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return saturday;
	}

	@Override
	public void setSaturday(Boolean saturday) { setSaturday(saturday, true); }
	private void setSaturday(Boolean saturday, boolean setDirty) {
		Boolean oldSaturday = this.getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.SATURDAY, saturday, oldSaturday);
	}

	@Override
	public Boolean getSunday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return sunday;
	}

	@Override
	public void setSunday(Boolean sunday) { setSunday(sunday, true); }
	private void setSunday(Boolean sunday, boolean setDirty) {
		Boolean oldSunday = this.getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.SUNDAY, sunday, oldSunday);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) commonCaller.fetchModel(this);
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) { setSortOrder(sortOrder, true); }
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = this.getSortOrder();
		// Integer values are compared with equals, so a different Integer object holding the same
		// number, 5 over 5, returns without an event.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	public AreaPoiRelationTourIdentifierModel getTourIdentifier() {
		if (isProxy()) commonCaller.fetchModel(this);
		return tourIdentifier;
	}

	@Override
	public void setTourIdentifier(AreaPoiRelationTourIdentifierModel tourIdentifier) { setTourIdentifier(tourIdentifier, true); }
	private void setTourIdentifier(AreaPoiRelationTourIdentifierModel tourIdentifier, boolean setDirty) {
		AreaPoiRelationTourIdentifierModel oldTourIdentifier = this.getTourIdentifier();
		// Same pattern as setAreaObject: identity check, detach from the old identifier, assign,
		// fire, then attach to the new one.
		if (oldTourIdentifier == tourIdentifier) return;
		if (oldTourIdentifier != null) oldTourIdentifier.removeAreaTourIdentifierRelation(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourIdentifierRelationModelEnum.TOUR_IDENTIFIER.getPropertyName());
		}
		this.tourIdentifier = tourIdentifier;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(AreaTourIdentifierRelationModelEnum.TOUR_IDENTIFIER, tourIdentifier, oldTourIdentifier);
		// Registration happens after the event, so listeners see the new value before the tour
		// identifier's collection is updated.
		if (this.tourIdentifier != null) this.tourIdentifier.addAreaTourIdentifierRelation(this);
	}

	/* Remote Methods */

	/**
	 * Updates the areaTourIdentifierRelation with the values of the received dto
	 * @param areaTourIdentifierRelationDto the dto from server
	 */
	@Override
	protected void updateByDto(AreaTourIdentifierRelationFullDto areaTourIdentifierRelationDto) {
		// Fields are written directly rather than through the setters, so a server refresh sets no
		// dirty flag, opens no ChangeSet, fires no events and changes no back-references. Related
		// DTOs are turned into the models held by the model cache.
		areaObject = (AreaObjectModel)getModelCache().getModel(areaTourIdentifierRelationDto.getAreaObject());
		deliveryRound = (DeliveryRoundModel)getModelCache().getModel(areaTourIdentifierRelationDto.getDeliveryRound());
		validFrom = areaTourIdentifierRelationDto.getValidFrom();
		monday = areaTourIdentifierRelationDto.getMonday();
		tuesday = areaTourIdentifierRelationDto.getTuesday();
		wednesday = areaTourIdentifierRelationDto.getWednesday();
		thursday = areaTourIdentifierRelationDto.getThursday();
		friday = areaTourIdentifierRelationDto.getFriday();
		saturday = areaTourIdentifierRelationDto.getSaturday();
		sunday = areaTourIdentifierRelationDto.getSunday();
		sortOrder = areaTourIdentifierRelationDto.getSortOrder();
		// The cast assumes the cache returns an AreaPoiRelationTourIdentifierModel for this DTO;
		// any other type raises ClassCastException.
		tourIdentifier = (AreaPoiRelationTourIdentifierModel)getModelCache().getModel(areaTourIdentifierRelationDto.getTourIdentifier());
	}

	/**
	 * Only for master side
	 * @param areaTourIdentifierRelationDto the dto from server
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaTourIdentifierRelationFullDto areaTourIdentifierRelationDto) {
		// Empty
	}

	/**
	 * Checks the related objects of a dto from server against the cached models for stale state
	 * @param areaTourIdentifierRelationDto the dto from server
	 * @throws StaleStateException is thrown if some of the related objects need to be reloaded because the versions differ
	 */
	@Override
	protected void checkStaleByDto(AreaTourIdentifierRelationFullDto areaTourIdentifierRelationDto) throws StaleStateException
	{
		// A related DTO is checked only when it is present, has an id and a model with that id is
		// already cached. A StaleStateException from one check propagates at once, so the related
		// objects after it are not checked.
		AreaObjectDto areaObjectDto = areaTourIdentifierRelationDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) areaObjectModel.checkStaleState(areaObjectDto);
		}

		DeliveryRoundDto deliveryRoundDto = areaTourIdentifierRelationDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl)getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null) deliveryRoundModel.checkStaleState(deliveryRoundDto);
		}

		AreaPoiRelationTourIdentifierDto tourIdentifierDto = areaTourIdentifierRelationDto.getTourIdentifier();
		if (tourIdentifierDto != null && tourIdentifierDto.getId() != null) {
			AreaPoiRelationTourIdentifierModelImpl tourIdentifierModel = (AreaPoiRelationTourIdentifierModelImpl)getModelCache().getModel(AreaPoiRelationTourIdentifierModel.class, tourIdentifierDto.getId());
			if (tourIdentifierModel != null) tourIdentifierModel.checkStaleState(tourIdentifierDto);
		}
	}

	/**
	 * Creates a dto from this model to send it to the server
	 * @return the created dto
	 */
	@Override
	public AreaTourIdentifierRelationFullDto createDto() {
		AreaTourIdentifierRelationFullDto areaTourIdentifierRelationDto;
		Long id = this.getId();
		// An unsaved model has no id and is sent under its temporary UUID; a saved one is sent
		// with id and version.
		if (id == null) areaTourIdentifierRelationDto = new AreaTourIdentifierRelationFullDto(this.getTempUUID());
		else areaTourIdentifierRelationDto = new AreaTourIdentifierRelationFullDto(id, this.getVersion());
		// Related models are sent as proxy DTOs only. The cast requires the model to be the Impl
		// class.
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) areaTourIdentifierRelationDto.setAreaObject(areaObject.createProxy());
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) areaTourIdentifierRelationDto.setDeliveryRound(deliveryRound.createProxy());
		// The getters are used rather than the fields, so a proxy is loaded before its values are
		// copied into the DTO.
		areaTourIdentifierRelationDto.setValidFrom(getValidFrom());
		areaTourIdentifierRelationDto.setMonday(getMonday());
		areaTourIdentifierRelationDto.setTuesday(getTuesday());
		areaTourIdentifierRelationDto.setWednesday(getWednesday());
		areaTourIdentifierRelationDto.setThursday(getThursday());
		areaTourIdentifierRelationDto.setFriday(getFriday());
		areaTourIdentifierRelationDto.setSaturday(getSaturday());
		areaTourIdentifierRelationDto.setSunday(getSunday());
		areaTourIdentifierRelationDto.setSortOrder(getSortOrder());
		// The tour identifier is sent as a proxy DTO, in the same way as the area object and the
		// delivery round.
		AreaPoiRelationTourIdentifierModelImpl tourIdentifier = (AreaPoiRelationTourIdentifierModelImpl) getTourIdentifier();
		if (tourIdentifier != null) areaTourIdentifierRelationDto.setTourIdentifier(tourIdentifier.createProxy());
		return areaTourIdentifierRelationDto;
	}

	/**
	 * Creates a dto Proxy from this model
	 * @return the created dto
	 */
	@Override
	public AreaTourIdentifierRelationProxyDto createProxy() {
		AreaTourIdentifierRelationProxyDto areaTourIdentifierRelationDto;
		Long id = this.getId();
		// Unlike createDto, this reads no getters, so building a proxy never triggers a fetch.
		if (id == null) areaTourIdentifierRelationDto = new AreaTourIdentifierRelationProxyDto(this.getTempUUID());
		else areaTourIdentifierRelationDto = new AreaTourIdentifierRelationProxyDto(id, this.getVersion());
		return areaTourIdentifierRelationDto;
	}
}
