/*
 * Field-less form of the document entry that fills the same interface type as the full one; its
 * constructors only forward id and version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererApplicantFeedbackDocumentEntryProxyDto extends AbstractProxyDto implements
		DelivererApplicantFeedbackDocumentEntryDto {

	private static final long serialVersionUID = -2879036450225046520L;

	public DelivererApplicantFeedbackDocumentEntryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackDocumentEntryProxyDto(Long replaceId) {
		super(replaceId);
	}

}
