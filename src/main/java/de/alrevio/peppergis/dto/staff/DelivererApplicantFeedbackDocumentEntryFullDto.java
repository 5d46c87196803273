/*
 * Carries one document in a deliverer applicant's feedback: its category, its content as bytes,
 * and the owning feedback, held by interface so either feedback form fits. The byte array is
 * stored and returned as is, without copying, so changes a caller makes to it after setValue or
 * getValue show in this DTO.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DelivererDocumentType;

public class DelivererApplicantFeedbackDocumentEntryFullDto extends AbstractSpecificDto implements
		DelivererApplicantFeedbackDocumentEntryDto {

	private static final long						serialVersionUID	= -6631682041802997331L;

	private DelivererDocumentType						category;
	private byte[]												value;

	private DelivererApplicantFeedbackDto				feedback;

	public DelivererApplicantFeedbackDocumentEntryFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackDocumentEntryFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererDocumentType getCategory() {
		return this.category;
	}

	public void setCategory(DelivererDocumentType category) {
		this.category = category;
	}

	public byte[] getValue() {
		return this.value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public DelivererApplicantFeedbackDto getFeedback() {
		return this.feedback;
	}

	public void setFeedback(DelivererApplicantFeedbackDto feedback) {
		this.feedback = feedback;
	}

}
