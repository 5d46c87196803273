/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, created from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderPriceSetProxyDto
	extends AbstractProxyDto
	implements DistributionOrderPriceSetDto {

	private static final long serialVersionUID = 107065189274209128L;

	public DistributionOrderPriceSetProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderPriceSetProxyDto(Long replaceId) {
		super(replaceId);
	}

}
