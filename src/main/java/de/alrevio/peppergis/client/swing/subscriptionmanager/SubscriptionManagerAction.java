/*
 * Menu action that opens the subscription manager. It gives its base class a window id built from
 * SUBSCRIPTION_MANAGER, that same module, and a factory that creates a
 * SubscriptionManagerInternalFrame on the owning application.
 */
package de.alrevio.peppergis.client.swing.subscriptionmanager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class SubscriptionManagerAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 7773701582629814087L;

    public SubscriptionManagerAction(final PepperGisDesktopApplication root) {
        // The label key here is the same one the frame uses for its title, so the menu entry and
        // the window caption match.
        super(root, ModelEnviroment.getMessageResolver().resolveMessage("messages.subscriptionManager"), null);
    }

    @Override
    protected String getWindowId(final ModelEnviroment modelEnviroment) {
        return WindowIdUtil.getWindowId(PeppergisModule.SUBSCRIPTION_MANAGER);
    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
        throws Exception {
        // The window id and the environment are not used, because the frame builds its own
        // environment.
        return new SubscriptionManagerInternalFrame(getApplication());
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.SUBSCRIPTION_MANAGER;
    }
}
