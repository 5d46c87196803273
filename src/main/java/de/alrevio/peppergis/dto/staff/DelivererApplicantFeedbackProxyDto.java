/*
 * Field-less form of the deliverer applicant feedback; its constructors only forward id and
 * version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererApplicantFeedbackProxyDto extends AbstractProxyDto implements
		DelivererApplicantFeedbackDto {

	private static final long serialVersionUID = 5504758939493186012L;

	public DelivererApplicantFeedbackProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackProxyDto(Long replaceId) {
		super(replaceId);
	}

}
