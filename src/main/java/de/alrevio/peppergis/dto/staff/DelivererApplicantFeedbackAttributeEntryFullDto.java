/*
 * Carries one attribute answer in a deliverer applicant's feedback: the descriptor it answers, the
 * value as a string, and the owning feedback. The feedback field is typed by the feedback
 * interface, so it can hold the full or the proxy feedback form; nothing here adds the entry to
 * that feedback's attributeEntries array. Both constructors only forward id and version, or
 * replaceId, to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;

public class DelivererApplicantFeedbackAttributeEntryFullDto extends AbstractSpecificDto implements
		DelivererApplicantFeedbackAttributeEntryDto {

	private static final long									serialVersionUID	= 5919057003333834002L;

	private DelivererAttributeValueDescriptorDto	attributeDescriptor;
	private String														value;

	private DelivererApplicantFeedbackDto				feedback;

	public DelivererApplicantFeedbackAttributeEntryFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackAttributeEntryFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererAttributeValueDescriptorDto getAttributeDescriptor() {
		return this.attributeDescriptor;
	}

	public void setAttributeDescriptor(DelivererAttributeValueDescriptorDto attributeDescriptor) {
		this.attributeDescriptor = attributeDescriptor;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public DelivererApplicantFeedbackDto getFeedback() {
		return this.feedback;
	}

	public void setFeedback(DelivererApplicantFeedbackDto feedback) {
		this.feedback = feedback;
	}

}
