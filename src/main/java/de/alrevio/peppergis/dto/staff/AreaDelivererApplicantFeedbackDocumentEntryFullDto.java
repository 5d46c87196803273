/*
 * Carries one document in an area deliverer applicant's feedback: its category, its content as
 * bytes, and the owning feedback, held by interface so either feedback form fits. The byte array
 * is stored and returned as is, without copying, so changes a caller makes to it after setValue or
 * getValue show in this DTO.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DelivererDocumentType;

public class AreaDelivererApplicantFeedbackDocumentEntryFullDto extends AbstractSpecificDto implements
		AreaDelivererApplicantFeedbackDocumentEntryDto {

	private static final long								serialVersionUID	= -3252697017087901776L;

	private DelivererDocumentType								category;
	private byte[]												value;

	private AreaDelivererApplicantFeedbackDto				feedback;

	public AreaDelivererApplicantFeedbackDocumentEntryFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackDocumentEntryFullDto(Long replaceId) {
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

	public AreaDelivererApplicantFeedbackDto getFeedback() {
		return this.feedback;
	}

	public void setFeedback(AreaDelivererApplicantFeedbackDto feedback) {
		this.feedback = feedback;
	}

}
