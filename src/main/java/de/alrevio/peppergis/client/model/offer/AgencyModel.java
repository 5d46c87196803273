/*
 * Declares the agency contract: an agency number, a name and one parcel, each with a getter and
 * setter, plus a customer collection that callers count, iterate, add to, remove from, clear and
 * query for emptiness or membership. isCustomersInitialized reports whether that collection is
 * present, separately from its contents.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Iterator;

public interface AgencyModel extends Model
{
	public String getAgencyNumber();

	public void setAgencyNumber(String agencyNumber);

	public String getName();

	public void setName(String name);

	public ParcelModel getParcel();

	public void setParcel(ParcelModel parcel);

	public int countCustomers();

	public Iterator<CustomerModel> iterateCustomers();

	public Iterable<CustomerModel> iterableCustomers();

	public void addCustomer(CustomerModel customer);

	public void removeCustomer(CustomerModel customer);

	public void clearCustomers();

	public boolean isCustomersEmpty();

	public boolean containsCustomer(CustomerModel customer);

	public boolean isCustomersInitialized();
}
