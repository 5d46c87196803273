/*
 * Spatial lookup base in which subclasses only supply findBuckets, which returns candidate groups
 * for a bounding box plus an incompleteness flag. findObjectsInternal gathers those candidates,
 * extracts their geometries in one batch through the GeomExtractor, transforms them into this
 * model's coordinate factory and filters them by marker mode. Every findObjects overload ends in
 * findObjectsInternal, either directly or through the private findObjectsWithDist, which runs a
 * circle search and then computes, filters and sorts exact distances. Boxes outside maxEnvelope
 * yield an empty result without consulting the buckets. Change listeners live in an
 * EventListenerList and are notified through fireGeoObjectBucketsChangedEvent.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineKind;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.IntersectionMatrix;
import org.locationtech.jts.geom.TopologyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is just a convenience implementation. It handles the listener
 * interfaces and the geometry access. Only {@link #findBuckets(double, double, double, double, boolean)} must be implemented
 * by the implementation of subclasses.
 */
public abstract class AbstractGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject> implements GeoObjectBucketsModel<S, T> {

    /**
     * Used only to record geometries that could not be intersected during a FREEHAND_HALF search.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractGeoObjectBucketsModel.class);

    private EventListenerList listenerList;
    /**
     * Target system for all comparisons; every extracted geometry and every search coordinate is
     * converted into it first.
     */
    private CoordinateFactory coordinateFactory;
    private GeomExtractor<S, T> geomExtractor;
    /**
     * Checked against the search box in every findObjectsInternal call, with a margin of 0.
     */
    private ImmutablePolygon maxEnvelope;

    /**
     * @param geomExtractor The geometry extractor for the stored objects
     * @param coordinateFactory The result coordinate factory
     * @param maxEnvelope A polygon that defines the maximum allowed {@link ImmutableEnvelope}
     */
    public AbstractGeoObjectBucketsModel(GeomExtractor<S, T> geomExtractor, CoordinateFactory coordinateFactory, ImmutablePolygon maxEnvelope) {
        this.geomExtractor = geomExtractor;
        this.coordinateFactory = coordinateFactory;
        this.maxEnvelope = maxEnvelope;
        listenerList = new EventListenerList();
    }

    /**
     * Final so that null handling cannot be changed by subclasses; a null model returns null
     * without calling the extractor.
     */
    @Override
    public final T extractGeom(S model) {
        if (model == null) {
            return null;
        }

        return geomExtractor.getGeom(model);
    }

    /**
     * Batch form used by the searches; the map holds models with a geometry, and the set lists
     * models for which none was available.
     */
    private final Tupel<Map<S, T>, Set<S>> extractGeoms(Collection<S> models, boolean allowIncomplete) {
        return geomExtractor.getGeoms(models, allowIncomplete);
    }

    @Override
    public GeomExtractor<S, T> getGeomExtractor() {
        return geomExtractor;
    }

    @Override
    public void removeGeoObjectBucketsChangeListener(GeoObjectBucketsChangeListener listener) {
        listenerList.remove(GeoObjectBucketsChangeListener.class, listener);
    }

    @Override
    public void addGeoObjectBucketsChangeListener(GeoObjectBucketsChangeListener listener) {
        listenerList.add(GeoObjectBucketsChangeListener.class, listener);
    }

