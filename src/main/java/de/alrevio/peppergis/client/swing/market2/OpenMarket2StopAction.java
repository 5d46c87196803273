/*
 * Opens the stop module window in the same way as the other opener actions. It also adds the
 * IGNORE_CUSTOMER_LAYER flag to whatever context flags the base action supplies. The window id,
 * the frame factory and the module constant all use STOP.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public class OpenMarket2StopAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 6108486480788512791L;

	public OpenMarket2StopAction(PepperGisDesktopApplication desktopFrame) {
		super(desktopFrame, ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"),null);
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		PeppergisModule type = PeppergisModule.STOP;
		// The short and full names of the STOP module are joined by " -> ". The caller receives
		// this string as the window id.
		return StringUtil.implode(new String[]{UserModelUtil.getShortModuleName(type),UserModelUtil.getFullModuleName(type)}," -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId,
			ModelEnviroment modelEnviroment) throws Exception {
		// Each call creates a new stop frame for the application, and the id and environment
		// arguments are not used.
		return new Market2StopInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.STOP;
	}

	@Override
	protected Set<PeppergisModuleContext.Flag> getContextFlags() {
		// When the base class returns a non-empty set, the flag is added to that same set object,
		// and that object is returned.
		Set<PeppergisModuleContext.Flag> flags = super.getContextFlags();
		// A null set gets a new empty EnumSet before add is called, which avoids a
		// NullPointerException; an empty set is replaced in the same way. Either way, the returned
		// set always contains IGNORE_CUSTOMER_LAYER.
		if(flags == null || flags.isEmpty()) {
			flags = EnumSet.noneOf(PeppergisModuleContext.Flag.class);
		}
		flags.add(PeppergisModuleContext.Flag.IGNORE_CUSTOMER_LAYER);
		return flags;
	}
}
