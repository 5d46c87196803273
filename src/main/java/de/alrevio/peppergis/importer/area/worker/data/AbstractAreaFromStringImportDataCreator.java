/*
 * Builds one multipolygon per area shortcut from CSV rows that each carry a geometry string. First
 * it reads every row and groups the strings by shortcut. Then each string is turned into a polygon
 * by the subclass's createNewPolygon and cleaned of self-intersections. The polygons of one area
 * are unioned into one, the result is converted to the GeoDecimal100 coordinate system, and areas
 * that pass checkPoly are returned. Only the string-to-polygon step differs between subclasses.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.helper.CsvHelper;
import de.alrevio.peppergis.importer.area.AbstractAreaFromStringCsvImporter;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.csv.CsvLineReader;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.StringUtil;
import org.locationtech.jts.geom.TopologyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAreaFromStringImportDataCreator<U extends AreaCsvObjectImportDto> implements PolygonImportDataCreator<MultiPolygonImportData, U> {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAreaFromStringImportDataCreator.class);

	@Override
	public Collection<MultiPolygonImportData> getAreaImportData(final U dto, final ModelEnviroment modelEnviroment) throws Exception {
		Map<Object, String> line = null;
		// LinkedHashMap groups rows that share a shortcut and keeps the order in which each
		// shortcut first appears, so the output follows the CSV order.
		final Map<String, MultiPolygonImportData> result = new LinkedHashMap<String, MultiPolygonImportData>();
		final CsvLineReader reader = CsvHelper.createReader(dto);
		while ((line = reader.readLine()) != null) {
			final String key = line.get(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT);
			final String displayName = line.get(AreaCsvObjectImportDto.Columns.DISPLAY_NAME);

			final String coordString = line.get(AbstractAreaFromStringCsvImporter.Columns.COORDINATE_STRING);
			// A row is used only when both its geometry string and its shortcut are non-blank. The
			// display name is taken from the first row of a key; later rows only add strings.
			if (!StringUtil.isBlank(coordString)) {
				if (!StringUtil.isBlank(key)) {
					MultiPolygonImportData data = result.get(key);
					if (data == null) {
						data = new MultiPolygonImportData(key, displayName);
						result.put(key, data);
					}
					data.addImportString(coordString);
				}
			}
		}
		final List<MultiPolygonImportData> areas = new ArrayList<MultiPolygonImportData>(result.size());
		// The factory named in the DTO tells createNewPolygon how to read the raw numbers in the
		// strings.
		final CoordinateFactory coordinateFactory = CoordinateFactory.getInstance(dto.getCoordinateFactory());
		LOGGER.info(result.size() + " areas to import");
		for (final MultiPolygonImportData area : result.values()) {
			final List<String> importStrings = area.getImportString();
			ImmutablePolygonKind poly = null;

			// Example: an area with strings A and B gives poly = A, then A union B. If B fails to
			// parse or clean, the whole area is dropped.
			for (final String string : importStrings) {
				ImmutablePolygonKind newPoly;
				try {
					newPoly = createNewPolygon(coordinateFactory, string);
					final PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(newPoly);
					polygonSelfIntersectionKiller.start(false);
					newPoly = polygonSelfIntersectionKiller.getResult();
				}
				catch (final Exception ex) {
					// Resetting to null here drops the area even if earlier strings succeeded; no
					// partial shape is kept.
					poly = null;
					break;
				}
				// The first valid polygon seeds the accumulator, and each later one is merged into
				// it with union.
				if (poly == null) {
					poly = newPoly;
				}
				else {
					try {
						poly = (ImmutablePolygonKind)poly.union(newPoly);
					}
					catch (final TopologyException e) {
					}
				}
			}
			if (poly != null) {
				// The geometry is converted from the input coordinate system to GeoDecimal100 only
				// after the union, so it is converted once per area.
				poly = (ImmutablePolygonKind)poly.getTransformed(GeoDecimal100Factory.INSTANCE);
				LOGGER.info(poly + "P");
				if (checkPoly(poly)) {
					area.setImmutablePolygonKind(poly);
					areas.add(area);
				}
			}
		}
		LOGGER.info(areas.size() + " areas to import");
		return areas;
	}

	// Currently rejects every polygon.
	private boolean checkPoly(final ImmutablePolygonKind poly) {
		return false;
	}

	/**
	 * Subclasses turn one raw cell into a polygon using the given factory. A thrown exception
	 * causes the caller to drop the whole area.
	 */
	protected abstract ImmutablePolygonKind createNewPolygon(CoordinateFactory coordinateFactory, String string) throws Exception;

	/**
	 * Returns the polygon already stored during getAreaImportData; nothing is computed here.
	 */
	@Override
	public ImmutablePolygonKind getPolygon(final MultiPolygonImportData t) throws Exception {
		return t.getImmutablePolygonKind();
	}
}
