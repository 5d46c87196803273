/*
 * Modal dialog that edits holiday sets inside an undo transaction. The constructor opens the
 * transaction before showing the dialog, and Cancel rolls it back. OK goes through close, which
 * first lets the pane validate and then asks whether to save when anything changed.
 */
package de.alrevio.peppergis.wage.gui.holiday;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class HolidaySetDialog extends CommonDialog {

	private static final long serialVersionUID = 8118094977623886721L;

	private HolidaySetOverviewPane holidaySetOverviewPane;

	private ModelEnviroment modelEnviroment;

	public HolidaySetDialog(Component parent, ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday.set"), Dialog.ModalityType.APPLICATION_MODAL);
		
		this.modelEnviroment = modelEnviroment;
		
		buildLayout();
		pack();
		SwingUtils.center(this, parent);
		
		// The transaction must start before setVisible, because showing an application-modal
		// dialog blocks until it is disposed.
		modelEnviroment.getUndoManager().startTransaction();
		
		setVisible(true);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -8423963547420688702L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// When close refuses, for example on an invalid name or a cancelled prompt, the
				// dialog stays open.
				if (close()) {
					dispose();
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -8423963547420688702L;

			@Override
			public void actionPerformed(ActionEvent e) {
				modelEnviroment.getUndoManager().rollbackTransaction();
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// close reads this field, so it is null until this method has run.
		holidaySetOverviewPane = new HolidaySetOverviewPane(modelEnviroment);
		return holidaySetOverviewPane;
	}
	
	@Override
	protected boolean close() {
		if (!holidaySetOverviewPane.beforeClose()) {
			return false;
		} else if (modelEnviroment.getUndoManager().canUndo() || modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
			int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION,  JOptionPane.QUESTION_MESSAGE);
			switch (d) {
			case JOptionPane.YES_OPTION: {
				modelEnviroment.getUndoManager().finishTransaction("");
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					throw new RuntimeException(e);
				}
				return true;
			}
			case JOptionPane.NO_OPTION: {
				modelEnviroment.getUndoManager().rollbackTransaction();
				return true;
			}
			case JOptionPane.CANCEL_OPTION:
				return false;
			default:
				return false;
			}
		} else {
			// Without changes, the transaction is finished without asking.
			modelEnviroment.getUndoManager().finishTransaction("");
			return true;
		}
	}
}
