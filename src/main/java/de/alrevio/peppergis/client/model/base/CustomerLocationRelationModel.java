/*
 * Interface for a client model that links a customer to a parcel with an order number and a
 * collection of subscription time data. The collection is exposed through a count, an iterator, an
 * Iterable, add, remove, clear, emptiness and membership checks, and a flag telling whether it is
 * initialized.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;

import java.util.Iterator;

public interface CustomerLocationRelationModel extends Model {

	CustomerModel getCustomer();
	void setCustomer(CustomerModel customer);

	ParcelModel getParcel();
	void setParcel(ParcelModel parcel);

	Integer getCustomerOrder();
	void setCustomerOrder(Integer customerOrder);

	int countSubscriptionTimeData();
	Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData();
	Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData();
	void addASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	void removeASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	void clearSubscriptionTimeData();
	boolean isSubscriptionTimeDataEmpty();
	boolean containsASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	boolean isSubscriptionTimeDataInitialized();

}
