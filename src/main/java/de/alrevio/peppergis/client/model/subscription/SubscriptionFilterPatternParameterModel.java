/*
 * Declares the client model for one filter-pattern parameter: its key, value and sort order, plus
 * links to an owning relation and a subscription filter, each as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;

public interface SubscriptionFilterPatternParameterModel extends Model {

	SubscriptionFilterPatternRelationModel getRelation();
	
	void setRelation(SubscriptionFilterPatternRelationModel relationModel);

	String getParameterKey();

	void setParameterKey(String parameterKey);

	SubscriptionFilterModel getSubscriptionFilter();

	void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilterModel);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getParameterValue();

	void setParameterValue(String parameterValue);

}
