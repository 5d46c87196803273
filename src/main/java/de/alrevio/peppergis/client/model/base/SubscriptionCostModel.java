/*
 * Declares the client model contract for a subscription cost: a date, an integer amount and the
 * owning subscription, each as a get/set pair.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface SubscriptionCostModel extends Model{ 
   Date getCostDate();
   void setCostDate(Date costDate);
   SubscriptionModel getSubscription();
   void setSubscription(SubscriptionModel subscription);
   Integer getCost();
   void setCost(Integer cost);
}
