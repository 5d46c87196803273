/*
 * Swing action that opens the subscription time data type configuration dialog. Its label comes
 * from the message resolver, and each invocation builds a fresh ModelEnviroment with the
 * ALL_ALLOWED module context, passes it to a new dialog, and ties the environment's closing to
 * that dialog's window.
 */
package de.alrevio.peppergis.client.swing.action.configuration.subscription.timedata.type;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.subscription.timedata.type.SubscriptionTimeDataTypeConfigurationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Class ShowSubscriptionTimeDataTypeConfigurationAction.
 */
public class ShowSubscriptionTimeDataTypeConfigurationAction extends AbstractAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3123919151761500245L;

	/** The parent. */
	private Component parent;

	/**
	 * Instantiates a new show subscriptionTimeDataType configuration action.
	 *
	 * @param parent
	 *            the parent
	 */
	public ShowSubscriptionTimeDataTypeConfigurationAction(Component parent) {
		// The label is resolved once, when the action is constructed, so a later change of the
		// resolved message does not update it.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscriptionTimeDataTypes"));
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A new environment is created on every click, so each opened dialog works with its own
		// environment.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		SubscriptionTimeDataTypeConfigurationDialog subscriptionTimeDataTypeConfigurationDialog = new SubscriptionTimeDataTypeConfigurationDialog(
				modelEnviroment, parent);
		// This is registered before setVisible, because for a modal dialog setVisible blocks until
		// the dialog closes.
		modelEnviroment.closeOnCloseWindow(subscriptionTimeDataTypeConfigurationDialog);
		subscriptionTimeDataTypeConfigurationDialog.setVisible(true);
	}

}
