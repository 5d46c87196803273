/*
 * Reads one CSV geometry cell written as a flat list of numbers and builds a single polygon with
 * no holes from it. Consecutive numbers are taken as the two values of one coordinate. Grouping
 * the rows, cleaning self-intersections, union and conversion are done by the abstract base class.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public class AreaFromCoordinateChainCsvImportDataCreator extends AbstractAreaFromStringImportDataCreator<AreaCsvObjectImportDto> {
	private static final AreaFromCoordinateChainCsvImportDataCreator INSTANCE = new AreaFromCoordinateChainCsvImportDataCreator();

	private AreaFromCoordinateChainCsvImportDataCreator() {
	}

	public static AreaFromCoordinateChainCsvImportDataCreator getInstance() {
		return INSTANCE;
	}

	@Override
	protected ImmutablePolygonKind createNewPolygon(final CoordinateFactory coordinateFactory, final String string) throws Exception {
		// the chain is a comma separated list of coordinate pairs
		final StringTokenizer st = new StringTokenizer(string, ",");
		final List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
		// Tokens are used two at a time. Example: "10.5, 52.1, 10.6, 52.2" gives the points (10.5,
		// 52.1) and (10.6, 52.2). With an odd count of numbers the second nextToken throws, and
		// with a non-numeric token parseDouble throws; the base class catches either and drops the
		// area.
		while (st.hasMoreTokens()) {
			final String next1 = st.nextToken().trim();
			final String next2 = st.nextToken().trim();
			final Coordinate coord = coordinateFactory.createCoordinate(Double.parseDouble(next1), Double.parseDouble(next2));
			final ImmutablePoint createImmutablePoint = ImmutableGeoObjectFactory.createImmutablePoint(coord);
			points.add(createImmutablePoint);
		}
		// An empty hole list makes the result a polygon with only an outer ring.
		final List<List<ImmutablePoint>> emptyList = Collections.emptyList();
		return ImmutableGeoObjectFactory.createImmutablePolygon(points, emptyList);
	}
}
