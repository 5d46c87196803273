/*
 * Represents a GeoDistanceMatrix25Dto with no route data of its own; the constructors just pass
 * their arguments upward.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix25ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix25Dto {

	private static final long serialVersionUID = 6174647551426112780L;

	public GeoDistanceMatrix25ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix25ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
