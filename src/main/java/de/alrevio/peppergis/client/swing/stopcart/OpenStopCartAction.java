/*
 * Window opener action for the stop cart: it can load an icon, derives the window id from the
 * client module enum and tags the window with the user module STOP. Instead of bringing an open
 * window forward itself, it hands that case to the application's global event handler.
 */
package de.alrevio.peppergis.client.swing.stopcart;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.PeppergisModule;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;

public class OpenStopCartAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = 6108486480788512791L;

	public OpenStopCartAction(PepperGisDesktopApplication applicaton, boolean withIcon) {
		super(applicaton, ModelEnviroment.getMessageResolver().resolveMessage("messages.stopcart"), withIcon ? createImageIcon() : null);
	}

	private static ImageIcon createImageIcon() {
		try {
			// Runs only when withIcon is true; an IOException is rethrown unchecked, so a read
			// failure escapes the constructor.
			return new ImageIcon(ImageIO.read(OpenStopCartAction.class.getResourceAsStream("/images/icons/ShoppingBasket2_32x32.png")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		PeppergisModule peppergisModule = PeppergisModule.STOP_CART;

		// The id is the module's short and full names joined by " -> ", so it is the same for
		// every environment.
		return StringUtil.implode(new String[] { peppergisModule.toShort(), peppergisModule.toFull() }, " -> ");
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment) throws Exception {

		return new StopCartInternalFrame(getApplication());
	}

	@Override
	protected de.alrevio.peppergis.type.user.PeppergisModule getPeppergisModule() {
		// This name is fully qualified because this file imports the client modules enum with the
		// same simple name.
		return de.alrevio.peppergis.type.user.PeppergisModule.STOP;
	}

	@Override
	protected boolean initMax() {
		return false;
	}

	@Override
	protected void moveToFront(String windowId) {
		this.getApplication().getApplicationGlobalEventHandler().openStopCartIfNotOpen();
	}

}
