/*
 * Shows a modal agency editor whose edits run inside one undo transaction of a model environment
 * owned by the dialog. The transaction starts when the dialog is shown. OK finishes and stores it,
 * and cancel rolls it back. Either path closes the environment and disposes the dialog.
 */
package de.alrevio.peppergis.client.gui.customer.agency;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AgencyDialog extends CommonDialog {

	private static final long serialVersionUID = -6289085454462144738L;
	
	/**
	 * Created with this dialog as owner; its undo manager is the state that setVisible and both
	 * actions share.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this);

	private AgencyPane agencyPane;
	
	public AgencyDialog(Window parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agencies"), Dialog.ModalityType.APPLICATION_MODAL);
		buildLayout();
		pack();
		SwingUtils.centerDialog(this, parent);
	}
	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 9048905888105883408L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// agencyPane is only assigned in getMainComponent, so this relies on that method
				// having run before OK is pressed.
				agencyPane.close();

				modelEnviroment.getUndoManager().finishTransaction("");
				try {
					// storeTransactions may throw ValidateException, so closing and disposing only
					// happen after a successful store.
					modelEnviroment.getUndoManager().storeTransactions();
					modelEnviroment.close();
					dispose();
				} catch (ValidateException e1) {
					// If storing fails validation, the dialog stays open, the user is told why and
					// a new transaction is started so that later OK or cancel have one to work on.
					modelEnviroment.getUndoManager().handleValidateException(e1);
					modelEnviroment.getUndoManager().startTransaction();
				}
			}
		};
	}
	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 8786493950166779853L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Discards every change made since the last startTransaction, including one
				// restarted after a failed OK.
				modelEnviroment.getUndoManager().rollbackTransaction();
				modelEnviroment.close();
				dispose();
			}
		};
	}
	@Override
	protected Component getMainComponent() {
		agencyPane = new AgencyPane(modelEnviroment);
		return agencyPane;
	}
	
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Only showing starts a transaction; setVisible(false) neither stores nor rolls back.
			modelEnviroment.getUndoManager().startTransaction();
		}
		super.setVisible(b);
	}
}
