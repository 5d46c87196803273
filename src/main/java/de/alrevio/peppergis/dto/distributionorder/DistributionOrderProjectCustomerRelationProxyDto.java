/*
 * Reference-only form of a project customer relation; unlike the full form it holds no project or
 * customer of its own.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProjectCustomerRelationProxyDto extends AbstractProxyDto implements DistributionOrderProjectCustomerRelationDto {
	private static final long serialVersionUID = -2643252118793393825L;

	/**
	 * Passes id and version unchanged to AbstractProxyDto.
	 */
	public DistributionOrderProjectCustomerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProjectCustomerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
