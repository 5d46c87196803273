/*
 * Client-side model for a deliverer document type setup, holding a type, a canWork flag and a form
 * document as bytes. While the model reports itself as a proxy, each getter first has commonCaller
 * fetch the full data. Each public setter compares the new value with the old one and does nothing
 * if they are equal. Otherwise it marks the model dirty, records the assignment inside a ChangeSet
 * change and fires a value-changed event. updateByDto loads the fields from a full DTO, and
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererDocumentTypeSetupFullDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentTypeSetupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererDocumentType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererDocumentTypeSetupModelImpl extends
		AbstractModel<DelivererDocumentTypeSetupFullDto, DelivererDocumentTypeSetupProxyDto> implements
		DelivererDocumentTypeSetupModel {

	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange, and
	 * the constant itself is the key used in fireValueChanged.
	 */
	public enum DelivererDocumentTypeSetupModelEnum {
		TYPE("type"),
		CAN_WORK("canWork"),
		FORM_DOCUMENT("formDocument");

		private String propertyName;

		private DelivererDocumentTypeSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DelivererDocumentType type;
	private Boolean canWork;
	private byte[] formDocument;

	/**
	 * Opens and closes a ChangeSet change for the new instance with a null property name, without
	 * assigning any field.
	 */
	public DelivererDocumentTypeSetupModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DelivererDocumentTypeSetupModelImpl(final Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DelivererDocumentType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(DelivererDocumentType type) {
		setType(type, true);
	}

	/**
	 * The old value is read through getType, so a proxy is loaded before the comparison instead of
	 * comparing against an unloaded field. With setDirty false, the dirty flag and the ChangeSet
	 * recording are skipped, but the event still fires.
	 */
	private void setType(DelivererDocumentType type, boolean setDirty) {
		DelivererDocumentType oldType = getType();

		// EqualsBuilder treats two nulls as equal, so setting an unchanged value, including null
		// over null, returns early and fires no event.
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererDocumentTypeSetupModelEnum.TYPE.getPropertyName());
		}

		// The field is assigned between startChange and finishChange, so the recorded change
		// covers exactly this assignment.
		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DelivererDocumentTypeSetupModelEnum.TYPE, type, oldType);
	}

	@Override
	public Boolean getCanWork() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return canWork;
	}

	@Override
	public void setCanWork(Boolean canWork) {
		setCanWork(canWork, true);
	}

	private void setCanWork(Boolean canWork, boolean setDirty) {
		Boolean oldCanWork = getCanWork();

		if (new EqualsBuilder().append(oldCanWork, canWork).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererDocumentTypeSetupModelEnum.CAN_WORK.getPropertyName());
		}

		this.canWork = canWork;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DelivererDocumentTypeSetupModelEnum.CAN_WORK, canWork, oldCanWork);
	}

	@Override
	public byte[] getFormDocument() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return formDocument;
	}

	@Override
	public void setFormDocument(byte[] formDocument) {
		setFormDocument(formDocument, true);
	}

	private void setFormDocument(byte[] formDocument, boolean setDirty) {
		byte[] oldFormDocument = getFormDocument();

		// For arrays, EqualsBuilder compares the elements, so a new array with the same bytes
		// counts as unchanged and is ignored.
		if (new EqualsBuilder().append(oldFormDocument, formDocument).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererDocumentTypeSetupModelEnum.FORM_DOCUMENT.getPropertyName());
		}

		this.formDocument = formDocument;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DelivererDocumentTypeSetupModelEnum.FORM_DOCUMENT, formDocument, oldFormDocument);
	}

	@Override
	protected void updateByDto(DelivererDocumentTypeSetupFullDto delivererDocumentTypeSetupDto) {
		type = delivererDocumentTypeSetupDto.getType();
		canWork = delivererDocumentTypeSetupDto.getCanWork();
		formDocument = delivererDocumentTypeSetupDto.getFormDocument();
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererDocumentTypeSetupFullDto delivererDocumentTypeSetupDto) {
	}

	@Override
	protected void checkStaleByDto(DelivererDocumentTypeSetupFullDto delivererDocumentTypeSetupDto)
			throws StaleStateException {
	}

	@Override
	public DelivererDocumentTypeSetupFullDto createDto() {
		DelivererDocumentTypeSetupFullDto delivererDocumentTypeSetupDto;
		Long id = getId();
		if (id == null) {
			delivererDocumentTypeSetupDto = new DelivererDocumentTypeSetupFullDto(getTempUUID());
		} else {
			delivererDocumentTypeSetupDto = new DelivererDocumentTypeSetupFullDto(id, getVersion());
		}
		delivererDocumentTypeSetupDto.setType(getType());
		delivererDocumentTypeSetupDto.setCanWork(getCanWork());
		delivererDocumentTypeSetupDto.setFormDocument(getFormDocument());

		return delivererDocumentTypeSetupDto;
	}

	@Override
	public DelivererDocumentTypeSetupProxyDto createProxy() {
		DelivererDocumentTypeSetupProxyDto delivererDocumentTypeSetupDto;
		Long id = getId();
		if (id == null) {
			delivererDocumentTypeSetupDto = new DelivererDocumentTypeSetupProxyDto(getTempUUID());
		} else {
			delivererDocumentTypeSetupDto = new DelivererDocumentTypeSetupProxyDto(id, getVersion());
		}

		return delivererDocumentTypeSetupDto;
	}

}
