/*
 * Proxy form of a customer price amount discount with no fields of its own. Both constructors only
 * forward their arguments to AbstractProxyDto, either an id with a version or a replaceId.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderCustomerPriceAmountDiscountProxyDto extends AbstractProxyDto
implements DistributionOrderCustomerPriceAmountDiscountDto {

	private static final long serialVersionUID = -5369433567883977691L;

	public DistributionOrderCustomerPriceAmountDiscountProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCustomerPriceAmountDiscountProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
