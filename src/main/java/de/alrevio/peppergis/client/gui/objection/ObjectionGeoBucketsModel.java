/*
 * Keeps objection locations for one area layer in spatial buckets and loads each bucket from the
 * server on demand. The fetch callback turns a bucket's corner coordinates into points. It then
 * asks the base caller for the layer's objections inside them at the date provider's current date
 * and wraps each one as a location object, whose point serves as its geometry. When that provider
 * reports a date change, the model's clear() is called, so nothing loaded for the old date is
 * reused through this model.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.model.objection.ObjectionLocationObject;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;

import java.util.Collection;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public class ObjectionGeoBucketsModel extends
		DefaultGeoObjectBucketsModel<ObjectionLocationObject, ImmutablePoint> {
	/**
	 * Set by init and read on every fetch; dateProvider holds the relation manager passed to the
	 * constructor.
	 */
	private AreaLayerModel layer;
	private DateProvider dateProvider;

	public ObjectionGeoBucketsModel(final CoordinateFactory coordinateFactory,
			final ModelEnviroment modelEnviroment, final AreaLayerModel layer,
			final TemporaryAreaObjectParcelRelationManager dateProvider) {
		// Uses a fixed bucket size of 100000.0 and passes no envelope.
		super(100000.0, coordinateFactory, createGeomExtractor());
		init(modelEnviroment, layer, dateProvider);

	}

	public ObjectionGeoBucketsModel(final double bucketDimension,
			final CoordinateFactory coordinateFactory,
			final ImmutablePolygon maxEnvelope,
			final ModelEnviroment modelEnviroment, final AreaLayerModel layer,
			final TemporaryAreaObjectParcelRelationManager dateProvider) {
		// The maxEnvelope is handed to the superclass along with the other settings.
		super(bucketDimension, coordinateFactory, createGeomExtractor(),
				maxEnvelope);
		init(modelEnviroment, layer, dateProvider);

	}

	public ObjectionGeoBucketsModel(final double bucketDimension,
			final CoordinateFactory coordinateFactory,
			final ModelEnviroment modelEnviroment, final AreaLayerModel layer,
			final TemporaryAreaObjectParcelRelationManager dateProvider) {
		super(bucketDimension, coordinateFactory, createGeomExtractor());
		init(modelEnviroment, layer, dateProvider);
	}

	/**
	 * Shared by every constructor and run after super(...) returns. It installs the fetch callback
	 * and registers the date listener on the given manager.
	 */
	private void init(ModelEnviroment modelEnviroment,
			AreaLayerModel layer,
			TemporaryAreaObjectParcelRelationManager dateProvider) {
		this.layer = layer;
		this.dateProvider = dateProvider;

		setFetchCallback(createFetchCallback(modelEnviroment));
		dateProvider
				.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

					@Override
					public void dateChanged(
							BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
						// Every bucket was fetched for the previous date, so all of them are
						// cleared.
						ObjectionGeoBucketsModel.this.clear();
					}
				});

	}

	/**
	 * Static so it can be passed to super(...) before the instance exists; each entry's geometry
	 * is its objection's point.
	 */
	private static GeomExtractor<ObjectionLocationObject, ImmutablePoint> createGeomExtractor() {
		return new GeomExtractor<ObjectionLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(ObjectionLocationObject object) {
				return object.getImmutablePoint();
			}
		};
	}

	private BucketsFetchCallback<ObjectionLocationObject, ImmutablePoint> createFetchCallback(
			final ModelEnviroment modelEnviroment) {
		return new BucketsFetchCallback<ObjectionLocationObject, ImmutablePoint>() {

			@Override
			public Collection<ObjectionLocationObject> fetch(Coordinate topLeft,
					Coordinate bottomRight) {
				// The corners become points for the query, and the layer and the current date
				// narrow it further.
				ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory
						.createImmutablePoint(topLeft);
				ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory
						.createImmutablePoint(bottomRight);
				Collection<ObjectionModel> objections = modelEnviroment
						.getAllCaller()
						.getBaseCaller()
						.fetchObjectionsInCoordinates(topLeftPoint,
								bottomRightPoint, layer, dateProvider.getDate());
				// Returns a new list with one location object per fetched objection.
				return objections.stream()
						.map(o -> new ObjectionLocationObject(o))
						.collect(Collectors.toList());

			}
		};
	}

}
