/*
 * Menu action for importing points of interest, giving the shared import base class a localized
 * title and a new PoiImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.poi.PoiImporter;

import java.awt.Window;

public class ImportPoiAction extends AbstractImportAction {

    private static final long serialVersionUID = 1777242075849102342L;

    public ImportPoiAction(Window parent) {
        // Passes false as the second flag, unlike the attribute-value actions, which pass true.
        super(parent, false);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.import.pois");
    }

    @Override
    protected Importer createImporter() {
        // The importer is built without the parent window.
        return new PoiImporter();
    }
}
