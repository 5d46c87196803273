package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix81ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix81Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = -3545298991197379117L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix81ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix81ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
