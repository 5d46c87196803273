/*
 * Declares the client-side subscription. It has scalar properties (number, information, customer,
 * import status, four dates, area layer) and six child collections: attribute values, sort orders,
 * costs, time data, product courses and history entries. Each collection is reached through the
 * same nine methods: count, iterator, iterable, add, remove, clear, empty check, contains and
 * initialized check. SubscriptionProductCourseModelImpl.setSubscription calls the product-course
 * add and remove methods here to keep this side in step with the course's subscription reference.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.SubscriptionImportStatus;

import java.util.Date;
import java.util.Iterator;

public interface SubscriptionModel extends Model{
	
	String getSubscriptionNumber();
	void setSubscriptionNumber(String subscriptionNumber);
	
	String getInformation();
	void setInformation(String information);
	
	CustomerModel getCustomer();
	void setCustomer(CustomerModel customer);
	
	SubscriptionImportStatus getImportStatus();
	void setImportStatus(SubscriptionImportStatus importStatus);
	/**
	 * This collection pattern repeats below. isXInitialized is a separate query from isXEmpty, so
	 * an uninitialized collection and an initialized empty one can be told apart, and both the
	 * iterator and the iterable form run over the same elements.
	 */
	int countSubscriptionAttributeValues();
	Iterator<SubscriptionAttributeValueModel> iterateSubscriptionAttributeValues();
	Iterable<SubscriptionAttributeValueModel> iterableSubscriptionAttributeValues();
	void addSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	void removeSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	void clearSubscriptionAttributeValues();
	boolean isSubscriptionAttributeValuesEmpty();
	boolean containsSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue);
	boolean isSubscriptionAttributeValuesInitialized();
	
	Date getStartDate();
	void setStartDate(Date startDate);
	
	Date getEndDate();
	void setEndDate(Date endDate);
	
	Date getEndDateSetAt();
	void setEndDateSetAt(Date endDateSetAt);
	
	Date getNextPossibleEndDate();
	void setNextPossibleEndDate(Date nextPossibleEndDate);
	int countSortOrders();
	Iterator<SubscriptionSortOrderModel> iterateSortOrders();
	Iterable<SubscriptionSortOrderModel> iterableSortOrders();
	void addSortOrder(SubscriptionSortOrderModel sortOrder);
	void removeSortOrder(SubscriptionSortOrderModel sortOrder);
	void clearSortOrders();
	boolean isSortOrdersEmpty();
	boolean containsSortOrder(SubscriptionSortOrderModel sortOrder);
	boolean isSortOrdersInitialized();
	int countCosts();
	Iterator<SubscriptionCostModel> iterateCosts();
	Iterable<SubscriptionCostModel> iterableCosts();
	void addCost(SubscriptionCostModel cost);
	void removeCost(SubscriptionCostModel cost);
	void clearCosts();
	boolean isCostsEmpty();
	boolean containsCost(SubscriptionCostModel cost);
	boolean isCostsInitialized();
	/**
	 * The time data and product course methods carry an extra A in add, remove and contains
	 * (addASubscriptionTimeData), and callers must use these names as declared.
	 */
	int countSubscriptionTimeData();
	Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData();
	Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData();
	void addASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	void removeASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	void clearSubscriptionTimeData();
	boolean isSubscriptionTimeDataEmpty();
	boolean containsASubscriptionTimeData(SubscriptionTimeDataModel subscriptionTimeData);
	boolean isSubscriptionTimeDataInitialized();
	int countSubscriptionProductCourse();
	Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse();
	Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse();
	/**
	 * SubscriptionProductCourseModelImpl calls this after it has set its own subscription
	 * reference to this model. removeASubscriptionProductCourse is called on the previous
	 * subscription before the reference changes, so implementations see the course while it still
	 * points at the old owner.
	 */
	void addASubscriptionProductCourse(SubscriptionProductCourseModel subscriptionProductCourse);
	void removeASubscriptionProductCourse(SubscriptionProductCourseModel subscriptionProductCourse);
	void clearSubscriptionProductCourse();
	boolean isSubscriptionProductCourseEmpty();
	boolean containsASubscriptionProductCourse(SubscriptionProductCourseModel subscriptionProductCourse);
	boolean isSubscriptionProductCourseInitialized();
	AreaLayerModel getAreaLayer();
	void setAreaLayer(AreaLayerModel areaLayer);
	/**
	 * History entries are SubscriptionHistoryModel instances, whose getSubscription refers back to
	 * a subscription.
	 */
	int countHistorys();
	Iterator<SubscriptionHistoryModel> iterateHistorys();
	Iterable<SubscriptionHistoryModel> iterableHistorys();
	void addHistory(SubscriptionHistoryModel history);
	void removeHistory(SubscriptionHistoryModel history);
	void clearHistorys();
	boolean isHistorysEmpty();
	boolean containsHistory(SubscriptionHistoryModel history);
	boolean isHistorysInitialized();
	
}
