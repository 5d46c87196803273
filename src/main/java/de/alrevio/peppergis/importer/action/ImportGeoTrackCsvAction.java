/*
 * Import action that runs a GeoTrackCsvImporter's wizard in the asynchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.geotrack.GeoTrackCsvImporter;

import java.awt.Window;

public class ImportGeoTrackCsvAction extends AbstractImportAction {

	private static final long serialVersionUID = 1777242075849102342L;

	public ImportGeoTrackCsvAction(Window parent) {
		// true selects the asynchronous dialog.
		super(parent, true);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.import.geoTrackImport.csv");
	}

	@Override
	protected Importer createImporter() {
		// Built on the first trigger with the constructor's window and reused afterwards.
		return new GeoTrackCsvImporter(getParent());
	}
}
