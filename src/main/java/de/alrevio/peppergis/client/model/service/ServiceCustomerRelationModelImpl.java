/*
 * Keeps the client-side state of a service-customer relation and its price, and exchanges it with
 * the server through DTOs. Getters load a proxy through commonCaller before reading. Each public
 * setter runs a private variant that skips unchanged values, marks the model dirty, records the
 * property in a ChangeSet start/finish pair and fires a value-changed event. Changing the service
 * or customer changes only this model; neither side is told about it.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceCustomerRelationFullDto;
import de.alrevio.peppergis.dto.service.ServiceCustomerRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of a service a customer books, with the price agreed for that customer.
 */
public class ServiceCustomerRelationModelImpl extends AbstractModel<ServiceCustomerRelationFullDto, ServiceCustomerRelationProxyDto> implements ServiceCustomerRelationModel {

	/**
	 * Property names recorded in the ChangeSet for each changed field.
	 */
	public enum ServiceCustomerRelationModelEnum {
		SERVICE("service"), CUSTOMER("customer"), PRICE("price");

		private String propertyName;

		private ServiceCustomerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private ServiceModel service;
	private CustomerModel customer;
	private Integer price;

	/**
	 * A new model without an id records a ChangeSet change with a null property name; the id-based
	 * constructor does not.
	 */
	public ServiceCustomerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ServiceCustomerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ServiceModel getService() {
		// A proxy is loaded through commonCaller before its field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return service;
	}

	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	/**
	 * Service and customer compare by reference, so an equal but distinct instance still counts as
	 * a change. With setDirty false the field and the event still change, but no dirty flag or
	 * ChangeSet entry is made.
	 */
	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();
		if (oldService == service) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceCustomerRelationModelEnum.SERVICE.getPropertyName());
		}
		this.service = service;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceCustomerRelationModelEnum.SERVICE, service, oldService);
	}

	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceCustomerRelationModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceCustomerRelationModelEnum.CUSTOMER, customer, oldCustomer);
	}

	@Override
	public Integer getPrice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return price;
	}

	@Override
	public void setPrice(Integer price) {
		setPrice(price, true);
	}

	/**
	 * Price compares by value through EqualsBuilder: stored 500 and new 500 returns early, while
	 * stored null and new 0 counts as a change.
	 */
	private void setPrice(Integer price, boolean setDirty) {
		Integer oldPrice = getPrice();
		if (new EqualsBuilder().append(oldPrice, price).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceCustomerRelationModelEnum.PRICE.getPropertyName());
		}
		this.price = price;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceCustomerRelationModelEnum.PRICE, price, oldPrice);
	}

	@Override
	protected void updateByDto(ServiceCustomerRelationFullDto serviceCustomerRelationDto) {
		// Server data goes straight into the fields, with the service and customer DTOs resolved
		// to cached models; this sets no dirty flag, records no ChangeSet entry and fires no
		// events.
		service = (ServiceModel) getModelCache().getModel(serviceCustomerRelationDto.getService());
		customer = (CustomerModel) getModelCache().getModel(serviceCustomerRelationDto.getCustomer());
		price = serviceCustomerRelationDto.getPrice();
	}

	@Override
	protected void updateMasterRelationsByDto(ServiceCustomerRelationFullDto serviceCustomerRelationDto) {
	}

	@Override
	protected void checkStaleByDto(ServiceCustomerRelationFullDto serviceCustomerRelationDto) throws StaleStateException {
		{
			// Each referenced service and customer is checked for staleness only when its DTO has
			// an id and the model is already cached.
			ServiceDto serviceDto = serviceCustomerRelationDto.getService();
			if (serviceDto != null && serviceDto.getId() != null) {
				ServiceModelImpl model = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
				if (model != null) {
					model.checkStaleState(serviceDto);
				}
			}
		}
		{
			CustomerDto customerDto = serviceCustomerRelationDto.getCustomer();
			if (customerDto != null && customerDto.getId() != null) {
				CustomerModelImpl model = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
				if (model != null) {
					model.checkStaleState(customerDto);
				}
			}
		}
	}

	@Override
	public ServiceCustomerRelationFullDto createDto() {
		Long id = getId();
		ServiceCustomerRelationFullDto serviceCustomerRelationDto;
		// Unsaved models send their temporary UUID; saved ones send their id and version.
		if (id == null) {
			serviceCustomerRelationDto = new ServiceCustomerRelationFullDto(getTempUUID());
		} else {
			serviceCustomerRelationDto = new ServiceCustomerRelationFullDto(id, getVersion());
		}
		// The related service and customer are sent as their proxy DTOs; a null one is left unset
		// in the DTO.
		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			serviceCustomerRelationDto.setService(service.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			serviceCustomerRelationDto.setCustomer(customer.createProxy());
		}
		serviceCustomerRelationDto.setPrice(getPrice());
		return serviceCustomerRelationDto;
	}

	@Override
	public ServiceCustomerRelationProxyDto createProxy() {
		Long id = getId();
		// Identity only, built with the same id-or-UUID rule as createDto.
		ServiceCustomerRelationProxyDto serviceCustomerRelationDto;
		if (id == null) {
			serviceCustomerRelationDto = new ServiceCustomerRelationProxyDto(getTempUUID());
		} else {
			serviceCustomerRelationDto = new ServiceCustomerRelationProxyDto(id, getVersion());
		}
		return serviceCustomerRelationDto;
	}

}
