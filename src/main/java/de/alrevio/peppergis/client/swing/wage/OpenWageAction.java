/*
 * Menu action that opens the wage delta window. Its label comes from a message key, and the base
 * class receives a window id, a factory for a new WageInternalFrame and the WAGE_DELTA module.
 */
package de.alrevio.peppergis.client.swing.wage;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class OpenWageAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 1L;

	public OpenWageAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.wageViewer"), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		PeppergisModule module = PeppergisModule.WAGE_DELTA;
		// The id is the module's short name and full name joined by " -> ". It is built with
		// UserModelUtil rather than with WindowIdUtil, which the tour action uses.
		return StringUtil.implode(new String[] {
				UserModelUtil.getShortModuleName(module),
				UserModelUtil.getFullModuleName(module) 
		},  " -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment)
			throws Exception {
		// A new frame is built on every call, and the given id and environment are ignored.
		return new WageInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.WAGE_DELTA;
	}

}
