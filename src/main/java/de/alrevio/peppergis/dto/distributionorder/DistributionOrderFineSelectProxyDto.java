/*
 * Fills any slot typed DistributionOrderFineSelectDto without adding fields: both constructors
 * pass their arguments straight to AbstractProxyDto, which keeps all of this object's state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFineSelectProxyDto extends AbstractProxyDto implements
	DistributionOrderFineSelectDto {

	private static final long serialVersionUID = 1480642528683496998L;

	public DistributionOrderFineSelectProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFineSelectProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
