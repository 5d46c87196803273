/*
 * Reference-only form of a distribution order project, usable wherever a
 * DistributionOrderProjectDto is expected, such as a relation's project.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderProjectProxyDto extends AbstractProxyDto implements DistributionOrderProjectDto {
	private static final long serialVersionUID = -4782515269612036178L;

	public DistributionOrderProjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProjectProxyDto(Long replaceId) {
		super(replaceId);
	}
}
