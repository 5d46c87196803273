package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix90ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix90Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = 8865797930899241242L;

	public GeoDistanceMatrix90ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix90ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
