/*
 * Shows an application-modal dialog for editing Ferag configurations and wraps the whole editing
 * session in one undo transaction. Making the dialog visible starts the transaction. OK finishes
 * and stores it, closes the model environment and disposes the dialog. Cancel asks whether to save
 * only when the transaction has changes: yes saves like OK, no rolls back, and any other answer
 * keeps the dialog open. Both paths close the embedded FeragConfigConfigurationPane before
 * touching the transaction.
 */
package de.alrevio.peppergis.configuration.gui.externalsystems.ferag;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class FeragConfigConfigurationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 9113959379033588829L;

	/**
	 * Set by getMainComponent, and the OK and cancel paths rely on it. If the pane has not been
	 * created yet, those paths would fail.
	 */
	private FeragConfigConfigurationPane feragConfigConfigurationPane;

	public FeragConfigConfigurationDialog(ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("ferag"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// Keeps a reference to the created pane while returning it, so the actions can close it
		// later.
		return this.feragConfigConfigurationPane = new FeragConfigConfigurationPane(getModelEnviroment());
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 5994111260307329761L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the pane before finishing the transaction, matching the order used in
				// cancel.
				feragConfigConfigurationPane.close();
				modelEnviroment.getUndoManager().finishTransaction("");
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e1) {
					// A validation failure while storing is rethrown unchecked, so the model
					// environment is not closed and the dialog stays open.
					throw new RuntimeException(e1);
				}
				modelEnviroment.close();
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 5994111260307329761L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		};
	}

	@Override
	protected boolean cancel() {
		// Proceeds only if the superclass allows cancelling. Otherwise false is returned
		// unchanged.
		boolean b = super.cancel();
		if (b) {
			this.feragConfigConfigurationPane.close();
			// With no pending changes, nothing is asked and the dialog is simply disposed.
			if (this.modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
				int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.savePendingChanges"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				switch (d) {
				case JOptionPane.YES_OPTION:
					this.modelEnviroment.getUndoManager().finishTransaction("");
					try {
						this.modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e1) {
						throw new RuntimeException(e1);
					}
					this.modelEnviroment.close();
					this.dispose();
					break;
				case JOptionPane.NO_OPTION:
					this.modelEnviroment.getUndoManager().rollbackTransaction();
					this.modelEnviroment.close();
					this.dispose();
					break;
				// Covers the cancel button and closing the question window. Returning false keeps
				// this dialog open with its transaction still running.
				default:
					b = false;
				}
			} else {
				dispose();
			}
		}
		return b;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Each showing opens a new transaction, which OK or cancel later finishes or rolls
			// back. Hiding does not touch it.
			this.modelEnviroment.getUndoManager().startTransaction();
		}
		super.setVisible(b);
	}

}
