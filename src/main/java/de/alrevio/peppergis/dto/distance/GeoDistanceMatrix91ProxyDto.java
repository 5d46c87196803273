package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix91ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix91Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = 6738466412480895461L;

	public GeoDistanceMatrix91ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix91ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
