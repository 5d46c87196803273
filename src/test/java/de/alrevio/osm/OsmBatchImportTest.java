/*
 * Runs three batch entry points against a local PostgreSQL database and checks the rows they leave
 * behind. Each test first runs a table script for one schema and truncates the named tables. It
 * then points the batch at its input through a system property and calls the batch's main method.
 * Last, it reads the rows back through rows(), which flattens a query result into one comparable
 * string. connect skips a test when no server answers, and close clears the properties so one
 * test's input cannot reach the next.
 */
package de.alrevio.osm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the batch imports as a user does, against the PostgreSQL server that spring/osm.properties
 * names (localhost, database and user osm, PostGIS); skipped where none answers.
 */
public class OsmBatchImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection con;

	@Before
	public void connect() throws Exception {
		try {
			con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/osm", "osm", "osm");
		} catch (SQLException e) {
			// assumeNoException marks the test as skipped rather than failed when the connection
			// cannot be opened; con then stays null, which close checks before closing.
			Assume.assumeNoException(e);
		}
	}

	@After
	public void close() throws SQLException {
		// The batches read their input location from these system properties, and system
		// properties live for the whole JVM, so they are removed after every test.
		System.clearProperty("osm.path");
		System.clearProperty("postdirekt.directory");
		if (con != null) {
			con.close();
		}
	}

	@Test
	public void highwayImportKeepsTheNodesAndOnlyTheHighwayWaysOfTheFile() throws Exception {
		createTables("osm_alrevio_createTables.sql", "osm_highway", "t_nodes", "t_node_tags", "t_ways", "t_way_tags", "t_way_nodes");
		// getResource finds sample.osm next to this class on the classpath; it is turned into an
		// absolute file path because the batch is given a path, not a stream.
		System.setProperty("osm.path", new File(getClass().getResource("sample.osm").toURI()).getAbsolutePath());

		ImportOsmHighwayBatch.main(new String[] { "importHighway" });

		// WKT points list longitude before latitude, so node 1 lies at 10.57 east, 49.3 north.
		assertEquals("[1 POINT(10.57 49.3), 2 POINT(10.58 49.31)]", rows("SELECT id, st_astext(geom) FROM osm_highway.t_nodes ORDER BY id"));
		assertEquals("[100]", rows("SELECT id FROM osm_highway.t_ways"));
		// Way 100 lists node 1 then node 2, with sequence numbers counted from 0.
		assertEquals("[100 1 0, 100 2 1]", rows("SELECT way_id, node_id, sequence_id FROM osm_highway.t_way_nodes ORDER BY sequence_id"));
	}

	@Test
	public void placeNameExtractKeepsOnlyTheElementsTaggedAsPlace() throws Exception {
		createTables("osm_alrevio_createTables.sql", "osm_placename", "t_nodes", "t_node_tags", "t_ways", "t_relations");
		System.setProperty("osm.path", new File(getClass().getResource("sample.osm").toURI()).getAbsolutePath());

		ExtractPlaceNameBatch.main(new String[0]);

		// Ordering by key puts name before place; both tags belong to node 1, the only place in
		// the file.
		assertEquals("[1 name Ansbach, 1 place town]", rows("SELECT node_id, key, value FROM osm_placename.t_node_tags ORDER BY key"));
		assertEquals("[1]", rows("SELECT id FROM osm_placename.t_nodes"));
		// The union gives no row only when both the ways table and the relations table are empty.
		assertEquals("[]", rows("SELECT id FROM osm_placename.t_ways UNION SELECT id FROM osm_placename.t_relations"));
	}

	@Test
	public void postDirektImportInsertsEveryRowBelowTheHeaderWithQuotesKeptAndMissingCoordinatesZero() throws Exception {
		createTables("postdirekt_createTables.sql", "street_postdirekt", "t_streets");
		File dir = folder.newFolder("postdirekt");
		// The header line is followed by two rows; the second leaves district, X and Y empty. The
		// bytes are written in ISO-8859-1, which holds the ß of both street names.
		Files.write(new File(dir, "streets.csv").toPath(), ("Strasse;Von;Bis;PLZ;Ort;Ortsteil;KGS;X;Y\n"
				+ "O'Brien-Straße;1;9;91522;Ansbach;Eyb;09561000;10.57;49.30\nHauptstraße;2;20;91522;Ansbach;;09561000;;\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("postdirekt.directory", dir.getAbsolutePath());

		ImportPostDirektBatch.main(new String[0]);

		// The apostrophe in the first name is stored as it stands. The second row's empty district
		// shows as nothing between two spaces, and its empty coordinates come back as 0.
		assertEquals("[O'Brien-Straße 91522 Eyb 10.57 49.30, Hauptstraße 91522  0 0]",
				rows("SELECT name, postal_code, district, x, y FROM street_postdirekt.t_streets ORDER BY id"));
	}

	private void createTables(String script, String schema, String... tables) throws Exception {
		// The script is read from /postgresql/ on the classpath and every ":schema" in it is
		// replaced, so one script serves several schemas.
		String sql = IOUtils.toString(getClass().getResourceAsStream("/postgresql/" + script), StandardCharsets.UTF_8);
		try (Statement statement = con.createStatement()) {
			statement.execute(sql.replace(":schema", schema));
			for (String table : tables) {
				// Truncating after the script makes every test start from empty tables, whatever
				// an earlier run left there.
				statement.execute("TRUNCATE " + schema + "." + table);
			}
		}
	}

	private String rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Statement statement = con.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				// Columns are read with getString and joined by single spaces; a SQL NULL appears
				// as the text "null".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(i > 1 ? " " : "").append(rs.getString(i));
				}
				rows.add(sb.toString());
			}
		}
		// List.toString gives the "[a, b]" form the assertions compare against, and "[]" when the
		// query returns no row.
		return rows.toString();
	}
}
