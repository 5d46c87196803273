package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix82ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix82Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = -2630109179655087890L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix82ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix82ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
