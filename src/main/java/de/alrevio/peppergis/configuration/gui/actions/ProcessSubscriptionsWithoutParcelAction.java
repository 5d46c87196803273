/*
 * Swing action that asks the server for subscriptions without a parcel and either opens a dialog
 * listing them or shows a "no data" message. Each click creates its own model environment for the
 * parent window, which is then passed on to the dialog.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.configuration.gui.subscription.SubscriptionsWithNoParcelDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ProcessSubscriptionsWithoutParcelAction extends AbstractAction {
	private static final long serialVersionUID = 3031891220911280868L;

	private Window parent;

	public ProcessSubscriptionsWithoutParcelAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.revise"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelEnviroment modelEnvironment = new ModelEnviroment(parent);
		// This is the same two-step pattern as for letters: the false call's result is ignored,
		// and only the collection from the true call is used.
		modelEnvironment.getAllCaller().getBaseCaller().processSubscriptionsWithoutParcel(false);
		Collection<SubscriptionModel> subscriptions = modelEnvironment.getAllCaller().getBaseCaller()
				.processSubscriptionsWithoutParcel(true);
		// With no subscriptions returned, the user sees an informational message instead of an
		// empty dialog.
		if (!subscriptions.isEmpty()) {
			SubscriptionsWithNoParcelDialog dialog = new SubscriptionsWithNoParcelDialog(parent, subscriptions,
					modelEnvironment);
			dialog.setVisible(true);
		} else {
			JOptionPane.showMessageDialog(parent,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noDataToProcess"));
		}
	}
}
