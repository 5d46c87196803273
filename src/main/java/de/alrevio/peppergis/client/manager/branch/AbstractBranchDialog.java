/*
 * Base for application-modal branch dialogs that wraps editing in an undo transaction and
 * validates branch sets before they are accepted. Editing is allowed only when the caller asks for
 * it and the current user is an admin. Opening such a dialog starts a fresh transaction and
 * cancelling rolls it back, so setVisible(true) must come before any change the cancel action
 * should undo.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;

import org.ralsarix.util.StringUtil;

public abstract class AbstractBranchDialog extends CommonDialog {

    private static final long serialVersionUID = -4684993229842094491L;
    protected ModelEnviroment modelEnviroment;
    protected boolean         editable;

    public AbstractBranchDialog( final Component parent, final String title, final ModelEnviroment modelEnviroment,
                                 final boolean editable ) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

        this.modelEnviroment = modelEnviroment;
        // Admin rights are read once at construction; a later change of user information does not
        // alter this flag.
        this.editable = editable && ModelEnviroment.getUserInformation().isAdmin();
    }

    public AbstractBranchDialog( final Component parent, final String title, final ModelEnviroment modelEnviroment ) {

        this(parent, title, modelEnviroment, true);
    }

    @Override
    public void setVisible( final boolean b ) {
        if (b && editable) {
            // Any transaction still open is closed before a new one starts, so changes made in
            // this dialog can be rolled back without touching earlier work.
            modelEnviroment.getUndoManager().finishTransaction("");
            modelEnviroment.getUndoManager().startTransaction();
        }
        super.setVisible(b);
    }

    @Override
    protected Action getCancelAction() {
        return new DialogDisposeAction(this) {

            private static final long serialVersionUID = 370336883779263625L;

            @Override
            public void actionPerformed( final ActionEvent e ) {
                UndoManager undoManager = modelEnviroment.getUndoManager();
                // A non-editable dialog never opens a transaction, so rollback runs only when the
                // dialog is editable and one is open.
                if (editable && undoManager.isTransactionOpen()) {
                    undoManager.rollbackTransaction();
                }
                dispose();
            }
        };
    }

    /**
     * Checks every branch of the first collection: a missing type adds an error, and so does a
     * blank name. A named branch also clashes with any different branch in the second collection
     * that has the same type and name. For example, if both collections hold two distinct branches
     * named North of one type, each of them adds one multipleName error. The break stops after the
     * first clash, so each branch reports at most once. Returns false after showing all collected
     * errors, true otherwise.
     */
    protected boolean checkValidity( final Collection<BranchModel> branchs1, final Collection<BranchModel> branchs2 ) {
        ErrorMessages errorMessages = new ErrorMessages();
        for (BranchModel b1 : branchs1) {
            if (b1.getBranchType() == null) {
                errorMessages.addErrorMessage("errors.branch.emptyType", b1.getName());
            }
            if (StringUtil.isBlank(b1.getName())) {
                errorMessages.addErrorMessage("errors.branch.emptyName");
            } else {
                for (BranchModel b2 : branchs2) {
                    if (b1.getBranchType() != null && b2.getBranchType() != null) {
                        // check for naming confusions
                        if (!b1.equals(b2) && b1.getBranchType() == b2.getBranchType()
                                && StringUtil.getNotNull(b1.getName()).equals(b2.getName())) {
                            errorMessages.addErrorMessage("errors.branch.multipleName", b1.getName());
                            break;
                        }
                    }
                }
            }
        }
        if (errorMessages.hasErrors()) {
            Window window = SwingUtils.findWindowParent(this);
            ErrorMessageDialog errorMessageDialog =
                    new ErrorMessageDialog(window, ModelEnviroment.getMessageResolver(), errorMessages, getImageIcon());
            errorMessageDialog.setVisible(true);
            return false;
        }
        return true;
    }
}
