/*
 * Opens or brings forward the area manager module for updating, with the given parameters. The
 * constants are the keys that callers place into that parameter map to steer the module.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.util.Map;

public class AreaPlanningModuleAccess extends DefaultModuleAccess {

	/**
	 * These keys live in the parameter map. If the module window must first be opened, the whole
	 * map is serialized to JSON and sent as the action command, so values should be
	 * JSON-serializable.
	 */
	public static final String DIMENSION = "dimension";
	public static final String AREA_IDS = "areaIds";
	public static final String AREA_DELIVERER_ID = "areaDelivererId";
	public static final String NO_FINISHED = "noFinished";
	public static final String TERMINATED = "terminated";

	public static void editModels(Map<String, Object> paras, ModelEnviroment modelEnviroment, Pausable pausable,
			Component caller) {
		ModuleAccessContext context = new ModuleAccessContext(null, paras, PeppergisModule.AREA_MANAGER,
				WorkType.UPDATE, modelEnviroment, pausable, caller);
		access(context);
	}

}
