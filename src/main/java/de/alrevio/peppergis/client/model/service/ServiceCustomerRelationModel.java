package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;

/**
 * Client model of a service a customer books, with the price agreed for that customer.
 */
public interface ServiceCustomerRelationModel extends Model {

	ServiceModel getService();

	void setService(ServiceModel service);

	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

	Integer getPrice();

	void setPrice(Integer price);

}
