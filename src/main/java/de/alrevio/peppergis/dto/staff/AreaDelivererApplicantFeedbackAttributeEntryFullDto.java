/*
 * Carries one attribute answer in an area deliverer applicant's feedback: the descriptor it
 * answers, the value as a string, and the owning feedback. The feedback field is typed by the
 * feedback interface, so it can hold the full or the proxy feedback form; nothing here adds the
 * entry to that feedback's attributeEntries array. Both constructors only forward id and version,
 * or replaceId, to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;

public class AreaDelivererApplicantFeedbackAttributeEntryFullDto extends AbstractSpecificDto implements
		AreaDelivererApplicantFeedbackAttributeEntryDto {

	private static final long									serialVersionUID	= 5916018886860008921L;

	private AreaDelivererAttributeValueDescriptorDto	attributeDescriptor;
	private String														value;

	private AreaDelivererApplicantFeedbackDto				feedback;

	public AreaDelivererApplicantFeedbackAttributeEntryFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackAttributeEntryFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererAttributeValueDescriptorDto getAttributeDescriptor() {
		return this.attributeDescriptor;
	}

	public void setAttributeDescriptor(AreaDelivererAttributeValueDescriptorDto attributeDescriptor) {
		this.attributeDescriptor = attributeDescriptor;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public AreaDelivererApplicantFeedbackDto getFeedback() {
		return this.feedback;
	}

	public void setFeedback(AreaDelivererApplicantFeedbackDto feedback) {
		this.feedback = feedback;
	}

}
