package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

/**
 * Links one distribution order to one area object. Both ends start null and are not checked when
 * set.
 */
public class DistributionOrderAreaRelationFullDto extends AbstractSpecificDto
		implements DistributionOrderAreaRelationDto
{
	private static final long serialVersionUID = -1854724074894942902L;

	/**
	 * The field is typed by the interface, so DistributionOrderFullDto or any other
	 * DistributionOrderDto fits here.
	 */
	private DistributionOrderDto order;
	
	private AreaObjectDto area;

	public DistributionOrderAreaRelationFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderAreaRelationFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public DistributionOrderDto getOrder()
	{
		return order;
	}

	public void setOrder(DistributionOrderDto order)
	{
		this.order = order;
	}

	public AreaObjectDto getArea()
	{
		return area;
	}

	public void setArea(AreaObjectDto area)
	{
		this.area = area;
	}

}
