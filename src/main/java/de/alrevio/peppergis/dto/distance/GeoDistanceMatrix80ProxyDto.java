package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix80ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix80Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = 8742639323311362676L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix80ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix80ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
