/*
 * Shows one deliverer in an application-modal dialog whose pane is built by a subclass, and turns
 * OK, window close and cancel into undo-manager transactions. On OK with an editable pane, the
 * pane writes its values into the model and the subclass hook checkClose runs. A new deliverer
 * then gets its number keys, and the transaction is finished and, if the subclass asks, stored.
 * Cancel rolls back and drops the model reference. The dialog also adds an edit action for
 * read-only views and a working-contract print action, both tied to the user's branch rights.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.deliverer.AbstractPrintWorkingContractAction;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.ValueDialog;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractPrintImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Set;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Generic over a deliverer model type and its nine related model types, so one dialog flow serves
 * each deliverer kind; the subclass fixes them and supplies the pane and the printer.
 */
public abstract class AbstractDelivererDialog<T extends CommonDelivererModel, S extends CommonDelivererStatusTimeWindowModel, U extends AttributeValueModel, V extends AttributeValueDescriptorModel,
        W extends StaticChoiceAttributeModel, X extends CommonDelivererRelativeCommunicationModel, Z extends CommonDelivererLocationModel, A extends CommonDelivererStatusObjectModel,
        B extends CommonDelivererMaxValueSetModel, C extends CommonDelivererDocumentModel>
        extends AbstractCommonDialog implements ValueDialog {

    private static final long serialVersionUID = -3534411555061141435L;

    /**
     * The model being edited; cancel sets it to null, so getDeliverer returns null after a
     * cancelled dialog.
     */
    private T delivererModel;

    private AbstractDelivererPane<T, S, U, V, W, X, Z, A, B, C> delivererPane;

    /**
     * Passed to the pane; when false the edit action may be offered, and the print action is
     * disabled.
     */
    private boolean editable;

    private boolean withAttributes;

    /**
     * Supplies the reference date for checkClose on OK and for the print action.
     */
    private DateProvider dateProvider;

    /**
     * When true, close assigns a fresh deliverer number and external number after validation
     * succeeds.
     */
    private boolean isNew;

    protected AbstractDelivererDialog(Component parent, ModelEnviroment modelEnviroment, T delivererModel, boolean editable, String titleKey, DateProvider dateProvider, boolean withAttributes,
            boolean isNew) {
        // The title key is resolved with the deliverer number, empty if null, and the name, so the
        // model must be non-null here.
        super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage(titleKey,
                StringUtil.nullToEmpty(delivererModel.getDelivererNumber()), DelivererModelUtil.getName(delivererModel)), Dialog.ModalityType.APPLICATION_MODAL);
        this.delivererModel = delivererModel;
        this.editable = editable;
        this.withAttributes = withAttributes;
        this.dateProvider = dateProvider;
        this.isNew = isNew;
    }

    /**
     * Reloads the pane's fields from the model; delivererPane exists only after getMainComponent
     * has run.
     */
    public void fillValues() {
        delivererPane.fillValues();
    }

    @Override
    protected boolean close() {
        // OK path: a transaction is started first so the pane's writes and any number assignment
        // belong to one undoable step.
        UndoManager um = modelEnviroment.getUndoManager();
        um.startTransaction();
        if (shouldAdapt()) {
            // Only if the pane reports valid values does the subclass check run; either failure
            // makes close return false.
            boolean valid = delivererPane.adaptValuesToModel(false, true);
            if (valid) {
                valid = checkClose(dateProvider.getDate());
            }
            if (valid) {
                String externalNumber = delivererModel.getExternalNumber();
                try {
                    // Keys are fetched only now, after all checks, so no number is drawn for an
                    // input that is then rejected; the fetch uses the current external number and
                    // replaces both numbers.
                    if (isNew) {
                        Tupel<String, String> delivererNumber = modelEnviroment.getAllCaller().getTourCaller().getNextDelivererKey(externalNumber);
                        delivererModel.setDelivererNumber(delivererNumber.getElement1());
                        delivererModel.setExternalNumber(delivererNumber.getElement2());
                    }
                    String name = DelivererModelUtil.getName(delivererModel);
                    // Finished after the numbers are set, so the undo message shows the final
                    // deliverer number.
                    um.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.delivererEdited", delivererModel.getDelivererNumber(), name));
                    // By default nothing is stored here; only subclasses returning true from
                    // isStoreImmediatly store on OK.
                    if (isStoreImmediatly()) {

                        if (modelEnviroment.isFireStorings()) {
                            // If storing and dispatching reports failure, a new transaction is
                            // opened so further edits are still recorded.
                            if (!um.storeTransactionsAndDispatchApplicationMessage()) {
                                um.startTransaction();
                            }
                        } else {
                            try {
                                // A validation failure is handed to the undo manager and a fresh
                                // transaction is opened; dispose still runs on this branch either
                                // way.
                                um.storeTransactions();
                            } catch (ValidateException ex) {
                                um.handleValidateException(ex);
                                um.startTransaction();
                            }
                            dispose();
                        }
                    }
                } catch (StaffNumberException e) {
                    // A failed number fetch is shown as a plain error message, and the false
                    // result is returned as the close result.
                    valid = false;
                    JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(e.getMessageKey(), e.getArgs()),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
                }
            }
            return valid;
        }
        // Without editable content, pending changes in the current transaction are rolled back
        // through cancel; with none, closing is allowed as is.
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        if (undoManager.hasCurrentTransactionChanges()) {
            return cancel();
        }
        return true;
    }

    /**
     * This method is a hook to allow subclass specific close checks
     * 
     * @param date the date the check refers to
     * @return a flag which allows the closing if true and stops further processing if false.
     */
    protected boolean checkClose(Date date) {
        return true;
    }

    /**
     * Hook: subclasses return true to have close store the finished transaction right away.
     */
    protected boolean isStoreImmediatly() {
        return false;
    }

    /**
     * True if the pane is in any edit mode other than UNEDITABLE, or if it is uneditable but the
     * user has edit rights and the deliverer's status allows editing.
     */
    private boolean shouldAdapt() {

        AbstractDelivererPane.EditMode editMode = delivererPane.getEditMode();
        if (editMode != AbstractDelivererPane.EditMode.UNEDITABLE || (delivererPane.hasEditRights() && delivererPane.checkStatusEditable())) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean closeByX() {
        if (shouldAdapt()) {
            // Values are written into the model first so that hasCurrentTransactionChanges also
            // sees edits made in the pane.
            delivererPane.adaptValuesToModel(true, false);
            UndoManager undoManager = getModelEnviroment().getUndoManager();
            if (undoManager.hasCurrentTransactionChanges()) {
                int choice = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.saveBeforeClose"),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                switch (choice) {
                case JOptionPane.YES_OPTION:
                    return close();
                case JOptionPane.NO_OPTION:
                    return cancel();
                default:
                    return false;
                }
            } else {
                return true;
            }
        } else {
            UndoManager undoManager = getModelEnviroment().getUndoManager();
            if (undoManager.hasCurrentTransactionChanges()) {
                return cancel();
            }
            return true;
        }
    }

    @Override
    protected boolean cancel() {
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        // Discards all changes of the current transaction, including any new model objects created
        // in it.
        undoManager.rollbackTransaction();
        delivererModel = null;
        return true;
    }

    @Override
    protected boolean startTransactionOnSetVisible() {
        return false;
    }

    @Override
    protected Action[] getAdditionalWestActions() {
        // The edit action is offered only for a read-only dialog and only if the user may edit
        // some branch of this deliverer in the staff context.
        if (!editable && hasEditRights()) {
            Action editAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {
                private static final long serialVersionUID = -2452691133353416402L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    edit();

                }

            };
            // The enabled state is set later on the event thread; until then the action keeps the
            // enabled default of AbstractAction. It checks the dialog's own module context and
            // only the deliverer's branch valid today, so an action offered here can still end up
            // disabled.
            SwingUtilities.invokeLater(() -> {

                UserInformation ui = ModelEnviroment.getUserInformation();
                UserInformation.IdSet idSet = ui.getContextBranchIds(modelEnviroment.getPeppergisModuleContext(), true);
                boolean enabled = idSet.isAll();
                if (!enabled) {
                    Set<Long> branchIds = idSet.getIds();
                    CommonDelivererBranchModel branch = DelivererModelUtil.getDelivererBranch(delivererModel, TimeUtil.normalize(new Date()));
                    enabled = branch != null && branchIds.contains(branch.getId());
                }
                editAction.setEnabled(enabled);
            });
            return new Action[] { editAction };
        }
        return new Action[] {};
    }

    /**
     * True if the user's staff-module branch set covers all branches, or contains any branch the
     * deliverer has ever been assigned to; entries without a branch are skipped.
     */
    private boolean hasEditRights() {
        UserInformation.IdSet idSet = ModelEnviroment.getUserInformation().getContextBranchIds(PeppergisModuleContext.create(PeppergisModule.STAFF), true);
        return (idSet.isAll()
                || StreamSupport.stream(delivererModel.iterableBranchs().spliterator(), false).map(b -> b.getBranch()).filter(b -> b != null && idSet.contains(b.getId())).findAny().isPresent());
    }

    private void edit() {
        StaffModuleAccess.editModel(delivererModel, modelEnviroment, this, getDialogParent());
    }

    /**
     * Creates the pane once on first call and reuses it; methods that read delivererPane directly
     * depend on this having happened.
     */
    protected AbstractDelivererPane<T, S, U, V, W, X, Z, A, B, C> getMainComponent() {
        if (delivererPane == null) {
            delivererPane = createDelivererPane(modelEnviroment, delivererModel, editable, dateProvider, withAttributes, isNew);
        }
        return delivererPane;
    }

    protected abstract AbstractDelivererPane<T, S, U, V, W, X, Z, A, B, C> createDelivererPane(ModelEnviroment modelEnviroment, T deliverer, boolean editable, DateProvider dateProvider,
            boolean withAttributes, boolean isNew);

    public void pause() {
        setVisible(false);
    }

    public void resume() {
        // Reloads the model values before showing again, so changes made while paused are
        // displayed.
        fillValues();
        setVisible(true);
    }

    protected void doBeforeSave() {
        super.doBeforeSave();
        delivererPane.doBeforeSave();
    }

    protected void doAfterOkDispose() {
        super.doAfterOkDispose();
        delivererPane.doAfterOkDispose();
    }

    public T getDeliverer() {
        return delivererModel;
    }

    protected Action[] getAdditionalActions() {
        // Copies the inherited actions and appends one print action, so a superclass returning two
        // actions yields three.
        Action[] sActions = super.getAdditionalActions();
        Action nActions[] = new Action[sActions.length + 1];
        System.arraycopy(sActions, 0, nActions, 0, sActions.length);
        // The print action reads the dialog's model, environment and date provider at call time,
        // and asks the pane to create and refresh documents.
        nActions[sActions.length] = new AbstractPrintWorkingContractAction<T, C>(this) {

            private static final long serialVersionUID = 3831067240239345410L;

            @Override
            protected T getDeliverer() {
                return AbstractDelivererDialog.this.getDeliverer();
            }

            @Override
            protected ModelEnviroment getModelEnviroment() {
                return AbstractDelivererDialog.this.getModelEnviroment();
            }

            @Override
            protected DateProvider getDateProvider() {
                return AbstractDelivererDialog.this.dateProvider;
            }

            @Override
            protected AbstractStaffWorkingContractPrintImpl<T> createPrinterImpl() {
                return AbstractDelivererDialog.this.createPrinterImpl();
            }

            @Override
            protected void refreshDocuments() {
                // Uses the pane field directly, so it must already exist when the action fires.
                AbstractDelivererDialog.this.delivererPane.refreshDocuments();
            }

            @Override
            protected C createDocument() {
                return AbstractDelivererDialog.this.delivererPane.createDocument();
            }
        };
        // Printing is enabled only for an editable dialog.
        nActions[sActions.length].setEnabled(editable);
        return nActions;
    }

    protected abstract AbstractStaffWorkingContractPrintImpl<T> createPrinterImpl();

    public AbstractDelivererPane<T, S, U, V, W, X, Z, A, B, C> getDelivererPane() {
        return delivererPane;
    }

}
