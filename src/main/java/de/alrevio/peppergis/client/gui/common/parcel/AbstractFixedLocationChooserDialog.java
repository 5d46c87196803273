/*
 * Location chooser dialog over a given collection of parcels with an addable flag; both are packed
 * into one Tupel so that they pass through the generic superclass constructor into
 * createLocationChooserPane. Adding a parcel opens a nested AbstractAllLocationChooserDialog. A
 * parcel confirmed there goes through the modifyNewParcel hook and is then added to this dialog's
 * FixedLocationChooserPane.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.Component;
import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractFixedLocationChooserDialog
        extends AbstractLocationChooserDialog<Tupel<Collection<ParcelModel>, Boolean>> {

    private static final long serialVersionUID = 2875600469268096197L;

    public AbstractFixedLocationChooserDialog(Component parent, String title, ModelEnviroment modelEnviroment,
            Collection<ParcelModel> parcels, boolean addable) {
        super(parent, title, modelEnviroment, new Tupel<Collection<ParcelModel>, Boolean>(parcels, addable));
    }

    @Override
    protected AbstractLocationChooserPane createLocationChooserPane(ModelEnviroment modelEnviroment,
            Tupel<Collection<ParcelModel>, Boolean> tupel) {
        return new FixedLocationChooserPane(modelEnviroment, tupel.getElement1(), tupel.getElement2()) {

            private static final long serialVersionUID = -236126358913965422L;

            @Override
            protected ParcelModel createNewParcel() {
                return AbstractFixedLocationChooserDialog.this.createNewParcel();
            }

            @Override
            protected void mouseDoubleClicked(ParcelModel t) {
                super.mouseDoubleClicked(t);
                AbstractFixedLocationChooserDialog.this.mouseDoubleClicked(t);
            }
        };
    }

    /**
     * The superclass makes the nested dialog application-modal, so setVisible blocks until it is
     * disposed. The new parcel reaches the list through addParcel in doOk, not through the return
     * value, which is always null.
     */
    protected ParcelModel createNewParcel() {

        AbstractAllLocationChooserDialog allLocationChooserDialog = new AbstractAllLocationChooserDialog(this,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectAddress"),
                getModelEnviroment()) {

            private static final long serialVersionUID = 4197986311027238818L;

            @Override
            protected void doOk(ParcelModel parcelModel) {
                // An OK with no parcel selected adds nothing.
                if (parcelModel != null) {
                    AbstractFixedLocationChooserDialog.this.modifyNewParcel(parcelModel);
                    FixedLocationChooserPane locationChooserPane = (FixedLocationChooserPane) AbstractFixedLocationChooserDialog.this
                            .getLocationChooserPane();
                    locationChooserPane.addParcel(parcelModel);
                }
            }

            @Override
            protected void mouseDoubleClicked(ParcelModel parcel) {
                // Treats a double-click as OK for the clicked parcel, then closes the nested
                // dialog.
                doOk(parcel);
                super.doAfterOk();
            }
        };
        allLocationChooserDialog.setVisible(true);
        return null;
    }

    public void setSelectedParcel(ParcelModel parcel) {
        // The cast holds as long as createLocationChooserPane returns a FixedLocationChooserPane.
        FixedLocationChooserPane fixedLocationChooserPane = (FixedLocationChooserPane) getLocationChooserPane();
        fixedLocationChooserPane.setSelectedParcel(parcel);
    }

    protected void modifyNewParcel(ParcelModel parcel) {
        // override if neccesary
    }

}
