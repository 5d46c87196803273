/*
 * Base of the modal parcel-chooser dialogs. It builds its main component through the subclass's
 * createLocationChooserPane, passing along the environment and a type-specific value t. It wires
 * OK and Cancel to the pane's selected parcel: OK hands the selection to the abstract doOk and
 * then calls doAfterOk, while Cancel calls doCancel. Both defaults dispose the dialog.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractLocationChooserDialog<T> extends CommonDialog {

    private static final long serialVersionUID = 8498318656104307966L;

    private AbstractLocationChooserPane locationChooserPane;
    private ModelEnviroment modelEnviroment;
    private T t;

    // *************************************************************************
    // CONSTRUCTORS
    //
    public AbstractLocationChooserDialog(Component parent, String title, ModelEnviroment modelEnviroment, T t) {
        // Application-modal, with the window containing parent as owner, so showing the dialog
        // blocks the caller until it is disposed.
        super(SwingUtils.findWindowParent(parent), title, Dialog.ModalityType.APPLICATION_MODAL);

        // Set before buildLayout() because getMainComponent passes both to
        // createLocationChooserPane; fields declared in subclasses are not yet initialized at this
        // point.
        this.modelEnviroment = modelEnviroment;
        this.t = t;
        buildLayout();

        pack();
    }

    // *************************************************************************
    // METHODEN: IMPLEMENATIONs
    //
    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = 7033310715908666395L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection may be null when nothing is chosen, so doOk has to handle null.
                doOk(locationChooserPane.getSelectedParcel());
                doAfterOk();
            }
        };
    }

    @Override
    protected Action getCancelAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = -6977218621864503606L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel(locationChooserPane.getSelectedParcel());
            }
        };
    }

    protected void doAfterOk() {
        dispose();
    }

    protected void doCancel(ParcelModel parcelModel) {
        dispose();
    };

    protected abstract void doOk(ParcelModel parcelModel);

    // *************************************************************************
    // METHODEN: ALLGEMEIN
    //
    @Override
    protected Component getMainComponent() {
        // Each call creates a new pane and replaces the stored one, which the OK and Cancel
        // actions and getLocationChooserPane then use; a subclass that needs a single instance
        // caches it in createLocationChooserPane.
        locationChooserPane = createLocationChooserPane(modelEnviroment, t);
        return locationChooserPane;
    }

    protected abstract AbstractLocationChooserPane createLocationChooserPane(ModelEnviroment modelEnviroment, T tupel);

    protected AbstractLocationChooserPane getLocationChooserPane() {
        return locationChooserPane;
    }

    protected ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    protected abstract void mouseDoubleClicked(ParcelModel parcel);

}
