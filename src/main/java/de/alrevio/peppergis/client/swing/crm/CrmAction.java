/*
 * Action that supplies the base window-opener class with what it needs for the CRM module: a
 * window id, the module it belongs to, and a factory for the frame. Its label is the resolved name
 * of the CRM enum value, and the third constructor argument of the base class is passed as null.
 */
package de.alrevio.peppergis.client.swing.crm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class CrmAction extends AbstractWindowOpenerAction
{
	private static final long serialVersionUID = -5087771391228402009L;

	public CrmAction(PepperGisDesktopApplication application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.CRM), null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment)
	{
		PeppergisModule peppergisModule = PeppergisModule.CRM;
		// The id joins the module's short and full names with " -> "; for example, names A and B
		// give "A -> B".
		return StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(peppergisModule), UserModelUtil.getFullModuleName(peppergisModule)}, " -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String key, ModelEnviroment modelEnviroment) throws Exception
	{
		// Key and environment are ignored; each call builds a new CrmInternalFrame bound to the
		// application.
		return new CrmInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.CRM;
	}
}
