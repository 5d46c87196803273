package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer loan object relation payment, carrying just an id and
 * an optional version.
 */
public class AreaDelivererLoanObjectRelationPaymentProxyDto extends AbstractProxyDto implements AreaDelivererLoanObjectRelationPaymentDto {

	private static final long serialVersionUID = -6283614427552582778L;

	public AreaDelivererLoanObjectRelationPaymentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererLoanObjectRelationPaymentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
