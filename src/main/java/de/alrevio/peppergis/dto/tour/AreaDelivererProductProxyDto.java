package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer product, carrying just an id and an optional version.
 */
public class AreaDelivererProductProxyDto extends AbstractProxyDto implements AreaDelivererProductDto {

	private static final long serialVersionUID = 2094346886457870818L;

	public AreaDelivererProductProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererProductProxyDto(Long replaceId) {
		super(replaceId);
	}
}
