/*
 * Refers to a max-salary entry by id and optional version only. It declares no fields of its own.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererMaxSalaryProxyDto
	extends AbstractProxyDto
	implements DelivererMaxSalaryDto {

	private static final long serialVersionUID = -5582264986616180417L;


	public DelivererMaxSalaryProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererMaxSalaryProxyDto(Long id ) {
		super (id );
	}
}
