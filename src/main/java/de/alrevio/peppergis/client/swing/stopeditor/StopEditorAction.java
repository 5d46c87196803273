/*
 * Supplies the hooks an AbstractWindowOpenerAction subclass overrides to open the stop editor: a
 * fixed window id, a factory that builds a StopEditorInternalFrame from the application, and the
 * STOP module.
 */
package de.alrevio.peppergis.client.swing.stopeditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

/**
 * Menu action that opens the stop editor frame under the stop module.
 */
public class StopEditorAction extends AbstractWindowOpenerAction {
	private static final long serialVersionUID = -3601015213839059014L;

	public StopEditorAction(final PepperGisDesktopApplication application) {
		super(application, "Abladestelleneditor", null);
	}

	@Override
	protected String getWindowId(final ModelEnviroment modelEnviroment) {
		// The id is a constant and ignores the model environment, so every call yields the same
		// id.
		return "stopeditor";
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
			throws Exception {
		// Both parameters are unused; the frame is built only from the application returned by
		// getApplication.
		return new StopEditorInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.STOP;
	}
}
