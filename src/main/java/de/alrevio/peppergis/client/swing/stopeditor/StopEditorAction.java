package de.alrevio.peppergis.client.swing.stopeditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.license.LicenseType;

/**
 * Menu action that opens the stop editor frame. No LicenseType is tied to it.
 */
public class StopEditorAction extends AbstractWindowOpenerAction {
	private static final long serialVersionUID = -3601015213839059014L;

	public StopEditorAction(final PepperGisDesktopApplication application) {
		super(application, "Abladestelleneditor", null);
	}

	@Override
	protected String getWindowId(final ModelEnviroment modelEnviroment) {
		return "stopeditor";
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(final String windowId, final ModelEnviroment modelEnviroment)
			throws Exception {
		return new StopEditorInternalFrame(getApplication());
	}

	@Override
	protected LicenseType getLicenseType() {
		return null;
	}
}
