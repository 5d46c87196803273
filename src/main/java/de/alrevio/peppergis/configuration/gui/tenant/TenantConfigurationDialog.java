/*
 * Runs an application-modal tenant editor inside one undo transaction of a ModelEnviroment that
 * the dialog creates for itself. Showing the dialog starts the transaction. OK closes the pane,
 * finishes and stores the transaction, then closes the environment and disposes the dialog. Cancel
 * asks whether pending changes should be stored, rolled back, or the dialog kept open.
 */
package de.alrevio.peppergis.configuration.gui.tenant;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class TenantConfigurationDialog extends CommonDialog{

	private static final long serialVersionUID = -4659558918071167514L;

	/**
	 * Each dialog owns its own environment, so its undo transaction is separate from other
	 * windows.
	 */
	private ModelEnviroment modelEnviroment=new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
    private TenantConfigurationPane tenantConfigurationPane;
    
	public TenantConfigurationDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.tenants"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// Kept in a field because both OK and cancel call close on it, so they rely on this method
		// having run first.
		this.tenantConfigurationPane=new TenantConfigurationPane(this.modelEnviroment);
		return this.tenantConfigurationPane;
	}

	@Override
	protected Action getOkAction() {
		
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
		    
			private static final long serialVersionUID = 5994111260307329761L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The pane is closed before the transaction is finished, so anything the pane
				// writes on close becomes part of the stored transaction.
				TenantConfigurationDialog.this.tenantConfigurationPane.close();
				
				TenantConfigurationDialog.this.modelEnviroment.getUndoManager().finishTransaction("");
				try {
					TenantConfigurationDialog.this.modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e1) {
					// A validation failure escapes as an unchecked exception, so the environment
					// is not closed and dispose is not reached.
					throw new RuntimeException(e1);
				}
				TenantConfigurationDialog.this.modelEnviroment.close();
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
				TenantConfigurationDialog.this.cancel();
			}
		};
	}
	
	@Override
	protected boolean cancel() {
		// Nothing happens unless the base class agrees to cancel.
		boolean cancelled=super.cancel();
		if(cancelled) {
			this.tenantConfigurationPane.close();
			// The user is asked only when the transaction holds changes; otherwise the dialog is
			// just disposed.
			if(this.modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
				int choice=JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.savePendingChanges"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				// YES stores the changes like OK does, and NO rolls them back. CANCEL or closing
				// the prompt reaches default, which returns false so the dialog stays open,
				// although the pane has already been closed above.
				switch(choice) {
				case JOptionPane.YES_OPTION:
					this.modelEnviroment.getUndoManager().finishTransaction("");
					try {
						this.modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e) {
						throw new RuntimeException(e);
					}
					this.modelEnviroment.close();
				    dispose();
					break;
				case JOptionPane.NO_OPTION:
					this.modelEnviroment.getUndoManager().rollbackTransaction();
					this.modelEnviroment.close();
				    dispose();
					break;
				default:
					cancelled=false;
				}
			}else {
				dispose();
			}
		}
		return cancelled;
	}
	
	@Override
	public void setVisible(boolean b) {
		// With an application-modal dialog, super.setVisible(true) blocks until the dialog is
		// hidden, so the transaction has to start before it.
		if(b) {
			this.modelEnviroment.getUndoManager().startTransaction();
		}
		super.setVisible(b);
	}
}
