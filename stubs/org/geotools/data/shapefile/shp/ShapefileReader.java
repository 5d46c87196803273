package org.geotools.data.shapefile.shp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.geotools.data.shapefile.files.ShpFiles;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.algorithm.PointLocation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;

/**
 * Stand-in for the GeoTools class of that name, which is not served: reads the records of a
 * shapefile's .shp in file order as JTS geometries, after the ESRI shapefile specification. Point,
 * multipoint, polyline and polygon shapes are read, with their Z and M variants in two dimensions.
 */
public class ShapefileReader {
	private final ByteBuffer bigEndian;
	private final ByteBuffer littleEndian;
	private final int end;
	private final GeometryFactory geometryFactory;
	private int position = 100;

	/**
	 * The .shp is read whole at once, so the three flags (about reading strictly, mapped to memory
	 * or by the index only) change nothing here.
	 */
	public ShapefileReader(ShpFiles shpFiles, boolean strict, boolean memoryMapped,
			GeometryFactory geometryFactory, boolean indexOnly) throws IOException, ShapefileException {
		byte[] bytes = Files.readAllBytes(shpFiles.getShp().toPath());
		bigEndian = ByteBuffer.wrap(bytes);
		littleEndian = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (bytes.length < 100 || bigEndian.getInt(0) != 9994) {
			throw new ShapefileException("not a shapefile: " + shpFiles.getShp());
		}
		end = (int) Math.min(bytes.length, 2L * bigEndian.getInt(24));
		this.geometryFactory = geometryFactory;
	}

	public boolean hasNext() {
		return position + 12 <= end;
	}

	public Record nextRecord() throws ShapefileException {
		int at = position + 8;
		int type = littleEndian.getInt(at);
		position = at + 2 * bigEndian.getInt(position + 4);
		return new Record(readShape(type, at + 4));
	}

	/**
	 * Nothing to release: the file was read whole when the reader was made.
	 */
	public void close() {
	}

	private Geometry readShape(int type, int at) throws ShapefileException {
		switch (type > 0 && type < 30 ? type % 10 : type) {
		case 0:
			return geometryFactory.createGeometryCollection();
		case 1:
			return geometryFactory.createPoint(readCoordinates(at, 1)[0]);
		case 8:
			return geometryFactory.createMultiPointFromCoords(readCoordinates(at + 36, littleEndian.getInt(at + 32)));
		case 3:
		case 5:
			int numParts = littleEndian.getInt(at + 32);
			int numPoints = littleEndian.getInt(at + 36);
			Coordinate[] points = readCoordinates(at + 40 + 4 * numParts, numPoints);
			List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
			for (int i = 0; i < numParts; i++) {
				int from = littleEndian.getInt(at + 40 + 4 * i);
				int to = i + 1 < numParts ? littleEndian.getInt(at + 44 + 4 * i) : numPoints;
				parts.add(Arrays.copyOfRange(points, from, to));
			}
			return type % 10 == 3 ? createLines(parts) : createPolygons(parts);
		default:
			throw new ShapefileException("unsupported shape type " + type);
		}
	}

	private Coordinate[] readCoordinates(int at, int count) {
		Coordinate[] coordinates = new Coordinate[count];
		for (int i = 0; i < count; i++) {
			coordinates[i] = new Coordinate(littleEndian.getDouble(at + 16 * i), littleEndian.getDouble(at + 16 * i + 8));
		}
		return coordinates;
	}

	private Geometry createLines(List<Coordinate[]> parts) {
		LineString[] lines = new LineString[parts.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = geometryFactory.createLineString(parts.get(i));
		}
		return lines.length == 1 ? lines[0] : geometryFactory.createMultiLineString(lines);
	}

	/**
	 * Clockwise rings are shells; each counter-clockwise ring is a hole of the first shell around
	 * it, or a polygon of its own when no shell is.
	 */
	private Geometry createPolygons(List<Coordinate[]> parts) {
		List<LinearRing> shells = new ArrayList<LinearRing>();
		List<LinearRing> holes = new ArrayList<LinearRing>();
		for (Coordinate[] part : parts) {
			(Orientation.isCCW(part) ? holes : shells).add(geometryFactory.createLinearRing(part));
		}
		List<List<LinearRing>> holesOfShell = new ArrayList<List<LinearRing>>();
		for (int i = 0; i < shells.size(); i++) {
			holesOfShell.add(new ArrayList<LinearRing>());
		}
		for (LinearRing hole : holes) {
			int shell = 0;
			while (shell < shells.size()
					&& !PointLocation.isInRing(hole.getCoordinateN(0), shells.get(shell).getCoordinates())) {
				shell++;
			}
			if (shell == shells.size()) {
				shells.add(hole);
				holesOfShell.add(new ArrayList<LinearRing>());
			} else {
				holesOfShell.get(shell).add(hole);
			}
		}
		Polygon[] polygons = new Polygon[shells.size()];
		for (int i = 0; i < polygons.length; i++) {
			polygons[i] = geometryFactory.createPolygon(shells.get(i),
					holesOfShell.get(i).toArray(new LinearRing[0]));
		}
		return polygons.length == 1 ? polygons[0] : geometryFactory.createMultiPolygon(polygons);
	}

	public static class Record {
		private final Object shape;

		Record(Object shape) {
			this.shape = shape;
		}

		public Object shape() {
			return shape;
		}
	}
}
