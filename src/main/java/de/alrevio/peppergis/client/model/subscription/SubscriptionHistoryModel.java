/*
 * Declares the accessors of a subscription history entry, which SubscriptionModel holds in its
 * Historys collection. It repeats the subscription's own fields (number, information, customer,
 * import status, start, end, end-date-set-at and next-possible-end dates, area layer) and adds a
 * product with its date, a cost with its date, the login user, a change type and a work type.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

public interface SubscriptionHistoryModel extends Model{
	
	SubscriptionModel getSubscription();
	void setSubscription(SubscriptionModel subscription);

	String getSubscriptionNumber();
	void setSubscriptionNumber(String subscriptionNumber);

	String getInformation();
	void setInformation(String information);

	CustomerModel getCustomer();
	void setCustomer(CustomerModel customer);

	SubscriptionImportStatus getImportStatus();
	void setImportStatus(SubscriptionImportStatus importStatus);

	Date getStartDate();
	void setStartDate(Date startDate);

	Date getEndDate();
	void setEndDate(Date endDate);

	Date getEndDateSetAt();
	void setEndDateSetAt(Date endDateSetAt);

	Date getNextPossibleEndDate();
	void setNextPossibleEndDate(Date nextPossibleEndDate);

	AreaLayerModel getAreaLayer();
	void setAreaLayer(AreaLayerModel areaLayer);

	Date getProductDate();
	void setProductDate(Date productDate);

	SubscriptionProductModel getProduct();
	void setProduct(SubscriptionProductModel product);

	Date getCostDate();
	void setCostDate(Date costDate);

	/**
	 * Cost is a boxed Integer, so null is a legal value distinct from zero, and callers that unbox
	 * it must check for null first.
	 */
	Integer getCost();
	void setCost(Integer cost);

	UserModel getLoginUser();
	void setLoginUser(UserModel loginUser);

	HistoryChangeType getChangeType();
	void setChangeType(HistoryChangeType changeType);

	WorkType getWorkType();
	void setWorkType(WorkType workType);
}
