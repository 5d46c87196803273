/*
 * Refers to a max-value set by id and optional version only. It has no data fields.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererMaxValueSetProxyDto
	extends AbstractProxyDto
	implements DelivererMaxValueSetDto {

	private static final long serialVersionUID = -6146203565613423495L;


	public DelivererMaxValueSetProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererMaxValueSetProxyDto(Long id ) {
		super (id );
	}
}
