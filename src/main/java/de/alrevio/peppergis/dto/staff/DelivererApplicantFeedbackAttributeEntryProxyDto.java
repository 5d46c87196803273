/*
 * Field-less form of the attribute entry that fills the same interface type as the full one; its
 * constructors only forward id and version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererApplicantFeedbackAttributeEntryProxyDto extends AbstractProxyDto implements
		DelivererApplicantFeedbackAttributeEntryDto {

	private static final long	serialVersionUID	= -3977704168519025489L;

	public DelivererApplicantFeedbackAttributeEntryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackAttributeEntryProxyDto(Long replaceId) {
		super(replaceId);
	}

}
