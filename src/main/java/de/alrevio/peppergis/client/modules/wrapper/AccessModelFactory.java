/*
 * Maps a client model to the AccessModel wrapper for its type by checking types in a fixed
 * instanceof chain. Area layers and area objects both give an area layer wrapper. Stops and
 * deliverers each get their own wrapper, and letters, POIs, subscriptions and branches give null.
 */
package de.alrevio.peppergis.client.modules.wrapper;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

public class AccessModelFactory {

	public static final AccessModelFactory INSTANCE = new AccessModelFactory();

	public AccessModel create(Model t) {
		// Stays null for letters, POIs, subscriptions, branches and any type not listed. It also
		// stays null for a null argument, because instanceof is false for null, so callers must
		// handle a null result.
		AccessModel result = null;
		if(t instanceof AreaLayerModel) {
			result = new AreaLayerAccessModel((AreaLayerModel)t);
		}
		else if(t instanceof AreaObjectModel) {
			// An area object is wrapped through its parent layer, so the ids it reports are those
			// of the layer it belongs to.
			result = new AreaLayerAccessModel(((AreaObjectModel)t).getAreaLayer());
		}
		else if(t instanceof LetterModel) {
			// no access model
		}
		else if(t instanceof PoiModel) {
			// no access model
		}
		else if(t instanceof SubscriptionModel) {
			// no access model
		}
		else if(t instanceof StopModel) {
			result = new StopAccessModel((StopModel)t);
		}
		else if(t instanceof BranchModel) {
			// no access model
		}
		else if(t instanceof CommonDelivererModel) {
			result = new StaffAccessModel((CommonDelivererModel)t);
		}
		return result;
	}
}
