/*
 * Builds a .shp and .shx pair from JTS geometries taken either from hex WKB lines on an input
 * stream or from ImmutableGeoObject clones. Both entry points collect a geometry list and pass it
 * to toShpFile. toShpFile first folds determineShapeType over the list to pick a single shapefile
 * type, then wraps the list in a GeometryCollection and writes it with GeoTools' ShapefileWriter
 * to files named from the prefix. main reads standard input and uses the first argument as the
 * prefix.
 */
package de.alrevio.util.command.shp;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.data.shapefile.shp.ShapefileException;
import org.geotools.data.shapefile.shp.ShapefileWriter;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

public class WkbToShp {

	public static void main(String[] args) throws IOException, ParseException {
		final String prefix = args[0];
		WkbToShp.wkbToShp(prefix, System.in);
	}

	public static void wkbToShp(String prefix, InputStream in) throws IOException, ParseException,
			FileNotFoundException, ShapefileException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = br.readLine();
		List<Geometry> geoms = new LinkedList<Geometry>();
		while (line != null) {
			// Blank lines are skipped, so a trailing newline or blank separator lines are
			// accepted; every other line must parse as hex WKB or the read throws.
			if (!line.isEmpty()) {
				Geometry geometry = new WKBReader().read(WKBReader.hexToBytes(line));
				geoms.add(geometry);
			}
			line = br.readLine();
		}
		br.close();

		toShpFile(prefix, geoms);
	}


	public static Tupel<File, File> geomsToShp(String prefix, List<? extends ImmutableGeoObject> geoObjects)
			throws ShapefileException, FileNotFoundException, IOException {
		List<Geometry> geoms = new ArrayList<Geometry>(geoObjects.size());
		new GeometryFactory();
		
		for (ImmutableGeoObject immutableGeoObject : geoObjects) {
			Geometry geometryClone = immutableGeoObject.getGeometryClone(immutableGeoObject.getCoordinateFactory());
			// Objects whose clone is null are dropped, so the file can hold fewer shapes than
			// objects passed in.
			if (geometryClone != null) {
				geoms.add(geometryClone);
			}
		}

		return toShpFile(prefix, geoms);
	}

	private static Tupel<File, File> toShpFile(String prefix, List<Geometry> geoms) throws FileNotFoundException,
			IOException, ShapefileException {
		// Null means the type is still undecided for determineShapeType; an empty list goes
		// straight to NULL.
		ShapeType shapeType = geoms.isEmpty() ? ShapeType.NULL : null;
		for (Geometry geometry : geoms) {
			shapeType = determineShapeType(shapeType, geometry);
		}
		// When every geometry is of a class that determineShapeType does not match, such as
		// MultiPoint or GeometryCollection, the type stays undecided and falls back to NULL.
		if (shapeType == null) {
			shapeType = ShapeType.NULL;
		}

		Geometry[] array = new Geometry[geoms.size()];
		array = geoms.toArray(array);

		String shapeFileName = prefix + ".shp";
		RandomAccessFile shp = new RandomAccessFile(shapeFileName, "rw");

		String shxFileName = prefix + ".shx";
		RandomAccessFile shx = new RandomAccessFile(shxFileName, "rw");

		ShapefileWriter shapefileWriter = new ShapefileWriter(shp.getChannel(), shx.getChannel());
		shapefileWriter.write(new GeometryCollection(array, new GeometryFactory()), shapeType);
		shapefileWriter.close();
		
		// The returned pair names the files just written, the .shp first and the .shx second.
		return new Tupel<File, File>(new File(shapeFileName), new File(shxFileName));
	}

	/**
	 * Folds one geometry into the running type. A null running type takes the geometry's family:
	 * Point gives POINT, LineString or MultiLineString gives ARC, and Polygon or MultiPolygon
	 * gives POLYGON. The same family keeps the type, and a different family throws, so [Polygon,
	 * MultiPolygon] gives POLYGON while [LineString, Point] fails at the Point before any file is
	 * opened. Other geometry classes leave the running type unchanged.
	 */
	private static ShapeType determineShapeType(ShapeType shapeType, Geometry geometry) {
		if (geometry instanceof Point) {
			if (shapeType == null) {
				shapeType = ShapeType.POINT;
			}
			else if (shapeType == ShapeType.POINT) {}
			else {
				throw new RuntimeException();
			}
		}
		else if (geometry instanceof LineString || geometry instanceof MultiLineString) {
			if (shapeType == null) {
				shapeType = ShapeType.ARC;
			}
			else if (shapeType == ShapeType.ARC) {}
			else {
				throw new RuntimeException();
			}
		}
		else if (geometry instanceof Polygon || geometry instanceof MultiPolygon) {
			if (shapeType == null) {
				shapeType = ShapeType.POLYGON;
			}
			else if (shapeType == ShapeType.POLYGON) {}
			else {
				throw new RuntimeException();
			}
		}
		return shapeType;
	}
}
