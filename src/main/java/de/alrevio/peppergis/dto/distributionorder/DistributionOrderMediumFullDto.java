/*
 * Describes a distribution-order medium by its name and free-text information. It also keeps the
 * orders, prices and format relations that refer to it as arrays. The constructors hand identity
 * to the superclass, and each accessor only stores or returns the reference it is given.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderMediumFullDto extends AbstractSpecificDto implements DistributionOrderMediumDto
{
	private static final long serialVersionUID = -5082859651976254861L;

	private String name;
	
	private String information;
	
	/**
	 * The three array fields are stored by reference with no copy, and nothing ties them to the
	 * relations seen from the other side; a null array and an empty one are both kept as passed.
	 */
	private DistributionOrderDto[] orders;
	
	private DistributionOrderPriceDto[] distributionOrderPrices;
	
	private DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations;
	
	public DistributionOrderMediumFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderMediumFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInformation()
	{
		return information;
	}

	public void setInformation(String information)
	{
		this.information = information;
	}

	public DistributionOrderDto[] getOrders()
	{
		return orders;
	}

	public void setOrders(DistributionOrderDto[] orders)
	{
		this.orders = orders;
	}

	public DistributionOrderPriceDto[] getDistributionOrderPrices()
	{
		return distributionOrderPrices;
	}

	public void setDistributionOrderPrices(DistributionOrderPriceDto[] distributionOrderPrices)
	{
		this.distributionOrderPrices = distributionOrderPrices;
	}

	public DistributionOrderFormatMediumRelationDto[] getDistributionOrderFormatMediumRelations()
	{
		return distributionOrderFormatMediumRelations;
	}

	public void setDistributionOrderFormatMediumRelations(DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations)
	{
		this.distributionOrderFormatMediumRelations = distributionOrderFormatMediumRelations;
	}

}
