package org.geotools.data.shapefile.shp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateArrays;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Stand-in for the GeoTools class of that name, which is not served: writes JTS geometries as the
 * .shp and .shx of a shapefile, after the ESRI shapefile specification (two dimensions).
 */
public class ShapefileWriter {
	private final FileChannel shp;
	private final FileChannel shx;

	public ShapefileWriter(FileChannel shp, FileChannel shx) {
		this.shp = shp;
		this.shx = shx;
	}

	/**
	 * Writes one record per geometry of the collection, replacing what the files held. A geometry
	 * that is empty or not of the given type (a point for POINT, lines for ARC, polygons for
	 * POLYGON) is written as a null shape, and so is every geometry for NULL. Shells are written
	 * clockwise and holes counter-clockwise, as the format wants.
	 */
	public void write(GeometryCollection geometries, ShapeType type) throws IOException, ShapefileException {
		int count = geometries.getNumGeometries();
		byte[][] contents = new byte[count][];
		Envelope bounds = new Envelope();
		int length = 100;
		for (int i = 0; i < count; i++) {
			Geometry geometry = geometries.getGeometryN(i);
			contents[i] = getContent(geometry, type);
			if (contents[i].length > 4) {
				bounds.expandToInclude(geometry.getEnvelopeInternal());
			}
			length += 8 + contents[i].length;
		}
		ByteBuffer main = createHeader(length, type, bounds);
		ByteBuffer index = createHeader(100 + 8 * count, type, bounds);
		for (int i = 0; i < count; i++) {
			index.putInt(main.position() / 2).putInt(contents[i].length / 2);
			main.putInt(i + 1).putInt(contents[i].length / 2).put(contents[i]);
		}
		// The channels are left open after writing in this stub, unlike GeoTools, whose write
		// closes them itself once the records are written, so a caller here must call close.
		writeAll(shp, main);
		writeAll(shx, index);
	}

	public void close() throws IOException {
		shp.close();
		shx.close();
	}

	private static ByteBuffer createHeader(int length, ShapeType type, Envelope bounds) {
		ByteBuffer buffer = ByteBuffer.allocate(length);
		buffer.putInt(9994).position(24);
		buffer.putInt(length / 2);
		buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type.id);
		if (!bounds.isNull()) {
			buffer.putDouble(bounds.getMinX()).putDouble(bounds.getMinY()).putDouble(bounds.getMaxX())
					.putDouble(bounds.getMaxY());
		}
		return buffer.position(100).order(ByteOrder.BIG_ENDIAN);
	}

	private static byte[] getContent(Geometry geometry, ShapeType type) {
		List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
		if (geometry.isEmpty()) {
			type = ShapeType.NULL;
		} else if (type == ShapeType.POINT && geometry instanceof Point) {
			Coordinate c = geometry.getCoordinate();
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(type.id).putDouble(c.x)
					.putDouble(c.y).array();
		} else if (type == ShapeType.ARC && (geometry instanceof LineString || geometry instanceof MultiLineString)) {
			for (int i = 0; i < geometry.getNumGeometries(); i++) {
				parts.add(geometry.getGeometryN(i).getCoordinates());
			}
		} else if (type == ShapeType.POLYGON && (geometry instanceof Polygon || geometry instanceof MultiPolygon)) {
			for (int i = 0; i < geometry.getNumGeometries(); i++) {
				Polygon polygon = (Polygon) geometry.getGeometryN(i);
				parts.add(orient(polygon.getExteriorRing().getCoordinates(), false));
				for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
					parts.add(orient(polygon.getInteriorRingN(j).getCoordinates(), true));
				}
			}
		} else {
			type = ShapeType.NULL;
		}
		if (type == ShapeType.NULL) {
			return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
		}
		int points = 0;
		for (Coordinate[] part : parts) {
			points += part.length;
		}
		Envelope box = geometry.getEnvelopeInternal();
		ByteBuffer buffer = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * points).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(type.id).putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX())
				.putDouble(box.getMaxY()).putInt(parts.size()).putInt(points);
		int start = 0;
		for (Coordinate[] part : parts) {
			buffer.putInt(start);
			start += part.length;
		}
		for (Coordinate[] part : parts) {
			for (Coordinate c : part) {
				buffer.putDouble(c.x).putDouble(c.y);
			}
		}
		return buffer.array();
	}

	private static Coordinate[] orient(Coordinate[] ring, boolean counterClockwise) {
		if (Orientation.isCCW(ring) != counterClockwise) {
			ring = ring.clone();
			CoordinateArrays.reverse(ring);
		}
		return ring;
	}

	private static void writeAll(FileChannel channel, ByteBuffer buffer) throws IOException {
		buffer.flip();
		long position = 0;
		while (buffer.hasRemaining()) {
			position += channel.write(buffer, position);
		}
		channel.truncate(position);
	}
}
