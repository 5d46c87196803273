/*
 * Menu action that opens the import wizard for GPX geo tracks, giving the shared import base class
 * a localized title and a GeoTrackGpxImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.geotrack.GeoTrackGpxImporter;

import java.awt.Window;

public class ImportGeoTrackGpxAction extends AbstractImportAction {

    private static final long serialVersionUID = 1777242075849102342L;

    public ImportGeoTrackGpxAction(Window parent) {
        // Passes true as the base class's second flag, as the letter, parcel and attribute-value
        // actions also do.
        super(parent, true);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.import.geoTrackImport.gpx");
    }

    @Override
    protected Importer createImporter() {
        // The importer gets the action's parent window, which is not the case for importers built
        // with no arguments.
        return new GeoTrackGpxImporter(getParent());
    }
}
