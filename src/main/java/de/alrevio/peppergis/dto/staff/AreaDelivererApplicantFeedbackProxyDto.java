/*
 * Field-less form of the area deliverer applicant feedback; its constructors only forward id and
 * version, or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererApplicantFeedbackProxyDto extends AbstractProxyDto implements
		AreaDelivererApplicantFeedbackDto {

	private static final long serialVersionUID = 8242041247998780368L;

	public AreaDelivererApplicantFeedbackProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackProxyDto(Long replaceId) {
		super(replaceId);
	}

}
