package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix92ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix92Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = 5558349149388065516L;

	public GeoDistanceMatrix92ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix92ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
