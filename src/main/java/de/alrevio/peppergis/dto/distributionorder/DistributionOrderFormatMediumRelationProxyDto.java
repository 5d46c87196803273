/*
 * A DistributionOrderFormatMediumRelationDto with no format or medium fields; it only forwards an
 * id and version, or a replaceId, to the superclass.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFormatMediumRelationProxyDto extends AbstractProxyDto
		implements DistributionOrderFormatMediumRelationDto
{
	private static final long serialVersionUID = 6023352671544405211L;

	public DistributionOrderFormatMediumRelationProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderFormatMediumRelationProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
