/*
 * Opens or brings forward the distribution order module for updating, with the given parameters.
 * ORDER_IDS, STATUSES and CUSTOMER_ID are keys that callers place into that parameter map.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.util.Map;

public class DistributionOrderModuleAccess extends DefaultModuleAccess {

	public static final String ORDER_IDS = "orderIds";
	public static final String STATUSES = "statuses";
	public static final String CUSTOMER_ID = "customerId";

	public static void editModels(Map<String, Object> paras, ModelEnviroment modelEnviroment, Pausable pausable,
			Component caller) {
		// No models are passed, so the context carries no ids, and the selection travels only in
		// the parameter map.
		ModuleAccessContext context = new ModuleAccessContext(null, paras, PeppergisModule.DISTRIBUTION_ORDER,
				WorkType.UPDATE, modelEnviroment, pausable, caller);
		access(context);
	}

}
