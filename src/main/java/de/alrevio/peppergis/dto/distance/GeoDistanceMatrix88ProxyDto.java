package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * A ProxyDto that contains only the ID to a specific object. Used as an
 * association.
 *
 */
public class GeoDistanceMatrix88ProxyDto extends AbstractProxyDto
		implements GeoDistanceMatrix88Dto {

	/**
	 * Keep this value fixed. Java serialization rejects a stream whose ID differs.
	 */
	private static final long serialVersionUID = -8656471918395304943L;

	public GeoDistanceMatrix88ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix88ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
