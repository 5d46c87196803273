/*
 * Starts the new-customer workflow: actionPerformed opens an undo transaction and a customer
 * dialog on a blank customer. On OK the input is checked, copied into the model, and customers
 * with the same salutation and names are searched for. With no match the customer is numbered,
 * committed and reported. With matches, a modal dialog offers four callbacks: add the addresses to
 * a chosen existing customer, cancel, discard, or save anyway. Subclasses show results through
 * showMultiCustomers and handleNewCustomer, and storeOnOk decides whether committed transactions
 * are stored at once.
 */
package de.alrevio.peppergis.client.action.customer;

import de.alrevio.peppergis.client.action.customer.add.MultiCustomerFoundPane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.main.PeppergisModuleContextFlagRemover;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

public abstract class AbstractAddCustomerAction extends AbstractAction {

    private static final long serialVersionUID = 1159966964741168207L;

    private ModelEnviroment modelEnviroment;
    private Component parent;
    /**
     * When true, every path that finishes a transaction also calls storeTransactions right away;
     * when false the transactions are only finished.
     */
    private boolean storeOnOk;

    public AbstractAddCustomerAction(Component parent, ModelEnviroment modelEnviroment, boolean storeOnOk) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.newCustomer")); //$NON-NLS-1$
        this.parent = parent;
        this.storeOnOk = storeOnOk;
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Any transaction still open from earlier work is closed with an empty message first, so
        // the new customer's edits go into their own transaction.
        if (modelEnviroment.getUndoManager().isTransactionOpen()) {
            modelEnviroment.getUndoManager().finishTransaction(""); //$NON-NLS-1$
        }
        modelEnviroment.getUndoManager().startTransaction();

        // Stays set while the dialog is open and is cleared when the dialog closes.
        modelEnviroment.setModuleContextModifier(PeppergisModuleContextFlagRemover.ALL_REMOVER);
        CustomerModel customer = createCustomer();

