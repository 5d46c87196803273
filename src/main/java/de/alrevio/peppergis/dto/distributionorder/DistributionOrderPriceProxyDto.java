/*
 * Reference-only form of a distribution order price, typed as DistributionOrderPriceDto; both
 * constructors just forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderPriceProxyDto extends AbstractProxyDto implements DistributionOrderPriceDto {
	private static final long serialVersionUID = -5262617279915552582L;

	public DistributionOrderPriceProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderPriceProxyDto(Long replaceId) {
		super(replaceId);
	}
}
