/*
 * Declares the client-side contract for a customer group: a key, a name and free-text information,
 * plus a collection of customer models that can be counted, iterated, added to, removed from,
 * cleared and queried for membership or initialization, with no positional access.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Client model of a customer group.
 */
public interface CustomerGroupModel extends Model {

	String getKey();

	void setKey(String key);

	String getName();

	void setName(String name);

	String getInformation();

	void setInformation(String information);

	int countCustomers();

	Iterator<CustomerModel> iterateCustomers();

	Iterable<CustomerModel> iterableCustomers();

	void addCustomer(CustomerModel customer);

	void removeCustomer(CustomerModel customer);

	void clearCustomers();

	boolean isCustomersEmpty();

	boolean containsCustomer(CustomerModel customer);

	boolean isCustomersInitialized();

}
