/*
 * Opens staff models for editing through the module access mechanism. editModel wraps a single
 * model in a set, with empty parameters and no change handler. editModels builds a
 * ModuleAccessContext for the STAFF module with work type UPDATE, attaches the optional handler
 * and passes the context to the inherited access method.
 */
package de.alrevio.peppergis.client.staff;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StaffModuleAccess extends DefaultModuleAccess {
    /**
     * Keys that callers may put into the paras map they pass to editModels.
     */
    public static final String TYPE = "type";
    public static final String IDS = "ids";
    public static final String STATUSES = "statuses";

    public enum Type {
        APPLICANT,
        FILTER,
        SELECTION
    }


    public static void editModel(Model m, ModelEnviroment modelEnviroment, Pausable pausable, Component caller) {
        editModels(CollectionUtil.buildHashSet(m), new HashMap<>(), modelEnviroment, pausable, caller, null);
    }
    public static void editModels(Collection<? extends Model> ms, Map<String, Object> paras, ModelEnviroment modelEnviroment, Pausable pausable, Component caller, ModuleAccessContext.ChangeHandler handler) {
        ModuleAccessContext context = new ModuleAccessContext(ms, paras, PeppergisModule.STAFF, WorkType.UPDATE, modelEnviroment, pausable, caller);
        context.setHandler(handler);
        access(context);
    }
}
