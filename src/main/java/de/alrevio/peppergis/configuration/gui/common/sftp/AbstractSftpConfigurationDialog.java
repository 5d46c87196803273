/*
 * Modal dialog for editing a list of connection entries of type T (name, host, port, user,
 * password, directory), wrapping all edits in one undo transaction. getMainComponent builds an
 * anonymous AbstractSftpConfigurationPane that forwards every accessor and mutator to this
 * dialog's abstract methods, so a subclass implements the element model only once. Showing the
 * dialog starts a transaction; OK closes the pane, finishes and stores the transaction and closes
 * the model environment. Cancel asks whether to save pending changes and then stores, rolls back
 * or keeps the dialog open.
 */
package de.alrevio.peppergis.configuration.gui.common.sftp;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public abstract class AbstractSftpConfigurationDialog<T> extends AbstractCommonDialog {

	private static final long serialVersionUID = 7017504602688664324L;
	/**
	 * Set only in getMainComponent; the OK and cancel paths dereference it.
	 */
	private AbstractSftpConfigurationPane<T> configPane;
	
	public AbstractSftpConfigurationDialog(ModelEnviroment modelEnviroment, Component parent, String title) {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		super(modelEnviroment, parent, title, Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The pane's constructor already calls getElements, so the subclass must be able to supply
		// its elements whenever getMainComponent runs.
		configPane = new AbstractSftpConfigurationPane<T>(getModelEnviroment()) {
			
			private static final long serialVersionUID = -4855937651978531701L;

			@Override
			protected T createNewElement() {
				return AbstractSftpConfigurationDialog.this.createNewElement();
			}
			
			@Override
			protected String getStringRepresentation(T t) {
				return AbstractSftpConfigurationDialog.this.getStringRepresentation(t);
			}
			
			@Override
			protected void remove(T t) {
				AbstractSftpConfigurationDialog.this.remove(t);
			}
			
			@Override
			protected void setName(T t, String text) {
				AbstractSftpConfigurationDialog.this.setName(t, text);
			}
			
			@Override
			protected void setHost(T t, String text) {
				AbstractSftpConfigurationDialog.this.setHost(t, text);
			}
			
			@Override
			protected void setPort(T t, Integer value) {
				AbstractSftpConfigurationDialog.this.setPort(t, value);
			}
			
			@Override
			protected void setUser(T t, String text) {
				AbstractSftpConfigurationDialog.this.setUser(t, text);
			}
			
			@Override
			protected void setPassword(T t, String password) {
				AbstractSftpConfigurationDialog.this.setPassword(t, password);
			}
			
			@Override
			protected void setDirectory(T t, String text) {
				AbstractSftpConfigurationDialog.this.setDirectory(t, text);
			}
			
			@Override
			protected String getName(T t) {
				return AbstractSftpConfigurationDialog.this.getName(t);
			}
			
			@Override
			protected String getHost(T t) {
				return AbstractSftpConfigurationDialog.this.getHost(t);
			}
			
			@Override
			protected Integer getPort(T t) {
				return AbstractSftpConfigurationDialog.this.getPort(t);
			}
			
			@Override
			protected String getUser(T t) {
				return AbstractSftpConfigurationDialog.this.getUser(t);
			}
			
			@Override
			protected String getPassword(T t) {
				return AbstractSftpConfigurationDialog.this.getPassword(t);
			}
			
			@Override
			protected String getDirectory(T t) {
				return AbstractSftpConfigurationDialog.this.getDirectory(t);
			}
			
			@Override
			protected List<T> getElements() {
				return AbstractSftpConfigurationDialog.this.getElements();
			}
		};
		
		return configPane;
	}

	/**
	 * Element model hooks that the subclass implements; the pane and its edit form reach them only
	 * through the forwarding methods above.
	 */
	protected abstract List<T> getElements();

	protected abstract String getDirectory(T t);

	protected abstract String getPassword(T t);

	protected abstract String getUser(T t);

	protected abstract Integer getPort(T t);

	protected abstract String getHost(T t);

	protected abstract String getName(T t);

	protected abstract void setDirectory(T t, String text);

	protected abstract void setPassword(T t, String password);

	protected abstract void setUser(T t, String text);

	protected abstract void setPort(T t, Integer value);

	protected abstract void setHost(T t, String text);

	protected abstract void setName(T t, String text);

	protected abstract void remove(T t);

	protected abstract String getStringRepresentation(T t);

	protected abstract T createNewElement();
	
	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 5994111260307329761L;

			@Override
			public void actionPerformed(ActionEvent e) {
				configPane.close();
				AbstractSftpConfigurationDialog.this.modelEnviroment.getUndoManager().finishTransaction("");
				try {
					AbstractSftpConfigurationDialog.this.modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e1) {
					// A validation failure while storing propagates as an unchecked exception, so
					// the model environment is not closed and the dialog is not disposed.
					throw new RuntimeException(e1);
				}
				AbstractSftpConfigurationDialog.this.modelEnviroment.close();
				AbstractSftpConfigurationDialog.this.dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 5994111260307329761L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		};
	}

	@Override
	protected boolean cancel() {
		// When the superclass refuses to cancel, nothing is closed and false is returned.
		boolean result = super.cancel();
		if (result) {
			configPane.close();
			// The save prompt appears only if the current transaction holds changes; otherwise the
			// dialog is just disposed, without closing the model environment.
			if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
				final int option = JOptionPane.showConfirmDialog(
						this,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.savePendingChanges"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

				// YES stores like OK, NO rolls the transaction back; CANCEL or closing the prompt
				// falls to the default branch, which returns false and leaves the dialog open.
				switch (option) {
				case JOptionPane.YES_OPTION:
					modelEnviroment.getUndoManager().finishTransaction("");
					try {
						modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e1) {
						throw new RuntimeException(e1);
					}
					modelEnviroment.close();
					dispose();
					break;
				case JOptionPane.NO_OPTION:
					modelEnviroment.getUndoManager().rollbackTransaction();
					modelEnviroment.close();
					dispose();
					break;
				default:
					result = false;
				}
			} else {
				dispose();
			}
		}
		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		// A transaction starts on every show but not on hide; OK and cancel are where it is
		// finished or rolled back.
		if (visible) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		super.setVisible(visible);		
	}
}
