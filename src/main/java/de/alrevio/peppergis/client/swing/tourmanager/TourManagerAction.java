/*
 * Opens the tour manager as an internal frame through the window-opener base class, supplying a
 * label from the message resolver, a fixed window id, a factory for the frame and the TOUR license
 * type.
 */
package de.alrevio.peppergis.client.swing.tourmanager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.license.LicenseType;

public class TourManagerAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 7538672081592334250L;

	public TourManagerAction(PepperGisDesktopApplication app) {
		super(app, ModelEnviroment.getMessageResolver().resolveMessage(
		        "messages.area.tourPlanning"), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnv) {
		// The same id is returned whatever model environment is passed in.
		return "tourmanager";
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
	        ModelEnviroment modelEnv) throws Exception {
		// The window id and environment arguments are not used; each call builds a new frame for
		// the application.
		return new TourManagerInternalFrame(getApplication());
	}

	@Override
	protected LicenseType getLicenseType() {
		return LicenseType.TOUR;
	}

}
