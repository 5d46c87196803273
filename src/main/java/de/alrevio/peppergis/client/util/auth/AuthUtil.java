/*
 * Decides whether the current user may view or edit a distribution order, based on the area layer
 * ids the user information grants for the distribution order module. A blanket grant allows
 * everything. Otherwise only the layer of the first area relation is checked. An order with no
 * relations, no area or no layer is denied.
 */
package de.alrevio.peppergis.client.util.auth;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.type.user.PeppergisModule;

public final class AuthUtil {

	private AuthUtil() {
	}

	public static boolean isAllowed(DistributionOrderModel distributionOrder, boolean edit) {

		UserInformation.IdSet idSet = ModelEnviroment.getUserInformation().getContextAreaLayerIds(
				PeppergisModuleContext.create(PeppergisModule.DISTRIBUTION_ORDER), edit);
		if (idSet.isAll()) {
			return true;
		}
		if (distributionOrder.isDistributionOrderAreaRelationsEmpty()) {
			return false;
		}
		AreaObjectModel area = distributionOrder.iterateDistributionOrderAreaRelations().next().getArea();
		if (area != null) {
			AreaLayerModel layer = area.getAreaLayer();
			if (layer != null) {
				return idSet.contains(layer.getId());
			}
		}
		return false;
	}
}
