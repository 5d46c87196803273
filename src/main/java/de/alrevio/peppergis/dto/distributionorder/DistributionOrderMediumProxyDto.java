/*
 * A DistributionOrderMediumDto with no name or other fields; each constructor only forwards its
 * identity arguments to the superclass.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderMediumProxyDto extends AbstractProxyDto implements DistributionOrderMediumDto
{
	private static final long serialVersionUID = -6259218470772319854L;

	public DistributionOrderMediumProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderMediumProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
