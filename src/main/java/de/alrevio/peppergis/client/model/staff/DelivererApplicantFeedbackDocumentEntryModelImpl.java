/*
 * Client-side model for one document entry of an applicant feedback, holding a category, a
 * byte-array value and a back-link to the owning feedback. While isProxy() is true, getters call
 * commonCaller.fetchModel(this). Setters compare the new value with the old one; on a change they
 * mark the model dirty inside a ChangeSet change and then fire an event. The DTO methods load
 * state from the server and write it out as full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryFullDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryProxyDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererDocumentType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererApplicantFeedbackDocumentEntryModelImpl extends AbstractModel<DelivererApplicantFeedbackDocumentEntryFullDto, DelivererApplicantFeedbackDocumentEntryProxyDto> implements DelivererApplicantFeedbackDocumentEntryModel {

	
	public static enum DelivererApplicantFeedbackDocumentEntryModelEnum {
		CATEGORY("category"),
		VALUE("value"),
		FEEDBACK("feedback");
		
		private String propertyName;
		
		private DelivererApplicantFeedbackDocumentEntryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private DelivererDocumentType category;
	private byte[] value;
	private DelivererApplicantFeedbackModel feedback;
	
	/**
	 * Opens and closes a ChangeSet change with a null property name, so construction is recorded
	 * before any property is set.
	 */
	public DelivererApplicantFeedbackDocumentEntryModelImpl() {
		ChangeSet.startChange (this, null);
		ChangeSet.finishChange ();
	}
	
	public DelivererApplicantFeedbackDocumentEntryModelImpl(Long id, CommonCaller commonCaller) {
		super (id, commonCaller);
	}

	@Override
	public DelivererDocumentType getCategory () {
		if (isProxy ())
			commonCaller.fetchModel (this);
		return category;
	}

	@Override
	public void setCategory (DelivererDocumentType category) {
		setCategory (category, true);
	}
	
	private void setCategory (DelivererDocumentType category, boolean setDirty) {
		DelivererDocumentType oldCategory = getCategory ();
		// The enum constants are compared through EqualsBuilder; null over null counts as
		// unchanged, and a false setDirty still fires the event.
		if (new EqualsBuilder ().append (oldCategory, category).isEquals ())
			return;
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackDocumentEntryModelEnum.CATEGORY.getPropertyName ());
		}
		this.category = category;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackDocumentEntryModelEnum.CATEGORY, category, oldCategory);
	}
	
	

	@Override
	public byte[] getValue () {
		if (isProxy ())
			commonCaller.fetchModel (this);
		return value;
	}

	@Override
	public void setValue (byte[] value) {
		setValue (value, true);
	}
	
	private void setValue (byte[] value, boolean setDirty) {
		byte[] oldValue = getValue ();
		// EqualsBuilder compares arrays element by element. Setting new byte[]{1,2} over a stored
		// {1,2} returns early and keeps the old array instance, with no dirty flag and no event.
		// Otherwise the caller's array reference itself is stored.
		if (new EqualsBuilder ().append (oldValue, value).isEquals ())
			return;
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackDocumentEntryModelEnum.VALUE.getPropertyName ());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackDocumentEntryModelEnum.VALUE, value, oldValue);
	}
	
	

	@Override
	public DelivererApplicantFeedbackModel getFeedback () {
		if (isProxy ())
			commonCaller.fetchModel (this);
		return feedback;
	}

	@Override
	public void setFeedback (DelivererApplicantFeedbackModel feedback) {
		setFeedback (feedback, true);
	}
	
	/**
	 * Removes this entry from the old feedback's document entries before reassigning, and adds it
	 * to the new feedback after the event; null only detaches it.
	 */
	private void setFeedback (DelivererApplicantFeedbackModel feedback, boolean setDirty) {
		DelivererApplicantFeedbackModel oldFeedback = getFeedback ();
		if (oldFeedback == feedback)
			return;
		if (oldFeedback != null)
			oldFeedback.removeDocumentEntrie (this);
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackDocumentEntryModelEnum.FEEDBACK.getPropertyName ());
		}
		this.feedback = feedback;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackDocumentEntryModelEnum.FEEDBACK, feedback, oldFeedback);
		// The field is already set, so a call back into setFeedback from addDocumentEntrie with
		// the same feedback stops at the identity check.
		if (this.feedback != null)
			this.feedback.addDocumentEntrie (this);
	}

	@Override
	protected void updateByDto (DelivererApplicantFeedbackDocumentEntryFullDto delivererApplicantFeedbackDocumentEntryDto) {
		// Direct assignment that bypasses the setters, so there is no dirty flag, no ChangeSet
		// change, no event and no add or remove on the feedback. Category and value come straight
		// from the DTO; the feedback is resolved through the model cache.
		category = delivererApplicantFeedbackDocumentEntryDto.getCategory ();
		value = delivererApplicantFeedbackDocumentEntryDto.getValue ();
		feedback = (DelivererApplicantFeedbackModel) getModelCache ().getModel (delivererApplicantFeedbackDocumentEntryDto.getFeedback ());
	}

	@Override
	protected void updateMasterRelationsByDto (DelivererApplicantFeedbackDocumentEntryFullDto delivererApplicantFeedbackDocumentEntryDto) {
	}

	@Override
	protected void checkStaleByDto (DelivererApplicantFeedbackDocumentEntryFullDto delivererApplicantFeedbackDocumentEntryDto) throws StaleStateException {
			
		// Only the feedback reference is checked, and only when its DTO has an id and a cached
		// model exists; that model may throw StaleStateException.
		DelivererApplicantFeedbackDto feedbackDto = delivererApplicantFeedbackDocumentEntryDto.getFeedback ();
		if (feedbackDto != null && feedbackDto.getId () != null) {
			DelivererApplicantFeedbackModelImpl feedbackModel = (DelivererApplicantFeedbackModelImpl) getModelCache ().getModel (DelivererApplicantFeedbackModel.class, feedbackDto.getId ());
			if (feedbackModel != null) {
				feedbackModel.checkStaleState (feedbackDto);
			}
		}
	}

	@Override
	public DelivererApplicantFeedbackDocumentEntryFullDto createDto () {
		DelivererApplicantFeedbackDocumentEntryFullDto delivererApplicantFeedbackDocumentEntryDto;
		Long id = getId ();
		// Without an id, the temporary UUID identifies the entry; otherwise the DTO gets the id
		// and version.
		if (id == null) {
			delivererApplicantFeedbackDocumentEntryDto = new DelivererApplicantFeedbackDocumentEntryFullDto (getTempUUID ());
		} else {
			delivererApplicantFeedbackDocumentEntryDto = new DelivererApplicantFeedbackDocumentEntryFullDto (id, getVersion ());
		}
		
		// The value goes in as the same array reference the getter returns; the feedback goes in
		// as a proxy DTO through the Impl cast.
		delivererApplicantFeedbackDocumentEntryDto.setCategory (getCategory ());
		delivererApplicantFeedbackDocumentEntryDto.setValue (getValue ());
		DelivererApplicantFeedbackModelImpl feedback = (DelivererApplicantFeedbackModelImpl) getFeedback ();
		if (feedback != null)
			delivererApplicantFeedbackDocumentEntryDto.setFeedback (feedback.createProxy ());
			
		return delivererApplicantFeedbackDocumentEntryDto;
	}

	@Override
	public DelivererApplicantFeedbackDocumentEntryProxyDto createProxy () {
		DelivererApplicantFeedbackDocumentEntryProxyDto delivererApplicantFeedbackDocumentEntryDto;
		Long id = getId ();
		// Carries identity only, so no getter and no fetch runs.
		if (id == null) {
			delivererApplicantFeedbackDocumentEntryDto = new DelivererApplicantFeedbackDocumentEntryProxyDto (getTempUUID ());
		} else {
			delivererApplicantFeedbackDocumentEntryDto = new DelivererApplicantFeedbackDocumentEntryProxyDto (id, getVersion ());
		}
		return delivererApplicantFeedbackDocumentEntryDto;		
	}
	
}
