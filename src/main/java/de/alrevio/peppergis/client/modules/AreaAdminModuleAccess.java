/*
 * Opens or brings forward the area admin module for updating, passing the caller's parameter map
 * through unchanged. AREA_IDS is a key that callers may put into that map.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.util.Map;

public class AreaAdminModuleAccess extends DefaultModuleAccess {

	public static final String AREA_IDS = "areaIds";

	public static void editModels(Map<String, Object> paras, ModelEnviroment modelEnviroment, Pausable pausable,
			Component caller) {
		// No models are passed, so the context's id set is empty, and any selection reaches the
		// target only through the parameter map.
		ModuleAccessContext context = new ModuleAccessContext(null, paras, PeppergisModule.AREA_ADMIN, WorkType.UPDATE,
				modelEnviroment, pausable, caller);
		access(context);
	}

}