        final CustomerDialog customerDialog = new CustomerDialog(parent, customer, modelEnviroment, CustomerDialog.Type.NEW_CUSTOMER) {
            private static final long serialVersionUID = 806619495958706173L;

            @Override
            protected void doOk() {

                // A further transaction is started on each OK click; the invalid-input branch
                // below finishes it again without disposing the dialog.
                modelEnviroment.getUndoManager().startTransaction();

                if (checkValues()) {
                    try {
                        adaptValuesToModel();
                        // The callbacks are, in order: add the new parcels to a chosen existing
                        // customer, cancel, discard the new customer, and save it.
                        // checkForDuplicateName runs the last one directly when no duplicate is
                        // found.
                        checkForDuplicateName(customer, this, (c) -> {
                            // Only the parcels from the locations entered for the new customer are
                            // carried over to the chosen existing customer, not its other data.
                            List<ParcelModel> parcels = CollectionUtil.iterableToList(customer.iterableLocations()).stream()
                                    .map(l -> {
                                        return l.getParcel();
                                    }).collect(Collectors.toList());
                            addParcelsToCustomer(c, parcels);
                            modelEnviroment.getUndoManager().finishTransaction(""); //$NON-NLS-1$
                            if (storeOnOk) {
                                try {
                                    modelEnviroment.getUndoManager().storeTransactions();
                                } catch (ValidateException e1) {
                                    // A validation failure while storing is rethrown unchecked, so
                                    // it propagates out of the action instead of being shown as a
                                    // message.
                                    throw new RuntimeException(e1);
                                }
                            }
                            dispose();

                            showMultiCustomers(Collections.singletonList(c));

                        }, () -> null, cs -> {
                            // Discarding rolls back the open transaction before the found
                            // duplicates are shown.
                            modelEnviroment.getUndoManager().rollbackTransaction();
                            dispose();

                            showMultiCustomers(cs);
                        }, () -> {
                            saveCustomer(customer);
                            dispose();

                            return null;
                        });
                    } catch (EditableSubComponent.UpdateFailedException e) {
                        // A failed copy from the form into the model is only reported; no
                        // transaction is finished and the dialog is not disposed.
                        JOptionPane.showMessageDialog(this, e.getMessage(),
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), //$NON-NLS-1$
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    modelEnviroment.getUndoManager().finishTransaction(""); //$NON-NLS-1$
                }

            }

            @Override
            protected void doCancel() {
                super.doCancel();
                // The rollback undoes the edits made to the blank customer while the dialog was
                // open.
                modelEnviroment.getUndoManager().rollbackTransaction();
            }

            @Override
            protected boolean showEditButton() {
                return false;
            }
        };
        // The context modifier is cleared both on a user close and after dispose, because dispose
        // on the OK paths fires only windowClosed.
        customerDialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                modelEnviroment.setModuleContextModifier(null);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                modelEnviroment.setModuleContextModifier(null);
            }
        });
        customerDialog.setVisible(true);
    }

    /**
     * Assigns the customer number, commits the transaction with a created message, optionally
     * stores it, and hands the new id to the subclass.
     */
    private void saveCustomer(CustomerModel customer) {
        String externalCustomerNumber = customer.getBusinessPartnerNumber();
        final String customerNumber;
        // A non-blank business partner number becomes the customer number. Otherwise the next
        // number comes from the base caller and is also written back as the business partner
        // number below.
        if (StringUtil.isBlank(externalCustomerNumber)) {
            customerNumber = modelEnviroment.getAllCaller().getBaseCaller().getNextCustomerNumber();
        } else {
            customerNumber = externalCustomerNumber;
        }
        customer.setCustomerNumber(customerNumber);
        // Each contact number gets the customer number as a prefix: customer 1000 and contact 01
        // give 100001.
        customer.iterableCustomerContacts().forEach(c -> {
            String contactNumber = c.getCustomerContactNumber();
            contactNumber = customerNumber + contactNumber;
            c.setCustomerContactNumber(contactNumber);
        });

        if (StringUtil.isBlank(externalCustomerNumber)) {
            customer.setBusinessPartnerNumber(customerNumber);
        }

        String createdMessage = ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerCreated", customerNumber); //$NON-NLS-1$
        // The same created message names the transaction and is shown to the user below.
        modelEnviroment.getUndoManager().finishTransaction(createdMessage);
        if (storeOnOk) {
            try {
                modelEnviroment.getUndoManager().storeTransactions();
            } catch (ValidateException e) {
                throw new RuntimeException(e);
            }
        }

        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), createdMessage,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$

        handleNewCustomer(customer.getId());
    }

    private void addParcelsToCustomer(CustomerModel c, List<ParcelModel> parcels) {
        // The LinkedHashSet drops duplicate parcels while keeping the input order. Parcels the
        // existing customer already has are then removed, so no parcel is linked twice.
        Set<ParcelModel> parcels2 = new LinkedHashSet<>(parcels);
        for (CustomerLocationRelationModel rel : CollectionUtil.iterableToList(c.iterableLocations())) {
            ParcelModel parcel = rel.getParcel();
            parcels2.remove(parcel);
        }

        // Each remaining parcel gets a new relation whose order is the customer's current location
        // count: with two existing locations, the first new relation gets order 2.
        parcels2.forEach(p -> {
            CustomerLocationRelationModel clr = new CustomerLocationRelationModelImpl();
            clr.setCustomer(c);
            clr.setCustomerOrder(c.countLocations());
            clr.setParcel(p);
        });
    }

    /**
     * Receives either the single existing customer that got the new parcels, or all duplicates
     * found when the new customer was discarded.
     */
    protected abstract void showMultiCustomers(Collection<CustomerModel> customers);

    protected abstract boolean canShowMulitCustomers();

    private void checkForDuplicateName(CustomerModel customer, CustomerDialog customerDialog, Consumer<CustomerModel> locationAdder,
            Supplier<?> cancler, Consumer<Collection<CustomerModel>> rollbacker, Supplier<?> storer) {

        // Salutation, first name, last name and company name are the only criteria for the
        // duplicate search.
        Salutation salutation = customer.getSalutation();
        String firstName = customer.getFirstName();
        String lastName = customer.getLastName();
        String companyName = customer.getCompanyName();

        Collection<CustomerModel> multis = getModelEnviroment().getAllCaller().getCustomerSearchCaller()
                .searchMultipleCustomerOccurances(
                        salutation, firstName, lastName, companyName);

        // An empty result saves directly through storer; otherwise the user picks one of the
        // callbacks in the duplicate dialog.
        if (!multis.isEmpty()) {
            handleDuplicates(customerDialog, multis, customer, locationAdder, cancler, rollbacker, storer);
        } else {
            storer.get();
        }

    }

    private void handleDuplicates(CustomerDialog customerDialog, Collection<CustomerModel> multis, CustomerModel customer,
            Consumer<CustomerModel> locationAdder, Supplier<?> cancler, Consumer<Collection<CustomerModel>> rollbacker,
            Supplier<?> storer) {

        int size = multis.size();

        // Only the title depends on the count: more than one match picks the plural message.
        boolean moreThanOne = size > 1;

        final MultiCustomerFoundPane multiCustomerFoundPane = new MultiCustomerFoundPane(customer, multis, getModelEnviroment());

        CommonDialog commonDialog = new CommonDialog(customerDialog, ModelEnviroment.getMessageResolver().resolveMessage(
                moreThanOne ? "messages.customer.newCustomer.multipleCustomersWithNameExists" //$NON-NLS-1$
                        : "messages.customer.newCustomer.oneCustomerWithNameExists"), //$NON-NLS-1$
                Dialog.ModalityType.APPLICATION_MODAL) {

            private static final long serialVersionUID = 3268518907506002743L;

            @Override
            protected Action getOkAction() {
                // No ok or cancel action is supplied here; the choices come from
                // getAdditionalActions.
                return null;
            }

            @Override
            protected Component getMainComponent() {
                return multiCustomerFoundPane;
            }

            @Override
            protected Action getCancelAction() {
                return null;
            }

            @Override
            protected Action[] getAdditionalActions() {
                Action[] additionalActions = super.getAdditionalActions();

                // The array holds the base actions first, followed by four new ones in the slots
                // counted by i from 0 to 3.
                Action[] nAdditionalActions = new Action[additionalActions.length + 4];

                System.arraycopy(additionalActions, 0, nAdditionalActions, 0, additionalActions.length);

                int i = 0;

                Action addDataAction = (new AbstractAction(ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.customer.add.addAddressToSelectedCustomer")) { //$NON-NLS-1$
                    private static final long serialVersionUID = 3856663504000869275L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Each action disposes the duplicate dialog before running its callback,
                        // so it is closed before the callback disposes the customer dialog or
                        // opens further dialogs.
                        dispose();
                        locationAdder.accept(multiCustomerFoundPane.getSelectedCustomer());
                    }
                });
                // Starts disabled and is handed to the pane; when run, it passes the pane's
                // selected customer to locationAdder.
                addDataAction.setEnabled(false);
                multiCustomerFoundPane.setAddDataAction(addDataAction);
                nAdditionalActions[additionalActions.length + i++] = addDataAction;

                nAdditionalActions[additionalActions.length
                        + i++] = (new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) { //$NON-NLS-1$
                            private static final long serialVersionUID = -6018639616099059294L;

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                dispose();
                                cancler.get();
                            }
                        });

                nAdditionalActions[additionalActions.length + i++] = (new AbstractAction(ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.default.doNotSave")) { //$NON-NLS-1$
                    private static final long serialVersionUID = -4424972743427901136L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                        rollbacker.accept(multis);
                    }
                });

                nAdditionalActions[additionalActions.length + i++] = (new AbstractAction(ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.customer.add.saveCustomerAnyway")) { //$NON-NLS-1$

                    private static final long serialVersionUID = -5623635205582997621L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                        storer.get();
                    }
                });

                return nAdditionalActions;
            }

        };
        // buildLayout runs before pack so the dialog is sized around its components. setVisible
        // blocks here because the dialog is application-modal.
        commonDialog.buildLayout();
        commonDialog.pack();
        commonDialog.setVisible(true);
    }

    private CustomerModel createCustomer() {
        // Text fields start empty and optional references null. The customer number stays null
        // until saveCustomer assigns one, all role flags are false, priority is 1 and the
        // salutation is company.
        CustomerModel customer = new CustomerModelImpl();

        customer.setAgency(null);
        customer.setBusinessPartnerNumber(""); //$NON-NLS-1$
        customer.setClassOfBusiness1(null);
        customer.setClassOfBusiness2(null);

        customer.setCompanyName(""); //$NON-NLS-1$
        customer.setCustomerGroup(null);

        customer.setCustomerNumber(null);
        customer.setFirstName(""); //$NON-NLS-1$
        customer.setInformation(""); //$NON-NLS-1$
        customer.setIsAgency(false);
        customer.setIsConsignee(false);
        customer.setIsPrincipal(false);
        customer.setIsServiceProvider(false);
        customer.setIsPartner(false);
        customer.setLastName(""); //$NON-NLS-1$
        customer.setLegalForm(null);
        customer.setPriority(1);

        customer.setSalutation(Salutation.COMPANY);
        customer.setTitle(null);
        customer.setUrl(""); //$NON-NLS-1$

        return customer;
    }

    protected ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    /**
     * Called with the saved customer's id as the last step of saveCustomer.
     */
    protected abstract void handleNewCustomer(Long id);

}
