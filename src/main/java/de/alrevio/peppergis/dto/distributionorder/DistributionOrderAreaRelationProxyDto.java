/*
 * Reference-only distribution order area relation; constructors forward their arguments unchanged
 * to AbstractProxyDto, adding no fields.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderAreaRelationProxyDto extends AbstractProxyDto implements DistributionOrderAreaRelationDto {
	private static final long serialVersionUID = -178789717329650484L;

	public DistributionOrderAreaRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Replace-id variant, passed to the superclass's one-argument constructor.
	 */
	public DistributionOrderAreaRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
