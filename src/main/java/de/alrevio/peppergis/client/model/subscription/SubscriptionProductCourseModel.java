/*
 * Declares a dated link between one subscription and one product with a validFrom date;
 * SubscriptionProductCourseModelImpl mirrors each link into the linked side's collection.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface SubscriptionProductCourseModel extends Model{
	
	Date getValidFrom();
	void setValidFrom(Date validFrom);
	
	SubscriptionModel getSubscription();
	void setSubscription(SubscriptionModel subscription);
	
	SubscriptionProductModel getProduct();
	void setProduct(SubscriptionProductModel product);

	
}
