/*
 * Reference-only form of a distribution order; it declares no fields and forwards id and version,
 * or replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProxyDto extends AbstractProxyDto implements DistributionOrderDto {
	private static final long serialVersionUID = 709031830699384310L;

	public DistributionOrderProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProxyDto(Long replaceId) {
		super(replaceId);
	}
}
