package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.ServiceDto;

/**
 * Full form of a service customer relation: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class ServiceCustomerRelationFullDto extends AbstractSpecificDto implements ServiceCustomerRelationDto {

	private static final long serialVersionUID = 7154583860326080806L;

	private ServiceDto service;
	private CustomerDto customer;
	private Integer price;

	public ServiceCustomerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceCustomerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ServiceDto getService() {
		return service;
	}

	public void setService(ServiceDto service) {
		this.service = service;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
