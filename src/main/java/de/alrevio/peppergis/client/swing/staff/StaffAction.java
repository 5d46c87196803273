/*
 * Opens the staff module window, keyed on PeppergisModule.STAFF. The title comes from
 * "gui.resource.staff", and the window id joins the short and full module names.
 */
package de.alrevio.peppergis.client.swing.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class StaffAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 4128031105220978927L;

	public StaffAction(PepperGisDesktopApplication desktopFrame) {
		// This message key is shared with StaffInternalFrame, so the action and the frame it opens
		// have the same title.
		super(desktopFrame, ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"),null);
	}
	
	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		PeppergisModule type = PeppergisModule.STAFF;
		// The result has the form "<short> -> <full>" for STAFF. The same pattern is used by the
		// market opener actions.
		return StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(type), UserModelUtil
				.getFullModuleName(type)}, " -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// Each call returns a new StaffInternalFrame for the application. The window id and the
		// environment passed in are not used.
		return new StaffInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.STAFF;
	}

}
