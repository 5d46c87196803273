/*
 * Reference-only form of a distribution order product, so it can fill a
 * DistributionOrderProductDto slot such as a relation's product.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProductProxyDto extends AbstractProxyDto implements DistributionOrderProductDto {
	private static final long serialVersionUID = -6325796237877157889L;

	public DistributionOrderProductProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProductProxyDto(Long replaceId) {
		super(replaceId);
	}
}
