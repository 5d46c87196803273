/*
 * Connects the polygon-mark area import to CSV rows whose geometry column holds WKB-style geometry
 * strings. The constructor passes the importer to the base worker. The overrides choose the WKB
 * data creator and the marker mode.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.AreaFromWkbCsvImporter;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.peppergis.importer.area.worker.data.AreaFromWkbCsvImportDataCreator;
import de.alrevio.peppergis.importer.area.worker.data.PolygonImportDataCreator;
import de.alrevio.util.geo.MarkerMode;

public class AreaFromWkbCsvImportWorker extends AbstractAreaFromPolygonMarkImportWorker<MultiPolygonImportData, AreaFromWkbCsvImporter, AreaCsvObjectImportDto> {

	public AreaFromWkbCsvImportWorker(final AreaFromWkbCsvImporter importer) {
		super(importer);
	}

	@Override
	protected MarkerMode getMarkerMode() {
		return MarkerMode.FREEHAND_HALF;
	}

	@Override
	protected PolygonImportDataCreator<MultiPolygonImportData, AreaCsvObjectImportDto> getImportDataCreator() {
		// The same shared instance is returned on every call, and it keeps no fields.
		return AreaFromWkbCsvImportDataCreator.getInstance();
	}
}
