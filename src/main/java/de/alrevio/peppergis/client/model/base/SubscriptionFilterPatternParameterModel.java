/*
 * Declares the client model contract for one parameter of a subscription filter pattern: a key and
 * value string, an integer sort order, and links to a pattern relation and a subscription filter,
 * each as a get/set pair.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;

public interface SubscriptionFilterPatternParameterModel extends Model{ 
   SubscriptionFilterPatternRelationModel getRelation();
   void setRelation(SubscriptionFilterPatternRelationModel relation);
   String getParameterKey();
   void setParameterKey(String parameterKey);
   SubscriptionFilterModel getSubscriptionFilter();
   void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter);
   Integer getSortOrder();
   void setSortOrder(Integer sortOrder);
   String getParameterValue();
   void setParameterValue(String parameterValue);
}
