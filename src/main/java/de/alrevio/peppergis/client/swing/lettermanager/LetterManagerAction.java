/*
 * Opens the letter manager as an internal window by giving AbstractWindowOpenerAction three
 * things: a localized label, a window id derived from the LETTER_MANAGER module, and a factory
 * that builds a LetterManagerInternalFrame for the current application.
 */
package de.alrevio.peppergis.client.swing.lettermanager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class LetterManagerAction extends AbstractWindowOpenerAction {
	private static final long serialVersionUID = 1L;

	public LetterManagerAction(PepperGisDesktopApplication application) {
		// The label is resolved once, from the messages.letterManager key, when the action is
		// constructed.
		super(application, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.letterManager"), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment)
	{
		// The id depends only on the module, so every call returns the same id.
		return WindowIdUtil.getWindowId(PeppergisModule.LETTER_MANAGER);
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception
	{
		return new LetterManagerInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule()
	{
		return PeppergisModule.LETTER_MANAGER;
	}
}
