/*
 * Import action for parcels that supplies a parent-bound ClientParcelImporter and a localized
 * title to the shared import base class.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.parcel.ClientParcelImporter;

import java.awt.Window;

public class ParcelImportAction extends AbstractImportAction {

    private static final long serialVersionUID = -3268720230212400191L;

    public ParcelImportAction(Window parent) {
        super(parent, true);
    }

    @Override
    protected ClientParcelImporter createImporter() {
        return new ClientParcelImporter(getParent());
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "importer.parcel.title");
    }
}
