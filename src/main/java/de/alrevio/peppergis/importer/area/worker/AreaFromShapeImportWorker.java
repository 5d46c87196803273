/*
 * Connects the polygon-mark area import to uploaded shapefile content. The constructor hands the
 * shape importer to the base worker. Both overrides return fixed values: the shape data creator,
 * which unpacks the files into multipolygon data, and the marker mode.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
import de.alrevio.peppergis.importer.area.AreaFromShapeImporter;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.peppergis.importer.area.worker.data.AreaFromShapeImportDataCreator;
import de.alrevio.peppergis.importer.area.worker.data.PolygonImportDataCreator;
import de.alrevio.util.geo.MarkerMode;

public class AreaFromShapeImportWorker extends AbstractAreaFromPolygonMarkImportWorker<MultiPolygonImportData, AreaFromShapeImporter, AreaShapeImportDto> {

    public AreaFromShapeImportWorker(final AreaFromShapeImporter importer) {
	super(importer);
    }

    @Override
    protected MarkerMode getMarkerMode() {
	return MarkerMode.FREEHAND_HALF;
    }

    @Override
    protected PolygonImportDataCreator<MultiPolygonImportData, AreaShapeImportDto> getImportDataCreator() {
	// The singleton keeps no state between calls, so concurrent workers can share it.
	return AreaFromShapeImportDataCreator.getInstance();
    }
}
