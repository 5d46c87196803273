/*
 * Client-side model for one attribute entry of an applicant feedback: a reference to an attribute
 * value descriptor, a string value and a back-link to the owning feedback. While isProxy() is
 * true, every getter first calls commonCaller.fetchModel(this). Each setter reads the old value
 * through that getter and compares it with the new one; on a change it marks the model dirty
 * inside a ChangeSet change and then fires a value-changed event. updateByDto and checkStaleByDto
 * take server DTOs in, resolving references through the model cache, while createDto and
 * createProxy build DTOs going out, using a temporary UUID until an id exists.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryFullDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryProxyDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererApplicantFeedbackAttributeEntryModelImpl extends AbstractModel<DelivererApplicantFeedbackAttributeEntryFullDto, DelivererApplicantFeedbackAttributeEntryProxyDto> implements DelivererApplicantFeedbackAttributeEntryModel {

	
	/**
	 * One constant per field; its property name goes to ChangeSet.startChange and the constant
	 * itself goes to fireValueChanged.
	 */
	public static enum DelivererApplicantFeedbackAttributeEntryModelEnum {
		ATTRIBUTE_DESCRIPTOR("attributeDescriptor"),
		VALUE("value"),
		FEEDBACK("feedback");
		
		private String propertyName;
		
		private DelivererApplicantFeedbackAttributeEntryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private DelivererAttributeValueDescriptorModel attributeDescriptor;
	private String value;
	private DelivererApplicantFeedbackModel feedback;
	
	/**
	 * Opens and at once closes a ChangeSet change with a null property name, so construction
	 * itself passes through ChangeSet before any property is set.
	 */
	public DelivererApplicantFeedbackAttributeEntryModelImpl() {
		ChangeSet.startChange (this, null);
		ChangeSet.finishChange ();
	}
	
	public DelivererApplicantFeedbackAttributeEntryModelImpl(Long id, CommonCaller commonCaller) {
		super (id, commonCaller);
	}

	@Override
	public DelivererAttributeValueDescriptorModel getAttributeDescriptor () {
		if (isProxy ())
			commonCaller.fetchModel (this);
		return attributeDescriptor;
	}

	@Override
	public void setAttributeDescriptor (DelivererAttributeValueDescriptorModel attributeDescriptor) {
		setAttributeDescriptor (attributeDescriptor, true);
	}
	
	/**
	 * Uses reference comparison, so a distinct but equal descriptor instance still counts as a
	 * change. With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but
	 * listeners are still notified; the public setter always passes true.
	 */
	private void setAttributeDescriptor (DelivererAttributeValueDescriptorModel attributeDescriptor, boolean setDirty) {
		// Read through the getter so that a proxy runs fetchModel before the old value is captured
		// for the event.
		DelivererAttributeValueDescriptorModel oldAttributeDescriptor = getAttributeDescriptor ();
		if (oldAttributeDescriptor == attributeDescriptor)
			return;
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackAttributeEntryModelEnum.ATTRIBUTE_DESCRIPTOR.getPropertyName ());
		}
		this.attributeDescriptor = attributeDescriptor;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackAttributeEntryModelEnum.ATTRIBUTE_DESCRIPTOR, attributeDescriptor, oldAttributeDescriptor);
	}
	
	

	@Override
	public String getValue () {
		if (isProxy ())
			commonCaller.fetchModel (this);
		return value;
	}

	@Override
	public void setValue (String value) {
		setValue (value, true);
	}
	
	private void setValue (String value, boolean setDirty) {
		String oldValue = getValue ();
		// EqualsBuilder compares null-safely with equals, so setting "a" over "a", or null over
		// null, returns without marking dirty or firing an event.
		if (new EqualsBuilder ().append (oldValue, value).isEquals ())
			return;
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackAttributeEntryModelEnum.VALUE.getPropertyName ());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackAttributeEntryModelEnum.VALUE, value, oldValue);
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
	 * Keeps both sides of the link in step: the entry leaves the old feedback's attribute entries
	 * before the field changes, and joins the new feedback's entries after the event. Passing null
	 * only detaches it.
	 */
	private void setFeedback (DelivererApplicantFeedbackModel feedback, boolean setDirty) {
		DelivererApplicantFeedbackModel oldFeedback = getFeedback ();
		if (oldFeedback == feedback)
			return;
		if (oldFeedback != null)
			oldFeedback.removeAttributeEntrie (this);
		if (setDirty) {
			setDirty (true);
			ChangeSet.startChange (this, DelivererApplicantFeedbackAttributeEntryModelEnum.FEEDBACK.getPropertyName ());
		}
		this.feedback = feedback;
		if (setDirty) {
			ChangeSet.finishChange ();
		}
		fireValueChanged (DelivererApplicantFeedbackAttributeEntryModelEnum.FEEDBACK, feedback, oldFeedback);
		// The field is already assigned at this point, so if addAttributeEntrie calls back into
		// setFeedback with the same feedback, the identity check returns at once.
		if (this.feedback != null)
			this.feedback.addAttributeEntrie (this);
	}

	@Override
	protected void updateByDto (DelivererApplicantFeedbackAttributeEntryFullDto delivererApplicantFeedbackAttributeEntryDto) {
		// Assigns the fields directly and bypasses the setters, so there is no dirty flag, no
		// ChangeSet change, no event and no add or remove on the feedback's entries. References
		// are resolved from their DTOs through the model cache.
		attributeDescriptor = (DelivererAttributeValueDescriptorModel) getModelCache ().getModel (delivererApplicantFeedbackAttributeEntryDto.getAttributeDescriptor ());
		value = delivererApplicantFeedbackAttributeEntryDto.getValue ();
		feedback = (DelivererApplicantFeedbackModel) getModelCache ().getModel (delivererApplicantFeedbackAttributeEntryDto.getFeedback ());
	}

	@Override
	protected void updateMasterRelationsByDto (DelivererApplicantFeedbackAttributeEntryFullDto delivererApplicantFeedbackAttributeEntryDto) {
	}

	@Override
	protected void checkStaleByDto (DelivererApplicantFeedbackAttributeEntryFullDto delivererApplicantFeedbackAttributeEntryDto) throws StaleStateException {
		// A reference is checked only if its DTO has an id and a model for it is cached; that
		// model compares itself with the DTO and may throw StaleStateException. The string value
		// is not checked.
		DelivererAttributeValueDescriptorDto attributeDescriptorDto = delivererApplicantFeedbackAttributeEntryDto.getAttributeDescriptor ();
		if (attributeDescriptorDto != null && attributeDescriptorDto.getId () != null) {
			DelivererAttributeValueDescriptorModelImpl attributeDescriptorModel = (DelivererAttributeValueDescriptorModelImpl) getModelCache ().getModel (DelivererAttributeValueDescriptorModel.class, attributeDescriptorDto.getId ());
			if (attributeDescriptorModel != null) {
				attributeDescriptorModel.checkStaleState (attributeDescriptorDto);
			}
		}
			
		DelivererApplicantFeedbackDto feedbackDto = delivererApplicantFeedbackAttributeEntryDto.getFeedback ();
		if (feedbackDto != null && feedbackDto.getId () != null) {
			DelivererApplicantFeedbackModelImpl feedbackModel = (DelivererApplicantFeedbackModelImpl) getModelCache ().getModel (DelivererApplicantFeedbackModel.class, feedbackDto.getId ());
			if (feedbackModel != null) {
				feedbackModel.checkStaleState (feedbackDto);
			}
		}
	}

	@Override
	public DelivererApplicantFeedbackAttributeEntryFullDto createDto () {
		DelivererApplicantFeedbackAttributeEntryFullDto delivererApplicantFeedbackAttributeEntryDto;
		Long id = getId ();
		// An entry with no id yet is identified by its temporary UUID; one that has an id also
		// carries its version.
		if (id == null) {
			delivererApplicantFeedbackAttributeEntryDto = new DelivererApplicantFeedbackAttributeEntryFullDto (getTempUUID ());
		} else {
			delivererApplicantFeedbackAttributeEntryDto = new DelivererApplicantFeedbackAttributeEntryFullDto (id, getVersion ());
		}
		
		// Related models go in as proxy DTOs that carry identity only. The casts assume the Impl
		// classes and throw ClassCastException for any other implementation.
		DelivererAttributeValueDescriptorModelImpl attributeDescriptor = (DelivererAttributeValueDescriptorModelImpl) getAttributeDescriptor ();
		if (attributeDescriptor != null)
			delivererApplicantFeedbackAttributeEntryDto.setAttributeDescriptor (attributeDescriptor.createProxy ());
		delivererApplicantFeedbackAttributeEntryDto.setValue (getValue ());
		DelivererApplicantFeedbackModelImpl feedback = (DelivererApplicantFeedbackModelImpl) getFeedback ();
		if (feedback != null)
			delivererApplicantFeedbackAttributeEntryDto.setFeedback (feedback.createProxy ());
			
		return delivererApplicantFeedbackAttributeEntryDto;
	}

	@Override
	public DelivererApplicantFeedbackAttributeEntryProxyDto createProxy () {
		DelivererApplicantFeedbackAttributeEntryProxyDto delivererApplicantFeedbackAttributeEntryDto;
		Long id = getId ();
		// Same id-or-UUID choice as createDto but with no field values, so no getter, and
		// therefore no fetch, runs.
		if (id == null) {
			delivererApplicantFeedbackAttributeEntryDto = new DelivererApplicantFeedbackAttributeEntryProxyDto (getTempUUID ());
		} else {
			delivererApplicantFeedbackAttributeEntryDto = new DelivererApplicantFeedbackAttributeEntryProxyDto (id, getVersion ());
		}
		return delivererApplicantFeedbackAttributeEntryDto;		
	}
	
}
