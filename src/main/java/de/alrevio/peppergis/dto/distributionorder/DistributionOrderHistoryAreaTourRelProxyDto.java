/*
 * Fills any slot typed DistributionOrderHistoryAreaTourRelDto without adding fields: both
 * constructors pass their arguments straight to AbstractProxyDto, which holds all the state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderHistoryAreaTourRelProxyDto extends AbstractProxyDto implements
	DistributionOrderHistoryAreaTourRelDto {

	private static final long serialVersionUID = 654142512840758836L;

	public DistributionOrderHistoryAreaTourRelProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderHistoryAreaTourRelProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
