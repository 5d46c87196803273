/*
 * Swing action that opens the subscription attribute value descriptor dialog. The constructor
 * resolves the title message as the action name and keeps the owning window. Every trigger builds
 * a new dialog for that window and makes it visible.
 */
package de.alrevio.peppergis.client.swing.action.configuration.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.subscription.SubscriptionAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSubscriptionAttributeValueDescriptorDialogAction extends AbstractAction {

	private static final long serialVersionUID = -3935349364522958540L;
	/**
	 * Stored as a Window, not any Component, and handed to each new dialog as its owner.
	 */
	private Window parent;

	public ShowSubscriptionAttributeValueDescriptorDialogAction(Window parent){
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.attributevaluedescriptor.title"));
		this.parent = parent;
		
	}

	
	
	public void actionPerformed(ActionEvent e) {
		SubscriptionAttributeValueDescriptorDialog subscriptionAttributeValueDescriptorDialog = new SubscriptionAttributeValueDescriptorDialog(this.parent);
		subscriptionAttributeValueDescriptorDialog.setVisible(true);
	}
}
