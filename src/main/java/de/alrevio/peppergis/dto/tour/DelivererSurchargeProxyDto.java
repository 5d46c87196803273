/*
 * Deliverer surcharge reference that carries only the identity data AbstractProxyDto takes: either
 * an id with a version, or a replace id.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererSurchargeProxyDto extends AbstractProxyDto implements DelivererSurchargeDto {

	private static final long serialVersionUID = -3319306480612305144L;

	public DelivererSurchargeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererSurchargeProxyDto(Long replaceId) {
		super(replaceId);
	}

}
