package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer radius area, carrying just an id and an optional
 * version.
 */
public class AreaDelivererRadiusAreaProxyDto extends AbstractProxyDto implements AreaDelivererRadiusAreaDto {

	private static final long serialVersionUID = -8632940025126196823L;

	public AreaDelivererRadiusAreaProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRadiusAreaProxyDto(Long replaceId) {
		super(replaceId);
	}
}
