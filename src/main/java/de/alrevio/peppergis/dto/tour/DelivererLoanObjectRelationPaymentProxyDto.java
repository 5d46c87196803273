/*
 * Refers to a payment by identity alone. It declares no fields and only passes the id, plus an
 * optional version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererLoanObjectRelationPaymentProxyDto
	extends AbstractProxyDto
	implements DelivererLoanObjectRelationPaymentDto {

	private static final long serialVersionUID = 499450539347352332L;


	public DelivererLoanObjectRelationPaymentProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererLoanObjectRelationPaymentProxyDto(Long id ) {
		super (id );
	}
}
