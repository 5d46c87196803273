/*
 * Field-less form of the attribute entry that fills the same interface type as the full one; its
 * constructors only forward id and version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererApplicantFeedbackAttributeEntryProxyDto extends AbstractProxyDto implements
		AreaDelivererApplicantFeedbackAttributeEntryDto {

	private static final long	serialVersionUID	= 3743495761035742350L;

	public AreaDelivererApplicantFeedbackAttributeEntryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackAttributeEntryProxyDto(Long replaceId) {
		super(replaceId);
	}

}
