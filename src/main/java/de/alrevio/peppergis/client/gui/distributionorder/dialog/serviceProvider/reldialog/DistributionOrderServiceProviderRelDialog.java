/*
 * Shows a modal dialog in which the user picks a service provider, with its provider type, for one
 * area relation of a distribution order. The pane built in getMainComponent is filled from that
 * relation. The OK action writes the chosen row back into the same relation object and then calls
 * the subclass hook wasOk. Cancel closes the dialog without touching the relation. Subclasses may
 * limit the listed providers to one type by overriding getProviderType.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.reldialog;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class DistributionOrderServiceProviderRelDialog extends CommonDialog {

    private static final long serialVersionUID = 7477351911305519385L;

    private DistributionOrderAreaRelationModel rel;

    private DistributionOrderServiceProviderRelDialogPane distributionOrderServiceProviderRelDialogPane;

    private ModelEnviroment modelEnviroment;

    public DistributionOrderServiceProviderRelDialog(Component parent, ModelEnviroment modelEnviroment, DistributionOrderAreaRelationModel rel) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.serviceProviderRelation"), Dialog.ModalityType.APPLICATION_MODAL);
        // Both fields are assigned before buildLayout because getMainComponent reads them; if that
        // hook runs while the layout is built, unset fields would reach it as null.
        this.modelEnviroment = modelEnviroment;
        this.rel = rel;
        buildLayout();
        pack();
    }

    @Override
    protected Component getMainComponent() {
        // The anonymous pane forwards its type hook to this dialog's getProviderType, so a
        // subclass override here decides which rows the pane lists.
        this.distributionOrderServiceProviderRelDialogPane = new DistributionOrderServiceProviderRelDialogPane(this.modelEnviroment) {
            @Override
            protected DistributionOrderAreaRelationProviderType getProviderType() {
                return DistributionOrderServiceProviderRelDialog.this.getProviderType();
            };
        };
        this.distributionOrderServiceProviderRelDialogPane.setValue(this.rel);
        return this.distributionOrderServiceProviderRelDialogPane;
    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = -43559150356664824L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the selected provider and type into rel in place before disposing; with
                // no row selected, both are set to null on rel.
                DistributionOrderServiceProviderRelDialog.this.distributionOrderServiceProviderRelDialogPane.adaptValuesToModel(DistributionOrderServiceProviderRelDialog.this.rel);
                dispose();
                wasOk();
            }
        };
    }

    @Override
    protected Action getCancelAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = -43559150356664824L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
    }

    /**
     * Relies on the pane created in getMainComponent; before that runs, the field is still null.
     */
    public void setEditable(boolean b) {
        this.distributionOrderServiceProviderRelDialogPane.setEditable(b);
    }

    protected abstract void wasOk();

    /**
     * Null means no restriction, so the pane lists one row per provider type that has current
     * settings.
     */
    protected DistributionOrderAreaRelationProviderType getProviderType() {
        return null;
    }

}
