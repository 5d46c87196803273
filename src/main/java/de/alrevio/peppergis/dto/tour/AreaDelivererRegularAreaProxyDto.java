/*
 * Carries no fields beyond what AbstractProxyDto holds, yet can be passed wherever
 * AreaDelivererRegularAreaDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererRegularAreaProxyDto extends AbstractProxyDto implements
		AreaDelivererRegularAreaDto {

	private static final long serialVersionUID = -350090287610412983L;

	public AreaDelivererRegularAreaProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRegularAreaProxyDto(Long replaceId) {
		super(replaceId);
	}
}
