/*
 * Reference-only form of a price amount discount: it declares no fields and leaves the handling of
 * id, version and replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderPriceAmountDiscountProxyDto extends AbstractProxyDto implements DistributionOrderPriceAmountDiscountDto {
	private static final long serialVersionUID = 4844960490399417850L;

	public DistributionOrderPriceAmountDiscountProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderPriceAmountDiscountProxyDto(Long replaceId) {
		super(replaceId);
	}
}
