package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix89ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix89Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = -6204535661682045232L;

	public GeoDistanceMatrix89ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix89ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
