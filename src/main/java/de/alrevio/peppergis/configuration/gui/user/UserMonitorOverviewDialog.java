/*
 * Modal dialog that shows UserMonitorOverviewPane inside the common dialog frame, with an OK
 * button and no cancel button. Its model environment is created with the dialog and closed when OK
 * is pressed.
 */
package de.alrevio.peppergis.configuration.gui.user;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Dialog um alle Benutzer mit Sessions oder Server-Tasks aufzulisten.
 */
public class UserMonitorOverviewDialog extends CommonDialog {
	private static final long serialVersionUID = 6077422507445289149L;

	private UserMonitorOverviewPane userMonitorOverviewPane;

	private ModelEnviroment modelEnviroment = new ModelEnviroment(this,
			PeppergisModuleContext.ALL_ALLOWED);

	public UserMonitorOverviewDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.task.serverTasks"), Dialog.ModalityType.APPLICATION_MODAL);
		// The pane is assigned before buildLayout, and getMainComponent returns this field.
		userMonitorOverviewPane = new UserMonitorOverviewPane(modelEnviroment);
		buildLayout();
		pack();
	}

	@Override
	protected Component getMainComponent() {
		return userMonitorOverviewPane;
	}

	@Override
	protected Action getOkAction() {
		return new DialogDisposeAction(this, ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 227067156096239346L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The parent action disposes the dialog first, and then the environment this
				// dialog created is closed.
				super.actionPerformed(e);
				UserMonitorOverviewDialog.this.modelEnviroment.close();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		// Returning null supplies no cancel action, so OK is the only action here that closes the
		// environment.
		return null;
	}
}
