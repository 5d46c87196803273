/*
 * Adds a second step to ImportDataCreator: getting the final polygon for one import data item.
 * Implementations either return a stored polygon or compute one on demand.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.dto.importer.area.AreaObjectImportDto;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;
import de.alrevio.util.geo.ImmutablePolygonKind;

public interface PolygonImportDataCreator<T extends AbstractAreaImportData, U extends AreaObjectImportDto> extends ImportDataCreator<T, U> {
	ImmutablePolygonKind getPolygon(T t) throws Exception;
}
