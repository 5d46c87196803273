/*
 * Application-modal dialog that lets a subclass-supplied pane edit the relations of one filter
 * pattern setup inside an undo transaction. The constructor opens a transaction before the layout
 * is built. OK copies the pane's values into the model and commits the transaction, while Cancel
 * rolls back any open transaction. Both actions then start a new transaction and dispose the
 * dialog, so a transaction is open again once the dialog closes.
 */
package de.alrevio.peppergis.client.gui.filter.pattern;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractFilterPatternRelationDialog<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
		extends CommonDialog {

	private static final long serialVersionUID = -2174753671877923089L;

	/**
	 * Assigned only in getMainComponent. The OK action dereferences it, so the pane must exist
	 * before OK can run.
	 */
	private AbstractFilterPatternRelationPane<T, S, U, V, W, X> filterPatternRelationPane;

	private Window parent;

	private ModelEnviroment modelEnviroment;

	private ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup;

	public AbstractFilterPatternRelationDialog(Window parent, String title,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.modelFilterPatternSetup = modelFilterPatternSetup;
		// The transaction is opened before the pane is created. This lets OK commit, or Cancel
		// roll back, every change made while the dialog is open.
		this.modelEnviroment.getUndoManager().startTransaction();
		buildLayout();
		pack();
		// Centering after pack means the final size is already known when the position relative to
		// the parent is computed.
		SwingUtils.centerDialog(this, parent);
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -6977947088566116962L;

			@Override
			public void actionPerformed(ActionEvent e) {
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Rollback happens only if a transaction is still open. A new one is started
				// either way, matching the state the OK path leaves.
				if (undoManager.isTransactionOpen()) {
					undoManager.rollbackTransaction();
				}
				undoManager.startTransaction();
				dispose();

			}
		};
	}

	@Override
	protected Component getMainComponent() {
		filterPatternRelationPane = createFilterPatternRelationPane(parent,
				modelEnviroment, modelFilterPatternSetup);
		return filterPatternRelationPane;
	}

	protected abstract AbstractFilterPatternRelationPane<T, S, U, V, W, X> createFilterPatternRelationPane(
			Window parent, ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup);

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 8793083229803059989L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The pane's values must reach the model before finishTransaction, so that these
				// edits fall inside the committed transaction.
				filterPatternRelationPane.adaptValuesToModel();
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction is committed with an empty description.
				undoManager.finishTransaction("");
				undoManager.startTransaction();
				dispose();

			}
		};
	}

	@Override
	protected int getResizeParentIndex() {
		return 1;
	}

}
