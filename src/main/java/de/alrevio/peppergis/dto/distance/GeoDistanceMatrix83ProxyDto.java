package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Data Transfer Object for entity class GeoDistanceMatrix
 */
public class GeoDistanceMatrix83ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix83Dto  {

	/**
	 * Changing this makes instances of this class that were serialized earlier fail to
	 * deserialize. The proxy declares no fields of its own.
	 */
	private static final long serialVersionUID = 67454870973986559L;

	/**
	 * Creates specific instance (default proxy)
	 */
	public GeoDistanceMatrix83ProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	/**
	 * Creates specific replacement instance
	 */
	public GeoDistanceMatrix83ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
