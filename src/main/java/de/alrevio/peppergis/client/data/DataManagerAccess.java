/*
 * Opens the data manager module for given models, and checks or starts the editing of a model.
 * showModels fires the module's registered action, looks up the module's window by its id and
 * passes the models to that window. editModel instead builds a ModuleAccessContext for an update
 * and hands it to the inherited access method.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.Action;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class DataManagerAccess extends DefaultModuleAccess {

	/**
	 * Wraps the single model in a one-element set and delegates to showModels.
	 */
	public static void showModel(
			final DesktopClientApplication<? extends InternalFrame> application, final Model model) {
		showModels(application, Collections.singleton(model));
	}

	public static void showModels(
			final DesktopClientApplication<? extends InternalFrame> application, 
			final Collection<? extends Model> models) {
		
		// When no action is registered under the module's name, the call does nothing at all.
		final Action action = application.getAction(PeppergisModule.DATE_MANAGER.name());
		if (action != null) {
			action.actionPerformed(new ActionEvent(application, ActionEvent.ACTION_PERFORMED, ""));
			
			// The action is performed before this lookup. The cast requires the window registered
			// under the module's id to implement DataManagerModelInterface.
			final DataManagerModelInterface modelInterface = 
					(DataManagerModelInterface)
					application.getWindow(WindowIdUtil.getWindowId(PeppergisModule.DATE_MANAGER));
			// Copying into a HashSet drops duplicates and any order. A null collection is passed
			// on as null.
			modelInterface.setModels(models == null ? null : new HashSet<>(models));
		}
		
	}
	
	/**
	 * The result depends only on whether the current user is an admin; neither argument is
	 * consulted.
	 */
	public static boolean isModelAllowedToEdit(
			final DesktopClientApplication<? extends InternalFrame> application, final Model model) {
		return ModelEnviroment.getUserInformation().isAdmin();
	}

	public static boolean isModelAllowedToEdit() {
		return ModelEnviroment.getUserInformation().isAdmin();
	}
	
	public static void editModel(final Model model, final ModelEnviroment modelEnviroment, 
			final Pausable pausable, final PausableInternalFrame callerFrame,
			final ModuleAccessContext.ChangeHandler handler) {
		
		// The context carries just this one model and the update work type. The caller frame and
		// handler are set on it before access runs it.
		final ModuleAccessContext context = new ModuleAccessContext(
				CollectionUtil.buildHashSet(new Model[]{model}),
				PeppergisModule.DATE_MANAGER, WorkType.UPDATE, modelEnviroment, pausable, null);
				
		context.setCallerFrame(callerFrame);
		context.setHandler(handler);
		access(context);
	}
}
