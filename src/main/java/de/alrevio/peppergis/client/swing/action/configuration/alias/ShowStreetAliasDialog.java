/*
 * Swing action that builds and shows the alias dialog, passing it the window stored at
 * construction, with its label resolved through the message resolver under the key
 * messages.aliases.
 */
package de.alrevio.peppergis.client.swing.action.configuration.alias;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.alias.AliasDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowStreetAliasDialog extends AbstractAction {

	private static final long serialVersionUID = -1520541153175755065L;
	private Window parent;

	public ShowStreetAliasDialog(final Window parent) {
		// The label is looked up once, when the action is built, and is not fetched again.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.aliases"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is created on every invocation, so no dialog state is kept between clicks.
		AliasDialog streetDialog = new AliasDialog(parent);
		streetDialog.setVisible(true);
	}
}
