/*
 * Opens the distribution-order module window. The base action is given a localized title, and this
 * class supplies a window id, a factory for the frame and the module constant, all keyed on
 * DISTRIBUTION_ORDER.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class OpenMarket2DistributionOrderAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 6108486480788512791L;

	public OpenMarket2DistributionOrderAction(PepperGisDesktopApplication desktopFrame) {
		// The title comes from the message key at construction time, so a language change made
		// later does not alter an action that already exists.
		super(desktopFrame, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders"),null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		PeppergisModule type = PeppergisModule.DISTRIBUTION_ORDER;
		// The short and full module names are joined with " -> " between them, so the id is the
		// same on every call for this module.
		return StringUtil.implode(new String[]{UserModelUtil.getShortModuleName(type),UserModelUtil.getFullModuleName(type)}," -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// The window id and the environment are ignored, and each call builds a new frame bound to
		// the owning application.
		return new Market2DistributionOrderInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.DISTRIBUTION_ORDER;
	}
}
