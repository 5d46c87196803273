/*
 * Menu action for the multi-tour planning window. Its label is resolved from a message key, and it
 * gives its base class three things: a window id taken from the tour-planning module, a factory
 * that builds a new MutliTourInternalFrame, and that same module.
 */
package de.alrevio.peppergis.client.swing.tourplanning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

@Deprecated
public class MultiTourAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 5284891901351511162L;

	public MultiTourAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning"), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		return WindowIdUtil.getWindowId(PeppergisModule.TOUR_PLANNING);
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// A new frame is built on every call, and windowId and modelEnviroment are not used.
		return new MutliTourInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.TOUR_PLANNING;
	}

}
