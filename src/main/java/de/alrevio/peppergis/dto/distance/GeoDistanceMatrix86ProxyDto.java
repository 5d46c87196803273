package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix86ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix86Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = -3778382052891918606L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix86ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix86ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
