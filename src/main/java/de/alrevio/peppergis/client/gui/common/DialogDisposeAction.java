/*
 * Action that disposes the given window when triggered; without an explicit title, its label is
 * the resolved "messages.default.cancel" text.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DialogDisposeAction extends AbstractAction {

	private static final long serialVersionUID = 8156549745873183404L;
	private Window window;

	public DialogDisposeAction(Window window) {
		// The message is resolved once, when the action is built.
		this(window, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"));
	}

	public DialogDisposeAction(Window window, String title) {
		super(title);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}

}
