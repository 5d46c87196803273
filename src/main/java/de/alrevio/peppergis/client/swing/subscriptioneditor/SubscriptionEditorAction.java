/*
 * A window-opener action for the subscription editor that supplies a fixed window id, a factory
 * for SubscriptionEditorInternalFrame and the SUBSCRIPTION_MANAGER module type.
 */
package de.alrevio.peppergis.client.swing.subscriptioneditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class SubscriptionEditorAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = -3601015213839059014L;

	public SubscriptionEditorAction(PepperGisDesktopApplication application) {
		super(application, "Abonnenteneditor", null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		// The id is a constant that ignores the environment, so every request maps to the same id.
		return "subscriptioneditor";
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// Both parameters are ignored, because the frame builds its own ModelEnviroment from the
		// application.
		return new SubscriptionEditorInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		// This matches the module type that SubscriptionEditorInternalFrame reports.
		return PeppergisModule.SUBSCRIPTION_MANAGER;
	}

}
