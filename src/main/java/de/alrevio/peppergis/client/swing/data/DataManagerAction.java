/*
 * Window-opener action for the data manager module, labelled with the resolved "messages.data"
 * text. It keeps the import and export menus given at construction and passes them to each
 * DataManagerInternalFrame it creates. The window id comes from WindowIdUtil for DATE_MANAGER, the
 * same module it reports to the base class.
 */
package de.alrevio.peppergis.client.swing.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JMenu;

public class DataManagerAction extends AbstractWindowOpenerAction
{
	private static final long serialVersionUID = -3026334739058575237L;

	/**
	 * Menus supplied by the caller; the same two instances go to every frame this action creates.
	 */
	private JMenu importMenu;
	private JMenu exportMenu;

	public DataManagerAction(PepperGisDesktopApplication desktopApplication, JMenu importMenu, JMenu exportMenu)
	{
		super(desktopApplication, ModelEnviroment.getMessageResolver().resolveMessage("messages.data"), null);
		this.importMenu = importMenu;
		this.exportMenu = exportMenu;
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		return WindowIdUtil.getWindowId(PeppergisModule.DATE_MANAGER);
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(
			String key,
			ModelEnviroment modelEnviroment) throws Exception {
		return new DataManagerInternalFrame(getApplication(), importMenu, exportMenu);
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.DATE_MANAGER;
	}
}
