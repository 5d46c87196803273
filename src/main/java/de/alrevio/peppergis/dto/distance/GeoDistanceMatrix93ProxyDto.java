package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix93ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix93Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = -1801400699985733110L;

	public GeoDistanceMatrix93ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix93ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
