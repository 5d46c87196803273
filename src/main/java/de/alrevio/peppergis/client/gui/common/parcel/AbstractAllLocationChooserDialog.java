/*
 * Location chooser dialog whose pane is an AllLocationChooserPane, optionally preselecting a
 * parcel and adding that pane's search action to the west actions. Double-clicks in the pane are
 * passed on to the dialog's mouseDoubleClicked, and subclasses still supply doOk.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.Component;

import javax.swing.Action;

public abstract class AbstractAllLocationChooserDialog extends AbstractLocationChooserDialog<Object> {

    private static final long serialVersionUID = 9162642077138692221L;

    private AllLocationChooserPane allLocationChooserPane;

    // *************************************************************************
    // CONSTRUCTORS
    //
    public AbstractAllLocationChooserDialog(Component parent, String title, ModelEnviroment modelEnviroment) {
        this(parent, title, modelEnviroment, null);
    }

    public AbstractAllLocationChooserDialog(Component parent, String title, ModelEnviroment modelEnviroment,
            ParcelModel parcel) {
        super(parent, title, modelEnviroment, null);
        // Relies on the pane having been created while the superclass constructor ran; the field
        // has no initializer, so Java does not reset that value after super() returns.
        allLocationChooserPane.setSelectedParcel(parcel);
    }

    @Override
    protected AbstractLocationChooserPane createLocationChooserPane(ModelEnviroment modelEnviroment, Object t) {
        // Cached so that repeated calls, including the one getAdditionalWestActions makes through
        // getMainComponent, return the same pane.
        if (allLocationChooserPane == null) {
            allLocationChooserPane = new AllLocationChooserPane(modelEnviroment) {
                private static final long serialVersionUID = 1953384383017951331L;

                @Override
                protected void mouseDoubleClicked(ParcelModel t) {
                    super.mouseDoubleClicked(t);
                    AbstractAllLocationChooserDialog.this.mouseDoubleClicked(t);
                }
            };
        }
        return allLocationChooserPane;
    }

    @Override
    protected Action[] getAdditionalWestActions() {
        Action[] orig = super.getAdditionalWestActions();
        // The superclass actions keep their order and the search action is appended; for example,
        // two actions become three, with search at index 2.
        Action[] newActions = new Action[orig.length + 1];
        System.arraycopy(orig, 0, newActions, 0, orig.length);
        AllLocationChooserPane allLocationChooserPane = (AllLocationChooserPane) getMainComponent();
        newActions[orig.length] = allLocationChooserPane.getSearchAction();
        return newActions;
    }

}
