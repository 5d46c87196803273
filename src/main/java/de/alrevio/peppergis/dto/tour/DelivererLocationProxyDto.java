/*
 * Refers to a deliverer location by id and optional version only. It has no fields beyond what
 * AbstractProxyDto keeps.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererLocationProxyDto
	extends AbstractProxyDto
	implements DelivererLocationDto {

	private static final long serialVersionUID = 4692484650840705801L;


	public DelivererLocationProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererLocationProxyDto(Long id ) {
		super (id );
	}
}
