/*
 * Swing action that opens the subscription filter configuration dialog and broadcasts a refresh
 * request once the user confirms it. The action keeps the owning window and an
 * ApplicationGlobalEventHandler. actionPerformed builds a new anonymous subclass of the dialog
 * whose OK hook first runs the dialog's own handling. It then fires the
 * REFRESH_SUBSCRIPTION_PATTERNS message through that handler.
 */
package de.alrevio.peppergis.client.swing.action.configuration.subscription;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.subscription.SubscriptionFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSubscriptionFilterConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 2288094387290006912L;
	private Window parent;
	/**
	 * Read only inside the dialog's OK hook, so it must be set by the time the user confirms. A
	 * null handler would fail at that point, not when the action is built.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	public ShowSubscriptionFilterConfigurationDialogAction( Window parent, ApplicationGlobalEventHandler applicationGlobalEventHandler){
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.subscription.filterConfigurationTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler =applicationGlobalEventHandler;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		SubscriptionFilterConfigurationDialog subscriptionFilterConfigurationDialog =  new SubscriptionFilterConfigurationDialog(this.parent) {
			private static final long serialVersionUID = -406248080980946772L;
			@Override
			protected void doAfterOkAction() {
				// The dialog's own OK handling runs first, so the refresh message is sent only
				// after it completes.
				super.doAfterOkAction();
				ShowSubscriptionFilterConfigurationDialogAction.this.applicationGlobalEventHandler.fireApplicationMessage(new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_SUBSCRIPTION_PATTERNS));
			}
		};
		subscriptionFilterConfigurationDialog.setVisible(true);
		
	}



}
