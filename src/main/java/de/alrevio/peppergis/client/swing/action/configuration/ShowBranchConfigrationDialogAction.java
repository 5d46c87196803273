/*
 * Swing action that, on each trigger, creates a ModelEnviroment with ALL_ALLOWED, starts an undo
 * transaction on it and opens a BranchConfigurationDialog bound to that environment.
 */
package de.alrevio.peppergis.client.swing.action.configuration;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.branch.BranchConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowBranchConfigrationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3937490008185683897L;

	private Window parent;

	public ShowBranchConfigrationDialogAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.configuration"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		// The transaction starts before the dialog is constructed, so the dialog is built against
		// an environment whose transaction is already running.
		modelEnviroment.getUndoManager().startTransaction();
		BranchConfigurationDialog dialog = new BranchConfigurationDialog(parent, modelEnviroment);
		// Registration comes before setVisible, so it is in place even if showing the dialog
		// blocks.
		modelEnviroment.closeOnCloseWindow(dialog);
		dialog.setVisible(true);
	}
}
