/*
 * Opens the objections (quality assurance) window. Unlike the market and staff actions, it builds
 * the window id through WindowIdUtil instead of joining module names itself.
 */
package de.alrevio.peppergis.client.swing.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class ObjectionAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 1L;

	public ObjectionAction(PepperGisDesktopApplication desktopFrame) {
		// The title uses the same message key as ObjectionInternalFrame, so the action label and
		// the frame title match.
		super(desktopFrame, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.qualityAssurance"),null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		// The id depends only on the OBJECTIONS constant, so every call returns the id that
		// WindowIdUtil derives for it.
		return WindowIdUtil.getWindowId(PeppergisModule.OBJECTIONS);
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// A new frame is built on every call, and the window id and environment arguments go
		// unused.
		return new ObjectionInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.OBJECTIONS;
	}

}
