/*
 * Lets the user edit services in a modal dialog backed by its own model environment, whose undo
 * manager collects the edits as one transaction. The constructor lays out the dialog, opens the
 * transaction and then shows the dialog. Both the close button and cancel first close the service
 * pane. They then ask the undo manager whether anything changed, and either store the transaction,
 * drop it or keep the dialog open. The environment is closed whenever the dialog is actually left.
 */
package de.alrevio.peppergis.configuration.gui.service;

import de.alrevio.peppergis.PeppergisModuleContext;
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

public class ServiceDialog extends CommonDialog {

    private static final long serialVersionUID = 1647093389438631448L;

    /**
     * This dialog's own environment; its undo manager holds the edits that the close button can
     * store.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);

    private ServicePane servicePane;

    public ServiceDialog(Component parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.services"), Dialog.ModalityType.APPLICATION_MODAL);
        buildLayout();
        pack();
        SwingUtils.center(this, getOwner());
        // The transaction is opened after layout and before setVisible, which blocks for a modal
        // dialog, so edits made in the dialog fall inside it.
        modelEnviroment.getUndoManager().startTransaction();
        // servicePane is assigned only in getMainComponent, so that method has to have run during
        // layout before this call.
        servicePane.resetDivider();
        setVisible(true);
    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.close")) {

            private static final long serialVersionUID = 7731421970195283514L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The pane is closed before any question is asked, so this happens even if the
                // user then picks cancel.
                servicePane.close();
                // With no undoable steps and no changes in the open transaction there is nothing
                // to store, so the dialog closes without asking.
                if (!modelEnviroment.getUndoManager().canUndo()
                        && !modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
                    modelEnviroment.close();
                    ServiceDialog.this.dispose();
                } else {
                    int d = JOptionPane.showConfirmDialog(ServiceDialog.this,
                            ModelEnviroment.getMessageResolver().resolveMessage(
                                    "messages.default.question.applyChanges"),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    switch (d) {
                        case JOptionPane.YES_OPTION:
                            // Ends and stores the transaction; a ValidateException is rethrown
                            // unchecked, which skips the close and dispose below.
                            modelEnviroment.getUndoManager().finishTransaction("");
                            try {
                                modelEnviroment.getUndoManager().storeTransactions();
                            } catch (ValidateException ex) {
                                throw new RuntimeException(ex);
                            }
                            modelEnviroment.close();
                            ServiceDialog.this.dispose();
                            break;
                        case JOptionPane.NO_OPTION:
                            modelEnviroment.close();
                            ServiceDialog.this.dispose();
                            break;
                        case JOptionPane.CANCEL_OPTION:
                            // do nothing
                            break;
                        // Cancel, and closing the question window (CLOSED_OPTION matches no case),
                        // leave the dialog open with its edits.
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    protected Action getCancelAction() {
        return null;
    }

    @Override
    protected Component getMainComponent() {
        servicePane = new ServicePane(modelEnviroment);
        return servicePane;
    }

    @Override
    protected boolean cancel() {
        servicePane.close();
        // b tells whether the dialog may be left: it stays true when nothing can be undone,
        // otherwise it is true only if the user agrees to discard.
        boolean b = true;
        if (modelEnviroment.getUndoManager().canUndo()) {
            int d = JOptionPane.showConfirmDialog(
                    this,
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.default.question.discardChanges"),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            b = d == JOptionPane.YES_OPTION;
        }
        if (b) {
            modelEnviroment.close();
        }
        return b;
    }

}
