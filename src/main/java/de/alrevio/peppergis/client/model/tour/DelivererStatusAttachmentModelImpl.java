/*
 * Client-side model of an attachment record with three string properties and a link to a
 * DelivererStatusTimeWindowModel, kept in step with the server through DTOs. While the model is a
 * proxy, every getter first asks commonCaller to fetch its full state. Every public setter goes
 * through a private overload that ignores unchanged values, marks the model dirty, records the
 * change in ChangeSet under the property's name and then fires a value-changed event with the new
 * and old values. updateByDto fills the fields from a server DTO, while createDto and createProxy
 * build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentFullDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererStatusAttachmentModelImpl extends AbstractModel<DelivererStatusAttachmentFullDto, DelivererStatusAttachmentProxyDto> implements
		DelivererStatusAttachmentModel {

	private String name;

	private String data;

	private String type;

	private DelivererStatusTimeWindowModel status;

	/**
	 * The property-name strings are the keys passed to ChangeSet.startChange and paired with
	 * fireValueChanged.
	 */
	public enum DelivererStatusAttachmentModelEnum {

		NAME("name"), DATA("data"), TYPE("type"), STATUS("status");

		private String propertyName;

		private DelivererStatusAttachmentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}

	}

	public DelivererStatusAttachmentModelImpl() {
		super();
		// Opens and at once closes a change with a null property name, so a newly built model is
		// recorded as a whole rather than per property.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DelivererStatusAttachmentModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Loads the real state before the field is read, so a proxy does not hand back unloaded
		// values.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// Reading through getName() can trigger the fetch, so the old value is the loaded one;
		// EqualsBuilder treats two nulls as equal, so setting null over null is a no-op with no
		// event.
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// With setDirty false the field still changes and the event still fires, but nothing is
		// marked dirty or recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStatusAttachmentModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, so listeners already see the stored value.
		fireValueChanged(DelivererStatusAttachmentModelEnum.NAME, name, oldName);
	}

	@Override
	public String getData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return data;
	}

	@Override
	public void setData(String data) {
		setData(data, true);
	}

	private void setData(String data, boolean setDirty) {
		String oldData = getData();
		if (new EqualsBuilder().append(oldData, data).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStatusAttachmentModelEnum.DATA.getPropertyName());
		}
		this.data = data;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusAttachmentModelEnum.DATA, data, oldData);
	}

	@Override
	public String getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(String type) {
		setType(type, true);
	}

	private void setType(String type, boolean setDirty) {
		String oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStatusAttachmentModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusAttachmentModelEnum.TYPE, type, oldType);
	}

	@Override
	public DelivererStatusTimeWindowModel getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(DelivererStatusTimeWindowModel status) {
		setStatus(status, true);
	}

	private void setStatus(DelivererStatusTimeWindowModel status,
			boolean setDirty) {
		DelivererStatusTimeWindowModel oldStatus = getStatus();
		// Compared by identity, not equals, so only the same instance counts as unchanged.
		if (oldStatus == status) {
			return;
		}
		// The old window drops this attachment before the field changes. Moving from window A to
		// window B runs A.removeAttachment(this), sets status to B, fires (B, A) and then calls
		// B.addAttachment(this).
		if (oldStatus != null) {
			oldStatus.removeAttachment(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DelivererStatusAttachmentModelEnum.STATUS
									.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusAttachmentModelEnum.STATUS, status,
				oldStatus);
		if (this.status != null) {
			this.status.addAttachment(this);
		}
	}

	@Override
	protected void updateByDto(
			DelivererStatusAttachmentFullDto delivererStatusAttachmentDto) {
		// Assigns fields directly: no dirty flag, no ChangeSet entry, no events and no
		// add/removeAttachment calls.
		name = delivererStatusAttachmentDto.getName();
		data = delivererStatusAttachmentDto.getData();
		type = delivererStatusAttachmentDto.getType();

		// The status DTO is resolved to the model held in the model cache rather than to a new
		// object.
		status = (DelivererStatusTimeWindowModel) getModelCache().getModel(
				delivererStatusAttachmentDto.getStatus());

	}

	@Override
	protected void updateMasterRelationsByDto(
			DelivererStatusAttachmentFullDto delivererStatusAttachmentDto) {
	}

	/**
	 * Only the nested status is checked: if it has an id and the cache holds a model for it, that
	 * model checks its own state against the DTO and may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(
			DelivererStatusAttachmentFullDto delivererStatusAttachmentDto)
			throws StaleStateException {
		DelivererStatusTimeWindowDto statusDto = delivererStatusAttachmentDto
				.getStatus();
		if (statusDto != null && statusDto.getId() != null) {
			DelivererStatusTimeWindowModelImpl statusModel = (DelivererStatusTimeWindowModelImpl) getModelCache()
					.getModel(DelivererStatusTimeWindowModel.class,
							statusDto.getId());
			if (statusModel != null) {
				statusModel.checkStaleState(statusDto);
			}
		}
	}

	@Override
	public DelivererStatusAttachmentFullDto createDto() {
		Long id = getId();
		DelivererStatusAttachmentFullDto delivererStatusAttachmentDto;
		// Without an id the DTO is keyed by a temporary UUID, and with one by id plus version.
		if (id == null) {
			delivererStatusAttachmentDto = new DelivererStatusAttachmentFullDto(
					getTempUUID());
		} else {
			delivererStatusAttachmentDto = new DelivererStatusAttachmentFullDto(
					id, getVersion());
		}
		delivererStatusAttachmentDto.setName(getName());
		delivererStatusAttachmentDto.setData(getData());
		delivererStatusAttachmentDto.setType(getType());

		// The getters trigger the proxy fetch; the status is embedded only as its proxy DTO, not
		// as its full state.
		DelivererStatusTimeWindowModelImpl status = (DelivererStatusTimeWindowModelImpl) getStatus();
		if (status != null) {
			delivererStatusAttachmentDto.setStatus(status.createProxy());
		}

		return delivererStatusAttachmentDto;
	}

	@Override
	public DelivererStatusAttachmentProxyDto createProxy() {
		Long id = getId();
		DelivererStatusAttachmentProxyDto delivererStatusAttachmentDto;
		if (id == null) {
			delivererStatusAttachmentDto = new DelivererStatusAttachmentProxyDto(
					getTempUUID());
		} else {
			delivererStatusAttachmentDto = new DelivererStatusAttachmentProxyDto(
					id, getVersion());
		}
		return delivererStatusAttachmentDto;
	}

}
