/*
 * Refers to a deliverer service by id and optional version only. It has no data fields.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererServiceProxyDto
	extends AbstractProxyDto
	implements DelivererServiceDto {

	private static final long serialVersionUID = 8873492530125247975L;


	public DelivererServiceProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererServiceProxyDto(Long id ) {
		super (id );
	}
}
