/*
 * Opens the customer window through AbstractWindowOpenerAction. It supplies the localized label, a
 * window id built from the CUSTOMER module's short and full names, and a factory that builds a
 * Market2CustomerInternalFrame.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class OpenMarket2CustomerAction extends AbstractWindowOpenerAction {
	private static final long serialVersionUID = 6108486480788512791L;

    public OpenMarket2CustomerAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"), null);
	}

	@Override
    protected String getWindowId(ModelEnviroment modelEnviroment)
    {
        PeppergisModule m = PeppergisModule.CUSTOMER;
        // The two names are joined with " -> ": a short name X and a full name Y give the id "X ->
        // Y". The id depends only on the module, so every call returns the same value.
        return StringUtil.implode(new String[]{UserModelUtil.getShortModuleName(m),UserModelUtil.getFullModuleName(m)}," -> ");
    }
	
	@Override
    protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment)
            throws Exception
    {
        // Each call builds a new frame, which creates its own ModelEnviroment bound to CUSTOMER.
        return new Market2CustomerInternalFrame(getApplication());
    }
	
    @Override
    protected PeppergisModule getPeppergisModule()
    {
        return PeppergisModule.CUSTOMER;
    }
}
