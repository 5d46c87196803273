/*
 * Drives importOsm with a connector that records instead of writing: each node id goes to nodes
 * and each SQL script to scripts, in call order. The first test imports a directory of two files
 * that hold the same node and checks which scripts follow, and in what order. The second sets both
 * a real path and a directory and checks that no script runs.
 */
package de.alrevio.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.osm.geodata.datamodel.Node;
import de.alrevio.osm.geodata.datamodel.Relation;
import de.alrevio.osm.geodata.datamodel.Way;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OsmXmlFileParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled by RecordingConnector.executeSqlQuerys; the order of the entries is the order of
	 * execution.
	 */
	private final List<String> scripts = new ArrayList<>();
	private final List<BigInteger> nodes = new ArrayList<>();

	@Test
	public void importOfADirectoryRemovesDuplicatesBeforeIdsIndexesAndConstraints() throws Exception {
		File dir = folder.newFolder("osm");
		for (String name : new String[] { "a.osm", "b.osm" }) {
			// Both files carry a node with id 7, so the duplicate reaches the connector once per
			// file and must be removed afterwards by SQL.
			Files.write(new File(dir, name).toPath(), ("<osm version=\"0.6\"><node id=\"7\" lat=\"49.2\" lon=\"7.0\""
					+ " version=\"1\" changeset=\"3\" timestamp=\"2020-01-01T00:00:00Z\"/></osm>")
					.getBytes(StandardCharsets.UTF_8));
		}
		OsmXmlFileParser parser = new OsmXmlFileParser(new RecordingConnector());
		// With the path set to the text "null" and a directory given, the files of the directory
		// are parsed, as the two recorded nodes show.
		parser.setPath("null");
		parser.setDirectory(dir.getAbsolutePath());
		parser.setLogfile(folder.newFile("log.txt").getAbsolutePath());
		parser.importOsm();

		// One node per file: the parser itself does not drop the duplicate id.
		assertEquals(2, nodes.size());
		// The five scripts run in this order: constraints dropped, duplicate rows deleted, ids of
		// 0 replaced from the sequence, indexes created, primary keys added back.
		assertEquals(5, scripts.size());
		assertTrue(scripts.get(0).startsWith("ALTER TABLE [[SCHEMA]].t_nodes DROP CONSTRAINT"));
		assertTrue(scripts.get(1).startsWith("DELETE FROM [[SCHEMA]].t_nodes"));
		assertTrue(scripts.get(2).contains("SET id = nextval('[[SCHEMA]].s_node_tags') WHERE id = 0"));
		assertTrue(scripts.get(3).startsWith("CREATE INDEX"));
		assertTrue(scripts.get(4).startsWith("ALTER TABLE [[SCHEMA]].t_nodes ADD CONSTRAINT pk_nodes PRIMARY KEY"));
	}

	@Test
	public void importWithBothPathAndDirectoryLeavesTheConstraintsInPlace() throws Exception {
		OsmXmlFileParser parser = new OsmXmlFileParser(new RecordingConnector());
		parser.setPath(folder.newFile("a.osm").getAbsolutePath());
		parser.setDirectory(folder.newFolder("osm").getAbsolutePath());
		parser.setLogfile(folder.newFile("log.txt").getAbsolutePath());
		parser.importOsm();

		// When both a path and a directory are given, not even the constraint script is executed.
		assertEquals(0, scripts.size());
	}

	/**
	 * Connector stub: node ids and scripts are recorded, the other write and batch calls do
	 * nothing, and getPostcodeWayIdList answers null.
	 */
	private class RecordingConnector implements DBConnector {
		@Override
		public void batchExecute() {
		}

		@Override
		public void executeSqlQuerys(String sqlQuerys) {
			scripts.add(sqlQuerys);
		}

		@Override
		public void writeRelationToQuery(Relation r) {
		}

		@Override
		public void writeWayToQuery(Way w) {
		}

		@Override
		public void writeNodeToQuery(Node e) {
			nodes.add(e.getId());
		}

		@Override
		public void setSchema(String schema) {
		}

		@Override
		public Set<BigInteger> getPostcodeWayIdList() {
			return null;
		}

		@Override
		public void clearBatch() {
		}
	}
}
