/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, created from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderAutoPriceChangeProxyDto
	extends AbstractProxyDto
	implements DistributionOrderAutoPriceChangeDto {

	private static final long serialVersionUID = 6288448945054517329L;

	public DistributionOrderAutoPriceChangeProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderAutoPriceChangeProxyDto(Long replaceId) {
		super(replaceId);
	}

}
