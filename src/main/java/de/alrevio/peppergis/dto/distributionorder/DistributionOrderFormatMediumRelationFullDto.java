/*
 * Pairs one distribution-order format with one distribution-order medium. The constructors forward
 * identity to the superclass, and the two accessor pairs store references unchanged.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFormatMediumRelationFullDto extends AbstractSpecificDto implements DistributionOrderFormatMediumRelationDto
{
	private static final long serialVersionUID = -4125667626900138912L;

	/**
	 * Either side of the pair may be null, because nothing here requires both to be set.
	 */
	private DistributionOrderFormatDto format;
	
	private DistributionOrderMediumDto medium;

	public DistributionOrderFormatMediumRelationFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderFormatMediumRelationFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public DistributionOrderFormatDto getFormat()
	{
		return format;
	}

	public void setFormat(DistributionOrderFormatDto format)
	{
		this.format = format;
	}

	public DistributionOrderMediumDto getMedium()
	{
		return medium;
	}

	public void setMedium(DistributionOrderMediumDto medium)
	{
		this.medium = medium;
	}

}
