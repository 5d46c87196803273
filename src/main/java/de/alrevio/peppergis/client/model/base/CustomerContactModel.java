/*
 * Declares the client-side contract for a customer contact: personal and communication fields, web
 * portal login data, activity and invoice flags, the owning customer, and four collections
 * (subscription time data, stops, recurring stops and contact histories). Single-valued properties
 * come as get/set pairs. Each collection is reached only through the same nine operations for
 * counting, iterating, adding, removing, clearing and testing, and the interface offers no getter
 * for a collection object itself. It extends Model, so implementations also meet that base
 * contract.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

import java.util.Iterator;

/**
 * Model Class CustomerContactModel
 */
public interface CustomerContactModel extends Model {

	public String getCustomerContactNumber();
	public void setCustomerContactNumber(String customerContactNumber);

	public Salutation getSalutation();
	public void setSalutation(Salutation salutation);

	public AcademicTitle getAcademicTitle();
	public void setAcademicTitle(AcademicTitle academicTitle);

	public String getFirstName();
	public void setFirstName(String firstName);

	public String getLastName();
	public void setLastName(String lastName);

	public String getProfession();
	public void setProfession(String profession);

	public String getPhone();
	public void setPhone(String phone);

	public String getMobilePhone();
	public void setMobilePhone(String mobilePhone);

	public String getFax();
	public void setFax(String fax);

	public String getEmail();
	public void setEmail(String email);

	public String getInformation();
	public void setInformation(String information);

	/**
	 * Integer rather than int, so an unset order can be held as null instead of a default zero.
	 */
	public Integer getCustomerOrder();
	public void setCustomerOrder(Integer customerOrder);

	public CustomerModel getCustomer();
	public void setCustomer(CustomerModel customer);

	/**
	 * Subscription time data group: the count, Iterator and Iterable give read access, add, remove
	 * and clear change membership, and the three boolean queries test emptiness, membership and
	 * initialization.
	 */
	public int countSubscriptionTimeData();
	public Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData();
	public Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData();
	public void addASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	public void removeASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	public void clearSubscriptionTimeData();
	public boolean isSubscriptionTimeDataEmpty();
	public boolean containsASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	/**
	 * Initialization is asked separately from emptiness, so a caller can tell the two states
	 * apart.
	 */
	public boolean isSubscriptionTimeDataInitialized();

	public String getWebportalLogin();
	public void setWebportalLogin(String webportalLogin);

	/**
	 * Hash and salt are separate string properties; each accessor takes or returns its stored
	 * string as given.
	 */
	public String getWebportalMd5Password();
	public void setWebportalMd5Password(String webportalMd5Password);

	public String getWebportalSalt();
	public void setWebportalSalt(String webportalSalt);

	/**
	 * Boolean wrappers here and for the other flags allow null as a third state besides true and
	 * false.
	 */
	public Boolean getWebportalPasswordSent();
	public void setWebportalPasswordSent(Boolean webportalPasswordSent);

	public Boolean getWebportalActive();
	public void setWebportalActive(Boolean webportalActive);

	/**
	 * Stops follow the same nine-operation pattern as subscription time data.
	 */
	public int countStops();
	public Iterator<StopModel> iterateStops();
	public Iterable<StopModel> iterableStops();
	public void addStop(StopModel stop);
	public void removeStop(StopModel stop);
	public void clearStops();
	public boolean isStopsEmpty();
	public boolean containsStop(StopModel stop);
	public boolean isStopsInitialized();

	/**
	 * Recurring stops use the identical set of operations, typed to RecurringStopModel.
	 */
	public int countRecurringStops();
	public Iterator<RecurringStopModel> iterateRecurringStops();
	public Iterable<RecurringStopModel> iterableRecurringStops();
	public void addRecurringStop(RecurringStopModel recurringStop);
	public void removeRecurringStop(RecurringStopModel recurringStop);
	public void clearRecurringStops();
	public boolean isRecurringStopsEmpty();
	public boolean containsRecurringStop(RecurringStopModel recurringStop);
	public boolean isRecurringStopsInitialized();

	public Boolean getActive();
	public void setActive(Boolean active);

	/**
	 * Contact histories complete the fourth collection with the same operations.
	 */
	public int countCustomerContactHistories();
	public Iterator<CustomerContactHistoryModel> iterateCustomerContactHistories();
	public Iterable<CustomerContactHistoryModel> iterableCustomerContactHistories();
	public void addCustomerContactHistorie(CustomerContactHistoryModel customerContactHistory);
	public void removeCustomerContactHistorie(CustomerContactHistoryModel customerContactHistory);
	public void clearCustomerContactHistories();
	public boolean isCustomerContactHistoriesEmpty();
	public boolean containsCustomerContactHistorie(CustomerContactHistoryModel customerContactHistory);
	public boolean isCustomerContactHistoriesInitialized();

	public Boolean getInvoiceContact();
	public void setInvoiceContact(Boolean invoiceContact);
}
