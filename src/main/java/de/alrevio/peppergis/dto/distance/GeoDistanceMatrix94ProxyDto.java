package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix94ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix94Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = -7347764409489931591L;

	public GeoDistanceMatrix94ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix94ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
