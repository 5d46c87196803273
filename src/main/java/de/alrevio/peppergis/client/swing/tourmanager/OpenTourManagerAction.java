/*
 * Action that opens the calendar-style tour manager for the TOUR_MANAGER module. The window id is
 * UserModelUtil's default tour manager id, and the window is a TourManagerInternalFrame. The
 * context flags it reports are those of the base class plus IGNORE_CUSTOMER_LAYER.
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

public class OpenTourManagerAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 7538672081592334250L;

    public OpenTourManagerAction(final PepperGisDesktopApplication root) {
        // This action uses the same label key as OpenTourPlanningAction.
        super(root, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tourPlanning"), null);
    }

    @Override
    protected String getWindowId(final ModelEnviroment modelEnviroment) {
        return UserModelUtil.getTourManagerDefaultWindowId();
    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
        throws Exception {
        // The window id and the environment are not used, because the frame creates its own
        // environment.
        return new TourManagerInternalFrame(getApplication());
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.TOUR_MANAGER;
    }

    @Override
    protected Set<PeppergisModuleContext.Flag> getContextFlags() {
        Set<PeppergisModuleContext.Flag> result = super.getContextFlags();
        // A null or empty set from the base class is replaced with a new EnumSet, so the add below
        // never runs on null. A non-empty base set is changed in place and returned.
        if (result == null || result.isEmpty()) {
            result = EnumSet.noneOf(PeppergisModuleContext.Flag.class);
        }
        result.add(PeppergisModuleContext.Flag.IGNORE_CUSTOMER_LAYER);
        return result;
    }
}
