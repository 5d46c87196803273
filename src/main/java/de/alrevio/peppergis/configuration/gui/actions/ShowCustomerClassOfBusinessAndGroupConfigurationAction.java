/*
 * Swing action, labelled from the message resolver, that opens the dialog for configuring customer
 * groups and classes of business, owned by the window given at construction.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.customer.CustomerClassOfBusinessAndGroupConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowCustomerClassOfBusinessAndGroupConfigurationAction extends AbstractAction {

	private static final long serialVersionUID = -7469916628475352613L;

	private Window parent;

	public ShowCustomerClassOfBusinessAndGroupConfigurationAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.groupAndClassOfBusinessConfiguration"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each event builds a new dialog for the stored parent, and no reference to it is kept.
		new CustomerClassOfBusinessAndGroupConfigurationDialog(parent);
	}

}
