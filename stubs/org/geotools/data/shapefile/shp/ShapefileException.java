package org.geotools.data.shapefile.shp;

import java.io.IOException;

/**
 * Stand-in for the GeoTools class of that name, which is not served: a shapefile that cannot be
 * read or written.
 */
public class ShapefileException extends IOException {
	private static final long serialVersionUID = 1L;

	public ShapefileException(String message) {
		super(message);
	}
}
