/*
 * Feeds a two-part multipolygon, built from WKT through ImmutableGeoObjectFactory, to
 * PolygonSelfIntersectionKiller and checks that the result is a single ImmutablePolygon. As the
 * case comment notes, JTS unions these parts into a polygon plus a short line string, so the
 * assertion requires the killer to bring that mixed collection down to its polygon. The cast to
 * ImmutablePolygonKind relies on the factory returning that kind for a multipolygon.
 */
package de.alrevio.util.algorithm.selfintersection;

import static org.junit.Assert.assertTrue;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import org.junit.Test;
import org.locationtech.jts.io.WKTReader;
import org.ralsarix.math.projection.GeoDecimalFactory;

public class PolygonSelfIntersectionKillerTest {

	@Test
	public void partsWhoseUnionComesBackAsGeometryCollection() throws Exception {
		// JTS unions these two valid parts into a polygon plus a short line string
		ImmutablePolygonKind parts = (ImmutablePolygonKind) ImmutableGeoObjectFactory.createImmutableGeoObject(new WKTReader().read(
				"MULTIPOLYGON (((546132.889 6290404.306, 546132.268 6290443.796, 546139.126 6290438.224, 546128.599 6290446.777, "
						+ "546109.556 6290423.732, 546132.889 6290404.306)), ((546132.27 6290443.792, 546132.268 6290443.786, "
						+ "546132.889 6290404.317, 546132.897 6290404.299, 546135.837 6290401.852, 546135.844 6290401.85, "
						+ "546135.845 6290401.85, 546135.852 6290401.85, 546140.089 6290403.894, 546140.4 6290404.045, "
						+ "546140.405 6290404.057, 546140.405 6290404.277, 546140.286 6290437.351, 546140.283 6290437.359, "
						+ "546140.28 6290437.364, 546139.127 6290438.223, 546139.125 6290438.225, 546132.275 6290443.79, "
						+ "546132.27 6290443.792)))"), GeoDecimalFactory.INSTANCE);
		// The killer is built on the input and run by start, and getResult is read only after
		// start returns.
		PolygonSelfIntersectionKiller killer = new PolygonSelfIntersectionKiller(parts);
		killer.start(false);
		// Only the type is checked, so the exact vertices of the result may vary, while a
		// collection or any other non-polygon result fails.
		assertTrue(killer.getResult() instanceof ImmutablePolygon);
	}
}
