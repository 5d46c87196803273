/*
 * Reads one CSV geometry cell as a serialized geometry and returns it as a polygon. The geometry
 * is parsed in the coordinate system chosen in the DTO. Grouping rows by shortcut,
 * self-intersection cleanup, union and conversion are done by the abstract base class.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygonKind;

import org.ralsarix.math.projection.CoordinateFactory;

public class AreaFromWkbCsvImportDataCreator extends AbstractAreaFromStringImportDataCreator<AreaCsvObjectImportDto> {
	private static final AreaFromWkbCsvImportDataCreator INSTANCE = new AreaFromWkbCsvImportDataCreator();

	private AreaFromWkbCsvImportDataCreator() {
	}

	public static AreaFromWkbCsvImportDataCreator getInstance() {
		return INSTANCE;
	}

	@Override
	protected ImmutablePolygonKind createNewPolygon(final CoordinateFactory coordinateFactory, final String string) throws Exception {
		// If the parsed geometry is not a polygon kind, the cast throws and the base class drops
		// the whole area.
		return (ImmutablePolygonKind)ImmutableGeoObjectFactory.createImmutableGeoObject(string, coordinateFactory);
	}
}
