/*
 * Reference-only distribution order area poi relation; constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderAreaPoiRelationProxyDto extends AbstractProxyDto implements DistributionOrderAreaPoiRelationDto {
	private static final long serialVersionUID = 5524595246340033349L;

	/**
	 * Id and version go straight up with no check here.
	 */
	public DistributionOrderAreaPoiRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderAreaPoiRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
