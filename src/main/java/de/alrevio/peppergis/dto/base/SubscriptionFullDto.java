package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.SubscriptionImportStatus;

import java.util.Date;

/**
 * Full variant of a subscription. It implements SubscriptionDto, as SubscriptionProxyDto does, so
 * a field typed SubscriptionDto can hold either one. Every field is null until its setter runs.
 */
public class SubscriptionFullDto extends AbstractSpecificDto implements SubscriptionDto
{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1901040296460426671L;

	private String subscriptionNumber;
	
	private String information;
	
	/**
	 * The fully qualified name points to CustomerDto in this same package.
	 */
	private de.alrevio.peppergis.dto.base.CustomerDto customer;
	
	private SubscriptionImportStatus importStatus;
	
	/**
	 * Arrays are stored and returned by reference and never copied. Editing an element through a
	 * getter result changes this object too. This holds for every array field here.
	 */
	private SubscriptionAttributeValueDto[] subscriptionAttributeValues;
	
	/**
	 * Date is mutable and is kept by reference, so a caller changing the passed or returned Date
	 * changes this object. Nothing here checks that startDate comes before endDate.
	 */
	private Date startDate;
	
	private Date endDate;
	
	private SubscriptionBreakTimeDto[] breakTimes;
	
	private SubscriptionSortOrderDto[] sortOrders;
	
	private SubscriptionCostDto[] costs;
	
	private SubscriptionTimeDataDto[] subscriptionTimeData;
	
	private AreaLayerDto areaLayer;

	public SubscriptionFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public String getSubscriptionNumber()
	{
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(String subscriptionNumber)
	{
		this.subscriptionNumber = subscriptionNumber;
	}

	public String getInformation()
	{
		return information;
	}

	public void setInformation(String information)
	{
		this.information = information;
	}

	public de.alrevio.peppergis.dto.base.CustomerDto getCustomer()
	{
		return customer;
	}

	public void setCustomer(de.alrevio.peppergis.dto.base.CustomerDto customer)
	{
		this.customer = customer;
	}

	public SubscriptionImportStatus getImportStatus()
	{
		return importStatus;
	}

	public void setImportStatus(SubscriptionImportStatus importStatus)
	{
		this.importStatus = importStatus;
	}

	public SubscriptionAttributeValueDto[] getSubscriptionAttributeValues()
	{
		return subscriptionAttributeValues;
	}

	public void setSubscriptionAttributeValues(SubscriptionAttributeValueDto[] subscriptionAttributeValues)
	{
		this.subscriptionAttributeValues = subscriptionAttributeValues;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public SubscriptionBreakTimeDto[] getBreakTimes()
	{
		return breakTimes;
	}

	public void setBreakTimes(SubscriptionBreakTimeDto[] breakTimes)
	{
		this.breakTimes = breakTimes;
	}

	public SubscriptionSortOrderDto[] getSortOrders()
	{
		return sortOrders;
	}

	public void setSortOrders(SubscriptionSortOrderDto[] sortOrders)
	{
		this.sortOrders = sortOrders;
	}

	public SubscriptionCostDto[] getCosts()
	{
		return costs;
	}

	public void setCosts(SubscriptionCostDto[] costs)
	{
		this.costs = costs;
	}

	public SubscriptionTimeDataDto[] getSubscriptionTimeData()
	{
		return subscriptionTimeData;
	}

	public void setSubscriptionTimeData(SubscriptionTimeDataDto[] subscriptionTimeData)
	{
		this.subscriptionTimeData = subscriptionTimeData;
	}

	public AreaLayerDto getAreaLayer()
	{
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer)
	{
		this.areaLayer = areaLayer;
	}
	
}
