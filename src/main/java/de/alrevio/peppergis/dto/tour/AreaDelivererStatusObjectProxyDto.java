package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer status object, carrying just an id and an optional
 * version.
 */
public class AreaDelivererStatusObjectProxyDto extends AbstractProxyDto implements AreaDelivererStatusObjectDto {

	private static final long serialVersionUID = 2679382726285718226L;

	public AreaDelivererStatusObjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusObjectProxyDto(Long replaceId) {
		super(replaceId);
	}
}
