package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix95ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix95Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = -1583987192896983119L;

	public GeoDistanceMatrix95ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix95ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
