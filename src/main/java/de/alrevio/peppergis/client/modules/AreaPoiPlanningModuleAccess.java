/*
 * Opens or brings forward the area point manager module for updating, with one or more models to
 * work on. The models become id and class pairs in the context, and after the call these are
 * broadcast so that views holding them reload them.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class AreaPoiPlanningModuleAccess extends DefaultModuleAccess {

	public static void editModel(Model m, Map<String, Object> paras, ModelEnviroment modelEnviroment, Pausable pausable,
			Component caller) {
		// A single model is wrapped into a set so that both entry points share one path.
		editModels(CollectionUtil.buildHashSet(m), paras, modelEnviroment, pausable, caller);
	}

	public static void editModels(Collection<Model> ms, Map<String, Object> paras, ModelEnviroment modelEnviroment,
			Pausable pausable, Component caller) {
		ModuleAccessContext context = new ModuleAccessContext(ms, paras, PeppergisModule.AREA_POI_MANAGER,
				WorkType.UPDATE, modelEnviroment, pausable, caller);
		access(context);
	}
}
