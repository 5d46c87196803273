/*
 * Swing action that opens a new objection status configuration dialog on each invocation, with the
 * stored window as owner and a resolved status message used both as the action label and as the
 * dialog title.
 */
package de.alrevio.peppergis.client.swing.action.configuration.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.objection.ObjectionStatusConfigDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show the GUI for editing the status of an objection.
 * @see ObjectionStatusConfigDialog
 */
public class ShowObjectionStatusConfigDialogAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private Window parent;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowObjectionStatusConfigDialogAction(Window parent) {
		// Resolved once, when the action is built, and kept as the action's name.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click builds a new dialog, and the title is resolved again at that moment.
		ObjectionStatusConfigDialog dialog = new ObjectionStatusConfigDialog(parent,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status"));
		dialog.setVisible(true);
	}
}
