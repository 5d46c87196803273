/*
 * Keeps every model in one flat HashSet instead of spatial buckets, so each search hands the whole
 * set to the inherited search code as a single bucket. Every mutation first updates the set and
 * then fires a GeoObjectBucketsChangedEvent with this model as its source, so listeners see the
 * new contents.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class StaticGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject>
		extends AbstractGeoObjectBucketsModel<S, T> {

	private Set<S> staticObjects = new HashSet<>();

	private Map<GeoObjectBucketsFilter<S>, GeoObjectBucketsModel<S, T>> subBuckets = new HashMap<>();

	public StaticGeoObjectBucketsModel(GeomExtractor<S, T> extractor, CoordinateFactory coordinateFactory) {
		super(extractor, coordinateFactory, null);
	}

	@Override
	protected Tupel<Collection<Collection<S>>, Boolean> findBuckets(double minX, double maxX, double maxY, double minY,
			boolean skipGeomVerification) {
		// The coordinate bounds and skipGeomVerification are ignored. The live set itself, not a
		// copy, is wrapped in a one-element list, with false as the second value.
		Collection<S> lStaticObjects = staticObjects;
		return new Tupel<>(Collections.singletonList(lStaticObjects), false);
	}

	@Override
	public boolean contains(S model) {
		return staticObjects.contains(model);
	}

	public void addGeoObjects(Collection<? extends S> geoObjects) {
		staticObjects.addAll(geoObjects);
		// The event fires even when nothing changed, for example for an empty collection or for
		// objects already in the set.
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public void clear() {
		staticObjects.clear();
		// Clearing also drops all sub-bucket models, then notifies listeners once.
		subBuckets.clear();
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public void setBusyHandler(BusyHandler busyHandler) {
		// NOP
	}

	@Override
	public void addGeom(S model) {
		// Adding a model already present leaves the set unchanged but still fires the event.
		staticObjects.add(model);
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public void addAll(Collection<? extends S> models) {
		addGeoObjects(models);
	}

	@Override
	public void remove(S model) {
		// Removing a model that is not in the set leaves it unchanged but still fires the event.
		staticObjects.remove(model);
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public ImmutableEnvelope getEnvelope() {
		if (staticObjects == null) {
			return null;
		}
		// The envelope is computed over the geometry of each stored object, fetched one by one
		// through getGeom.
		return GeoUtils.getEnvelope(staticObjects.stream().map((model) -> this.getGeom(model))
				.collect(Collectors.<ImmutableGeoObject>toList()), getCoordinateFactory());
	}

}
