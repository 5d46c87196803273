/*
 * Ties a dialog's life cycle to the UndoManager transactions of its ModelEnviroment. Showing the
 * dialog commits any pending changes and opens a new transaction. OK runs close(), then save, then
 * dispose. Cancel runs cancel() and rolls back the transaction's changes. Transaction handling is
 * skipped when modelEnviroment is null or undo is false, and the layout is built only on the first
 * show.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractCommonDialog extends CommonDialog {

	private static final long serialVersionUID = 5196050676224873229L;
	protected ModelEnviroment modelEnviroment;
	/**
	 * Turns the undo-transaction handling on or off for show, OK and cancel.
	 */
	protected boolean undo;
	/**
	 * Set after the first show so layout building and value filling run once per dialog instance.
	 */
	private boolean alreadyBuilt = false;

	public AbstractCommonDialog(ModelEnviroment modelEnviroment, Component parent, String title, Dialog.ModalityType modalityType) {
		// By default the dialog has buttons and undo handling.
		this(modelEnviroment, parent, title, modalityType, true, true);
	}

	public AbstractCommonDialog(ModelEnviroment modelEnviroment, Component parent, String title, Dialog.ModalityType modalityType, boolean button, boolean undo) {
		super(parent, title, modalityType, button);
		this.modelEnviroment = modelEnviroment;
		this.undo = undo;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(getOkActionName()) {
			private static final long serialVersionUID = 4753099193275092139L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// When close() returns false, the dialog stays open and nothing is saved.
				if (!close()) {
					return;
				}
				if (modelEnviroment != null) {
					if (undo) {
						// Passing true reopens a transaction right after storing, so later edits
						// are still tracked.
						save(true);
					}
				}
				dispose();
				doAfterOkDispose();
			}
		};
	}

	/** called in EventQueue */
	protected void doBeforeSave() {
	}

	/** called in EventQueue */
	protected void doAfterSave() {
	}

	/** called in EventQueue */
	protected void doAfterOkDispose() {
	}

	protected String getOkActionName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {
			private static final long serialVersionUID = 1106376773390466831L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// When cancel() returns false, nothing is rolled back and the dialog stays open.
				if (!cancel()) {
					return;
				}
				if (modelEnviroment != null && undo) {
					UndoManager undoManager = modelEnviroment.getUndoManager();
					// Rolls back only when the current transaction holds changes.
					if (undoManager.hasCurrentTransactionChanges()) {
						undoManager.rollbackTransaction();
					}
				}
				super.actionPerformed(e);
			}
		};
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			if (startTransactionOnSetVisible()) {
				if (modelEnviroment != null && undo) {
					if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
						// Pending changes are finished as their own transaction with an empty
						// description, so the new transaction starts clean.
						modelEnviroment.getUndoManager().finishTransaction("");
					}
					modelEnviroment.getUndoManager().startTransaction();
				}
			}
			// Later shows skip this block, so a reopened dialog keeps its components and the
			// values it last held.
			if (!alreadyBuilt) {
				beforeShow();
				buildLayout();
				pack();
				center();
				if (this instanceof ValueDialog) {
					((ValueDialog) this).fillValues();
				}
				alreadyBuilt = true;
			}
		}

		// Reached for both showing and hiding.
		super.setVisible(b);
	}

	protected boolean startTransactionOnSetVisible() {
		return true;
	}

	protected void beforeShow() {
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Opens a transaction if none is open, so finishTransaction always has one. It finishes it
	 * under a label made of the save message and the dialog title, then stores it. A
	 * ValidateException goes to the UndoManager, and the restart and doAfterSave still run
	 * afterwards.
	 */
	protected void save(boolean restart) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		if (!undoManager.isTransactionOpen()) {
			undoManager.startTransaction();
		}
		doBeforeSave();
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save") + " - " + this.getTitle());

		try {
			undoManager.storeTransactions(getIgnoreStaleStates());
		} catch (ValidateException ex) {
			undoManager.handleValidateException(ex);
		}
		if (restart) {
			undoManager.startTransaction();
		}
		doAfterSave();
	}

	/**
	 * The default is empty, so no models are passed as stale-state exceptions when storing.
	 */
	protected Collection<Model> getIgnoreStaleStates() {
		return Collections.emptyList();
	}
}
