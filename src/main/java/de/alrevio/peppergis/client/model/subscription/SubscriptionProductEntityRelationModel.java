/*
 * Declares a relation model joining one product history and one product entity, with a getter and
 * setter for each end.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

public interface SubscriptionProductEntityRelationModel extends Model {

	SubscriptionProductHistoryModel getProductHistory();

	void setProductHistory(SubscriptionProductHistoryModel productHistory);

	SubscriptionProductEntityModel getProductEntity();

	void setProductEntity(SubscriptionProductEntityModel productEntity);
}
