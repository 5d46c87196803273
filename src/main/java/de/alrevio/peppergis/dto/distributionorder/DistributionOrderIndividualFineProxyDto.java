/*
 * Reference-only distribution order individual fine; constructors forward arguments unchanged to
 * AbstractProxyDto and add no state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderIndividualFineProxyDto extends AbstractProxyDto implements DistributionOrderIndividualFineDto {
	private static final long serialVersionUID = 3913875753182977092L;

	public DistributionOrderIndividualFineProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Replace-id variant, passed to the superclass's one-argument constructor.
	 */
	public DistributionOrderIndividualFineProxyDto(Long replaceId) {
		super(replaceId);
	}
}
