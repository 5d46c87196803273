/*
 * A modal dialog that hosts the distribution-order configuration tabs and controls how it closes.
 * The superclass cancel action, relabelled as "close", is the only button. Closing first asks the
 * main pane to close its tabs. If the undo manager holds changes in the current transaction, the
 * user chooses between save, discard and staying open.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DistributionOrderConfigurationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 7208925309888598626L;

	/**
	 * Set only in getMainComponent. doBeforeSave and cancel dereference it, so they rely on that
	 * method having run first.
	 */
	private DistributionOrderConfigurationMainPane distributionOrderConfigurationMainPane;

	/**
	 * Create the dialog.
	 */
	public DistributionOrderConfigurationDialog(ModelEnviroment modelEnviroment,Component component) {
		super(modelEnviroment,component, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.configuration"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {

		distributionOrderConfigurationMainPane = new DistributionOrderConfigurationMainPane(getModelEnviroment());
		return distributionOrderConfigurationMainPane;
	}
	
	@Override
	protected void doBeforeSave() {
		super.doBeforeSave();
		distributionOrderConfigurationMainPane.close();
	}

	/**
	 * Do not use the cancel action! Use OK for no save!
	 */
	@Override
	protected Action getCancelAction() {

		return null;
	}

	@Override
	protected Action getOkAction() {

		// The button in the OK slot is the superclass cancel action, renamed with the "close"
		// message. This is why getCancelAction returns null.
		Action action = super.getCancelAction();
		action.putValue(Action.NAME, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close"));

		return action;
	}

	@Override
	public void setVisible(boolean visible) {

		if (visible) {
			// Deferred because, for an application-modal dialog, super.setVisible(true) blocks
			// until the dialog closes. Resizing code placed after that call would run too late.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					
					Container parent =SwingUtils.findWindowOrInternalFrameParent(DistributionOrderConfigurationDialog.this);
					
					// try to fit into mainframe
					Dimension size = getSize();
					int height = size.height;
					int pHeight = parent.getHeight();

					// max height = some percent of mainframe
					int nHeight = (int) Math.round(pHeight * 0.75);
					nHeight = Math.min(height, nHeight);
					setSize(new Dimension(size.width, nHeight));
					
					SwingUtils.resizeToMaxScreenAndFindParent(DistributionOrderConfigurationDialog.this);
				}
			});

		}

		super.setVisible(visible);
	}

	@Override
	protected boolean cancel() {

		// If any tab refuses to close, the dialog stays open and the pending-change prompt is
		// skipped.
		boolean closed = distributionOrderConfigurationMainPane.close();

		if (!closed) {
			return false;
		}

		UndoManager undoManager = getModelEnviroment().getUndoManager();

		if (undoManager.hasCurrentTransactionChanges()) {

			int choice = JOptionPane.showConfirmDialog(DistributionOrderConfigurationDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.savePendingChanges"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Yes, No and Cancel map to 0, 1 and 2. Dismissing the prompt gives -1, which falls
			// through to super.cancel().
			switch (choice) {
			case 0:
				// The result has three states: null means the input is invalid and the dialog
				// stays open, true saves before closing, and false closes without saving.
				Boolean checkForSave = distributionOrderConfigurationMainPane.checkForSave();

				if (checkForSave == null) {
					// do nothing..., completely invalid

					return false;
				} else if (checkForSave) {
					save(false);
				}
				return true;
			case 1:
				// discard changes
				return true;
			case 2:
				return false;
			default:
			}

		}

		return super.cancel();
	}
}
