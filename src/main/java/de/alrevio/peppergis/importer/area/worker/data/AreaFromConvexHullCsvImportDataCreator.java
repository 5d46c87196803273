/*
 * Builds area data from CSV rows that each describe one point. The rows are grouped by area
 * shortcut, and each row's parsed coordinate is added to its group as a point. The polygon is not
 * built during import but later in getPolygon: it takes a polygon already set on the data, or else
 * the convex hull of the collected points. A private constructor and a static INSTANCE keep a
 * single shared creator.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.helper.CsvHelper;
import de.alrevio.peppergis.importer.area.AbstractAreaAddressRangeCsvImporter;
import de.alrevio.peppergis.importer.area.data.CoordinateAreaImportData;
import de.alrevio.util.csv.CsvLineReader;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaFromConvexHullCsvImportDataCreator implements PolygonImportDataCreator<CoordinateAreaImportData, AreaCsvObjectImportDto> {
	private static final AreaFromConvexHullCsvImportDataCreator INSTANCE = new AreaFromConvexHullCsvImportDataCreator();

	private AreaFromConvexHullCsvImportDataCreator() {
	}

	public static AreaFromConvexHullCsvImportDataCreator getInstance() {
		return INSTANCE;
	}

	@Override
	public Collection<CoordinateAreaImportData> getAreaImportData(final AreaCsvObjectImportDto dto, final ModelEnviroment modelEnviroment) throws Exception {
		Map<Object, String> line = null;
		final Map<String, CoordinateAreaImportData> result = new LinkedHashMap<String, CoordinateAreaImportData>();
		// The coordinate system comes from the DTO and is resolved once, then reused for every
		// row.
		final CoordinateFactory coordinateFactory = CoordinateFactory.getInstance(dto.getCoordinateFactory());
		final CsvLineReader reader = CsvHelper.createReader(dto);
		while ((line = reader.readLine()) != null) {
			final String key = line.get(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT);
			final String displayName = line.get(AreaCsvObjectImportDto.Columns.DISPLAY_NAME);
			// Rows with a blank shortcut are ignored entirely. For each key, the display name
			// comes from the first row that has that key.
			if (!StringUtil.isBlank(key)) {
				CoordinateAreaImportData data = result.get(key);
				if (data == null) {
					data = new CoordinateAreaImportData(key, displayName);
					result.put(key, data);
				}
				// Each row is parsed with the importer's address-range parcel logic. Only the
				// coordinate half of the pair is used here; the address map is ignored.
				final Tupel<Coordinate, Map<GenericCsvDto.AddressColumns, String>> tupel = AbstractAreaAddressRangeCsvImporter.getParcelFromLine(line, coordinateFactory);
				final Coordinate elem1 = tupel.getElement1();
				// Rows without a usable coordinate still create the area entry but add no point,
				// so an area can end up with zero points.
				if (elem1 != null) {
					data.append(ImmutableGeoObjectFactory.createImmutablePoint(elem1));
				}
			}
		}
		// The map's live values view is returned, in the order each shortcut was first seen.
		return result.values();
	}

	@Override
	public ImmutablePolygonKind getPolygon(final CoordinateAreaImportData t) throws Exception {
		final ImmutablePolygonKind polygon = t.getPolygon();
		// The fallback hull is computed on every call and not stored, so repeated calls recompute
		// it from the points.
		if (polygon == null) {
			return GeoUtils.getConvexHull(t.getPoints());
		}
		return polygon;
	}
}
