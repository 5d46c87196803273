/*
 * Client-side model of one parcel sort order entry that loads its fields lazily, records edits and
 * converts to and from transfer objects. Every getter first calls commonCaller.fetchModel while
 * the instance is still a proxy, so reading any property can trigger a load. Each public setter
 * delegates to a private overload that skips unchanged values, marks the model dirty, wraps the
 * assignment in a ChangeSet start/finish pair and then fires a change event. updateByDto fills
 * fields from a full DTO and resolves references through the model cache, while createDto and
 * createProxy go the other way and emit references only as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.ParcelSortOrderFullDto;
import de.alrevio.peppergis.dto.area.ParcelSortOrderProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ParcelSortOrderType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ParcelSortOrderModelImpl extends AbstractModel<ParcelSortOrderFullDto, ParcelSortOrderProxyDto>
		implements ParcelSortOrderModel {

	/**
	 * Pairs each tracked property with the name string passed to ChangeSet.startChange; the
	 * constant itself is what fireValueChanged receives.
	 */
	public static enum ParcelSortOrderModelEnum {
		VALUE("value"), VEHICLE("vehicle"), DELIVERY_ROUND("deliveryRound"), TYPE("type"), AREA_OBJECT_PARCEL_REL(
				"areaObjectParcelRel");

		private String propertyName;

		ParcelSortOrderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Integer value;
	private RouteVehicleType vehicle;
	private DeliveryRoundModel deliveryRound;
	private ParcelSortOrderType type;
	private AreaObjectParcelRelModel areaObjectParcelRel;

	/**
	 * Constructor for a new, unsaved instance: it opens and at once closes a change with a null
	 * property name before any field is set.
	 */
	public ParcelSortOrderModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for an instance known by id; the caller passed to super is the one the getters
	 * use to fetch data while the model is a proxy.
	 */
	public ParcelSortOrderModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public Integer getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	public void setValue(Integer value) {
		setValue(value, true);
	}

	/**
	 * Reading the old value through getValue forces a fetch first, so the comparison runs against
	 * loaded data. EqualsBuilder treats two nulls as equal, so null over null returns early with
	 * no event. With setDirty false the field still changes and listeners are notified, but
	 * nothing is marked dirty or recorded.
	 */
	private void setValue(Integer value, boolean setDirty) {
		Integer oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelSortOrderModelEnum.VALUE.getPropertyName());
		}
		// The assignment sits between startChange and finishChange, so it falls inside the open
		// change for this property.
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelSortOrderModelEnum.VALUE, value, oldValue);
	}

	public RouteVehicleType getVehicle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicle;
	}

	public void setVehicle(RouteVehicleType vehicle) {
		setVehicle(vehicle, true);
	}

	/**
	 * Same sequence as the value setter: fetch, compare with EqualsBuilder, record, assign,
	 * notify.
	 */
	private void setVehicle(RouteVehicleType vehicle, boolean setDirty) {
		RouteVehicleType oldVehicle = getVehicle();
		if (new EqualsBuilder().append(oldVehicle, vehicle).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelSortOrderModelEnum.VEHICLE.getPropertyName());
		}
		this.vehicle = vehicle;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelSortOrderModelEnum.VEHICLE, vehicle, oldVehicle);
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

	/**
	 * References are compared by identity, not with EqualsBuilder, so two distinct model objects
	 * for the same round count as a change.
	 */
	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		if (oldDeliveryRound == deliveryRound) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelSortOrderModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelSortOrderModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}

	public ParcelSortOrderType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	public void setType(ParcelSortOrderType type) {
		setType(type, true);
	}

	private void setType(ParcelSortOrderType type, boolean setDirty) {
		ParcelSortOrderType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelSortOrderModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelSortOrderModelEnum.TYPE, type, oldType);
	}

	public AreaObjectParcelRelModel getAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObjectParcelRel;
	}

	public void setAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel) {
		setAreaObjectParcelRel(areaObjectParcelRel, true);
	}

	/**
	 * Keeps both sides of the relation in step. Example: moving from relation A to B calls
	 * A.removeSortOrder(this), assigns B inside the change, fires the event with new B and old A,
	 * then calls B.addSortOrder(this). Setting null only removes from A; setting the same object
	 * returns before any of this, so nothing is added twice.
	 */
	private void setAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel, boolean setDirty) {
		AreaObjectParcelRelModel oldAreaObjectParcelRel = getAreaObjectParcelRel();
		if (oldAreaObjectParcelRel == areaObjectParcelRel) {
			return;
		}
		if (oldAreaObjectParcelRel != null)
			oldAreaObjectParcelRel.removeSortOrder(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelSortOrderModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
		}
		this.areaObjectParcelRel = areaObjectParcelRel;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelSortOrderModelEnum.AREA_OBJECT_PARCEL_REL, areaObjectParcelRel, oldAreaObjectParcelRel);
		if (this.areaObjectParcelRel != null)
			this.areaObjectParcelRel.addSortOrder(this);
	}

	@Override
	protected void updateByDto(ParcelSortOrderFullDto parcelSortOrderDto) {
		this.value = parcelSortOrderDto.getValue();
		this.vehicle = parcelSortOrderDto.getVehicle();
		this.deliveryRound = (DeliveryRoundModel) getModelCache().getModel(parcelSortOrderDto.getDeliveryRound());
		this.type = parcelSortOrderDto.getType();
		this.areaObjectParcelRel = (AreaObjectParcelRelModel) getModelCache()
				.getModel(parcelSortOrderDto.getAreaObjectParcelRel());
	}

	@Override
	protected void updateMasterRelationsByDto(ParcelSortOrderFullDto parcelSortOrderDto) {
	}

	@Override
	protected void checkStaleByDto(ParcelSortOrderFullDto parcelSortOrderDto) throws StaleStateException {
		DeliveryRoundDto deliveryRoundDto = parcelSortOrderDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache()
					.getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null)
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
		}
		AreaObjectParcelRelDto areaObjectParcelRelDto = parcelSortOrderDto.getAreaObjectParcelRel();
		if (areaObjectParcelRelDto != null && areaObjectParcelRelDto.getId() != null) {
			AreaObjectParcelRelModelImpl areaObjectParcelRelModel = (AreaObjectParcelRelModelImpl) getModelCache()
					.getModel(AreaObjectParcelRelModel.class, areaObjectParcelRelDto.getId());
			if (areaObjectParcelRelModel != null)
				areaObjectParcelRelModel.checkStaleState(areaObjectParcelRelDto);
		}
	}

	@Override
	public ParcelSortOrderFullDto createDto() {
		ParcelSortOrderFullDto parcelSortOrderDto;
		Long id = getId();
		if (id == null)
			parcelSortOrderDto = new ParcelSortOrderFullDto(getTempUUID());
		else
			parcelSortOrderDto = new ParcelSortOrderFullDto(id, getVersion());
		parcelSortOrderDto.setValue(getValue());
		parcelSortOrderDto.setVehicle(getVehicle());
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) {
			parcelSortOrderDto.setDeliveryRound(deliveryRound.createProxy());
		}
		parcelSortOrderDto.setType(getType());
		AreaObjectParcelRelModelImpl areaObjectParcelRel = (AreaObjectParcelRelModelImpl) getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			parcelSortOrderDto.setAreaObjectParcelRel(areaObjectParcelRel.createProxy());
		}
		return parcelSortOrderDto;
	}

	/**
	 * Carries identity only, chosen by the same id-or-UUID rule as createDto, and reads no field,
	 * so it never triggers a fetch.
	 */
	public ParcelSortOrderProxyDto createProxy() {
		ParcelSortOrderProxyDto parcelSortOrderDto;
		Long id = getId();
		if (id == null)
			parcelSortOrderDto = new ParcelSortOrderProxyDto(getTempUUID());
		else
			parcelSortOrderDto = new ParcelSortOrderProxyDto(id, getVersion());
		return parcelSortOrderDto;
	}

}
