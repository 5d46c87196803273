/*
 * Swing action labelled through the message resolver. When it fires, it constructs a new
 * MailSenderConfigurationDialog owned by the window stored at construction.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.mail.MailSenderConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMailConfigDialogAction extends AbstractAction {

	private static final long serialVersionUID = -7469916628475352613L;

	private Window parent;

	public ShowMailConfigDialogAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.mailSender"));

		this.parent = parent;

	}

	public void actionPerformed(ActionEvent e) {

		// Only the constructor runs here; the instance is not kept and no setVisible call is made
		// from this method.
		new MailSenderConfigurationDialog(
				parent);

	}
}
