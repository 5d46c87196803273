/*
 * Client-side model for a delivery round replacement, using the same lazy loading and change
 * tracking as AreaCountsProvisoModelImpl. Getters fetch through commonCaller while the model is a
 * proxy. Setters skip unchanged values, mark the model dirty, bracket the field write with
 * ChangeSet.startChange and finishChange, and fire a value-changed event. The areaObject and
 * areaDeliveryRound references are kept two-way: their setters detach this model from the old
 * target and attach it to the new one. updateByDto loads server state without events or back-link
 * updates, and createDto sends every reference as a proxy DTO.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementFullDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model for AreaDeliveryRoundReplacementDto
 *
 *
 */
public class AreaDeliveryRoundReplacementModelImpl
		extends
		AbstractModel<AreaDeliveryRoundReplacementFullDto, AreaDeliveryRoundReplacementProxyDto>
		implements AreaDeliveryRoundReplacementModel {

	private DeliveryRoundModel deliveryRound;
	private java.util.Date startTime;
	private java.util.Date endTime;
	private AreaObjectModel areaObject;

	/**
	 * Property enumeration
	 *
	 *
	 */
	public enum AreaDeliveryRoundReplacementModelEnum {

		DELIVERY_ROUND("deliveryRound"),
		START_TIME("startTime"),
		END_TIME("endTime"),
		/**
		 * Each property name matches a field of this class and keys both the ChangeSet entry and
		 * the value-changed event.
		 */
		AREA_OBJECT("areaObject"), AREA_DELIVERY_ROUND("areaDeliveryRound"), REPLACEMENT_AREA_OBJECT("replacementAreaObject");

		private String propertyName;

		private AreaDeliveryRoundReplacementModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for an empty model
	 */
	public AreaDeliveryRoundReplacementModelImpl() {
		// Records a newly built model as a change with no property name, opened and closed at
		// once.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for loading the model from server
	 */
	public AreaDeliveryRoundReplacementModelImpl(Long id,
			CommonCaller commonCaller) {
		// Fields are left null; the isProxy() checks in the getters are what lead to loading them
		// through commonCaller.
		super(id, commonCaller);
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		// Reading a proxy asks commonCaller to fetch this model before the field is returned;
		// every getter here does the same.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	private void setDeliveryRound(DeliveryRoundModel deliveryRound,
			boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched before the comparison.
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		// Reference comparison: another instance for the same round still counts as a change. No
		// back-link is kept for the delivery round, unlike areaObject and areaDeliveryRound.
		if (oldDeliveryRound == deliveryRound) {
			return;
		}
		// With setDirty false the startChange and finishChange pair is skipped entirely, while the
		// event below still fires; when used, the pair must stay balanced.
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDeliveryRoundReplacementModelEnum.DELIVERY_ROUND
									.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDeliveryRoundReplacementModelEnum.DELIVERY_ROUND,
				deliveryRound, oldDeliveryRound);
	}

	@Override
	public java.util.Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(java.util.Date startTime) {
		setStartTime(startTime, true);
	}

	private void setStartTime(java.util.Date startTime, boolean setDirty) {
		java.util.Date oldStartTime = getStartTime();
		// Null-safe equals() comparison, so an equal Date, or null over null, returns without
		// dirtying the model or firing an event.
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDeliveryRoundReplacementModelEnum.START_TIME
									.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundReplacementModelEnum.START_TIME,
				startTime, oldStartTime);
	}

	@Override
	public java.util.Date getEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(java.util.Date endTime) {
		setEndTime(endTime, true);
	}

	private void setEndTime(java.util.Date endTime, boolean setDirty) {
		java.util.Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDeliveryRoundReplacementModelEnum.END_TIME
									.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundReplacementModelEnum.END_TIME,
				endTime, oldEndTime);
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

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		// The old area object drops this replacement before the field changes.
		if (oldAreaObject != null) {
			oldAreaObject.removeDeliveryRoundReplacement(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDeliveryRoundReplacementModelEnum.AREA_OBJECT
									.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundReplacementModelEnum.AREA_OBJECT,
				areaObject, oldAreaObject);
		// Attaches to the new area object only after the event. Example: switching from area a to
		// area b calls a.removeDeliveryRoundReplacement(this), stores b, fires (b, a), then calls
		// b.addDeliveryRoundReplacement(this). Setting null only detaches from a. Passing the
		// current object returns early with no calls.
		if (this.areaObject != null) {
			this.areaObject.addDeliveryRoundReplacement(this);
		}
	}

	/**
	 * These fields follow the same lazy-load and change rules as the fields declared above.
	 */
	private AreaDeliveryRoundModel areaDeliveryRound;
	private AreaObjectModel replacementAreaObject;

	@Override
	public AreaDeliveryRoundModel getAreaDeliveryRound() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliveryRound;
	}

	@Override
	public void setAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound) {
		setAreaDeliveryRound(areaDeliveryRound, true);
	}

	private void setAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound, boolean setDirty) {
		AreaDeliveryRoundModel oldAreaDeliveryRound = getAreaDeliveryRound();
		if (oldAreaDeliveryRound == areaDeliveryRound) {
			return;
		}
		if (oldAreaDeliveryRound != null) {
			// Same two-way upkeep as setAreaObject, using removeReplacement and addReplacement on
			// the area delivery round, with the add done after the event.
			oldAreaDeliveryRound.removeReplacement(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundReplacementModelEnum.AREA_DELIVERY_ROUND.getPropertyName());
		}
		this.areaDeliveryRound = areaDeliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundReplacementModelEnum.AREA_DELIVERY_ROUND, areaDeliveryRound, oldAreaDeliveryRound);
		if (this.areaDeliveryRound != null) {
			this.areaDeliveryRound.addReplacement(this);
		}
	}

	@Override
	public AreaObjectModel getReplacementAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return replacementAreaObject;
	}

	@Override
	public void setReplacementAreaObject(AreaObjectModel replacementAreaObject) {
		setReplacementAreaObject(replacementAreaObject, true);
	}

	private void setReplacementAreaObject(AreaObjectModel replacementAreaObject, boolean setDirty) {
		AreaObjectModel oldReplacementAreaObject = getReplacementAreaObject();
		// Only this side is updated: unlike areaObject, the replacement area object is not told
		// about this model.
		if (oldReplacementAreaObject == replacementAreaObject) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundReplacementModelEnum.REPLACEMENT_AREA_OBJECT.getPropertyName());
		}
		this.replacementAreaObject = replacementAreaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundReplacementModelEnum.REPLACEMENT_AREA_OBJECT, replacementAreaObject, oldReplacementAreaObject);
	}

	/**
	 * Copies server state into the fields directly, resolving each reference DTO to its instance
	 * in the model cache. The setters are bypassed, so no dirty flag, ChangeSet entry or event
	 * results. The back-links on the area object and area delivery round are not touched.
	 */
	@Override
	protected void updateByDto(
			AreaDeliveryRoundReplacementFullDto areaDeliveryRoundReplacementDto) {
		// exclusive properties
		deliveryRound = (DeliveryRoundModel) getModelCache().getModel(
				areaDeliveryRoundReplacementDto.getDeliveryRound());
		startTime = areaDeliveryRoundReplacementDto.getStartTime();
		endTime = areaDeliveryRoundReplacementDto.getEndTime();
		areaObject = (AreaObjectModel) getModelCache().getModel(
				areaDeliveryRoundReplacementDto.getAreaObject());
		areaDeliveryRound = (AreaDeliveryRoundModel) getModelCache().getModel(areaDeliveryRoundReplacementDto.getAreaDeliveryRound());
		replacementAreaObject = (AreaObjectModel) getModelCache().getModel(areaDeliveryRoundReplacementDto.getReplacementAreaObject());
	}

	/**
	 * The body is empty, so no related model is updated from this DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			AreaDeliveryRoundReplacementFullDto areaDeliveryRoundReplacementDto) {

	}

	/**
	 * Checks each of the four referenced models against the DTO's copy, but only when that DTO has
	 * an id and a matching model is already cached. A StaleStateException can come only from those
	 * nested checks.
	 */
	@Override
	protected void checkStaleByDto(
			AreaDeliveryRoundReplacementFullDto areaDeliveryRoundReplacementDto)
			throws StaleStateException {

		DeliveryRoundDto deliveryRoundDto = areaDeliveryRoundReplacementDto
				.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {

			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache()
					.getModel(DeliveryRoundModel.class,
							deliveryRoundDto.getId());

			if (deliveryRoundModel != null) {
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
		AreaObjectDto areaObjectDto = areaDeliveryRoundReplacementDto
				.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {

			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache()
					.getModel(AreaObjectModel.class,
							areaObjectDto.getId());

			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		{
			// The braced blocks keep the local name model scoped to one reference each.
			AreaDeliveryRoundDto areaDeliveryRoundDto = areaDeliveryRoundReplacementDto.getAreaDeliveryRound();
			if (areaDeliveryRoundDto != null && areaDeliveryRoundDto.getId() != null) {
				AreaDeliveryRoundModelImpl model = (AreaDeliveryRoundModelImpl) getModelCache().getModel(AreaDeliveryRoundModel.class, areaDeliveryRoundDto.getId());
				if (model != null) {
					model.checkStaleState(areaDeliveryRoundDto);
				}
			}
		}
		{
			AreaObjectDto replacementAreaObjectDto = areaDeliveryRoundReplacementDto.getReplacementAreaObject();
			if (replacementAreaObjectDto != null && replacementAreaObjectDto.getId() != null) {
				AreaObjectModelImpl model = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, replacementAreaObjectDto.getId());
				if (model != null) {
					model.checkStaleState(replacementAreaObjectDto);
				}
			}
		}
	}

	@Override
	public AreaDeliveryRoundReplacementFullDto createDto() {
		Long id = getId();
		AreaDeliveryRoundReplacementFullDto areaDeliveryRoundReplacementDto;
		// No id means the model has never been saved, so the DTO is keyed by the temporary UUID;
		// otherwise it is keyed by id and version.
		if (id == null) {
			areaDeliveryRoundReplacementDto = new AreaDeliveryRoundReplacementFullDto(
					getTempUUID());
		} else {
			areaDeliveryRoundReplacementDto = new AreaDeliveryRoundReplacementFullDto(
					id, getVersion());
		}

		// exclusive properties
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		// Each reference is sent as a proxy DTO built by the referenced model, and left unset on
		// the DTO when the reference is null.
		if (deliveryRound != null) {
			areaDeliveryRoundReplacementDto.setDeliveryRound(deliveryRound
					.createProxy());
		}
		areaDeliveryRoundReplacementDto.setStartTime(getStartTime());
		areaDeliveryRoundReplacementDto.setEndTime(getEndTime());
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaDeliveryRoundReplacementDto.setAreaObject(areaObject
					.createProxy());
		}

		AreaDeliveryRoundModelImpl areaDeliveryRound = (AreaDeliveryRoundModelImpl) getAreaDeliveryRound();
		if (areaDeliveryRound != null) {
			areaDeliveryRoundReplacementDto.setAreaDeliveryRound(areaDeliveryRound.createProxy());
		}
		AreaObjectModelImpl replacementAreaObject = (AreaObjectModelImpl) getReplacementAreaObject();
		if (replacementAreaObject != null) {
			areaDeliveryRoundReplacementDto.setReplacementAreaObject(replacementAreaObject.createProxy());
		}
		return areaDeliveryRoundReplacementDto;
	}

	/**
	 * Carries only identity: id and version, or the temporary UUID. It reads none of the property
	 * getters.
	 */
	@Override
	public AreaDeliveryRoundReplacementProxyDto createProxy() {
		Long id = getId();
		AreaDeliveryRoundReplacementProxyDto areaDeliveryRoundReplacementDto;
		if (id == null) {
			areaDeliveryRoundReplacementDto = new AreaDeliveryRoundReplacementProxyDto(
					getTempUUID());
		} else {
			areaDeliveryRoundReplacementDto = new AreaDeliveryRoundReplacementProxyDto(
					id, getVersion());
		}
		return areaDeliveryRoundReplacementDto;
	}

}
