/*
 * Import action for parcel-area relations with a parent-bound ParcelAreaRelationImporter. Its
 * finish step adds a yes/no warning about future deletion after the base finish checks, and it
 * proceeds only when the user confirms.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.parcel.ParcelAreaRelationImporter;

import java.awt.Window;

import javax.swing.JOptionPane;

public class ParcelAreaRelationImportAction extends AbstractImportAction {

    private static final long serialVersionUID = -8833649392709813571L;

    public ParcelAreaRelationImportAction(Window parent) {
        // Second flag is false.
        super(parent, false);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.importer.parcelAreaRelation");
    }

    @Override
    protected Importer createImporter() {
        return new ParcelAreaRelationImporter(
                getParent());
    }

    @Override
    protected boolean processFinishActions() {
        // The warning is shown only if the inherited finish actions succeed; otherwise the method
        // returns false without asking.
        if (super.processFinishActions()) {
            // The dialog is modal to the action's parent window and offers only Yes and No.
            int answer = JOptionPane
                    .showConfirmDialog(getParent(), ModelEnviroment
                            .getMessageResolver().resolveMessage(
                                    "messages.import.parcelAreaRelations.warn.futureDeletion"),
                            ModelEnviroment.getMessageResolver()
                                    .resolveMessage("messages.default.warning"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
            // Only Yes lets the finish go ahead. No, or closing the dialog (which yields
            // CLOSED_OPTION), returns false.
            return answer == JOptionPane.YES_OPTION;
        } else {
            return false;
        }
    }
}
