/*
 * Round-trips geometries through WkbToShp and ShpToWkb. Each input is one hex WKB line per
 * geometry, which is written to a shapefile under a fresh folder and read back as the same hex
 * text. The second test checks that a point and a polygon in one input raise a RuntimeException
 * and leave no .shp file.
 */
package de.alrevio.util.command.shp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;

public class WkbToShpTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void wkbToShapefileAndBack() throws Exception {
		// shells clockwise and holes counter-clockwise, as a shapefile holds them
		String[][] files = {
				{ "POLYGON ((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))",
						"MULTIPOLYGON (((20 0, 20 5, 25 5, 20 0)), ((30 0, 30 5, 35 5, 30 0)))" },
				{ "LINESTRING (7.1 50.2, 7.3 50.25, 7.2 50.4)", "MULTILINESTRING ((0 0, 1 1), (5 5, 6 6, 7 5))" },
				{ "POINT (3 4)", "POINT (-1.5 7.25)" } };
		// Each row becomes its own shapefile, so polygons, lines and points are each written on
		// their own.
		for (String[] geometries : files) {
			String wkb = toWkbLines(geometries);
			// newFolder gives each row its own directory, so the "out" prefix never meets the
			// previous row's files.
			String prefix = new File(folder.newFolder(), "out").getPath();
			WkbToShp.wkbToShp(prefix, new ByteArrayInputStream(wkb.getBytes(StandardCharsets.US_ASCII)));
			// Comparing hex text requires the same coordinates, ring order and ring orientation,
			// which is why the rings above are oriented as a shapefile stores them.
			assertEquals(wkb, ShpToWkb.shpToWkb(prefix + ".shp"));
		}
	}

	@Test
	public void mixedShapeTypesWriteNoFile() throws Exception {
		String prefix = new File(folder.getRoot(), "mixed").getPath();
		try {
			WkbToShp.wkbToShp(prefix, new ByteArrayInputStream(
					toWkbLines("POINT (3 4)", "POLYGON ((0 0, 0 1, 1 1, 0 0))").getBytes(StandardCharsets.US_ASCII)));
			fail("a point and a polygon in one shapefile");
		} catch (RuntimeException expected) {
		}
		// The failed write must leave no .shp file behind.
		assertFalse(new File(prefix + ".shp").exists());
	}

	private static String toWkbLines(String... wkts) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String wkt : wkts) {
			// The default WKBWriter writes 2D big-endian WKB, and each line ends with the platform
			// separator, so the text read back has to match both.
			sb.append(WKBWriter.toHex(new WKBWriter().write(new WKTReader().read(wkt)))).append(System.lineSeparator());
		}
		return sb.toString();
	}
}
