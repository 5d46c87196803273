package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer status time window, carrying just an id and an optional
 * version.
 */
public class AreaDelivererStatusTimeWindowProxyDto extends AbstractProxyDto implements AreaDelivererStatusTimeWindowDto {

	private static final long serialVersionUID = -5563987715885556729L;

	public AreaDelivererStatusTimeWindowProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusTimeWindowProxyDto(Long replaceId) {
		super(replaceId);
	}
}
