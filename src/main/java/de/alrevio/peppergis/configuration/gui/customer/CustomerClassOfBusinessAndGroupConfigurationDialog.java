/*
 * Shows a modal dialog that hosts the customer group and class of business lists, and decides on
 * close whether their edits are stored or dropped. Edits are tracked by the undo manager of a
 * private ModelEnviroment. Both the close button action and cancel first close the pane, then read
 * canUndo and hasCurrentTransactionChanges to see whether anything changed. Only the YES answer to
 * the close question finishes and stores the transactions. Each path shown here that lets the
 * dialog end closes the model environment first.
 */
package de.alrevio.peppergis.configuration.gui.customer;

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

public class CustomerClassOfBusinessAndGroupConfigurationDialog extends CommonDialog {

    private static final long serialVersionUID = -4944967652234326468L;

    /**
     * Created in the field initializer, which runs after the super constructor returns and before
     * buildLayout. It takes this dialog as owner and ALL_ALLOWED as module context.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
    private CustomerClassOfBusinessAndGroupConfigurationPane customerClassOfBusinessAndGroupConfigurationPane;

    public CustomerClassOfBusinessAndGroupConfigurationDialog(Component parent) {
        // The dialog is application modal, so setVisible(true) at the end blocks the constructor
        // until the dialog is closed.
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.groupAndClassOfBusinessConfiguration"), Dialog.ModalityType.APPLICATION_MODAL);
        buildLayout();
        pack();
        setVisible(true);
    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close")) {
            private static final long serialVersionUID = 124214107479790847L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing the pane comes first, so the undo checks below see the state after both
                // lists have closed.
                customerClassOfBusinessAndGroupConfigurationPane.close();
                if (!modelEnviroment.getUndoManager().canUndo() && !modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
                    modelEnviroment.close();
                    dispose();
                } else {
                    int d = JOptionPane.showConfirmDialog(CustomerClassOfBusinessAndGroupConfigurationDialog.this, ModelEnviroment.getMessageResolver().
                            resolveMessage("messages.default.question.applyChanges"), "messages.default.question", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    switch (d) {
                        case JOptionPane.YES_OPTION:
                            // The open transaction is finished before storeTransactions, so its
                            // changes are stored along with the earlier ones. A ValidateException
                            // is rethrown unchecked, which skips the close and dispose calls
                            // below.
                            modelEnviroment.getUndoManager().finishTransaction("");
                            try {
                                modelEnviroment.getUndoManager().storeTransactions();
                            } catch (ValidateException ex) {
                                throw new RuntimeException(ex);
                            }
                            modelEnviroment.close();
                            dispose();
                            break;
                        case JOptionPane.NO_OPTION:
                            modelEnviroment.close();
                            dispose();
                            break;
                        // Cancel, or dismissing the question, lands here and leaves the dialog
                        // open with its changes.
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
        // The pane is assigned to the field only here, so the close action and cancel depend on
        // this method having run before either one fires.
        return customerClassOfBusinessAndGroupConfigurationPane = new CustomerClassOfBusinessAndGroupConfigurationPane(modelEnviroment);
    }

    /**
     * Returns true when closing may go on. Like the OK path, both canUndo and the changes in the
     * open transaction are checked.
     */
    @Override
    protected boolean cancel() {
        customerClassOfBusinessAndGroupConfigurationPane.close();
        boolean b = true;
        if (modelEnviroment.getUndoManager().canUndo() || modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
            int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question.discardChanges"), "messages.default.question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Only YES lets closing go on. NO, or closing the question window, returns false and
            // leaves the model environment open.
            b = (d == JOptionPane.YES_OPTION);

        }

        if (b) {
            modelEnviroment.close();
        }
        return b;
    }
}
