/*
 * Provides an application-modal dialog for editing aliases. The dialog wraps an AliasPane and
 * offers undo and redo actions. All parts share one ModelEnviroment, whose UndoManager records the
 * edits. OK and the window's close button both go through close(), which asks whether to store
 * pending changes. Cancel rolls back every undoable transaction without asking.
 */
package de.alrevio.peppergis.configuration.gui.alias;

import de.alrevio.peppergis.client.alias.AliasPane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Dialog for Aliases
 * @see AliasPane
 */
public class AliasDialog extends CommonDialog {

    private static final long serialVersionUID = 217761177383475957L;
    /**
     * Created with this dialog before the constructor body runs. The main pane, the undo/redo
     * actions and close() all read this one instance, so they see the same undo history.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(this);


    /**
     * Constructor
     * @param parent parent window
     */
    public AliasDialog(Window parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.aliases"),
                Dialog.ModalityType.APPLICATION_MODAL);
        // The layout is built before pack() so that pack sizes the dialog to its content.
        // Centering comes last so it uses the final size.
        buildLayout();
        pack();
        SwingUtils.center(this, parent);
    }

    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
            private static final long serialVersionUID = -477649984214435170L;

            public void actionPerformed(ActionEvent e) {
                // The dialog is disposed only when close() agrees. If the user cancels the save
                // question, the dialog stays open.
                if (close()) {
                    AliasDialog.this.dispose();
                }
            }
        };
    }

    protected Action getCancelAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
            private static final long serialVersionUID = -477649984214435170L;

            public void actionPerformed(ActionEvent e) {
                UndoManager undoManager = modelEnviroment.getUndoManager();
                // Rolls back one transaction per pass until nothing is left to undo, so all edits
                // made in the dialog are discarded before it is disposed.
                while (undoManager.canUndo()) {
                    undoManager.rollbackTransaction();
                }
                AliasDialog.this.dispose();
            }
        };
    }


    protected Component getMainComponent() {
        return new AliasPane(modelEnviroment, true);
    }

    protected Action[] getAdditionalActions() {
        final Action[] sActions = super.getAdditionalActions();
        // Adds redo and then undo after the superclass actions. For example, one inherited action
        // gives an array of three, with redo at index 1 and undo at index 2.
        final Action[] actions = new Action[sActions.length + 2];
        System.arraycopy(sActions, 0, actions, 0, sActions.length);
        actions[actions.length - 2] = modelEnviroment.getUndoManager().getRedoAction();
        actions[actions.length - 1] = modelEnviroment.getUndoManager().getUndoAction();
        return actions;
    }


    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // If super is skipped, the closing event never reaches the listeners or the default
            // close handling, so the window stays open.
            if (!close()) {
                return;
            }
        }
        super.processWindowEvent(e);
    }

    /**
     * Is called by the ok button and on window closing. Checks if user want to save data.
     * @return true, if modal dialog should be closed.
     */
    protected boolean close() {
        final UndoManager undoManager = modelEnviroment.getUndoManager();
        // Starts as NO_OPTION, so when nothing has changed the dialog closes without asking.
        int choice = JOptionPane.NO_OPTION;
        if (undoManager.canUndo() || undoManager.hasCurrentTransactionChanges()) {
            choice = JOptionPane.showConfirmDialog(AliasDialog.this,
                    ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.saveBeforeClose"),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        }

        boolean close = false;
        switch (choice) {
            case JOptionPane.YES_OPTION:
                try {
                    // If validation fails, the error is rethrown as a RuntimeException. In that
                    // case close stays unset and the environment is not closed.
                    undoManager.storeTransactions();
                } catch (ValidateException e1) {
                    throw new RuntimeException(e1);
                }
                close = true;
                modelEnviroment.close();
                break;
            case JOptionPane.NO_OPTION:
                close = true;
                modelEnviroment.close();
                break;
            // Covers CANCEL_OPTION and a dismissed question dialog (CLOSED_OPTION); returning
            // false keeps the dialog open.
            default:
                // do nothing
        }
        return close;
    }
}
