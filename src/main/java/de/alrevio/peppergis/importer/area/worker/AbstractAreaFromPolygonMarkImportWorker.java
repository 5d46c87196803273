/*
 * Turns the polygon of an area import record into the street segments it covers, and also gives
 * that polygon as the area's only freehand shape. getSegments opens a model environment and builds
 * two spatial bucket models on its street net caller, one for segments and one for parcels. For
 * each polygon part it first collects the segments inside the shell and drops those inside the
 * holes. It then adds the motor and foot segments of parcels lying inside or on the border of that
 * part. Subclasses choose the marker mode for the segment query and the creator that yields the
 * polygon.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.importer.area.AreaObjectImportDto;
import de.alrevio.peppergis.importer.area.AreaImporter;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;
import de.alrevio.peppergis.importer.area.worker.data.PolygonImportDataCreator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

/**
 * Importer erstellt ein Gebiet im Bereich eines Freihandgebiets bzw.
 * Multipolygons entlang des Straßennetzes.
 *
 */
public abstract class AbstractAreaFromPolygonMarkImportWorker<T extends AbstractAreaImportData, S extends AreaImporter<T, U>, U extends AreaObjectImportDto>
		extends AbstractAreaImportWorker<T, S, U> {

	public AbstractAreaFromPolygonMarkImportWorker(S importer) {
		super(importer);
	}

	/**
	 * By default no extra streets are returned, as an empty immutable set.
	 */
	protected Set<StreetModel> getAdditionalStreets(T area) {
		return Collections.emptySet();
	}

	@Override
	protected Collection<ImmutablePolygonKind> getFreehandPolygons(T area)
			throws Exception {
		// The area always has exactly one freehand shape, the polygon or multipolygon from the
		// data creator, so this collection is never empty and the base class's empty check never
		// returns null for it.
		return Collections.singleton(getImportDataCreator().getPolygon(area));
	}

	@Override
	protected Collection<SegmentModel> getSegments(T area) throws Exception {
		ModelEnviroment modelEnviroment = new ModelEnviroment(null,
				PeppergisModuleContext.ALL_ALLOWED);
		final StreetNetCaller streetNetCaller = modelEnviroment.getAllCaller()
				.getStreetNetCaller();
		// Segments are indexed by their line geometry in WGS84; the callback loads the segments of
		// a rectangle given by its top-left and bottom-right corners from the street net caller.
		DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> bucketsModel = new DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString>(
				Wgs84Factory.INSTANCE, createGeomExtractor());
		bucketsModel
				.setFetchCallback(new BucketsFetchCallback<SegmentModel, ImmutableLineString>() {

					@Override
					public Collection<SegmentModel> fetch(Coordinate topLeft,
							Coordinate bottomRight) {
						return streetNetCaller.fetchSegments(topLeft,
								bottomRight);
					}
				});

		ImmutablePolygonKind polygon = getImportDataCreator().getPolygon(area);

		// The result is a HashSet, so a segment found again through a parcel below is stored once,
		// as far as SegmentModel equality allows.
		Collection<SegmentModel> segments = getSegmentsFromData(polygon, bucketsModel);

		// die Segmente der Parzellen im Polygon werden hinzugefügt,
		// dabei werden auch alle Parzellen an der Grenze beachtet
		GeomExtractor<ParcelModel, ImmutablePoint> parcelGeomExtractor = new GeomExtractor<ParcelModel, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(ParcelModel object) {
				return object.getGeom();
			}
		};
		// Parcels are indexed by a single point, so the containment tests below are
		// point-in-polygon tests.
		DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint> parcelBucket = new DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint>(
				Wgs84Factory.INSTANCE, parcelGeomExtractor);
		parcelBucket
				.setFetchCallback(new BucketsFetchCallback<ParcelModel, ImmutablePoint>() {

					@Override
					public Collection<ParcelModel> fetch(Coordinate topLeft,
							Coordinate bottomRight) {
						return streetNetCaller.fetchParcels(topLeft,
								bottomRight, true);
					}
				});

		// This must run after the segment query, because it adds into the set that query returned.
		addSegmentsFromParcels(segments, polygon, parcelBucket);

		return segments;
	}

	/**
	 * Adds the motor and foot segments of parcels inside or on the border of a polygon part, after
	 * removing parcels inside or on the ring of one of its holes. Example: a part with one hole,
	 * parcel A inside the shell, B inside the hole and C on the hole ring; B and C are removed,
	 * and only A's non-null segments are added.
	 */
	private void addSegmentsFromParcels(Collection<SegmentModel> segments,
			ImmutablePolygonKind polygonKind,
			DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint> parcelBucket) {
		List<ImmutablePolygon> polygons;
		// Any kind other than a simple polygon is cast to a multipolygon and split into its parts;
		// any other kind would fail here with a ClassCastException.
		if (polygonKind instanceof ImmutablePolygon) {
			polygons = Collections.singletonList((ImmutablePolygon) polygonKind);
		} else {
			polygons = ((ImmutableMultiPolygon) polygonKind).getParts();
		}
		for (ImmutablePolygon polygon : polygons) {
			ImmutableEnvelope envelope = polygon.getEnvelope();
			// The envelope query is only a coarse prefilter; the exact contains-or-touches test on
			// each parcel comes below.
			Geometries<ParcelModel> subParcelsGeometries = parcelBucket
					.findObjects(envelope.getBottomLeft(),
							envelope.getTopRight());
			Collection<ParcelModel> subParcels = subParcelsGeometries
					.getGeometries();

			// Parzellen in den Löchern entfernen
			for (ImmutableLineString hole : polygon.getHoles()) {
				envelope = hole.getEnvelope();
				Geometries<ParcelModel> cutGeometries = parcelBucket
						.findObjects(envelope.getBottomLeft(),
								envelope.getTopRight());
				Collection<ParcelModel> cut = cutGeometries.getGeometries();
				// Only parcels exactly inside or touching the hole ring are removed; other parcels
				// in the hole's envelope stay and are checked again by the shell test.
				for (ParcelModel c : cut) {
					if (hole.contains(c.getGeom()) || hole.touches(c.getGeom())) {
						subParcels.remove(c);
					}
				}
			}
			// für die restlichen Parzellen
			for (ParcelModel parcel : subParcels) {
				// Parzellen innerhalb des Polygons oder auf dessen Rand
				if (polygon.contains(parcel.getGeom())
						|| polygon.touches(parcel.getGeom())) {
					// deren angrenzende Segmente werden hinzugefügt
					if (parcel.getMotorSegment() != null) {
						segments.add(parcel.getMotorSegment());
					}
					if (parcel.getFootSegment() != null) {
						segments.add(parcel.getFootSegment());
					}
				}
			}
		}
	}

	/**
	 * Per polygon part, collects the segments the bucket model finds for the shell ring with the
	 * subclass's marker mode, removes those found the same way for each hole, and merges all parts
	 * into one set. A segment removed by one part's hole can still come in through another part.
	 */
	private Collection<SegmentModel> getSegmentsFromData(
			ImmutablePolygonKind polygonKind,
			DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> bucketsModel) {
		Collection<SegmentModel> allSegments = new HashSet<SegmentModel>();
		List<ImmutablePolygon> polygons;
		if (polygonKind instanceof ImmutablePolygon) {
			polygons = Collections.singletonList((ImmutablePolygon) polygonKind);
		} else {
			polygons = ((ImmutableMultiPolygon) polygonKind).getParts();
		}
		for (ImmutablePolygon polygon : polygons) {

			// The ring points are turned into plain coordinates because the ring-based query takes
			// a coordinate list.
			List<Coordinate> coordinates = new LinkedList<Coordinate>();
			CollectionUtil.transform(polygon.getShell().getCoordinates(),
					coordinates, new Transformer<ImmutablePoint, Coordinate>() {

						@Override
						public Coordinate transform(ImmutablePoint t) {
							return t.getCoordinate();
						}
					});
			ImmutableEnvelope envelope = polygon.getEnvelope();
			// all segments within the shell of this polygon
			Geometries<SegmentModel> subSegmentGeometries = bucketsModel
					.findObjects(envelope.getBottomLeft().getCoordinate(),
							envelope.getTopRight().getCoordinate(),
							coordinates, getMarkerMode());
			Collection<SegmentModel> subSegments = subSegmentGeometries
					.getGeometries();

			// remove segments within the holes
			for (ImmutableLineString hole : polygon.getHoles()) {
				coordinates = new LinkedList<Coordinate>();
				CollectionUtil.transform(hole.getCoordinates(), coordinates,
						new Transformer<ImmutablePoint, Coordinate>() {

							@Override
							public Coordinate transform(ImmutablePoint t) {
								return t.getCoordinate();
							}
						});
				envelope = hole.getEnvelope();
				Geometries<SegmentModel> cutGeometries = bucketsModel
						.findObjects(envelope.getBottomLeft().getCoordinate(),
								envelope.getTopRight().getCoordinate(),
								coordinates, getMarkerMode());
				Collection<SegmentModel> cut = cutGeometries.getGeometries();
				// Every segment the hole query returns is dropped, with no further geometric test,
				// unlike the parcel handling.
				subSegments.removeAll(cut);
			}
			allSegments.addAll(subSegments);
		}
		return allSegments;
	}

	protected GeomExtractor<SegmentModel, ImmutableLineString> createGeomExtractor() {
		return new GeomExtractor<SegmentModel, ImmutableLineString>() {

			@Override
			public ImmutableLineString getGeom(SegmentModel object) {
				return object.getGeom();
			}
		};
	}

	/**
	 * This mode is passed to every shell and hole query in getSegmentsFromData.
	 */
	protected abstract MarkerMode getMarkerMode();

	@Override
	protected abstract PolygonImportDataCreator<T, U> getImportDataCreator();
}
