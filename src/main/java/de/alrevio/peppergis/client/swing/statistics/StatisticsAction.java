/*
 * Menu action that opens the statistics window. It gives its base class a window id and a module,
 * both taken from STATISTICS, and a factory that builds a StatisticsInternalFrame on the owning
 * application.
 */
package de.alrevio.peppergis.client.swing.statistics;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class StatisticsAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 1L;

    public StatisticsAction(final PepperGisDesktopApplication root) {
        // The label is resolved from the message key once, when the action is built, so it does
        // not follow later changes to the resolver.
        super(root, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.statistics"), null);
    }

    @Override
    protected String getWindowId(final ModelEnviroment modelEnviroment) {
        return WindowIdUtil.getWindowId(PeppergisModule.STATISTICS);
    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
        throws Exception {
        // The window id and the environment passed in are not used, because the frame creates its
        // own ModelEnviroment.
        return new StatisticsInternalFrame(getApplication());
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.STATISTICS;
    }

}
