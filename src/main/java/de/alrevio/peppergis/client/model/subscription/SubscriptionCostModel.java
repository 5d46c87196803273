/*
 * Declares the client model for a subscription cost entry: a date, an Integer amount and the
 * owning subscription.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

public interface SubscriptionCostModel
	extends
		Model {

	java.util.Date getCostDate();

	void setCostDate(java.util.Date costDate);

	SubscriptionModel getSubscription();

	void setSubscription(SubscriptionModel subscription);

	Integer getCost();

	void setCost(Integer cost);

}
