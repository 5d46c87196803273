/*
 * Client-side model of a radius area linked to a deliverer employment. It holds a shortcut string
 * and a reference to that employment. Each getter first loads the full state through commonCaller
 * when the object is still a proxy. Each public setter marks the model dirty, records the change
 * in ChangeSet and fires a value-changed event. updateByDto fills the fields from a server DTO
 * without that bookkeeping, while createDto and createProxy turn the model back into full or
 * identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRadiusAreaFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRadiusAreaProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererRadiusAreaModelImpl extends
		AbstractModel<AreaDelivererRadiusAreaFullDto, AreaDelivererRadiusAreaProxyDto> implements
		AreaDelivererRadiusAreaModel {

	/**
	 * Each constant's propertyName is the string the setters hand to ChangeSet.startChange, while
	 * fireValueChanged receives the constant itself.
	 */
	public enum AreaDelivererRadiusAreaModelEnum {
		// Fields
		SHORTCUT("shortcut"), DELIVERER_EMPLOYMENT("delivererEmployment"),
		;

		private String propertyName;

		private AreaDelivererRadiusAreaModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private String shortcut;

	private AreaDelivererEmploymentModel delivererEmployment;

	/**
	 * Brackets a ChangeSet entry for this object with a null property name, where the setters name
	 * a field; the constructor taking an id and caller makes no such entry.
	 */
	public AreaDelivererRadiusAreaModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererRadiusAreaModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel#getShortcut()
	 */
	@Override
	public String getShortcut() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return shortcut;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel#setShortcut(String
	 *      shortcut)
	 */
	@Override
	public void setShortcut(final String shortcut) {
		setShortcut(shortcut, true);
	}

	private void setShortcut(final String shortcut, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison and the old value in
		// the event use loaded data. EqualsBuilder treats two nulls as equal, so setting "A1" over
		// "A1", or null over null, returns with no dirty flag, change entry or event.
		final String oldShortcut = getShortcut();
		if ((new EqualsBuilder()).append(oldShortcut, shortcut).isEquals()) {
			return;
		}
		// When setDirty is false the field still changes and the event still fires, but the model
		// is not marked dirty and no ChangeSet entry is made.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRadiusAreaModelEnum.SHORTCUT.getPropertyName());
		}
		this.shortcut = shortcut;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRadiusAreaModelEnum.SHORTCUT, shortcut, oldShortcut);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel#getDelivererEmployment()
	 */
	@Override
	public AreaDelivererEmploymentModel getDelivererEmployment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererEmployment;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel#setDelivererEmployment(AreaDelivererEmploymentModel
	 *      delivererEmployment)
	 */
	@Override
	public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment) {
		setDelivererEmployment(delivererEmployment, true);
	}

	private void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment, boolean setDirty) {
		final AreaDelivererEmploymentModel oldDelivererEmployment = getDelivererEmployment();
		// Reference identity, not equals, decides here, so passing the employment already set does
		// nothing at all, including the remove and add calls below.
		if (oldDelivererEmployment == delivererEmployment) {
			return;
		}
		// The old employment is detached before the field is overwritten, and the new one is
		// attached only after the event, so the link moves from one side to the other.
		if (oldDelivererEmployment != null) {
			oldDelivererEmployment.removeRadiusArea(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRadiusAreaModelEnum.DELIVERER_EMPLOYMENT.getPropertyName());
		}
		this.delivererEmployment = delivererEmployment;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRadiusAreaModelEnum.DELIVERER_EMPLOYMENT, delivererEmployment,
				oldDelivererEmployment);

		if (this.delivererEmployment != null) {
			this.delivererEmployment.addRadiusArea(this);
		}
	}

	@Override
	protected void updateByDto(final AreaDelivererRadiusAreaFullDto areaDelivererRadiusAreaDto) {
		// Fields are written directly, so loading from the server neither marks the model dirty
		// nor records changes, fires events or updates the employment's side of the link.
		shortcut = areaDelivererRadiusAreaDto.getShortcut();
		delivererEmployment = (AreaDelivererEmploymentModel) getModelCache().getModel(
				areaDelivererRadiusAreaDto.getDelivererEmployment());
	}

	@Override
	protected void updateMasterRelationsByDto(final AreaDelivererRadiusAreaFullDto areaDelivererRadiusAreaDto) {

	}

	@Override
	protected void checkStaleByDto(final AreaDelivererRadiusAreaFullDto areaDelivererRadiusAreaDto)
			throws StaleStateException {
		AreaDelivererEmploymentDto delivererEmploymentDto = areaDelivererRadiusAreaDto.getDelivererEmployment();
		// Only an employment DTO that has an id and whose model is already in the cache is
		// checked; a StaleStateException from that check propagates to the caller.
		if ((delivererEmploymentDto != null) && (delivererEmploymentDto.getId() != null)) {
			AreaDelivererEmploymentModelImpl delivererEmploymentModel = (AreaDelivererEmploymentModelImpl) getModelCache()
					.getModel(AreaDelivererEmploymentModel.class, delivererEmploymentDto.getId());
			if (delivererEmploymentModel != null) {
				delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
			}
		}
	}

	@Override
	public AreaDelivererRadiusAreaFullDto createDto() {
		Long id = getId();
		AreaDelivererRadiusAreaFullDto areaDelivererRadiusAreaDto;
		// A model without an id has not been stored yet, so the DTO is keyed by its temporary UUID
		// instead of id and version.
		if (id == null) {
			areaDelivererRadiusAreaDto = new AreaDelivererRadiusAreaFullDto(getTempUUID());
		} else {
			areaDelivererRadiusAreaDto = new AreaDelivererRadiusAreaFullDto(id, getVersion());
		}
		areaDelivererRadiusAreaDto.setShortcut(getShortcut());
		AreaDelivererEmploymentModelImpl delivererEmployment = (AreaDelivererEmploymentModelImpl) getDelivererEmployment();
		if (delivererEmployment != null) {
			// The employment goes out as a proxy DTO carrying only its identity, not its own
			// fields.
			areaDelivererRadiusAreaDto.setDelivererEmployment(delivererEmployment.createProxy());
		}
		return areaDelivererRadiusAreaDto;
	}

	@Override
	public AreaDelivererRadiusAreaProxyDto createProxy() {
		Long id = getId();
		AreaDelivererRadiusAreaProxyDto areaDelivererRadiusAreaDto;
		if (id == null) {
			areaDelivererRadiusAreaDto = new AreaDelivererRadiusAreaProxyDto(getTempUUID());
		} else {
			areaDelivererRadiusAreaDto = new AreaDelivererRadiusAreaProxyDto(id, getVersion());
		}
		return areaDelivererRadiusAreaDto;
	}

}
