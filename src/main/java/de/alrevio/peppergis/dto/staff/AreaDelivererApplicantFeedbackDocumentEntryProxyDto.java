/*
 * Field-less form of the document entry that fills the same interface type as the full one; its
 * constructors only forward id and version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererApplicantFeedbackDocumentEntryProxyDto extends AbstractProxyDto implements
		AreaDelivererApplicantFeedbackDocumentEntryDto {

	private static final long serialVersionUID = 6760720676852092380L;

	public AreaDelivererApplicantFeedbackDocumentEntryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackDocumentEntryProxyDto(Long replaceId) {
		super(replaceId);
	}

}
