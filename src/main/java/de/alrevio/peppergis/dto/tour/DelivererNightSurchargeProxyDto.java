/*
 * Refers to a night-surcharge entry by id and optional version only. It declares no fields beyond
 * those kept by AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererNightSurchargeProxyDto
	extends AbstractProxyDto
	implements DelivererNightSurchargeDto {

	private static final long serialVersionUID = -9156928564424715935L;


	public DelivererNightSurchargeProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererNightSurchargeProxyDto(Long id ) {
		super (id );
	}
}
