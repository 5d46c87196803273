/*
 * Swing action that opens the agency dialog, passing it the window stored at construction, with
 * its label taken from the message resolver under the key
 * messages.customer.showAgencyConfiguration.
 */
package de.alrevio.peppergis.client.swing.action.configuration.customer;

import de.alrevio.peppergis.client.gui.customer.agency.AgencyDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAgencyConfigurationAction extends AbstractAction {

	private static final long serialVersionUID = -6983817377728970405L;
	private Window parent;

	public ShowAgencyConfigurationAction(final Window parent) {
		// The label is resolved once, in the constructor, and is not refreshed later.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.showAgencyConfiguration"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each invocation builds a fresh dialog instead of reusing one, so earlier edits in a
		// closed dialog are not carried over.
		AgencyDialog agencyDialog = new AgencyDialog(parent);
		agencyDialog.setVisible(true);
	}
}
