/*
 * Swing action that opens the subscription product dialog, labelled from a resolved message key.
 * Each trigger builds a new ModelEnviroment for the stored parent with all modules allowed, links
 * that environment to the dialog's window and then shows the dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.product;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.subscription.product.SubscriptionProductDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProductAction extends AbstractAction{

	private static final long serialVersionUID = 1L;
	private Component parent;
	
	public ProductAction(Component parent) {
		super(    ModelEnviroment.getMessageResolver().resolveMessage("messages.product.products"));
		this.parent = parent;
	}   

	 

    public void actionPerformed(ActionEvent e) {
        // The environment is created on every trigger rather than kept in a field, so each dialog
        // gets its own.
        ModelEnviroment modelEnviroment = new ModelEnviroment(this.parent, PeppergisModuleContext.ALL_ALLOWED);
        SubscriptionProductDialog dialog = new SubscriptionProductDialog(modelEnviroment, this.parent);
        // The environment is linked to the dialog's window before the dialog is made visible.
        modelEnviroment.closeOnCloseWindow(dialog);
        dialog.setVisible(true);
    }
}
