/*
 * Action that opens the tour planning window for TOUR_MANAGER, using the same label and module as
 * OpenTourManagerAction. Its window id is built from the module's short and full names, and its
 * factory creates a TourPlanningInternalFrame. Its context flags add IGNORE_CUSTOMER_LAYER to
 * those of the base class.
 */
package de.alrevio.peppergis.client.swing.tourmanager;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public class OpenTourPlanningAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 7538672081592334250L;

    public OpenTourPlanningAction(final PepperGisDesktopApplication root) {
        super(root, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tourPlanning"), null);
    }

    @Override
    protected String getWindowId(final ModelEnviroment modelEnviroment) {
        final PeppergisModule module = PeppergisModule.TOUR_MANAGER;
        // The short name and the full name are passed to StringUtil.implode in that order, with "
        // -> " as the separator argument.
        return StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(module), UserModelUtil.getFullModuleName(module)}, " -> ");
    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
        throws Exception {
        // The window id and the environment are not used, because TourPlanningInternalFrame builds
        // its own environment.
        return new TourPlanningInternalFrame(getApplication());
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.TOUR_MANAGER;
    }

    @Override
    protected Set<PeppergisModuleContext.Flag> getContextFlags() {
        Set<PeppergisModuleContext.Flag> result = super.getContextFlags();
        // A null or empty base set becomes a new EnumSet, so the flag can be added. A non-empty
        // set from the base class is modified in place.
        if (result == null || result.isEmpty()) {
            result = EnumSet.noneOf(PeppergisModuleContext.Flag.class);
        }
        result.add(PeppergisModuleContext.Flag.IGNORE_CUSTOMER_LAYER);
        return result;
    }
}
