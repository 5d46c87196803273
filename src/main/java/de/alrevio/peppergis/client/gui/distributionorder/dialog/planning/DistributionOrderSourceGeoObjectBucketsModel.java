/*
 * Wraps another buckets model and hides areas of the selected layer that are not in a choosable
 * set, while areas of other layers always pass. Area lookups through the findObjects overloads run
 * through filter. Distance queries, contains, geometry access, listeners and the mutators go
 * straight to the wrapped model. Subclasses name the selected layer, and setChoosableAreas
 * replaces the allowed set, which filter reads on each query.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.GeoObjectBucketsChangeListener;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderSourceGeoObjectBucketsModel implements
		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> {

	/**
	 * Wrapped model that does the spatial work; every call ends up here.
	 */
	private GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucket;
	/**
	 * Starts empty, so until setChoosableAreas is called every area on the selected layer is
	 * hidden.
	 */
	private Set<AreaObjectModel> choosableAreas = new HashSet<>();
	
	public DistributionOrderSourceGeoObjectBucketsModel(
			DistributionOrderModel distributionOrderModel,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucket
	) {
		this.bucket = bucket;
	}

	@Override
	public ImmutablePolygonKind getGeom(AreaObjectModel object) {
		return bucket.getGeom(object);
	}

	@Override
	public Map<AreaObjectModel, ImmutablePolygonKind> getGeoms(
			Collection<AreaObjectModel> models) {
		return bucket.getGeoms(models);
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			ImmutablePoint bottomLeft, ImmutablePoint topRight) {
		return filter(bucket.findObjects(bottomLeft, topRight));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			Coordinate bottomLeft, Coordinate topRight) {
		return filter(bucket.findObjects(bottomLeft, topRight));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			ImmutablePoint bottomLeft, ImmutablePoint topRight,
			MarkerMode markerMode) {
		return filter(bucket.findObjects(bottomLeft, topRight, markerMode));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			Coordinate bottomLeft, Coordinate topRight, MarkerMode markerMode) {
		return filter(bucket.findObjects(bottomLeft, topRight, markerMode));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			Coordinate bottomLeft, Coordinate topRight,
			List<Coordinate> tracePoints, MarkerMode markerMode) {
		return filter(bucket.findObjects(bottomLeft, topRight, tracePoints, markerMode));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(ImmutableEnvelope envelope) {
		return filter(bucket.findObjects(envelope));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(ImmutablePoint point,
			double minDist) {
		return filter(bucket.findObjects(point, minDist));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(ImmutablePoint point,
			double minDist, boolean fullCover) {
		return filter(bucket.findObjects(point, minDist, fullCover));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(Coordinate point,
			double minDist) {
		return filter(bucket.findObjects(point, minDist));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(Coordinate point,
			double minDist, boolean fullCover) {
		return filter(bucket.findObjects(point, minDist, fullCover));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(Coordinate point,
			double minDist, boolean fullCover, boolean ignoreBackground) {
		return filter(bucket.findObjects(point, minDist, fullCover, ignoreBackground));
	}

	/**
	 * Distance results are passed through without the layer filter.
	 */
	@Override
	public Collection<Tupel<AreaObjectModel, Double>> findObjectsWithDist(
			Coordinate coordinate, double minDist, boolean ignoreBackground) {
		return bucket.findObjectsWithDist(coordinate, minDist, ignoreBackground);
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(
			ImmutablePolygonKind immutablePolygonKind) {
		return filter(bucket.findObjects(immutablePolygonKind));
	}

	@Override
	public void removeGeoObjectBucketsChangeListener(
			GeoObjectBucketsChangeListener listener) {
		bucket.removeGeoObjectBucketsChangeListener(listener);
	}

	@Override
	public void addGeoObjectBucketsChangeListener(
			GeoObjectBucketsChangeListener listener) {
		bucket.addGeoObjectBucketsChangeListener(listener);
	}

	/**
	 * Answers from the wrapped model, so areas hidden by the filter still count as contained.
	 */
	@Override
	public boolean contains(AreaObjectModel model) {
		return bucket.contains(model);
	}

	@Override
	public ImmutablePolygonKind extractGeom(AreaObjectModel model) {
		return bucket.extractGeom(model);
	}

	@Override
	public GeomExtractor<AreaObjectModel, ImmutablePolygonKind> getGeomExtractor() {
		return bucket.getGeomExtractor();
	}

	@Override
	public void setBusyHandler(BusyHandler busyHandler) {
		bucket.setBusyHandler(busyHandler);
	}

	/**
	 * Mutations go to the wrapped model; the choosable set is not touched.
	 */
	@Override
	public void addGeom(AreaObjectModel model) {
		bucket.addGeom(model);
	}

	@Override
	public void addAll(Collection<? extends AreaObjectModel> models) {
		bucket.addAll(models);
	}

	@Override
	public void clear() {
		bucket.clear();
	}

	@Override
	public void remove(AreaObjectModel model) {
		bucket.remove(model);
	}

	/**
	 * Like the other distance query, this one is passed through without the layer filter.
	 */
	@Override
	public Collection<Tupel<AreaObjectModel, Double>> findObjectsWithDist(
			Coordinate coord, double minDist) {
		return bucket.findObjectsWithDist(coord, minDist);
	}

	/**
	 * Rebuilds the result from the filtered areas and keeps the wrapped result's refresh flag.
	 */
	private Geometries<AreaObjectModel> filter(
			Geometries<AreaObjectModel> geoms) {
		Collection<AreaObjectModel> objects = geoms.getGeometries();
		Collection<AreaObjectModel> result = filter(objects);
		return new Geometries<>(result, geoms.isNeedsRefresh());
	}

	/**
	 * Keeps the input order and asks for the selected layer once per call. Layers are compared
	 * with equals in a null-safe way, so a null selected layer matches areas without a layer.
	 * Example: with selected layer L and choosable set {A}, A on L is kept, B on L is dropped, and
	 * C on layer M is kept.
	 */
	public Collection<AreaObjectModel> filter(
			Collection<AreaObjectModel> objects) {
		List<AreaObjectModel> result = new ArrayList<>(objects.size());
		AreaLayerModel selectedAreaLayer = getSelectedAreaLayer();
		objects.forEach(a -> {
			if(new EqualsBuilder().append(a.getAreaLayer(), selectedAreaLayer).isEquals()) {
				if(choosableAreas.contains(a)) {
					result.add(a);
				}
			} else {
				result.add(a);
			}
		});
		return result;
	}

	/**
	 * Copies the given areas into the existing set, so later changes to the argument have no
	 * effect. The set is cleared first, so a null argument leaves it empty before addAll throws.
	 */
	public void setChoosableAreas(
			Collection<AreaObjectModel> choosableAreas) {
		this.choosableAreas.clear();
		this.choosableAreas.addAll(choosableAreas);
	}
	
	@Override
	public ImmutableEnvelope getEnvelope() {
		return bucket.getEnvelope();
	}

	/**
	 * Layer whose areas are limited to the choosable set; read at the start of each filter call.
	 */
	protected abstract AreaLayerModel getSelectedAreaLayer();

	/**
	 * These overloads with ignoreBackground are filtered like the others.
	 */
	@Override
	public Geometries<AreaObjectModel> findObjects(Coordinate bottomLeft,
			Coordinate topRight, boolean ignoreBackground) {
		return filter(bucket.findObjects(bottomLeft, topRight, ignoreBackground));
	}

	@Override
	public Geometries<AreaObjectModel> findObjects(Coordinate bottomLeft,
	Coordinate topRight, MarkerMode markerMode, boolean ignoreBackground) {
		return filter(bucket.findObjects(bottomLeft, topRight, markerMode, ignoreBackground));
	}
	
}
