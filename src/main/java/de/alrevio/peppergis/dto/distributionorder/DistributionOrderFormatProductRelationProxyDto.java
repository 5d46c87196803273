/*
 * Fills any slot typed DistributionOrderFormatProductRelationDto without adding fields: both
 * constructors pass their arguments straight to AbstractProxyDto, which holds all the state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFormatProductRelationProxyDto extends AbstractProxyDto implements
	DistributionOrderFormatProductRelationDto {

	private static final long serialVersionUID = -7567191042522975984L;

	public DistributionOrderFormatProductRelationProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFormatProductRelationProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
