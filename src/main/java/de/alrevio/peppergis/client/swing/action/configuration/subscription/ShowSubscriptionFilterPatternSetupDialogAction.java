/*
 * Swing action that opens the subscription filter pattern setup dialog and broadcasts a refresh
 * request after the user confirms it. The action stores the owning window and an
 * ApplicationGlobalEventHandler. Each trigger creates a new anonymous subclass of the dialog that
 * overrides the OK hook. The override keeps the dialog's own handling and then fires
 * REFRESH_SUBSCRIPTION_PATTERNS through the stored handler.
 */
package de.alrevio.peppergis.client.swing.action.configuration.subscription;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.subscription.pattern.SubscriptionFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSubscriptionFilterPatternSetupDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3259825733843242526L;
	private Window parent;
	/**
	 * Used only when the dialog's OK hook runs, so it must be non-null by the time the user
	 * confirms.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	
	public ShowSubscriptionFilterPatternSetupDialogAction( Window parent, ApplicationGlobalEventHandler applicationGlobalEventHandler){
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.subscription.filterPatternSetupTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		
		SubscriptionFilterPatternSetupDialog subscriptionFilterPatternSetupDialog = new SubscriptionFilterPatternSetupDialog(this.parent) {
			private static final long serialVersionUID = -1854421664775859322L;
			@Override
			protected void doAfterOkAction() {
				// Super runs before the message is fired, so listeners are notified only after the
				// dialog has finished its own OK work.
				super.doAfterOkAction();
				ShowSubscriptionFilterPatternSetupDialogAction.this.applicationGlobalEventHandler.fireApplicationMessage(new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_SUBSCRIPTION_PATTERNS));

			}
		};
		subscriptionFilterPatternSetupDialog.setVisible(true);	
		
		
	}

}
