package org.geotools.data.shapefile.shp;

/**
 * Stand-in for the GeoTools class of that name, which is not served: the shape types a shapefile
 * is written with, by their number in the file.
 */
public enum ShapeType {
	NULL(0), POINT(1), ARC(3), POLYGON(5);

	public final int id;

	ShapeType(int id) {
		this.id = id;
	}
}
