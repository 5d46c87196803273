/*
 * Identity-only counterpart of GeoDistanceMatrix41FullDto. It hands id and version, or replaceId,
 * to AbstractProxyDto and holds no route fields.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix41ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix41Dto{

	

	private static final long serialVersionUID = 4278639017353783539L;

	public GeoDistanceMatrix41ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix41ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
