package de.alrevio.peppergis.client.customer;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tripel;

public class CustomerManagerAccess extends DefaultModuleAccess {
	/**
	 * Opens the customer module's window, or brings it to the front, through the application's
	 * OPEN_CUSTOMER message, which gives it the requested ids.
	 */
	public static void showCustomers(DesktopClientApplication<? extends InternalFrame> application,
			Collection<Long> customerIds) {
		ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(new ApplicationMessage<Tripel<List<Long>, Long, String>>(
				ApplicationMessage.Message.OPEN_CUSTOMER, new Tripel<List<Long>, Long, String>(new ArrayList<>(customerIds), null, null)));
	}
}
