package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix87ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix87Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = -1480098453873516010L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix87ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix87ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
