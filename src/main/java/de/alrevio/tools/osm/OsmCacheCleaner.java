/*
 * Walks a directory tree of cached tiles laid out as z/x/y.png and finds each tile whose bytes
 * equal the bundled /osm/t.png. Each such tile is fetched again from the OpenStreetMap tile
 * server. A tile is overwritten only when the server returns different bytes, and a missing remote
 * tile is reported and left alone. BLUE is loaded once during class initialization, and a failure
 * there stops the class from loading.
 */
package de.alrevio.tools.osm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class OsmCacheCleaner {

	private static final byte[] BLUE;

	private static final String DEFAULT_REMOTE_MAP_HOST = "http://tile.openstreetmap.org/";
	static {
		try {
			BLUE = IOUtils.toByteArray(OsmCacheCleaner.class
					.getResourceAsStream("/osm/t.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		// Defaults to the current working directory.
		File dir = args.length > 0 ? new File(args[0]) : new File(".");
		walkDir(dir);
	}

	private static void walkDir(File dir) throws IOException {
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				walkDir(file);
			} else if (file.getName().endsWith(".png")) {
				checkAndUpdateFile(file);
			}
		}
	}

	private static void checkAndUpdateFile(File file) throws IOException {
		byte[] content = FileUtils.readFileToByteArray(file);
		if (Arrays.equals(BLUE, content)) {
			String name = file.getName();
			// Derives the coordinates from the path. For example, 12/2200/1343.png gives z=12,
			// x=2200 and y=1343, with y being the file name minus the four characters of ".png". A
			// non-numeric name throws NumberFormatException and ends the walk.
			int y = Integer.parseInt(name.substring(0, name.length() - 4));
			File parent = file.getParentFile();
			int x = Integer.parseInt(parent.getName());
			int z = Integer.parseInt(parent.getParentFile().getName());
			String tileName = z + "/" + x + "/" + y + ".png";
			URL url = new URL(DEFAULT_REMOTE_MAP_HOST + tileName);
			try {
				InputStream in = url.openStream();
				byte[] nContent = IOUtils.toByteArray(in);
				if (Arrays.equals(BLUE, nContent)) {
					System.out.println(tileName + " is still blue");
				} else {
					System.out.println(tileName + " is updated");
					FileUtils.writeByteArrayToFile(file, nContent);
				}
			} catch (FileNotFoundException ex) {
				System.out.println(tileName + " not found");
			}

		}
	}
}
