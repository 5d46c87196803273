/*
 * Declares the client-side contract for a subscription entity and holds no state or logic of its
 * own. It has get/set pairs for scalar fields and for references to a customer, area object, area
 * layer and location. It also exposes three child collections: attribute values, break times and
 * sort orders. Each collection is reached through the same group of count, iterate, iterable, add,
 * remove, clear, emptiness, membership and initialization methods. Fetching and change tracking
 * are left to the implementing class.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.SubscriptionStatus;

import java.util.Date;
import java.util.Iterator;

/**
 * Represents a representation of a "subscription" persistent Entity (see Subscription)
*/
public interface SubscriptionModel extends Model {

	public String getSubscriptionNumber();
	public void setSubscriptionNumber(String subscriptionNumber);
	public String getInformation();
	public void setInformation(String information);
	/**
	 * The setter takes a model object, not an identifier, so callers must pass a CustomerModel
	 * instance.
	 */
	public CustomerModel getCustomer();
	public void setCustomer(CustomerModel customer);
	public SubscriptionStatus getStatus();
	public void setStatus(SubscriptionStatus status);
	public SubscriptionImportStatus getImportStatus();
	public void setImportStatus(SubscriptionImportStatus importStatus);
	public AreaObjectModel getAreaObject();
	public void setAreaObject(AreaObjectModel areaObject);
	/**
	 * This collection has no index-based methods (no get, insert or set at a position), so order
	 * cannot be addressed through this interface.
	 */
	public int countSubscriptionAttributeValues();
	public Iterator<SubscriptionAttributeValueModel> iterateSubscriptionAttributeValues();
	public Iterable<SubscriptionAttributeValueModel> iterableSubscriptionAttributeValues();
	public void addSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	public void removeSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	public void clearSubscriptionAttributeValues();
	public boolean isSubscriptionAttributeValuesEmpty();
	public boolean containsSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	/**
	 * Interface members are implicitly public, so this method is as visible as the others despite
	 * lacking the modifier.
	 */
	boolean isSubscriptionAttributeValuesInitialized();
	public AreaLayerModel getAreaLayer();
	public void setAreaLayer(AreaLayerModel areaLayer);
	/**
	 * The weekday flags use boxed Boolean, so the type admits null; unboxing a result into boolean
	 * without a check can throw NullPointerException.
	 */
	public Boolean getMonday();
	public void setMonday(Boolean monday);
	public Boolean getTuesday();
	public void setTuesday(Boolean tuesday);
	public Boolean getWednesday();
	public void setWednesday(Boolean wednesday);
	public Boolean getThursday();
	public void setThursday(Boolean thursday);
	public Boolean getFriday();
	public void setFriday(Boolean friday);
	public Boolean getSaturday();
	public void setSaturday(Boolean saturday);
	public Boolean getSunday();
	public void setSunday(Boolean sunday);
	public SubscriptionDeliveryType getDeliveryType();
	public void setDeliveryType(SubscriptionDeliveryType deliveryType);
	/**
	 * Start and end are separate properties, and nothing here declares an ordering or null rule
	 * between them.
	 */
	public Date getStartDate();
	public void setStartDate(Date startDate);
	public Date getEndDate();
	public void setEndDate(Date endDate);
	public int countBreakTimes();
	public Iterator<SubscriptionBreakTimeModel> iterateBreakTimes();
	public Iterable<SubscriptionBreakTimeModel> iterableBreakTimes();
	public void addBreakTime(SubscriptionBreakTimeModel breakTime);
	public void removeBreakTime(SubscriptionBreakTimeModel breakTime);
	public void clearBreakTimes();
	public boolean isBreakTimesEmpty();
	public boolean containsBreakTime(SubscriptionBreakTimeModel breakTime);
	boolean isBreakTimesInitialized();
	/**
	 * The sort-order methods work on SubscriptionSortOrderModel child objects, not on an integer
	 * position.
	 */
	public int countSortOrders();
	public Iterator<SubscriptionSortOrderModel> iterateSortOrders();
	public Iterable<SubscriptionSortOrderModel> iterableSortOrders();
	public void addSortOrder(SubscriptionSortOrderModel sortOrder);
	public void removeSortOrder(SubscriptionSortOrderModel sortOrder);
	public void clearSortOrders();
	public boolean isSortOrdersEmpty();
	public boolean containsSortOrder(SubscriptionSortOrderModel sortOrder);
	boolean isSortOrdersInitialized();
	public LocationModel getLocation();
	public void setLocation(LocationModel location);
}
