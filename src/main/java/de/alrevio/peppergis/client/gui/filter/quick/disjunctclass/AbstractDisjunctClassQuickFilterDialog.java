/*
 * Runs a modal dialog for editing disjunct class filter sets through a pane that a subclass
 * supplies. The whole editing session is wrapped in one undo transaction of this dialog's model
 * environment. The transaction opens in the constructor just before the dialog is shown, and OK or
 * close either stores it or rolls it back. getMainComponent creates the pane and keeps it in a
 * field, so every later call that touches the pane needs that method to have run during layout.
 * After a store, subclasses react through doAfterSave.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public abstract class AbstractDisjunctClassQuickFilterDialog<T extends AttributeValueDescriptorModel> extends CommonDialog {

	private static final long serialVersionUID = 450554871069368086L;

	/**
	 * Created during field initialization, after the CommonDialog constructor returns and before
	 * buildLayout runs, so subclass code called from buildLayout can reach it through
	 * getModelEnviroment.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
	private AbstractDisjunctClassQuickFilterPane<T> disjunctClassQuickFilterPane;

	public AbstractDisjunctClassQuickFilterDialog(Component parent, String title) {

		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

		buildLayout();

		pack();

		SwingUtils.center(this, parent);
		// The transaction must be open before setVisible, because with application modality
		// setVisible(true) blocks until the dialog is disposed; every edit made while it is shown
		// falls into this transaction.
		modelEnviroment.getUndoManager().startTransaction();
		setVisible(true);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 6444280787094186487L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Pushes the selected set's edits into the model first, so the validation below
				// and the transaction both see them.
				disjunctClassQuickFilterPane.save();

				String message = checkForSave();

				// A null message means validation passed; otherwise the dialog stays open and the
				// message is shown as an error.
				if (message == null) {
					modelEnviroment.getUndoManager().finishTransaction("");
					try {
						modelEnviroment.getUndoManager().storeTransactions();
						doAfterSave();
						dispose();
					} catch (ValidateException e1) {
						// A failed store is not shown to the user; it leaves the action as an
						// unchecked exception and the dialog is not disposed.
						throw new RuntimeException(e1);
					}
				} else {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractDisjunctClassQuickFilterDialog.this), message,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	private String checkForSave() {
		return disjunctClassQuickFilterPane.checkForSave();
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -7529285794631921249L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (close()) {
					AbstractDisjunctClassQuickFilterDialog.this.dispose();
				}
			}

		};
	}

	@Override
	protected Component getMainComponent() {
		// Assigns the field as a side effect; save, checkForSave and getLayer all use it, so
		// calling them before the layout is built throws a NullPointerException.
		return disjunctClassQuickFilterPane = getDisjunctClassQuickFilterPane();
	}

	@Override
	protected boolean close() {

		// Flushes the pending edits so that hasCurrentTransactionChanges reflects what the user
		// typed.
		disjunctClassQuickFilterPane.save();

		// With no changes the transaction is simply discarded and the dialog may close at once.
		if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
			int choice = JOptionPane.showConfirmDialog(AbstractDisjunctClassQuickFilterDialog.this, ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.savePendingChanges"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			switch (choice) {
			case JOptionPane.YES_OPTION:
				disjunctClassQuickFilterPane.save();
				modelEnviroment.getUndoManager().finishTransaction("");

				try {
					modelEnviroment.getUndoManager().storeTransactions();
					doAfterSave();
					return true;
				} catch (ValidateException e1) {
					throw new RuntimeException(e1);
				}
			case JOptionPane.NO_OPTION:
				modelEnviroment.getUndoManager().rollbackTransaction();
				return true;
			case JOptionPane.CANCEL_OPTION:
				return false;
			// Covers CLOSED_OPTION, returned when the question dialog is dismissed; like cancel,
			// it keeps this dialog open with the transaction still running.
			default:
				return false;
			}
		} else {
			modelEnviroment.getUndoManager().rollbackTransaction();
			return true;
		}
	}

	/**
	 * Called once from getMainComponent while the layout is built; the returned pane is what OK,
	 * close and getLayer work on.
	 */
	protected abstract AbstractDisjunctClassQuickFilterPane<T> getDisjunctClassQuickFilterPane();

	protected abstract void doAfterSave();

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected AreaLayerModel getLayer() {
		return disjunctClassQuickFilterPane.getLayer();
	}

}
