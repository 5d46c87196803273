/*
 * Handles the close request of the stop add/edit dialog and decides what happens to the pending
 * change transaction. If the transaction in ChangeSet is null or empty, the dialog just closes.
 * Otherwise the user can save it (finish with a message, then store), discard it (roll back), or
 * keep the dialog open. After a close, a new transaction is started whenever the parent undo
 * manager reports one as started. Mouse events are accepted but ignored.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.ralsarix.util.cache.ChangeSet;

public class AddAndUpdateStopListener extends WindowAdapter implements MouseListener {

	/**
	 * Supplies the editable flag, stop model, undo manager and table panel that drive the close
	 * decision.
	 */
	private AddAndUpdateStopDialog addAndUpdateStopDialog;

	public AddAndUpdateStopListener(AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {

		// Bevor der Dialog geschlossen wird, muss ggf. der
		// Transactionvorgang aktualisiert werden.

		if (!addAndUpdateStopDialog.isEditable() && (ChangeSet.currentChangeTransaction.get() == null || ChangeSet.currentChangeTransaction.get().isEmpty())) {
			addAndUpdateStopDialog.dispose();
		}

		// A null or empty transaction means there is nothing to save, so the dialog closes without
		// a prompt.
		if (ChangeSet.currentChangeTransaction.get() == null || ChangeSet.currentChangeTransaction.get().isEmpty()) {
			addAndUpdateStopDialog.dispose();
		} else {

			int option = JOptionPane.showConfirmDialog(addAndUpdateStopDialog, "Wollen Sie die Änderungen speichern?", "Änderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any answer other than yes or no, such as cancel or closing the prompt, hits default
			// and returns early, so the dialog stays open and no new transaction is started.
			switch (option) {
			case JOptionPane.YES_OPTION:
				String message = "";
				// An editable dialog yields the "added" message and a non-editable one the
				// "changed" message; the text labels the finished transaction.
				if (addAndUpdateStopDialog.isEditable()) {
					message = "Ein neuer Stopp " + addAndUpdateStopDialog.getStopModel().getName() + " wurde hingefügt.";
				} else {
					message = "Der Stopp " + addAndUpdateStopDialog.getStopModel().getName() + " wurde geändert.";
				}
				if (addAndUpdateStopDialog.getStopTablePanel() != null) {
					addAndUpdateStopDialog.getStopTablePanel().createTimeWindwsComboBox();
				}
				addAndUpdateStopDialog.getUndoManager().finishTransaction(message);
				try {
					addAndUpdateStopDialog.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					// ValidateException is checked, so it is wrapped and leaves the event handler,
					// skipping the dispose below.
					throw new RuntimeException(ex);
				}
				addAndUpdateStopDialog.dispose();
				break;
			case JOptionPane.NO_OPTION:
				addAndUpdateStopDialog.getUndoManager().rollbackTransaction();
				addAndUpdateStopDialog.dispose();
				break;
			default:
				return;
			}

		}
		// Reached after an empty close, a save or a discard, so undo recording continues in a new
		// transaction.
		if (addAndUpdateStopDialog.isParentUndoManagerStarted()) {
			addAndUpdateStopDialog.getUndoManager().startTransaction();
		}
	}
}
