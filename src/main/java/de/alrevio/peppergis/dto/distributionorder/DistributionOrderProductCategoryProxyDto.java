/*
 * Reference-only form of a product category that adds no fields; id and version, or a replaceId,
 * go straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProductCategoryProxyDto extends AbstractProxyDto implements DistributionOrderProductCategoryDto {
	private static final long serialVersionUID = -3248151454054538349L;

	public DistributionOrderProductCategoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProductCategoryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
