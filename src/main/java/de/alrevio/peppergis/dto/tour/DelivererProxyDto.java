/*
 * Refers to a deliverer by id and optional version only. It fits the DelivererDto-typed deliverer
 * fields of the full DTOs here.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererProxyDto
	extends AbstractProxyDto
	implements DelivererDto {

	private static final long serialVersionUID = 7944333724929991936L;


	public DelivererProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererProxyDto(Long id ) {
		super (id );
	}
}
