package org.geotools.data.shapefile.files;

import java.io.File;

/**
 * Stand-in for the GeoTools class of that name, which is not served: the files of one shapefile,
 * named by the path of its .shp.
 */
public class ShpFiles {
	private final File shp;

	public ShpFiles(String shpFileName) {
		shp = new File(shpFileName);
	}

	public File getShp() {
		return shp;
	}
}
