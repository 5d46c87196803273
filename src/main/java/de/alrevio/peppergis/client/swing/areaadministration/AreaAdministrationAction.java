/*
 * Supplies the window-opener base action with the AREA_ADMIN module, a window id and a new
 * AreaAdministrationInternalFrame, and labels the action with the resolved
 * "messages.areaadministration" text.
 */
package de.alrevio.peppergis.client.swing.areaadministration;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class AreaAdministrationAction extends AbstractWindowOpenerAction {
	private static final long serialVersionUID = 1958365821231847880L;

	public AreaAdministrationAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration"), null);
	}
	
	@Override
	protected String getWindowId(ModelEnviroment modelEnvironment) {
		PeppergisModule areaAdminModule = PeppergisModule.AREA_ADMIN;
		return StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(areaAdminModule),UserModelUtil.getFullModuleName(areaAdminModule)}," -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnvironment)
			throws Exception {
		// The window id and environment passed in are not handed on, because the frame creates its
		// own AREA_ADMIN ModelEnviroment.
		return new AreaAdministrationInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.AREA_ADMIN;
	}

}
