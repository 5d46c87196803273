/*
 * Collects point objects in insertion order and, in calculate, hands their coordinates to the JTS
 * VoronoiDiagramBuilder. Points can be added or removed between runs, and each calculate creates a
 * fresh builder from the current set.
 */
package de.alrevio.util.math;

import de.alrevio.util.geo.GeomObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.GeoDecimalFactory;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.triangulate.VoronoiDiagramBuilder;

/**
 * Java Wrapper von {@link VoronoiDiagramBuilder}
 *
 */
public class VoronoiDiagramm {

	/**
	 * Insertion order decides the order of the sites; an object equal to one already present is
	 * not added twice.
	 */
	private Set<GeomObject<ImmutablePoint>> points=new LinkedHashSet<>();

	private Map<GeomObject<ImmutablePoint>, ImmutablePolygon> result;

	public void add(GeomObject<ImmutablePoint> geomObject) {
		points.add(geomObject);
	}

	public boolean remove(GeomObject<ImmutablePoint> geomObject) {
		return points.remove(geomObject);
	}

	public void addAll(Collection<GeomObject<ImmutablePoint>> geoObject) {
		points.addAll(geoObject);
	}

	public Map<GeomObject<ImmutablePoint>, ImmutablePolygon> getResult() {
		return result;
	}

	public void calculate() {
		VoronoiDiagramBuilder voronoiDiagramBuilder = new VoronoiDiagramBuilder();
		List<Coordinate> coords=new ArrayList<>(points.size());
		for(GeomObject<ImmutablePoint> geomObject:points){
			// Each point's geometry is cloned with GeoDecimalFactory and its coordinate taken, in
			// the set's order.
			coords.add(geomObject.getGeom().getGeometryClone(GeoDecimalFactory.INSTANCE).getCoordinate());
		}
		voronoiDiagramBuilder.setSites(coords);
		// A zero tolerance means the builder snaps no sites together.
		voronoiDiagramBuilder.setTolerance(0.0d);
		
	}
}
