/*
 * Keeps geo models in a map of square grid cells keyed by integer column and row, together with
 * the time ranges each cell has already been loaded for. Models come in through addGeom or addAll,
 * or are pulled per cell from a TimeBasedBucketsFetchCallback when findBuckets meets a cell not
 * yet loaded for the current time range. The model registers itself as a value-change listener on
 * every model it stores, so that deletes, undeletes and geometry updates re-file the model. Each
 * change fires a GeoObjectBucketsChangedEvent. setCurrentTimeRange must be called before
 * findBuckets or getEnvelope for any fetching or time filtering to occur.
 */
package de.alrevio.util.geo.model.time;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.AbstractGeoObjectBucketsModel;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.FetchingGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsChangedEvent;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.math.MathUtil;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class TimeBasedGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends AbstractGeoObjectBucketsModel<S, T> implements
    ValueChangeListener, FetchingGeoObjectBucketsModel<S, T> {

  /**
   * Cell (column, row) mapped to the models filed there and the list of time ranges already
   * fetched for that cell; a model touching several cells sits in each of their sets.
   */
  private Map<Tupel<Integer, Integer>, Tupel<Set<S>, TimeRangeList>> bucketGeoObjects = new HashMap<Tupel<Integer, Integer>, Tupel<Set<S>, TimeRangeList>>();

  /**
   * Cell side length in transformed coordinates, already multiplied by the factory's reference
   * scale.
   */
  private double bucketDimension;
  /**
   * Only source for findBuckets fetches; it is set through the time-based setter, since the
   * generic setter throws.
   */
  private TimeBasedBucketsFetchCallback<S, T> callback;

  /**
   * Range that findBuckets fetches for and that getEnvelope filters by; null disables fetching.
   */
  private TimeRange currentTimeRange;

  public TimeBasedGeoObjectBucketsModel(CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
    // Defaults the cell side to 1000 reference units.
    this(1000d, coordinateFactory, geomExtractor);
  }

  /**
   * @param coordinateFactory
   *          the {@link CoordinateFactory}
   * @param bucketDimension
   *          side length of buckets based on the reference scale of the
   *          {@link CoordinateFactory}
   */
  public TimeBasedGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
    this(bucketDimension, coordinateFactory, geomExtractor, null);
  }

  /**
   * @param bucketDimension
   *          side length of buckets based on the reference scale of the
   *          {@link CoordinateFactory}
   * @param coordinateFactory
   * @param maxEnvelope
   *          the maximum envelope, passed to the base model
   */
  public TimeBasedGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor,
      ImmutablePolygon maxEnvelope) {
    super(geomExtractor, coordinateFactory, maxEnvelope);
    // Scales once here so every later floor division works in transformed units, e.g. 1000 with a
    // reference scale of 10 gives cells 10000 wide.
    this.bucketDimension = bucketDimension * coordinateFactory.getRefScale();
  }

  @Override
  public boolean contains(S model) {
    // Linear scan over all cells, since no model-to-cell index is kept.
    for (Tupel<Set<S>, TimeRangeList> tupel : bucketGeoObjects.values()) {
      Set<S> set = tupel.getElement1();
      if (set.contains(model)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Busy handling is ignored by this model.
   */
  @Override
  public void setBusyHandler(BusyHandler busyHandler) {

  }

  public void setFetchCallback(TimeBasedBucketsFetchCallback<S, T> callback) {
    this.callback = callback;
  }

  @Override
  public void setFetchCallback(BucketsFetchCallback<S, T> callback) {
    // Fetching needs time bounds, which the plain callback type cannot take.
    throw new RuntimeException("not supported");
  }

  @Override
  public void addGeom(S model) {
    addGeomInternal(model);
    // One event per call, after the model is filed in all its cells.
    fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
  }

  @Override
  public void addAll(Collection<? extends S> models) {
    for (S model : models) {
      addGeomInternal(model);
    }
    // Files every model first and fires a single event for the whole batch.
    fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
  }

  public Set<S> getAllLoadedElements() {
    // The set removes duplicates, so a model spanning several cells appears once.
    Set<S> all = new HashSet<>();
    for (Tupel<Set<S>, TimeRangeList> tupel : bucketGeoObjects.values()) {
      Set<S> sub = tupel.getElement1();
      if (sub != null) {
        all.addAll(sub);
      }
    }
    return all;
  }

  public boolean isEmpty() {
    for (Tupel<Set<S>, TimeRangeList> tupel : bucketGeoObjects.values()) {
      if (!tupel.getElement1().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Picks the cell with the smallest column plus row; with empty false, cells with no models are
   * skipped. Ties go to whichever key the hash map yields first. If no cell qualifies, the lookup
   * gets null and getElement1 throws a NullPointerException.
   */
  public Set<S> findBottomLeftBucket(boolean empty) {
    Tupel<Integer, Integer> bottomLeft = null;
    for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
      Integer sum = MathUtil.sum(tupel.getElement1(), tupel.getElement2());
      if ((bottomLeft == null || sum.compareTo(MathUtil.sum(bottomLeft.getElement1(), bottomLeft.getElement2())) < 0) && (empty || !bucketGeoObjects.get(tupel)
          .getElement1().isEmpty())) {
        bottomLeft = tupel;
      }
    }
    return bucketGeoObjects.get(bottomLeft).getElement1();
  }

  /**
   * Picks the cell with the largest column minus row, e.g. (2,1) scores 1 and beats (0,0) at 0.
   */
  public Set<S> findBottomRightBucket(boolean empty) {
    Tupel<Integer, Integer> bottomRight = null;
    for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
      Integer sub = MathUtil.sub(tupel.getElement1(), tupel.getElement2());
      if ((bottomRight == null || sub.compareTo(MathUtil.sub(bottomRight.getElement1(), bottomRight.getElement2())) > 0) && (empty || !bucketGeoObjects.get(tupel)
          .getElement1().isEmpty())) {
        bottomRight = tupel;
      }
    }
    return bucketGeoObjects.get(bottomRight).getElement1();
  }

  /**
   * Picks the cell with the largest row minus column.
   */
  public Set<S> findTopLeftBucket(boolean empty) {
    Tupel<Integer, Integer> topLeft = null;
    for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
      Integer sub = MathUtil.sub(tupel.getElement2(), tupel.getElement1());
      if ((topLeft == null || sub.compareTo(MathUtil.sub(topLeft.getElement2(), topLeft.getElement1())) > 0) && (empty || !bucketGeoObjects.get(tupel).getElement1()
          .isEmpty())) {
        topLeft = tupel;
      }
    }
    return bucketGeoObjects.get(topLeft).getElement1();
  }

  /**
   * Picks the cell with the largest column plus row.
   */
  public Set<S> findTopRightBucket(boolean empty) {
    Tupel<Integer, Integer> topRight = null;
    for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
      Integer sum = MathUtil.sum(tupel.getElement1(), tupel.getElement2());
      if ((topRight == null || sum.compareTo(MathUtil.sum(topRight.getElement1(), topRight.getElement2())) > 0) && (empty || !bucketGeoObjects.get(tupel)
          .getElement1().isEmpty())) {
        topRight = tupel;
      }
    }
    return bucketGeoObjects.get(topRight).getElement1();
  }

  private void addGeomInternal(S model) {
    T geom = getGeomExtractor().getGeom(model);
    if (geom != null) {
      // The listener is detached and re-attached, so re-filing from valueChanged passes through
      // here as well.
      model.removeValueChangeListener(this);
      model.addValueChangeListener(this);

      // Cell indices come from the transformed geometry, the same space the cell size was scaled
      // into.
      ImmutableGeoObject transformed = geom.getTransformed(getCoordinateFactory());
      // Floor keeps negative coordinates in the right cell: with size 1000, minX -200 gives -1,
      // and maxX 3200 gives 3.
      int startX = (int) Math.floor(transformed.getMinX() / bucketDimension);
      int endX = (int) Math.floor(transformed.getMaxX() / bucketDimension);
      int startY = (int) Math.floor(transformed.getMinY() / bucketDimension);
      int endY = (int) Math.floor(transformed.getMaxY() / bucketDimension);

      for (int i = startX; i <= endX; i++) {
        for (int j = startY; j <= endY; j++) {
          // The bounding box spans every cell in range, but only cells the geometry actually
          // touches get the model.
          if (isInBucket(transformed, i, j)) {
            Tupel<Integer, Integer> tupel = new Tupel<Integer, Integer>(i, j);
            Tupel<Set<S>, TimeRangeList> values = bucketGeoObjects.get(tupel);
            if (values == null) {
              // Locally added cells start with an empty time list, so findBuckets still fetches
              // them for a time range.
              values = new Tupel<>(new HashSet<S>(), new TimeRangeList());
              bucketGeoObjects.put(tupel, values);
            }
            values.getElement1().add(model);
          }
        }
      }
    }
  }

  /**
   * Builds the cell square counter-clockwise from its bottom-left corner and tests it against the
   * geometry. Containment is checked both ways as well as intersection.
   */
  private boolean isInBucket(ImmutableGeoObject t, int i, int j) {
    double left = i * bucketDimension;
    double bottom = j * bucketDimension;
    double right = (i + 1) * bucketDimension;
    double top = (j + 1) * bucketDimension;
    List<Coordinate> points = new ArrayList<>(4);
    points.add(getCoordinateFactory().createCoordinate(left, bottom));
    points.add(getCoordinateFactory().createCoordinate(right, bottom));
    points.add(getCoordinateFactory().createCoordinate(right, top));
    points.add(getCoordinateFactory().createCoordinate(left, top));
    List<List<Coordinate>> emptyList = Collections.emptyList();
    try {
      ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygonByCoordinates(points, emptyList);
      return polygon.contains(t) || polygon.intersects(t) || t.contains(polygon);
    } catch (IllegalPointCountException e) {
      // Four corners always form a valid ring, so the checked exception is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void clear() {
    // Listeners are detached before the map is emptied, because afterwards the models can no
    // longer be found.
    for (S model : getAllLoadedElements()) {
      model.removeValueChangeListener(this);
    }
    bucketGeoObjects.clear();
    fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
  }

  @Override
  public void remove(S model) {
    // Detaches the listener so later events from this model no longer reach the buckets.
    model.removeValueChangeListener(this);
    removeInternal(model);
    fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
  }

  private boolean removeInternal(S model) {
    boolean found = false;
    Set<Tupel<Set<S>, TimeRangeList>> emptyTupels = new HashSet<>();
    for (Tupel<Set<S>, TimeRangeList> tupel : bucketGeoObjects.values()) {
      Set<S> set = tupel.getElement1();
      // The model is removed from every cell, since it may be filed in several; the result is true
      // if any cell held it.
      found |= set.remove(model);
      if (set.isEmpty()) {
        emptyTupels.add(tupel);
      }
    }
    for (Tupel<Set<S>, TimeRangeList> empty : emptyTupels) {
      bucketGeoObjects.remove(empty);
    }
    return found;
  }

  @Override
  public void valueChanged(ValueChangeEvent e) {
    // Unchecked cast: events are only expected from the S models this class registered on.
    S source = (S) e.getSource();
    ValueChangeEvent.Type type = e.getType();
    boolean fire = false;
    switch (type) {
      case DELETE:
        removeInternal(source);
        fire = true;
        break;
      case UPDATE:
        // Only a change whose old or new value is a geometry re-files the model; other property
        // updates fire nothing.
        if (e.getOldValue() instanceof ImmutableGeoObject || e.getNewValue() instanceof ImmutableGeoObject) {
          // Removing first drops the model from cells its old geometry touched before filing it by
          // its new one.
          removeInternal(source);
          addGeomInternal(source);
          fire = true;
        }
        break;
      case UNDELETE:
        // Re-adds through addGeom, which registers the listener again and fires its own event.
        addGeom(source);
        fire = true;
        break;

    }
    if (fire) {
      fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
    }
  }

  @Override
  protected synchronized Tupel<Collection<Collection<S>>, Boolean> findBuckets(double minx0, double maxx0, double maxy0, double miny0,
      boolean ignoreAllows) {
    // Same floor mapping as when filing: minx0 -500 and maxx0 1500 with size 1000 give columns -1
    // through 1.
    int startX = (int) Math.floor(minx0 / bucketDimension);
    int endX = (int) Math.floor(maxx0 / bucketDimension);
    int startY = (int) Math.floor(miny0 / bucketDimension);
    int endY = (int) Math.floor(maxy0 / bucketDimension);
    List<Collection<S>> buckets = new ArrayList<>((endX - startX + 1) * (endY - startY + 1));
    for (int i = startX; i <= endX; i++) {
      for (int j = startY; j <= endY; j++) {
        Tupel<Integer, Integer> key = new Tupel<>(i, j);
        Tupel<Set<S>, TimeRangeList> values = bucketGeoObjects.get(key);
        // A cell is fetched when it is unknown or its time list does not yet cover the current
        // range.
        if (values == null || !values.getElement2().coversTimeRange(currentTimeRange)) {
          Collection<S> models = fetchBucket(i, j, currentTimeRange);
          for (S model : models) {
            // Fetched models get the same listener registration as added ones, so their deletes
            // and updates re-file them.
            model.removeValueChangeListener(this);
            model.addValueChangeListener(this);
          }
          if (values == null) {
            TimeRangeList timeRange = null;
            // With no current range, fetchBucket returns nothing, and the new cell gets an empty
            // time list.
            if (currentTimeRange == null) {
              timeRange = new TimeRangeList();
            } else {
              timeRange = new TimeRangeList(currentTimeRange);
            }
            values = new Tupel<>(new HashSet<S>(models), timeRange);
            bucketGeoObjects.put(key, values);
          } else {
            values.getElement1().addAll(models);
            // addTimeRange returns a list that must be stored back into the tuple.
            values.setElement2(values.getElement2().addTimeRange(currentTimeRange));
          }
        }
        // The stored set itself is returned, not a copy, so callers see later changes to the cell.
        buckets.add(values.getElement1());
      }
    }

    // The flag is always false here.
    return new Tupel<Collection<Collection<S>>, Boolean>(buckets, false);
  }

  private Collection<S> fetchBucket(int i, int j, TimeRange timeRange) {
    if (timeRange == null) {
      // No time range means no fetch and no callback call.
      return Collections.emptyList();
    }
    // Cell corners in transformed units: cell (2,3) with size 1000 gives top-left (2000,4000) and
    // bottom-right (3000,3000).
    Coordinate topLeft = getCoordinateFactory().createCoordinate(i * bucketDimension, (j + 1) * bucketDimension);
    Coordinate bottomRight = getCoordinateFactory().createCoordinate((i + 1) * bucketDimension, j * bucketDimension);
    return callback.fetch(topLeft, bottomRight, timeRange.getStart(), timeRange.getEnd());
  }

  /**
   * Counts a model once per cell it sits in, so a model spanning two cells adds 2, unlike
   * getAllLoadedElements.
   */
  public int getSize() {
    int size = 0;
    for (Tupel<Set<S>, TimeRangeList> tupel : bucketGeoObjects.values()) {
      Set<S> sub = tupel.getElement1();
      if (sub != null) {
        size += sub.size();
      }
    }
    return size;
  }

  public void setCurrentTimeRange(TimeRange currentTimeRange) {
    // Only stores the range; cells are fetched for it on the next findBuckets call.
    this.currentTimeRange = currentTimeRange;
  }

  @Override
  public ImmutableEnvelope getEnvelope() {
    // Works in two passes. First it finds the outermost cell columns and rows among non-empty
    // cells loaded for the current range, keeping ties. Then it reads the real extremes from the
    // geometries of the models in those cells.
    List<Tupel<Integer, Integer>> maxX = new LinkedList<>();
    List<Tupel<Integer, Integer>> maxY = new LinkedList<>();
    List<Tupel<Integer, Integer>> minX = new LinkedList<>();
    List<Tupel<Integer, Integer>> minY = new LinkedList<>();
    bucketGeoObjects.keySet().forEach(t -> {
      Tupel<Set<S>, TimeRangeList> tupel = bucketGeoObjects.get(t);
      if (tupel != null) {
        Collection<S> col = tupel.getElement1();
        TimeRangeList tl = tupel.getElement2();
        if (col != null && !col.isEmpty() && tl != null && tl.coversTimeRange(currentTimeRange)) {
          Integer x = t.getElement1();
          Integer y = t.getElement2();
          if (maxX.isEmpty()) {
            maxX.add(t);
          } else {
            Integer current = maxX.get(0).getElement1();
            // Comparing with intValue() unboxes both sides, so equal column indices match by value
            // rather than by Integer identity.
            if (x == current.intValue()) {
              maxX.add(t);
            } else if (x > current) {
              maxX.clear();
              maxX.add(t);
            }
          }
          if (minX.isEmpty()) {
            minX.add(t);
          } else {
            Integer current = minX.get(0).getElement1();
            if (x == current.intValue()) {
              minX.add(t);
            } else if (x < current) {
              minX.clear();
              minX.add(t);
            }
          }
          if (maxY.isEmpty()) {
            maxY.add(t);
          } else {
            Integer current = maxY.get(0).getElement2();
            if (y == current.intValue()) {
              maxY.add(t);
            } else if (y > current) {
              maxY.clear();
              maxY.add(t);
            }
          }
          if (minY.isEmpty()) {
            minY.add(t);
          } else {
            Integer current = minY.get(0).getElement2();
            if (y == current.intValue()) {
              minY.add(t);
            } else if (y < current) {
              minY.clear();
              minY.add(t);
            }
          }
        }
      }
    });
    Double fMaxX = null, fMaxY = null, fMinX = null, fMinY = null;
    CoordinateFactory coordinateFactory = getCoordinateFactory();
    // Only models in the outermost column are scanned for the largest max X, which limits the
    // number of geometries read.
    for (Tupel<Integer, Integer> t : maxX) {
      Tupel<Set<S>, TimeRangeList> c = bucketGeoObjects.get(t);
      for (S s : c.getElement1()) {
        ImmutableGeoObject g = getGeom(s);
        double lMAxX = g.getMaxX();
        if (fMaxX == null || lMAxX > fMaxX) {
          fMaxX = lMAxX;
        }
      }
    }
    for (Tupel<Integer, Integer> t : minX) {
      Tupel<Set<S>, TimeRangeList> c = bucketGeoObjects.get(t);
      for (S s : c.getElement1()) {
        ImmutableGeoObject g = getGeom(s);
        double lMinX = g.getMinX();
        if (fMinX == null || lMinX < fMinX) {
          fMinX = lMinX;
        }
      }
    }
    for (Tupel<Integer, Integer> t : maxY) {
      Tupel<Set<S>, TimeRangeList> c = bucketGeoObjects.get(t);
      for (S s : c.getElement1()) {
        ImmutableGeoObject g = getGeom(s);
        double lMaxY = g.getMaxY();
        if (fMaxY == null || lMaxY > fMaxY) {
          fMaxY = lMaxY;
        }
      }
    }
    for (Tupel<Integer, Integer> t : minY) {
      Tupel<Set<S>, TimeRangeList> c = bucketGeoObjects.get(t);
      for (S s : c.getElement1()) {
        ImmutableGeoObject g = getGeom(s);
        double lMinY = g.getMinY();
        if (fMinY == null || lMinY < fMinY) {
          fMinY = lMinY;
        }
      }
    }

    // Stays null if no cell qualified, e.g. when the map is empty or no cell covers the current
    // range.
    if (fMaxX != null && fMaxY != null && fMinX != null && fMinY != null) {
      // A two-point line from the max corner to the min corner has exactly that rectangle as its
      // envelope.
      return ImmutableGeoObjectFactory.createImmutableLineString(new Coordinate[] {
          coordinateFactory.createCoordinate(fMaxX, fMaxY), coordinateFactory.createCoordinate(fMinX, fMinY) }).getEnvelope();
    }

    return null;
  }

}
