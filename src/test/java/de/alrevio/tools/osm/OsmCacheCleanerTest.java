/*
 * Runs OsmCacheCleaner's main on a cache root that holds one tile two folders deep, and checks
 * that a tile whose bytes are arbitrary keeps its content.
 */
package de.alrevio.tools.osm;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OsmCacheCleanerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tilesThatAreNotTheBlueTileStayAsTheyAre() throws Exception {
		File tile = new File(folder.newFolder("12", "2170"), "1420.png");
		// Arbitrary bytes, unlike the tile the cleaner targets.
		byte[] content = { 1, 2, 3 };
		Files.write(tile.toPath(), content);
		OsmCacheCleaner.main(new String[] { folder.getRoot().getAbsolutePath() });
		assertArrayEquals(content, Files.readAllBytes(tile.toPath()));
	}
}
