/*
 * Fills any slot typed DistributionOrderFormatDto without adding fields: both constructors pass
 * their arguments straight to AbstractProxyDto, which holds all the state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFormatProxyDto extends AbstractProxyDto implements DistributionOrderFormatDto {

	private static final long serialVersionUID = -3014860694650445000L;

	public DistributionOrderFormatProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFormatProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
