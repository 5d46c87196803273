/*
 * Client-side model of a deliverer service record holding a service reference, an active flag, a
 * deliverer employment, an editor and a history change type. Each getter first has commonCaller
 * fetch the full state while the instance is still a proxy, so any read can trigger a load,
 * including the old-value read inside a setter. Public setters mark the model dirty, wrap the
 * write in a ChangeSet entry keyed by the enum's property name, then fire a value-change event.
 * updateByDto fills fields from a server DTO and checkStaleByDto validates the referenced models.
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.DelivererServiceFullDto;
import de.alrevio.peppergis.dto.tour.DelivererServiceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererServiceModelImpl
	extends
		AbstractModel<DelivererServiceFullDto, DelivererServiceProxyDto>
	implements
		DelivererServiceModel {

	/**
	 * Gives each tracked property the name string used when opening a ChangeSet entry;
	 * fireValueChanged receives the constant itself.
	 */
	public enum DelivererServiceModelEnum {
		SERVICE("service"), ACTIVE("active"), DELIVERER_EMPLOYMENT(
				"delivererEmployment"), EDITOR("editor"), HISTORY_CHANGE_TYPE(
				"historyChangeType");

		private String propertyName;

		private DelivererServiceModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private ServiceModel service;
	private Boolean active;
	private DelivererEmploymentModel delivererEmployment;
	private UserModel editor;
	private HistoryChangeType historyChangeType;

	/**
	 * Opens and immediately closes a ChangeSet entry for this new instance with a null property
	 * name, before any field is set.
	 */
	public DelivererServiceModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The id and caller go to AbstractModel; the getters call fetchModel on this commonCaller
	 * while isProxy() is true.
	 */
	public DelivererServiceModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ServiceModel getService() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return service;
	}

	@Override
	public void setService(ServiceModel value) {
		setService(value, true);
	}

	/**
	 * Model references are compared by identity, so assigning an equal but distinct instance still
	 * counts as a change. With setDirty false, the dirty flag and the ChangeSet entry are skipped,
	 * but listeners are still told the new and old value.
	 */
	private void setService(ServiceModel value, boolean setDirty) {
		ServiceModel oldValue = getService();
		if (oldValue == value) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererServiceModelEnum.SERVICE.getPropertyName());
		}
		this.service = value;
		// The entry is closed only after the field is written, so it brackets exactly the
		// assignment.
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererServiceModelEnum.SERVICE, value, oldValue);
	}

	@Override
	public Boolean getActive() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return active;
	}

	@Override
	public void setActive(Boolean value) {
		setActive(value, true);
	}

	private void setActive(Boolean value, boolean setDirty) {
		Boolean oldValue = getActive();
		// EqualsBuilder compares with equals and treats two nulls as equal. Setting null over null
		// returns early with no event, while setting Boolean.FALSE over null is a change.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererServiceModelEnum.ACTIVE.getPropertyName());
		}
		this.active = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererServiceModelEnum.ACTIVE, value, oldValue);
	}

	@Override
	public DelivererEmploymentModel getDelivererEmployment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererEmployment;
	}

	@Override
	public void setDelivererEmployment(DelivererEmploymentModel value) {
		setDelivererEmployment(value, true);
	}

	private void setDelivererEmployment(DelivererEmploymentModel value,
			boolean setDirty) {
		DelivererEmploymentModel oldValue = getDelivererEmployment();
		if (oldValue == value) {
			return;
		}
		// Detach from the previous employment first, so its service collection stops listing this
		// record.
		if (oldValue != null) {
			oldValue.removeService(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DelivererServiceModelEnum.DELIVERER_EMPLOYMENT
									.getPropertyName());
		}
		this.delivererEmployment = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererServiceModelEnum.DELIVERER_EMPLOYMENT,
				value, oldValue);
		// Register with the new employment only after the field and the event are updated, so both
		// sides of the link agree. A null value leaves the record attached to no employment.
		if (this.delivererEmployment != null) {
			this.delivererEmployment.addService(this);
		}
	}

	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	@Override
	public void setEditor(UserModel value) {
		setEditor(value, true);
	}

	private void setEditor(UserModel value, boolean setDirty) {
		UserModel oldValue = getEditor();
		if (oldValue == value) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererServiceModelEnum.EDITOR.getPropertyName());
		}
		this.editor = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererServiceModelEnum.EDITOR, value, oldValue);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType value) {
		setHistoryChangeType(value, true);
	}

	private void setHistoryChangeType(HistoryChangeType value, boolean setDirty) {
		HistoryChangeType oldValue = getHistoryChangeType();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererServiceModelEnum.HISTORY_CHANGE_TYPE
							.getPropertyName());
		}
		this.historyChangeType = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererServiceModelEnum.HISTORY_CHANGE_TYPE, value,
				oldValue);
	}

	/**
	 * Writes fields straight from the server DTO and bypasses the setters, so there is no dirty
	 * flag, no ChangeSet entry, no event and no addService or removeService call. Nested DTOs are
	 * resolved to models through the model cache.
	 */
	@Override
	protected void updateByDto(DelivererServiceFullDto delivererServiceDto) {

		service = (ServiceModel) getModelCache().getModel(
				delivererServiceDto.getService());
		active = delivererServiceDto.getActive();
		delivererEmployment = (DelivererEmploymentModel) getModelCache()
				.getModel(delivererServiceDto.getDelivererEmployment());
		editor = (UserModel) getModelCache().getModel(
				delivererServiceDto.getEditor());
		historyChangeType = delivererServiceDto.getHistoryChangeType();

	}

	/**
	 * Left empty, so a DTO update changes no related model from this side.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DelivererServiceFullDto delivererServiceDto) {
	}

	/**
	 * Handles the service, employment and editor references that already carry a database id. For
	 * each, it looks up the cached model by type and id and has it compare its state with the
	 * nested DTO, which may throw StaleStateException. A reference with a null id, or one not in
	 * the cache, is skipped. A cached model that is not the matching Impl class makes the cast
	 * fail.
	 */
	@Override
	protected void checkStaleByDto(DelivererServiceFullDto delivererServiceDto)
	 throws StaleStateException {
		ServiceDto serviceDto = delivererServiceDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache()
					.getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}
		DelivererEmploymentDto delivererEmploymentDto = delivererServiceDto
				.getDelivererEmployment();
		if (delivererEmploymentDto != null
				&& delivererEmploymentDto.getId() != null) {
			DelivererEmploymentModelImpl delivererEmploymentModel = (DelivererEmploymentModelImpl) getModelCache()
					.getModel(DelivererEmploymentModel.class,
							delivererEmploymentDto.getId());
			if (delivererEmploymentModel != null) {
				delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
			}
		}
		UserDto editorDto = delivererServiceDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	/**
	 * A record without an id is unsaved and is identified by its temporary UUID; otherwise the DTO
	 * carries id and version. References go out as proxy DTOs holding only identity, and every
	 * value is read through a getter, so a proxy is fetched first.
	 */
	@Override
	public DelivererServiceFullDto createDto() {
		DelivererServiceFullDto delivererServiceDto = null;
		Long id = getId();
		if (id == null) {
			delivererServiceDto = new DelivererServiceFullDto(getTempUUID());
		} else {
			delivererServiceDto = new DelivererServiceFullDto(id, getVersion());
		}
		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			delivererServiceDto.setService(service.createProxy());
		}
		delivererServiceDto.setActive(getActive());
		DelivererEmploymentModelImpl delivererEmployment = (DelivererEmploymentModelImpl) getDelivererEmployment();
		if (delivererEmployment != null) {
			delivererServiceDto.setDelivererEmployment(delivererEmployment
					.createProxy());
		}
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererServiceDto.setEditor(editor.createProxy());
		}
		delivererServiceDto.setHistoryChangeType(getHistoryChangeType());
		return delivererServiceDto;
	}

	/**
	 * Carries identity only, a temporary UUID for an unsaved record or else id and version. It
	 * reads no getter, so it never triggers a fetch.
	 */
	@Override
	public DelivererServiceProxyDto createProxy() {
		DelivererServiceProxyDto delivererServiceDto = null;
		Long id = getId();
		if (id == null) {
			delivererServiceDto = new DelivererServiceProxyDto(getTempUUID());
		} else {
			delivererServiceDto = new DelivererServiceProxyDto(id, getVersion());
		}
		return delivererServiceDto;
	}
}
