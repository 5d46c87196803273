/*
 * Full form of a service-provider sub-order, linking a provider customer to a distribution order
 * with a date and a status. It is a mutable bean: the constructors set only identity through
 * AbstractSpecificDto, and every other field stays null until its setter is called. The setters
 * store values without checks, so null, a missing provider or a missing parent order are all
 * accepted.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;

import java.util.Date;

public class DistributionOrderServiceProviderSubOrderFullDto extends AbstractSpecificDto implements DistributionOrderServiceProviderSubOrderDto{

	private static final long serialVersionUID = -1417435302820633845L;

	/**
	 * The provider is stored as a CustomerDto, not as a separate provider type.
	 */
	private CustomerDto serviceProvider;
	
	private DistributionOrderDto distributionOrder;
	
	private Date date;
	
	/**
	 * Null means no status has been assigned yet, since the constructors never set it.
	 */
	private DistributionOrderServiceProviderSubOrderStatus status;
	
	public DistributionOrderServiceProviderSubOrderFullDto(Long id,Long version) {
		super(id, version);
	}
	
	public DistributionOrderServiceProviderSubOrderFullDto(Long id) {
		super(id);
	}

	public CustomerDto getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(CustomerDto serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DistributionOrderServiceProviderSubOrderStatus getStatus() {
		return status;
	}

	public void setStatus(DistributionOrderServiceProviderSubOrderStatus status) {
		this.status = status;
	}
	
	
}
