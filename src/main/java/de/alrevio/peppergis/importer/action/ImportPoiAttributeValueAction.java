/*
 * Supplies the shared import base class with a localized title and a new PoiAttributeValueImporter
 * by overriding its two hooks.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.attribute.PoiAttributeValueImporter;

import java.awt.Window;

/**
 * Aktion zum Importieren von POI-Attributen.
 */

public class ImportPoiAttributeValueAction extends AbstractImportAction {
    private static final long serialVersionUID = 8553290128505914890L;

    public ImportPoiAttributeValueAction(Window parent) {
        // Second constructor flag is true, the same as for the other attribute-value imports.
        super(parent, true);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.import.importPoiAttributeValues");
    }

    @Override
    protected Importer createImporter() {
        // Builds a new importer with no parent window on each call, so no importer object is
        // shared between calls.
        return new PoiAttributeValueImporter();
    }
}
