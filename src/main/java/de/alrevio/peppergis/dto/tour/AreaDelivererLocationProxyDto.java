package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer location, carrying just an id and an optional version.
 */
public class AreaDelivererLocationProxyDto extends AbstractProxyDto implements AreaDelivererLocationDto {

	private static final long serialVersionUID = -7590376895201176369L;

	public AreaDelivererLocationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererLocationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
