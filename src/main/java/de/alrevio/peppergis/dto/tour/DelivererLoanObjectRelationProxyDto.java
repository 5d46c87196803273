/*
 * Refers to a loan-object relation by id and optional version only, with no data fields. It fits
 * any DelivererLoanObjectRelationDto slot, such as a payment's loanObjectRelation.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererLoanObjectRelationProxyDto
	extends AbstractProxyDto
	implements DelivererLoanObjectRelationDto {

	private static final long serialVersionUID = 5476409333510949426L;


	public DelivererLoanObjectRelationProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererLoanObjectRelationProxyDto(Long id ) {
		super (id );
	}
}
