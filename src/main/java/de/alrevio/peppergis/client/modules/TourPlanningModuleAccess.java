/*
 * Static entry points for the tour manager module: each builds a ModuleAccessContext and passes it
 * to the inherited access method. Editing existing models uses WorkType.UPDATE, and creating a
 * tour uses WorkType.ADD.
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

public class TourPlanningModuleAccess extends DefaultModuleAccess {

	public static void editModel(Model m, Map<String,Object> paras, ModelEnviroment modelEnviroment, Pausable pausable, Component caller) {
		// Wraps the single model in a one-element hash set so it goes down the same path as
		// editModels.
		editModels(CollectionUtil.buildHashSet(new Model[] {m}), paras, modelEnviroment, pausable, caller);
	}
	public static void editModels(Collection<Model> ms, Map<String,Object> paras, ModelEnviroment modelEnviroment, Pausable pausable, Component caller) {
		ModuleAccessContext context = new ModuleAccessContext(ms, paras, PeppergisModule.TOUR_MANAGER, WorkType.UPDATE, modelEnviroment, pausable, caller);
		access(context);
	}
	public static void addTour(Map<String,Object> paras, ModelEnviroment modelEnviroment, Pausable pausable, Component caller, ModuleAccessContext.ChangeHandler handler) {
		// No models are passed because the tour does not exist yet. The handler is attached to the
		// context before access is called, so the context already carries it when access receives
		// it.
		ModuleAccessContext context = new ModuleAccessContext(null, paras, PeppergisModule.TOUR_MANAGER, WorkType.ADD, modelEnviroment, pausable, caller);
		context.setHandler(handler);
		access(context);
	}
}
