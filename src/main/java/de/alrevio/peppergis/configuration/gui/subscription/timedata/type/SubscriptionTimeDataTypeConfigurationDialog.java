/*
 * Shows the subscription time data type editor in an application-modal dialog whose title comes
 * from the message resolver. The base class asks getMainComponent for the content, and that call
 * creates the pane. Closing the dialog closes the pane first and then runs the base close.
 */
package de.alrevio.peppergis.configuration.gui.subscription.timedata.type;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;

public class SubscriptionTimeDataTypeConfigurationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -1047842109919918272L;
	private SubscriptionTimeDataTypeConfigurationPane subscriptionTimeDataTypeConfigurationPane;

	public SubscriptionTimeDataTypeConfigurationDialog(
			ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.subscriptionTimeDataTypes"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The pane is kept in the field as it is returned, because close needs the same instance
		// later.
		return subscriptionTimeDataTypeConfigurationPane = new SubscriptionTimeDataTypeConfigurationPane(
				getModelEnviroment());
	}
	
	@Override
	protected boolean close() {
		// This relies on getMainComponent having run already, since that is the only place the
		// field is assigned.
		subscriptionTimeDataTypeConfigurationPane.close();
		return super.close();
	}
}
