/*
 * Connects the polygon-mark area import to CSV rows that hold coordinate chains. The constructor
 * hands the importer to the base worker. The worker then gets its parsed multipolygon data from
 * the chain data creator and uses the marker mode returned here.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.AreaFromCoordinateChainCsvImporter;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.peppergis.importer.area.worker.data.AreaFromCoordinateChainCsvImportDataCreator;
import de.alrevio.peppergis.importer.area.worker.data.PolygonImportDataCreator;
import de.alrevio.util.geo.MarkerMode;

public class AreaFromCoordinateChainCsvImportWorker extends AbstractAreaFromPolygonMarkImportWorker<MultiPolygonImportData, AreaFromCoordinateChainCsvImporter, AreaCsvObjectImportDto> {

	public AreaFromCoordinateChainCsvImportWorker(final AreaFromCoordinateChainCsvImporter importer) {
		super(importer);
	}

	@Override
	protected MarkerMode getMarkerMode() {
		// Fixed value: every area this worker imports uses the same marker mode, whatever the row
		// content.
		return MarkerMode.FREEHAND_HALF;
	}

	@Override
	protected PolygonImportDataCreator<MultiPolygonImportData, AreaCsvObjectImportDto> getImportDataCreator() {
		// The creator is a stateless singleton, so all workers can share one instance.
		return AreaFromCoordinateChainCsvImportDataCreator.getInstance();
	}
}
