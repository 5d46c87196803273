/*
 * Reads each record of a shapefile through GeoTools' ShapefileReader and turns its geometry into
 * either one hex-encoded WKB line or an ImmutableGeoObject. Both methods open their own reader on
 * the given path, walk the records in file order until hasNext is false, and close the reader
 * afterwards. main prints the hex text for the path given as the first argument.
 */
package de.alrevio.util.command.shp;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

import org.geotools.data.shapefile.files.ShpFiles;
import org.geotools.data.shapefile.shp.ShapefileException;
import org.geotools.data.shapefile.shp.ShapefileReader;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKBWriter;

public class ShpToWkb {

	public static void main(String[] args) throws ShapefileException, IOException {
		System.out.println(shpToWkb(args[0]));
	}

	public static String shpToWkb(String file) throws MalformedURLException, IOException, ShapefileException {
		ShpFiles shpFiles = new ShpFiles(file);
		ShapefileReader shapefileReader = new ShapefileReader(shpFiles, true, true, new GeometryFactory(), false);

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		while (shapefileReader.hasNext()) {
			Geometry geometry = (Geometry) shapefileReader.nextRecord().shape();
			// Each geometry becomes one line ending in a line separator, so a shapefile without
			// records yields an empty string.
			pw.println(WKBWriter.toHex(new WKBWriter().write(geometry)));
		}
		shapefileReader.close();

		pw.flush();
		pw.close();

		return sw.toString();
	}

	public static List<ImmutableGeoObject> shpToImmutableGeoObjects(String file, CoordinateFactory coordinateFactory) throws MalformedURLException, IOException, ShapefileException {
		ShpFiles shpFiles = new ShpFiles(file);
		ShapefileReader shapefileReader = new ShapefileReader(shpFiles, true, true, new GeometryFactory(), false);

		List<ImmutableGeoObject> list = new LinkedList<ImmutableGeoObject>();
		while (shapefileReader.hasNext()) {
			Geometry geometry = (Geometry) shapefileReader.nextRecord().shape();
			// The same coordinateFactory is handed to the factory for every geometry, and the list
			// keeps the record order.
			list.add(ImmutableGeoObjectFactory.createImmutableGeoObject(geometry, coordinateFactory));
		}
		shapefileReader.close();
		return list;
	}
}
