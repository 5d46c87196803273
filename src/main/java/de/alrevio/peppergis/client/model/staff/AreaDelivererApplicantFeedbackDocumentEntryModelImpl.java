/*
 * Client-side model of one document entry that belongs to an area deliverer applicant feedback,
 * holding a category, a byte array value and a link back to the owning feedback. Each getter first
 * lets commonCaller fetch the model while it is still a proxy. Each public setter skips equal
 * values, marks the model dirty, wraps the assignment in a ChangeSet start and finish pair, and
 * then fires a value-changed event. The feedback link is kept two-sided by detaching from the old
 * feedback and attaching to the new one. updateByDto loads server state without those side
 * effects, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDocumentEntryFullDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDocumentEntryProxyDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererDocumentType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererApplicantFeedbackDocumentEntryModelImpl
		extends
		AbstractModel<AreaDelivererApplicantFeedbackDocumentEntryFullDto, AreaDelivererApplicantFeedbackDocumentEntryProxyDto>
		implements AreaDelivererApplicantFeedbackDocumentEntryModel {

	/**
	 * Pairs each property with the name passed to ChangeSet.startChange; fireValueChanged receives
	 * the constant itself.
	 */
	public enum AreaDelivererApplicantFeedbackDocumentEntryModelEnum {
		CATEGORY("category"), VALUE("value"), FEEDBACK("feedback");

		private String propertyName;

		private AreaDelivererApplicantFeedbackDocumentEntryModelEnum(
				String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DelivererDocumentType category;
	/**
	 * Holds the very array reference given by the setter or the DTO, since neither path copies it,
	 * so later writes into that array change this model without any event.
	 */
	private byte[] value;
	private AreaDelivererApplicantFeedbackModel feedback;

	/**
	 * Opens and at once closes a ChangeSet change with a null property name for the fresh
	 * instance; the id-based constructor below makes no such call.
	 */
	public AreaDelivererApplicantFeedbackDocumentEntryModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererApplicantFeedbackDocumentEntryModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public DelivererDocumentType getCategory() {
		// A proxy is loaded through commonCaller before the field is read, so the setters also
		// trigger a fetch when they read the old value.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.category;
	}

	public void setCategory(DelivererDocumentType value) {
		setCategory(value, true);
	}

	private void setCategory(DelivererDocumentType value, boolean setDirty) {
		DelivererDocumentType oldValue = getCategory();
		// EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting the same
		// category again fires nothing.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererApplicantFeedbackDocumentEntryModelEnum.CATEGORY
									.getPropertyName());
		}
		this.category = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererApplicantFeedbackDocumentEntryModelEnum.CATEGORY,
				value, oldValue);
	}

	public byte[] getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.value;
	}

	public void setValue(byte[] value) {
		setValue(value, true);
	}

	private void setValue(byte[] value, boolean setDirty) {
		byte[] oldValue = getValue();
		// The byte[] overload compares element by element: two distinct arrays {1, 2} and {1, 2}
		// count as equal, so no dirty flag, ChangeSet entry or event follows.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererApplicantFeedbackDocumentEntryModelEnum.VALUE
									.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererApplicantFeedbackDocumentEntryModelEnum.VALUE,
				value, oldValue);
	}

	public AreaDelivererApplicantFeedbackModel getFeedback() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.feedback;
	}

	public void setFeedback(AreaDelivererApplicantFeedbackModel value) {
		setFeedback(value, true);
	}

	private void setFeedback(AreaDelivererApplicantFeedbackModel value,
			boolean setDirty) {
		AreaDelivererApplicantFeedbackModel oldValue = getFeedback();
		// Identity decides here, not equals; if the feedback's addDocumentEntrie calls back into
		// setFeedback with the same object, this check ends the loop.
		if (oldValue == value) {
			return;
		}
		if (oldValue != null) {
			oldValue.removeDocumentEntrie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererApplicantFeedbackDocumentEntryModelEnum.FEEDBACK
									.getPropertyName());
		}
		this.feedback = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererApplicantFeedbackDocumentEntryModelEnum.FEEDBACK,
				value, oldValue);
		// Attaching only after this.feedback is assigned means any call back from the feedback
		// already sees the new value.
		if (this.feedback != null) {
			this.feedback.addDocumentEntrie(this);
		}
	}

	@Override
	protected void updateByDto(
			AreaDelivererApplicantFeedbackDocumentEntryFullDto areaDelivererApplicantFeedbackDocumentEntryDto) {
		// Fields are assigned directly, so loading server state does not mark the model dirty,
		// record a ChangeSet change, fire events or add this entry to the feedback's entry list.
		category = areaDelivererApplicantFeedbackDocumentEntryDto
				.getCategory();
		value = areaDelivererApplicantFeedbackDocumentEntryDto.getValue();
		feedback = (AreaDelivererApplicantFeedbackModel) getModelCache()
				.getModel(
						areaDelivererApplicantFeedbackDocumentEntryDto
								.getFeedback());
	}

	@Override
	protected void updateMasterRelationsByDto(
			AreaDelivererApplicantFeedbackDocumentEntryFullDto areaDelivererApplicantFeedbackDocumentEntryDto) {
	}

	@Override
	protected void checkStaleByDto(
			AreaDelivererApplicantFeedbackDocumentEntryFullDto areaDelivererApplicantFeedbackDocumentEntryDto)
			throws StaleStateException {
		// check obsolate state for bi directional relation->oneToMany
		AreaDelivererApplicantFeedbackDto feedbackDto = areaDelivererApplicantFeedbackDocumentEntryDto
				.getFeedback();
		// Only a feedback that has a server id and is already in the model cache gets checked; a
		// StaleStateException from checkStaleState propagates out of this method.
		if (feedbackDto != null && feedbackDto.getId() != null) {
			AreaDelivererApplicantFeedbackModelImpl feedbackModel = (AreaDelivererApplicantFeedbackModelImpl) getModelCache()
					.getModel(AreaDelivererApplicantFeedbackModel.class,
							feedbackDto.getId());
			if (feedbackModel != null) {
				feedbackModel.checkStaleState(feedbackDto);
			}
		}
	}

	@Override
	public AreaDelivererApplicantFeedbackDocumentEntryFullDto createDto() {
		AreaDelivererApplicantFeedbackDocumentEntryFullDto areaDelivererApplicantFeedbackDocumentEntryDto;
		Long id = getId();
		// A model not yet saved has no id and is identified by its temporary UUID, while a saved
		// one carries its id and version.
		if (id == null) {
			areaDelivererApplicantFeedbackDocumentEntryDto = new AreaDelivererApplicantFeedbackDocumentEntryFullDto(
					getTempUUID());
		} else {
			areaDelivererApplicantFeedbackDocumentEntryDto = new AreaDelivererApplicantFeedbackDocumentEntryFullDto(
					id, getVersion());
		}
		areaDelivererApplicantFeedbackDocumentEntryDto.setCategory(getCategory());
		areaDelivererApplicantFeedbackDocumentEntryDto.setValue(getValue());
		AreaDelivererApplicantFeedbackModelImpl feedback = (AreaDelivererApplicantFeedbackModelImpl) getFeedback();
		if (feedback != null) {
			// The feedback goes out only as a proxy DTO carrying its identity, and stays unset
			// when there is no feedback.
			areaDelivererApplicantFeedbackDocumentEntryDto.setFeedback(feedback.createProxy());
		}
		return areaDelivererApplicantFeedbackDocumentEntryDto;
	}

	@Override
	public AreaDelivererApplicantFeedbackDocumentEntryProxyDto createProxy() {
		AreaDelivererApplicantFeedbackDocumentEntryProxyDto areaDelivererApplicantFeedbackDocumentEntryDto;
		Long id = getId();
		if (id == null) {
			areaDelivererApplicantFeedbackDocumentEntryDto = new AreaDelivererApplicantFeedbackDocumentEntryProxyDto(
					getTempUUID());
		} else {
			areaDelivererApplicantFeedbackDocumentEntryDto = new AreaDelivererApplicantFeedbackDocumentEntryProxyDto(
					id, getVersion());
		}
		return areaDelivererApplicantFeedbackDocumentEntryDto;
	}

}
