/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, created from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderCustomerPriceSetProxyDto
	extends AbstractProxyDto
	implements DistributionOrderCustomerPriceSetDto {

	private static final long serialVersionUID = 4414781599720962746L;

	public DistributionOrderCustomerPriceSetProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderCustomerPriceSetProxyDto(Long replaceId) {
		super(replaceId);
	}

}
