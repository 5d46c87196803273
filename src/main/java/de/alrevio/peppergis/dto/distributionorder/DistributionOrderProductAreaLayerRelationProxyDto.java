/*
 * Reference-only form of a product area layer relation; unlike the full form it holds no product
 * or area layer of its own.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProductAreaLayerRelationProxyDto extends AbstractProxyDto implements DistributionOrderProductAreaLayerRelationDto {
	private static final long serialVersionUID = -2481750416430324515L;

	/**
	 * Passes id and version unchanged to AbstractProxyDto.
	 */
	public DistributionOrderProductAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProductAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
