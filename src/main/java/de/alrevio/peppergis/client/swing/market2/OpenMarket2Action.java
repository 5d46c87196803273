/*
 * Supplies a window-opener action whose window id joins the MARKET_2 module's short and full names
 * and whose window is a new Market2InternalFrame for the application.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.PeppergisModule;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;

import org.ralsarix.util.StringUtil;

/**
 * Opens the Market 2 main window, licensed under the stop module.
 */
public class OpenMarket2Action	extends AbstractWindowOpenerAction
{
	private static final long	serialVersionUID	= 6108486480788512791L;

	public OpenMarket2Action(PepperGisDesktopApplication application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.market2"), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment)
	{
		PeppergisModule module = PeppergisModule.MARKET_2;
		// Produces an id of the form "short -> full" from the two names of the MARKET_2 module.
		return StringUtil.implode(new String[]
		{ module.toShort(), module.toFull() }, " -> ");
	}
	
	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception
	{
		// The window id and environment are ignored here, and each call builds a fresh frame.
		return new Market2InternalFrame(getApplication());
	}
	
	@Override
	protected de.alrevio.peppergis.type.user.PeppergisModule getPeppergisModule()
	{
		// Fully qualified because the imported PeppergisModule is the client module type, a
		// different class from this method's return type.
		return de.alrevio.peppergis.type.user.PeppergisModule.STOP;
	}
}
