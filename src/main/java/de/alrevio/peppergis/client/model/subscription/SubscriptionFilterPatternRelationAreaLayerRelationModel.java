/*
 * Declares the client model that links an area layer to a subscription filter-pattern setup, each
 * exposed as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface SubscriptionFilterPatternRelationAreaLayerRelationModel extends Model {

	AreaLayerModel getAreaLayer();
	
	void setAreaLayer(AreaLayerModel areaLayer);

	SubscriptionFilterPatternSetupModel getSubscriptionFilterPatternSetup();
	
	void setSubscriptionFilterPatternSetup(SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetup);

}
