/*
 * Swing action that opens a new objection cause configuration dialog each time it fires, using one
 * resolved message as both the action's label and the dialog's title.
 */
package de.alrevio.peppergis.client.swing.action.configuration.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.objection.ObjectionCauseConfigDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowObjectionCauseConfigDialogAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Owner window handed to every dialog this action creates.
	 */
	private Window parent;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowObjectionCauseConfigDialogAction(Window parent) {
		// The label is resolved once, at construction, and stored as the action's name for any
		// button or menu item bound to it.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cause"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every invocation, and its title is looked up again here rather
		// than reused from the action's name.
		ObjectionCauseConfigDialog dialog = new ObjectionCauseConfigDialog(parent,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cause"));
		dialog.setVisible(true);
	}
}
