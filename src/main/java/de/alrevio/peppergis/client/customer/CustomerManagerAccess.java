package de.alrevio.peppergis.client.customer;

import de.alrevio.peppergis.client.data.DataManagerModelInterface;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class CustomerManagerAccess extends DefaultModuleAccess {
	/**
	 * Opens the customer module through its registered action, then gives the requested ids to the
	 * module's window.
	 */
	public static void showCustomers(DesktopClientApplication<? extends InternalFrame> application,
			Collection<Long> customerIds) {
		Action action = application.getAction(PeppergisModule.CUSTOMER.name());
		// If no customer action is registered, nothing happens and the ids are dropped.
		if (action != null) {
			action.actionPerformed(new ActionEvent(application, ActionEvent.ACTION_FIRST, ""));
			// The window is looked up after the action fires, because firing the action opens it;
			// the cast requires a DataManagerModelInterface.
			DataManagerModelInterface modelInterface = (DataManagerModelInterface) application
					.getWindow(WindowIdUtil.getWindowId(PeppergisModule.CUSTOMER));
			modelInterface.setModels(CustomerModel.class, customerIds);
		}
	}
}