    /**
     * A null event is replaced by a default one whose source is this model. getListeners returns a
     * fresh array, so listeners added or removed during the loop do not change this round of
     * notifications.
     */
    protected void fireGeoObjectBucketsChangedEvent(GeoObjectBucketsChangedEvent e) {
        if (e == null) {
            e = new GeoObjectBucketsChangedEvent(this);
        }

        GeoObjectBucketsChangeListener[] listeners = listenerList.getListeners(GeoObjectBucketsChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].geoBucketsChanged(e);
        }
    }

    @Override
    public Geometries<S> findObjects(ImmutablePoint bottomLeft, ImmutablePoint topRight, MarkerMode markerMode) {
        return findObjects(bottomLeft.getCoordinate(), topRight.getCoordinate(), markerMode);
    }

    @Override
    public Geometries<S> findObjects(ImmutablePoint bottomLeft, ImmutablePoint topRight) {
        // Point corners default to RECTANGLE_CROSSES, as do the plain coordinate and envelope
        // variants.
        return findObjects(bottomLeft, topRight, MarkerMode.RECTANGLE_CROSSES);
    }

    @Override
    public Geometries<S> findObjects(Coordinate bottomLeft, Coordinate topRight) {
        return findObjects(bottomLeft, topRight, MarkerMode.RECTANGLE_CROSSES);
    }

    @Override
    public Geometries<S> findObjects(Coordinate bottomLeft, Coordinate topRight, boolean ignoreBackground) {
        return findObjects(bottomLeft, topRight, MarkerMode.RECTANGLE_CROSSES, ignoreBackground);
    }

    @Override
    public Geometries<S> findObjects(Coordinate bottomLeft, Coordinate topRight, MarkerMode markerMode, boolean ignoreBackground) {
        // Here the caller's flag reaches findObjectsInternal as ignoreAllows; every other box
        // search passes false.
        return findObjectsInternal(bottomLeft, topRight, null, markerMode, ignoreBackground);
    }

    @Override
    public Geometries<S> findObjects(Coordinate bottomLeft, Coordinate topRight, MarkerMode markerMode) {
        // No trace points, so the search shape comes from the two corners and the mode alone.
        return findObjects(bottomLeft, topRight, null, markerMode);
    }

    @Override
    public Geometries<S> findObjects(ImmutableEnvelope envelope) {
        return findObjects(envelope.getBottomLeft(), envelope.getTopRight(), MarkerMode.RECTANGLE_CROSSES);
    }

    @Override
    public Geometries<S> findObjects(Coordinate bottomLeft, Coordinate topRight, List<Coordinate> tracePoints, MarkerMode markerMode) {
        return findObjectsInternal(bottomLeft, topRight, tracePoints, markerMode, false);
    }

    /**
     * Builds the search shape, rejects boxes outside maxEnvelope, collects the candidates from
     * findBuckets and deduplicates them, then extracts all geometries at once. Each geometry is
     * tested first against the bounding box and then by the marker mode. ignoreAllows is passed to
     * findBuckets and, inverted, as the allow-incomplete flag of the extractor.
     */
    private Geometries<S> findObjectsInternal(Coordinate bottomLeft, Coordinate topRight, List<Coordinate> tracePoints, MarkerMode markerMode, boolean ignoreAllows) {
        GeoUtils.SearchPolygon searchPolygon = GeoUtils.createSearchPolygon(bottomLeft, topRight, markerMode, tracePoints, getCoordinateFactory(), false);
        final double minx0 = searchPolygon.getMinx();
        final double maxx0 = searchPolygon.getMaxx();
        final double maxy0 = searchPolygon.getMaxy();
        final double miny0 = searchPolygon.getMiny();
        final double distance0 = searchPolygon.getDistance();
        final ImmutablePolygonKind searchPoly = searchPolygon.getPolygon();
        final double cx0 = searchPolygon.getCenterX();
        final double cy0 = searchPolygon.getCenterY();

        // The box corners are rebuilt in this model's factory because isInEnvelope takes top-left
        // and bottom-right, not the bottom-left and top-right that the caller gave.
        Coordinate topLeft = getCoordinateFactory().createCoordinate(minx0, maxy0);

        Coordinate bottomRight = getCoordinateFactory().createCoordinate(maxx0, miny0);
        if (!GeoUtils.isInEnvelope(topLeft, bottomRight, maxEnvelope, 0)) {
            return new Geometries<>();
        }

        // Arguments follow the abstract signature's order: minX, maxX, maxY, minY, with max y
        // before min y.
        Tupel<Collection<Collection<S>>, Boolean> bucketTupel = findBuckets(minx0, maxx0, maxy0, miny0, ignoreAllows);
        Collection<Collection<S>> buckets = bucketTupel.getElement1();
        // A set, so a model found in several overlapping buckets is reported only once.
        Set<S> result = new HashSet<>();

        // Get all results and extract locations in one step so that they can be cached effectively
        Set<S> allModels = new HashSet<>();
        for (Collection<S> bucket : buckets) {
            for (S model : bucket) {
                // Buckets may hold null entries; they are dropped here and skipped again in the
                // filtering loop below.
                if (model != null) {
                    allModels.add(model);
                }
            }
        }

        // With ignoreAllows false the extractor may return an incomplete result; models without a
        // geometry come back in the second element.
        Tupel<Map<S, T>, Set<S>> geoMapResult = extractGeoms(allModels, !ignoreAllows);
        Map<S, T> geoMap = geoMapResult.getElement1();
        for (Collection<S> bucket : buckets) {
            for (S model : bucket) {
                T extract = null;
                if (model != null) {
                    extract = geoMap.get(model);
                }

                // Models absent from the map are skipped here but still reported through
                // withoutGeom in the result.
                if (extract != null) {
                    // Transforming into this model's factory puts the geometry in the same units
                    // as the search bounds computed above.
                    ImmutableGeoObject geom = extract.getTransformed(coordinateFactory);
                    double minx = geom.getMinX();
                    double miny = geom.getMinY();
                    double maxx = geom.getMaxX();
                    double maxy = geom.getMaxY();
                    // Cheap bounding box rejection before any exact test: with a search x range of
                    // 0 to 10, a geometry whose minimum x is 12 is skipped at once.
                    if (minx > maxx0 || maxx < minx0 || miny > maxy0 || maxy < miny0) {
                        continue;
                    }

                    switch (markerMode) {
                    case RECTANGLE_CROSSES:
                        // Without a search polygon the bounding box overlap already checked above
                        // is enough.
                        if (searchPoly == null || searchPoly.intersects(geom)) {
                            result.add(model);
                        }

                        break;

                    case RECTANGLE_WITHIN:
                        // Only the geometry's bounding box is compared, so a geometry is kept when
                        // its box lies entirely within the search box, edges included.
                        if (minx >= minx0 && maxx <= maxx0 && miny >= miny0 && maxy <= maxy0) {
                            result.add(model);
                        }
                        break;

                    case CIRCLE_CROSSES:
                        // Distance from the circle centre to the nearest part of the geometry,
                        // which is 0 when the geometry touches or contains the centre; a result up
                        // to the radius counts as crossing.
                        double minDistance = geom.distance(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(cx0, cy0)));

                        if (minDistance <= distance0) {
                            result.add(model);
                        }
                        break;

                    case CIRCLE_WITHIN:
                        minDistance = geom.distance(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(cx0, cy0)));
                        // After the nearest part lies strictly inside, every vertex must be within
                        // the radius. A disk is convex, so straight edges between inside vertices
                        // stay inside; with radius 5, vertices at distances 3 and 6 reject the
                        // model.
                        if (minDistance < distance0) {
                            List<ImmutablePoint> coordlist = geom.getCoordinates();
                            boolean add = true;
                            for (Iterator<ImmutablePoint> iterator = coordlist.iterator(); iterator.hasNext();) {
                                ImmutablePoint immutablePoint = iterator.next();
                                minDistance = immutablePoint.distance(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(cx0, cy0)));
                                if (minDistance > distance0) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                result.add(model);
                            }
                        }

                        break;

                    case FREEHAND_WITHIN:
                        // Freehand modes need a search polygon; without one, nothing matches.
                        if (searchPoly != null && searchPoly.contains(geom)) {
                            result.add(model);
                        }
                        break;

                    // A model is kept when the polygon contains it whole, or when more than half
                    // of its area (for polygons) or length (for lines) lies inside. With a total
                    // area of 10, an overlap of 6 is enough but an overlap of exactly 5 is not.
                    // Other geometry kinds count only when fully contained.
                    case FREEHAND_HALF:
                        if (searchPoly == null) {
                            // This continue and the one below jump straight to the next model in
                            // the bucket loop.
                            continue;
                        }

                        try {
                            if (searchPoly.contains(geom)) {
                                result.add(model);
                                continue;

                            }

                            ImmutableGeoObject intergeom = geom.intersection(searchPoly);
                            boolean add = false;
                            if (geom instanceof ImmutablePolygonKind && intergeom instanceof ImmutablePolygonKind) {
                                double totalGeomArea = geom.getArea();
                                add = (intergeom.getArea() > totalGeomArea / 2);
                            } else if (geom instanceof ImmutableLineKind && intergeom instanceof ImmutableLineKind) {
                                double totalLength = geom.getLength();
                                add = (intergeom.getLength() > totalLength / 2);
                            }

                            if (add) {
                                result.add(model);
                            }
                        } catch (Exception e) {
                            LOGGER.debug("Could not intersect geometries", e);
                        }

                        break;
                    default:
                        break;
                    }
                }
            }
        }

        Set<S> withoutGeom = geoMapResult.getElement2();
        // The flag is true when findBuckets reported an incomplete bucket or any candidate had no
        // geometry; the models without a geometry are passed along with it.
        return new Geometries<>(result, bucketTupel.getElement2() || !withoutGeom.isEmpty(), withoutGeom);
    }

    @Override
    public Geometries<S> findObjects(ImmutablePoint point, double minDist) {
        return findObjects(point.getCoordinate(), minDist);
    }

    @Override
    public Geometries<S> findObjects(Coordinate coordinate, double minDist) {
        return findObjects(coordinate, minDist, false);
    }

    @Override
    public Geometries<S> findObjects(ImmutablePoint point, double minDist, boolean fullCover) {
        return findObjects(point.getCoordinate(), minDist, fullCover);
    }

    @Override
    public List<Tupel<S, Double>> findObjectsWithDist(Coordinate coordinate, double minDist) {
        return findObjectsWithDist(coordinate, minDist, true);
    }

    @Override
    public Geometries<S> findObjects(final Coordinate coordinate, double minDist, boolean fullCover) {
        return findObjects(coordinate, minDist, fullCover, true);
    }

    /**
     * Find objects within distance from coordinate, sorted by distance
     *
     * @param coordinate coordinate from which the distance is measured
     * @param minDist distance in coordinate units
     * @param ignoreBackground passed on as the ignore-allows flag of the bucket search
     * @return The found objects plus their respective distance in coordinate units
     */
    @Override
    public List<Tupel<S, Double>> findObjectsWithDist(Coordinate coordinate, double minDist, boolean ignoreBackground) {
        return findObjectsWithDist(coordinate, minDist, false, ignoreBackground);
    }

    @Override
    public Geometries<S> findObjects(final Coordinate coordinate, double minDist, boolean fullCover, boolean ignoreBackground) {
        Collection<Tupel<S, Double>> col = findObjectsWithDist(coordinate, minDist, fullCover, ignoreBackground);
        List<S> result = new ArrayList<>(col.size());
        CollectionUtil.transform(col, result, new Transformer<Tupel<S, Double>, S>() {
            @Override
            public S transform(Tupel<S, Double> t) {
                return t.getElement1();
            }
        });
        return new Geometries<>(result);
    }

    /**
     * Circle search around the coordinate followed by an exact distance check, returning models
     * with their distances in ascending order. fullCover selects CIRCLE_WITHIN instead of
     * CIRCLE_CROSSES.
     */
    private List<Tupel<S, Double>> findObjectsWithDist(final Coordinate coordinate, double minDist, boolean fullCover, boolean ignoreAlways) {
        // Rescales the radius from the caller's factory to this model's: 10 units with a caller
        // reference scale of 1 and a model scale of 100 becomes 1000.
        minDist = minDist / coordinate.getFactory().getRefScale() * coordinateFactory.getRefScale();

        final Coordinate cCorrect = coordinateFactory.createCoordinate(coordinate);
        final ImmutablePoint pointCorrect = ImmutableGeoObjectFactory.createImmutablePoint(cCorrect);

        // Find coordinate to define circle
        Coordinate cCorrectRadius = coordinateFactory.createCoordinate(cCorrect.getX(), cCorrect.getY() + minDist);

        Geometries<S> between = this.findObjectsInternal(cCorrect, cCorrectRadius, null, fullCover ? MarkerMode.CIRCLE_WITHIN : MarkerMode.CIRCLE_CROSSES, ignoreAlways);
        Collection<S> col = between.getGeometries();

        List<Tupel<S, Double>> sorted = new ArrayList<>(col.size());
        for (Iterator<S> iterator = col.iterator(); iterator.hasNext();) {
            S s = iterator.next();
            // Extracted again one by one; the batch result of the search is not kept.
            ImmutableGeoObject geom = extractGeom(s).getTransformed(coordinateFactory);

            boolean contains = false;

            // A point inside an area geometry gets distance 0; if the containment test throws a
            // TopologyException, the plain distance is used instead.
            try {
                contains = geom.contains(pointCorrect);
            } catch (TopologyException e) {
                // ignore
            }

            double dist = (contains) ? 0 : geom.distance(pointCorrect);
            // Second filter using the raw distance, so a candidate returned by the circle search
            // can still be dropped here.
            if (geom.distance(pointCorrect) <= minDist) {
                sorted.add(new Tupel(s, dist));
            }
        }

        Comparator<Tupel<S, Double>> comparator = new Comparator<Tupel<S, Double>>() {
            @Override
            public int compare(Tupel<S, Double> t1, Tupel<S, Double> t2) {
                return t1.getElement2().compareTo(t2.getElement2());
            }
        };

        // Ascending by distance; the sort is stable, so ties keep the iteration order of the
        // search result's collection.
        Collections.sort(sorted, comparator);

        return sorted;
    }

    @Override
    public Geometries<S> findObjects(ImmutablePolygonKind immutablePolygonKind) {
        Geometries<S> ss = findObjects(immutablePolygonKind.getEnvelope());
        Collection<S> col = ss.getGeometries();
        List<S> filtered = new ArrayList<>(col.size());
        for (S s : col) {
            T extract = extractGeom(s);

            IntersectionMatrix relate = immutablePolygonKind.relate(extract);
            if (!relate.isDisjoint()) {
                filtered.add(s);
            }
        }

        return new Geometries<>(filtered, ss.isNeedsRefresh());
    }

    /**
     * @return a collection of a collection of S objects and a boolean. The boolean is true if one bucket is not completely filled. Internal method to find objects
     */
    protected abstract Tupel<Collection<Collection<S>>, Boolean> findBuckets(double minX, double maxX, double maxY, double minY, boolean ignoreAllows);

    public CoordinateFactory getCoordinateFactory() {
        return coordinateFactory;
    }

    @Override
    public T getGeom(S object) {
        return extractGeom(object);
    }
}
