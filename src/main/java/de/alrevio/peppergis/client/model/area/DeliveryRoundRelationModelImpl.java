/*
 * Client-side model of one delivery-round relation. It holds two links kept in step with their
 * parents (delivery round and area object), one plain link (wage parameter) and three values
 * (valid-from date, weekday, status). Getters route proxy instances through
 * commonCaller.fetchModel. Setters mark the model dirty, record the change in ChangeSet and fire a
 * value-changed event, and the two parent-linked setters also move this relation between the
 * parents' collections. updateByDto loads server state without that bookkeeping, checkStaleByDto
 * checks linked cached models, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationFullDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DeliveryRoundRelationModelImpl extends AbstractModel<DeliveryRoundRelationFullDto, DeliveryRoundRelationProxyDto> implements DeliveryRoundRelationModel {

	/**
	 * Each constant carries the property name given to ChangeSet.startChange, while the constant
	 * itself is passed to fireValueChanged.
	 */
	public enum DeliveryRoundRelationModelEnum {
		DELIVERY_ROUND("deliveryRound"),
		PARAMETER("parameter"),
		VALID_FROM("validFrom"),
		WEEK_DAY("weekDay"),
		STATUS("status"),
		AREA_OBJECT("areaObject");

		private String propertyName;

		private DeliveryRoundRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DeliveryRoundModel deliveryRound;

	private WageParameterModel parameter;

	private Date validFrom;

	private WeekDay weekDay;

	private DeliveryRoundStatus status;

	private AreaObjectModel areaObject;

	/**
	 * Brackets construction as a single ChangeSet change with a null property name; the id-based
	 * constructor leaves ChangeSet alone.
	 */
	public DeliveryRoundRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DeliveryRoundRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		// Every getter in this class follows this pattern: a proxy is passed to
		// commonCaller.fetchModel before its field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	/**
	 * Compares by reference after reading the old value through the getter. It removes this
	 * relation from the old round before assigning and adds it to the new round only after the
	 * event has fired, so listeners see the new value before the new round's collection changes.
	 * Setting null removes the relation from its round and adds it nowhere.
	 */
	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty)  {
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		if (oldDeliveryRound == deliveryRound) {
			return;
		}
		
		if (oldDeliveryRound != null) {
			oldDeliveryRound.removeDeliveryRoundRelation(this);
		}
		
		// With setDirty false, the assignment and event still happen, but the model is not marked
		// dirty and ChangeSet records nothing.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
		
		if (this.deliveryRound != null) {
			this.deliveryRound.addDeliveryRoundRelation(this);
		}
	}
	
	@Override
	public WageParameterModel getParameter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parameter;
	}

	@Override
	public void setParameter(WageParameterModel parameter) {
		setParameter(parameter, true);
	}

	/**
	 * Unlike the delivery round and area object setters, this one calls nothing on the old or new
	 * wage parameter; only the field, dirty flag, ChangeSet and event are affected.
	 */
	private void setParameter(WageParameterModel parameter, boolean setDirty)  {
		WageParameterModel oldParameter = getParameter();
		if (oldParameter == parameter) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.PARAMETER.getPropertyName());
		}
		this.parameter = parameter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.PARAMETER, parameter, oldParameter);
	}
	
	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty)  {
		Date oldValidFrom = getValidFrom();
		// Uses equals, with two nulls counted as equal, so two distinct Date objects for the same
		// millisecond are treated as no change and nothing fires.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}
	
	@Override
	public WeekDay getWeekDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return weekDay;
	}

	@Override
	public void setWeekDay(WeekDay weekDay) {
		setWeekDay(weekDay, true);
	}

	private void setWeekDay(WeekDay weekDay, boolean setDirty)  {
		WeekDay oldWeekDay = getWeekDay();
		// Same equality rule as the date: setting the current weekday again, or null over null,
		// returns early.
		if (new EqualsBuilder().append(oldWeekDay, weekDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.WEEK_DAY.getPropertyName());
		}
		this.weekDay = weekDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.WEEK_DAY, weekDay, oldWeekDay);
	}
	
	@Override
	public DeliveryRoundStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(DeliveryRoundStatus status) {
		setStatus(status, true);
	}

	private void setStatus(DeliveryRoundStatus status, boolean setDirty)  {
		DeliveryRoundStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.STATUS, status, oldStatus);
	}
	
	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Same sequence as the delivery round setter, but against the area object's relation
	 * collection: remove from the old object, assign, fire, then add to the new one.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty)  {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		
		if (oldAreaObject != null) {
			oldAreaObject.removeDeliveryRoundRelation(this);
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryRoundRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryRoundRelationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		
		if (this.areaObject != null) {
			this.areaObject.addDeliveryRoundRelation(this);
		}
	}
	
	@Override
	protected void updateByDto(DeliveryRoundRelationFullDto deliveryRoundRelationDto) {
		// Direct field assignment skips dirty marking, ChangeSet, events and parent collections.
		// Each link is resolved through the model cache from its nested DTO.
		deliveryRound = (DeliveryRoundModel) getModelCache().getModel(deliveryRoundRelationDto.getDeliveryRound());
		parameter = (WageParameterModel) getModelCache().getModel(deliveryRoundRelationDto.getParameter());
		// Plain values are taken from the DTO as they are.
		validFrom = deliveryRoundRelationDto.getValidFrom();
		weekDay = deliveryRoundRelationDto.getWeekDay();
		status = deliveryRoundRelationDto.getStatus();
		areaObject = (AreaObjectModel) getModelCache().getModel(deliveryRoundRelationDto.getAreaObject());
	}

	@Override
	protected void updateMasterRelationsByDto(DeliveryRoundRelationFullDto deliveryRoundRelationDto) {
	}

	@Override
	protected void checkStaleByDto(DeliveryRoundRelationFullDto deliveryRoundRelationDto)
	throws StaleStateException {
		// Each of the three links is checked the same way: only when the DTO is present, has an id
		// and its model is in the cache. A StaleStateException from any linked model stops the
		// remaining checks.
		DeliveryRoundDto deliveryRoundDto = deliveryRoundRelationDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null) {
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
		WageParameterDto parameterDto = deliveryRoundRelationDto.getParameter();
		if (parameterDto != null && parameterDto.getId() != null) {
			WageParameterModelImpl parameterModel = (WageParameterModelImpl) getModelCache().getModel(WageParameterModel.class, parameterDto.getId());
			if (parameterModel != null) {
				parameterModel.checkStaleState(parameterDto);
			}
		}
		AreaObjectDto areaObjectDto = deliveryRoundRelationDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
	}

	@Override
	public DeliveryRoundRelationFullDto createDto() {
		Long id = getId();
		DeliveryRoundRelationFullDto deliveryRoundRelationDto;
		// With a null id, the DTO is keyed by the temporary UUID; otherwise by id and version.
		if (id == null) {
			deliveryRoundRelationDto = new DeliveryRoundRelationFullDto(getTempUUID());
		} else {
			deliveryRoundRelationDto = new DeliveryRoundRelationFullDto(id, getVersion());
		}
		
		// Links go out as proxy DTOs built by the related Impl classes, so a linked model of
		// another class fails the cast. Reading through the getters fetches a proxy first.
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) {
			deliveryRoundRelationDto.setDeliveryRound(deliveryRound.createProxy());
		}
		
		WageParameterModelImpl parameter = (WageParameterModelImpl) getParameter();
		if (parameter != null) {
			deliveryRoundRelationDto.setParameter(parameter.createProxy());
		}
		
		// Value fields are written even when null, while null links are simply left unset.
		deliveryRoundRelationDto.setValidFrom(getValidFrom());
		
		deliveryRoundRelationDto.setWeekDay(getWeekDay());
		
		deliveryRoundRelationDto.setStatus(getStatus());
		
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			deliveryRoundRelationDto.setAreaObject(areaObject.createProxy());
		}

		return deliveryRoundRelationDto;
	}

	@Override
	public DeliveryRoundRelationProxyDto createProxy() {
		Long id = getId();
		DeliveryRoundRelationProxyDto deliveryRoundRelationDto;
		// Identity only: no links or values are included.
		if (id == null) {
			deliveryRoundRelationDto = new DeliveryRoundRelationProxyDto(getTempUUID());
		} else {
			deliveryRoundRelationDto = new DeliveryRoundRelationProxyDto(id, getVersion());
		}
		return deliveryRoundRelationDto;
	}

}
