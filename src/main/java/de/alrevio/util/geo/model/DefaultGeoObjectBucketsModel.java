/*
 * Keeps elements in a grid of square buckets keyed by integer column and row, where each element
 * is placed in every cell its transformed geometry touches. Elements enter through addGeom/addAll
 * or through the fetch callback, and the model registers itself as their value-change listener so
 * that deletes, geometry updates and undeletes re-bucket them. findBuckets maps a query box to
 * cell indices and loads each cell not yet fetched through the callback, either inline or on
 * background threads. A concurrent set of in-flight keys lets a lookup wait for, or report, a cell
 * another thread is already fetching. Mutating calls fire a GeoObjectBucketsChangedEvent
 * afterwards.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.math.MathUtil;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class DefaultGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject>
		extends AbstractGeoObjectBucketsModel<S, T>
		implements ValueChangeListener, FetchingGeoObjectBucketsModel<S, T> {

	/**
	 * Key is the bucket index (i, j); value pairs the bucket's elements with a flag that is true
	 * once the bucket was filled by fetchAndAddBuckets2 and false when it was created by
	 * addGeomInternal, so locally created buckets are still fetched later.
	 */
	private Map<Tupel<Integer, Integer>, Tupel<Collection<S>, Boolean>> bucketGeoObjects = new ConcurrentHashMap<>();
	/**
	 * Stored already multiplied by the coordinate factory's reference scale, so it is in the same
	 * units as transformed geometries and fetch coordinates.
	 */
	private double bucketDimension;
	private BucketsFetchCallback<S, T> callback;
	/**
	 * When true, findBuckets runs each cell lookup on a thread pool and fetches start on their own
	 * threads, with the caller told to refresh.
	 */
	private boolean allowsIncomplete;
	/**
	 * Keys whose fetch is currently running; concurrent so pool threads and fetch threads can
	 * check and update it at once.
	 */
	private Set<Tupel<Integer, Integer>> inFetching = Collections.newSetFromMap(new ConcurrentHashMap<>());

	/**
	 * <p>
	 * Creates a new {@link DefaultGeoObjectBucketsModel} with default bucket
	 * dimensions.
	 * </p>
	 * <p>
	 * The default dimensions size of a bucket is 1000 units of the length unit
	 * used by the coordinate factory
	 * </p>
	 * 
	 * @param coordinateFactory
	 * @param geomExtractor
	 */
	public DefaultGeoObjectBucketsModel(CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
		this(1000d, coordinateFactory, geomExtractor);
	}

	/**
	 * <p>
	 * Creates a new {@link DefaultGeoObjectBucketsModel} with given bucket
	 * dimensions.
	 * </p>
	 * <p>
	 * <code>bucketDimension</code> represents the size of each quadratic bucket
	 * </p>
	 * 
	 * @param bucketDimension
	 * @param coordinateFactory
	 * @param geomExtractor
	 */
	public DefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
		this(bucketDimension, coordinateFactory, geomExtractor, (ImmutablePolygon)null);
	}

	public DefaultGeoObjectBucketsModel(CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor, boolean allowsIncomplete) {
		this(1000d, coordinateFactory, geomExtractor, allowsIncomplete);
	}

	public DefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor, boolean allowIncomplete) {
		this(bucketDimension, coordinateFactory, geomExtractor, null, allowIncomplete);
	}

	public DefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor, ImmutablePolygon maxEnvelope) {
		this(bucketDimension, coordinateFactory, geomExtractor, maxEnvelope, false);
	}

	public DefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor, ImmutablePolygon maxEnvelope, boolean allowIncomplete) {
		super(geomExtractor, coordinateFactory, maxEnvelope);
		// Example: a dimension of 1000 with a reference scale of 2 gives cells 2000 units wide.
		this.bucketDimension = bucketDimension * coordinateFactory.getRefScale();
		this.allowsIncomplete = allowIncomplete;
	}

	@Override
	public boolean contains(S model) {
		// Linear scan over every bucket; an element spanning several buckets is found in the first
		// one that holds it.
		for (Tupel<Collection<S>, Boolean> tupel : bucketGeoObjects.values()) {
			Collection<S> set = tupel.getElement1();
			if (set.contains(model))
				return true;
		}
		return false;
	}

	@Override
	public void setBusyHandler(BusyHandler busyHandler) {
	}

	@Override
	public void setFetchCallback(BucketsFetchCallback<S, T> callback) {
		this.callback = callback;
	}

	@Override
	public void addGeom(S model) {
		addGeomInternal(model);
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public void addAll(Collection<? extends S> models) {
		for (S model : models) {
			addGeomInternal(model);
		}
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	/**
	 * Merging into a HashSet collapses elements that sit in several buckets into one entry.
	 */
	public Set<S> getAllLoadedElements(){
		Set<S> all = new HashSet<>();
		for (Tupel<Collection<S>, Boolean> tupel : bucketGeoObjects.values()) {
			Collection<S> sub = tupel.getElement1();
			if (sub !=null){
				all.addAll(sub);
			}
		}
		return all;
	}

	/**
	 * <p>
	 * Checks if the model has no fetched elements.
	 * </p>
	 * <p>
	 * Note that the "emptiness" of a running asynchronous loading process is not
	 * detected.
	 * <p>
	 *
	 * @return {@code true} if this {@code GeoObjectBucketsModel} has no fetched elements, {@code false} if it does
	 * @see #getSize()
	 */
	public boolean isEmpty() {
		for (Tupel<Collection<S>, Boolean> tupel : bucketGeoObjects.values()) {
			if (!tupel.getElement1().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Picks the bucket with the smallest i + j. Ties go to whichever key the map yields first.
	 * At least one matching bucket must exist.
	 */
	public Collection<S> findBottomLeftBucket(boolean empty) {
		Tupel<Integer, Integer> bottomLeft = null;
		for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
			Integer sum = MathUtil.sum(tupel.getElement1(), tupel.getElement2());
			if (bottomLeft == null || sum.compareTo(MathUtil.sum(bottomLeft.getElement1(), bottomLeft.getElement2())) < 0) {
				// With empty false, an empty bucket is skipped only when it would have become the
				// new best, so it never affects the result; if every bucket is skipped, bottomLeft
				// stays null and ConcurrentHashMap.get(null) throws NullPointerException.
				if (!empty && bucketGeoObjects.get(tupel).getElement1().isEmpty()) {
					continue;
				}
				bottomLeft = tupel;
			}
		}
		return bucketGeoObjects.get(bottomLeft).getElement1();
	}

	/**
	 * Picks the bucket with the largest i - j; for example (3, 0) scores 3 and beats (0, 0) at 0.
	 * Ties and the empty flag behave as in findBottomLeftBucket.
	 */
	public Collection<S> findBottomRightBucket(boolean empty) {
		Tupel<Integer, Integer> bottomRight = null;
		for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
			Integer sub = MathUtil.sub(tupel.getElement1(), tupel.getElement2());
			if (bottomRight == null || sub.compareTo(MathUtil.sub(bottomRight.getElement1(), bottomRight.getElement2())) > 0) {
				if (!empty && bucketGeoObjects.get(tupel).getElement1().isEmpty()) {
					continue;
				}
				bottomRight = tupel;
			}
		}
		return bucketGeoObjects.get(bottomRight).getElement1();
	}

	/**
	 * Picks the bucket with the largest j - i, with the same tie and empty handling as
	 * findBottomLeftBucket.
	 */
	public Collection<S> findTopLeftBucket(boolean empty) {
		Tupel<Integer, Integer> topLeft = null;
		for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
			Integer sub = MathUtil.sub(tupel.getElement2(), tupel.getElement1());
			if (topLeft == null || sub.compareTo(MathUtil.sub(topLeft.getElement2(), topLeft.getElement1())) > 0) {
				if (!empty && bucketGeoObjects.get(tupel).getElement1().isEmpty()) {
					continue;
				}
				topLeft = tupel;
			}
		}
		return bucketGeoObjects.get(topLeft).getElement1();
	}

	/**
	 * Picks the bucket with the largest i + j, with the same tie and empty handling as
	 * findBottomLeftBucket.
	 */
	public Collection<S> findTopRightBucket(boolean empty) {
		Tupel<Integer, Integer> topRight = null;
		for (Tupel<Integer, Integer> tupel : bucketGeoObjects.keySet()) {
			Integer sum = MathUtil.sum(tupel.getElement1(), tupel.getElement2());
			if (topRight == null || sum.compareTo(MathUtil.sum(topRight.getElement1(), topRight.getElement2())) > 0) {
				if (!empty && bucketGeoObjects.get(tupel).getElement1().isEmpty()) {
					continue;
				}
				topRight = tupel;
			}
		}
		return bucketGeoObjects.get(topRight).getElement1();
	}

	private void addGeomInternal(S model) {
		T geom = getGeomExtractor().getGeom(model);
		if (geom != null) {
			// Removing before adding keeps repeated adds of the same element from stacking
			// registrations, provided removal drops an existing one.
			model.removeValueChangeListener(this);
			model.addValueChangeListener(this);
			ImmutableGeoObject t = geom.getTransformed(getCoordinateFactory());
			// Math.floor rather than a plain int cast keeps negative coordinates in the right
			// cell: minX -1 with dimension 1000 gives -1, where a cast alone would give 0.
			// Example: x from 2500 to 3100 gives columns 2 to 3.
			int startX = (int) Math.floor(t.getMinX() / bucketDimension);
			int endX = (int) Math.floor(t.getMaxX() / bucketDimension);
			int startY = (int) Math.floor(t.getMinY() / bucketDimension);
			int endY = (int) Math.floor(t.getMaxY() / bucketDimension);

			for (int i = startX; i <= endX; i++) {
				for (int j = startY; j <= endY; j++) {
					// The index range covers the geometry's bounding box, which can include cells
					// the geometry never touches (such as corner cells of a diagonal line), so
					// each cell is tested exactly.
					if (isInBucket(t, i, j)) {
						Tupel<Integer, Integer> tupel = new Tupel<>(i, j);
						Tupel<Collection<S>, Boolean> tupel2 = bucketGeoObjects.get(tupel);
						if (tupel2 == null) {
							// A new bucket starts unfetched (flag false) so that findSingleBucket
							// still asks the callback for it.
							tupel2 = new Tupel<Collection<S>, Boolean>(createCollectionToInsert(Collections.emptySet(), i, j), false);
							bucketGeoObjects.put(tupel, tupel2);
						}
						tupel2.getElement1().add(model);
					}
				}
			}
		}
	}

	/**
	 * Builds the cell [i*d, (i+1)*d] x [j*d, (j+1)*d] as a four-corner polygon and counts the
	 * geometry as in the bucket if either contains the other or they intersect; the point-count
	 * exception is rethrown unchecked.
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
			ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygonByCoordinates(points,
					emptyList);
			return polygon.contains(t) || polygon.intersects(t) || t.contains(polygon);
		} catch (IllegalPointCountException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void clear() {
		// Listeners are detached before the buckets are dropped, because afterwards the loaded
		// elements can no longer be enumerated.
		for (S model : getAllLoadedElements()) {
			model.removeValueChangeListener(this);
		}
		bucketGeoObjects.clear();
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	@Override
	public void remove(S model) {
		model.removeValueChangeListener(this);
		removeInternal(model);
		fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
	}

	private boolean removeInternal(S model) {
		boolean found = false;
		Set<Tupel<Collection<S>, Boolean>> emptyTupels = new HashSet<Tupel<Collection<S>, Boolean>>();
		for (Tupel<Collection<S>, Boolean> tupel : bucketGeoObjects.values()) {
			Collection<S> set = tupel.getElement1();

			// The element may sit in several buckets, so every bucket is visited and found becomes
			// true if any of them held it.
			found |= set.remove(model);
			if (set.isEmpty()) {
				emptyTupels.add(tupel);
			}
		}
		for (Tupel<Collection<S>, Boolean> empty : emptyTupels) {
			bucketGeoObjects.remove(empty);
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void valueChanged(ValueChangeEvent e) {
		S source = (S) e.getSource();
		ValueChangeEvent.Type type = e.getType();
		boolean fire = false;

		// Only DELETE, geometry-valued UPDATE and UNDELETE change the buckets and fire an event;
		// other event types are ignored.
		switch (type) {
		case DELETE:
			removeInternal(source);
			fire = true;
			break;
		case UPDATE:
			if ((e.getOldValue() instanceof ImmutableGeoObject) || (e.getNewValue() instanceof ImmutableGeoObject)) {
				// Removing first and then re-adding recomputes the buckets from the new geometry,
				// dropping the element from cells it no longer touches.
				removeInternal(source);
				addGeomInternal(source);
				fire = true;
			}
			break;
		case UNDELETE:
			handleUndelete(source);
			fire = true;
			break;
		default:
			break;
		}
		if (fire) {
			fireGeoObjectBucketsChangedEvent(new GeoObjectBucketsChangedEvent(this));
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleUndelete(Object source) {
		addGeom((S) (ValueChangeObservable) source);
	}

	/**
	 * <p>
	 * Finds all buckets that overlap the given bounding box. The bounding box is
	 * defined by its minimum and maximum x and y values.
	 * </p>
	 * <p>
	 * Buckets that are not fetched yet are fetched via the callback. If this
	 * model allows incomplete results and <code>ignoreAllows</code> is
	 * <code>false</code>, fetching happens asynchronously and the returned flag
	 * tells whether a refresh is needed.
	 * </p>
	 * 
	 * @see #setFetchCallback(BucketsFetchCallback)
	 * @param minx
	 * @param maxx
	 * @param maxy
	 * @param miny
	 * @param ignoreAllows
	 * @return the found buckets and whether a refresh is needed
	 */
	@Override
	protected synchronized Tupel<Collection<Collection<S>>, Boolean> findBuckets(double minx, double maxx, double maxy, double miny, boolean ignoreAllows) {
		// Example: minx 0 and maxx 1999 with dimension 1000 give columns 0 to 1; with rows 0 to 1
		// as well, size is 2 * 2 = 4 cells. Note that the parameters arrive as maxy before miny.
		int startX = (int) Math.floor(minx / bucketDimension);
		int endX = (int) Math.floor(maxx / bucketDimension);
		int startY = (int) Math.floor(miny / bucketDimension);
		int endY = (int) Math.floor(maxy / bucketDimension);

		int size = (endX - startX + 1) * (endY - startY + 1);
		ArrayList<Collection<S>> innerList = new ArrayList<>(size);
		// Pool threads add to the synchronized wrapper, while the unwrapped innerList is returned
		// once all of them have finished.
		List<Collection<S>> buckets = Collections.synchronizedList(innerList);
		// In synchronous mode no futures exist, so the refresh loop below does nothing and
		// needsRefresh stays false.
		List<Future<Boolean>> needRefreshes = allowsIncomplete?new ArrayList<>(size):Collections.emptyList();
		// A new four-thread pool is created for each call and shut down before returning.
		ExecutorService executorService = allowsIncomplete?Executors.newFixedThreadPool(4):null;

		for (int i = startX; i <= endX; i++) {
			for (int j = startY; j <= endY; j++) {
				// Effectively final copies of the loop indices for use in the lambda.
				int fi = i;
				int fj = j;

				if (allowsIncomplete) {
					Future<Boolean> future = executorService.submit(() -> findSingleBucket(buckets, fi, fj, ignoreAllows));
					needRefreshes.add(future);
				} else {
					findSingleBucket(buckets, fi, fj, ignoreAllows);
				}
			}
		}
		if (allowsIncomplete) {
			// shutdown followed by an effectively unbounded awaitTermination blocks until every
			// submitted lookup has finished, so innerList is complete before it is read; an
			// interrupt becomes a RuntimeException.
			executorService.shutdown();
			try {
				executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.HOURS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		boolean needsRefresh = false;
		// One true result is enough to request a refresh; a lookup that threw is treated as
		// needing none.
		for (Future<Boolean> f : needRefreshes) {
			Boolean n;
			try {
				n = f.get();
				if (n) {
					needsRefresh = true;
					break;
				}
			} catch (InterruptedException | ExecutionException e) {
				// do nothing
			}
		}

		// In asynchronous mode the bucket order follows the order in which threads finished, not
		// the grid order.
		return new Tupel<>(innerList, needsRefresh);
	}

	private Boolean findSingleBucket(List<Collection<S>> buckets, int fi, int fj, boolean ignoreAllows) {
		Tupel<Integer, Integer> key = new Tupel<>(fi, fj);
		boolean needsRefresh = false;
		Tupel<Collection<S>, Boolean> values = bucketGeoObjects.get(key);

		// Fetching happens only when extendBucket allows it and the bucket is missing or was never
		// fetched; fetched buckets are returned as they are.
		if (extendBucket() && (values == null || !values.getElement2())) {
			if (inFetching.contains(key)) {
				// In asynchronous mode without ignoreAllows the caller gets whatever is there now
				// plus a refresh request; otherwise the thread polls every 100 ms until the other
				// fetch ends, then re-reads the bucket.
				if (allowsIncomplete && !ignoreAllows) {
					needsRefresh = true;
				} else {
					do {
						try {
							// Interrupts are swallowed and polling continues.
							Thread.sleep(100);
						} catch (InterruptedException e) {}
					} while (inFetching.contains(key));
					values = bucketGeoObjects.get(key);
				}
			} else {
				// In asynchronous mode fetchAndAddBuckets returns null, so a bucket that did not
				// exist yet is left out of this result and a refresh is reported.
				values = fetchAndAddBuckets(fi, fj, values, ignoreAllows);
				needsRefresh = allowsIncomplete && !ignoreAllows;
			}
		}
		if (values != null) {
			buckets.add(values.getElement1());
		}
		return needsRefresh;
	}

	/**
	 * Without asynchronous mode, or when ignoreAllows is true, the fetch runs on the calling
	 * thread and its bucket is returned; otherwise it starts a new thread and returns null at
	 * once.
	 */
	private Tupel<Collection<S>, Boolean> fetchAndAddBuckets(int i, int j, Tupel<Collection<S>, Boolean> values, boolean ignoreAllows) {
		if (allowsIncomplete && !ignoreAllows) {
			new Thread(() -> {
				fetchAndAddBuckets2(i, j, values);
			}).start();
			return null;
		} else {
			return fetchAndAddBuckets2(i, j, values);
		}
	}

	/**
	 * The key sits in inFetching for the whole fetch, so findSingleBucket on other threads waits
	 * or reports a refresh; finally clears it even if the callback throws. Fetched models get this
	 * model as listener and either form a new bucket flagged fetched or merge into a locally
	 * created one, whose flag becomes true. When the callback returns null, the flag stays
	 * unchanged, so the cell is fetched again next time.
	 */
	protected Tupel<Collection<S>, Boolean> fetchAndAddBuckets2(int i, int j, Tupel<Collection<S>, Boolean> values) {
		Tupel<Integer, Integer> key = new Tupel<>(i, j);
		inFetching.add(key);
		try {
		Collection<S> models = fetchBucket(i, j);

		if (models != null) {
			for (S model : models) {
				model.removeValueChangeListener(this);
				model.addValueChangeListener(this);
			}

			if (values == null) {
				values = new Tupel<Collection<S>, Boolean>(createCollectionToInsert(models, i, j),true);
				bucketGeoObjects.put(key, values);
			} else {
				values.getElement1().addAll(models);
				values.setElement2(true);
			}
		}
		} finally {
			inFetching.remove(key);
		}
		return values;
	}

	/**
	 * Hook for the collection type of each bucket; the default copies into a HashSet, so
	 * duplicates collapse. It is used both for empty new buckets and for fetched ones.
	 */
	protected Collection<S> createCollectionToInsert(Collection<S> col, int i, int j) {
		return new HashSet<>(col);
	}

	/**
	 * Hook; returning false makes findBuckets return only buckets that already exist, without any
	 * fetching.
	 */
	protected boolean extendBucket() {
		return true;
	}

	protected Collection<S> fetchBucket(int i, int j) {
		// The y axis grows upward: for i=2, j=1 and dimension 1000 the corners are (2000, 2000)
		// and (3000, 1000). The callback must be set through setFetchCallback before any fetch.
		Coordinate topLeft = getCoordinateFactory().createCoordinate(i * bucketDimension, (j + 1) * bucketDimension);
		Coordinate bottomRight = getCoordinateFactory().createCoordinate((i + 1) * bucketDimension, j * bucketDimension);
		return callback.fetch(topLeft, bottomRight);
	}

	/**
	 * @return Number of loaded elements contained within this model
	 */
	public int getSize() {
		int size = 0;
		// Sizes are summed per bucket, so an element spanning two buckets counts twice here but
		// once in getAllLoadedElements.
		for (Tupel<Collection<S>, Boolean> tupel : bucketGeoObjects.values()) {
			Collection<S> sub = tupel.getElement1();
			if (sub != null) {
				size += sub.size();
			}
		}
		return size;
	}

	/**
	 * <p>
	 * Returns all bucket indices that actually exist in this {@link DefaultGeoObjectBucketsModel}.
	 * </p>
	 * <p>
	 * This method does <strong>not</strong> find new buckets for already loaded
	 * elements
	 * </p>
	 */
	public Collection<Tupel<Integer, Integer>> getAllBucketIndices() {
		// Returns fresh tuples in a new list, so the caller cannot change the map's keys through
		// it.
		return bucketGeoObjects.keySet().stream().map(t -> {
			return new Tupel<Integer, Integer>(t.getElement1(), t.getElement2());
		}).collect(Collectors.toList());
	}

	/**
	 * @param i
	 * @param j
	 * @return A Collection containing all elements in the specified bucket
	 */
	public Collection<S> getBucket(int i, int j) {
		Tupel<Collection<S>, Boolean> tupel = bucketGeoObjects.get(new Tupel<>(i, j));
		// Returns a copy, so changes by the caller do not reach the bucket; a missing bucket gives
		// an empty list.
		return tupel == null ? Collections.emptyList() : new ArrayList<>(tupel.getElement1());
	}

	public void removeBucket(int i, int j) {
		// Unlike clear and remove, this neither detaches listeners from the bucket's elements nor
		// fires a change event.
		bucketGeoObjects.remove(new Tupel(i, j));
	}

	@Override
	public ImmutableEnvelope getEnvelope() {
		// The first pass collects the non-empty buckets in the extreme columns and rows (largest
		// and smallest i and j); the second pass reads element bounds only from those buckets. For
		// example, with non-empty buckets in columns 0, 1 and 3, maxXList holds every bucket in
		// column 3.
		List<Tupel<Integer, Integer>> maxXList = new LinkedList<>();
		List<Tupel<Integer, Integer>> maxYList = new LinkedList<>();
		List<Tupel<Integer, Integer>> minXList = new LinkedList<>();
		List<Tupel<Integer, Integer>> minYList = new LinkedList<>();

		bucketGeoObjects.keySet().forEach(t1 -> {
			Tupel<Collection<S>, Boolean> tupel = bucketGeoObjects.get(t1);
			if (tupel != null) {
				Collection<S> col = tupel.getElement1();
				if (col != null && !col.isEmpty()) {

					Integer x = t1.getElement1();
					Integer y = t1.getElement2();

					if (maxXList.isEmpty()) {
						maxXList.add(t1);
					} else {
						Integer current = maxXList.get(0).getElement1();
						if (x.intValue() == current.intValue()) {
							maxXList.add(t1);
						} else if (x > current) {
							maxXList.clear();
							maxXList.add(t1);
						}
					}

					if (minXList.isEmpty()) {
						minXList.add(t1);
					} else {
						Integer current = minXList.get(0).getElement1();
						if (x.intValue() == current.intValue()) {
							minXList.add(t1);
						} else if (x < current) {
							minXList.clear();
							minXList.add(t1);
						}
					}

					if (maxYList.isEmpty()) {
						maxYList.add(t1);
					} else {
						Integer current = maxYList.get(0).getElement2();
						if (y.intValue() == current.intValue()) {
							maxYList.add(t1);
						} else if (y > current) {
							maxYList.clear();
							maxYList.add(t1);
						}
					}

					if (minYList.isEmpty()) {
						minYList.add(t1);
					} else {
						Integer current = minYList.get(0).getElement2();
						if (y.intValue() == current.intValue()) {
							minYList.add(t1);
						} else if (y < current) {
							minYList.clear();
							minYList.add(t1);
						}
					}
				}
			}
		});

		Double maxX = null;
		Double maxY = null;
		Double minX = null;
		Double minY = null;

		CoordinateFactory coordinateFactory = getCoordinateFactory();

		for (Tupel<Integer, Integer> t : maxXList) {
			Tupel<Collection<S>, Boolean> c = bucketGeoObjects.get(t);
			for (S s : c.getElement1()) {
				ImmutableGeoObject g = getGeom(s);
				double lMaxX = g.getMaxX();
				if (maxX == null || lMaxX > maxX) {
					maxX = lMaxX;
				}
			}
		}
		for (Tupel<Integer, Integer> t : minXList) {
			Tupel<Collection<S>, Boolean> c = bucketGeoObjects.get(t);
			for (S s : c.getElement1()) {
				ImmutableGeoObject g = getGeom(s);
				double lMinX = g.getMinX();
				if (minX == null || lMinX < minX) {
					minX = lMinX;
				}
			}
		}
		for (Tupel<Integer, Integer> t : maxYList) {
			Tupel<Collection<S>, Boolean> c = bucketGeoObjects.get(t);
			for (S s : c.getElement1()) {
				ImmutableGeoObject g = getGeom(s);
				double lMaxY = g.getMaxY();
				if (maxY == null || lMaxY > maxY) {
					maxY = lMaxY;
				}
			}
		}
		for (Tupel<Integer, Integer> t : minYList) {
			Tupel<Collection<S>, Boolean> c = bucketGeoObjects.get(t);
			for (S s : c.getElement1()) {
				ImmutableGeoObject g = getGeom(s);
				double lMinY = g.getMinY();
				if (minY == null || lMinY < minY) {
					minY = lMinY;
				}
			}
		}

		// The bounds stay null only when no bucket holds an element; otherwise a two-point line
		// string from (maxX, maxY) to (minX, minY) yields the envelope.
		if (maxX != null && maxY != null && minX != null && minY != null) {
			return ImmutableGeoObjectFactory
					.createImmutableLineString(
							new Coordinate[] { coordinateFactory.createCoordinate(maxX.doubleValue(), maxY.doubleValue()),
									coordinateFactory.createCoordinate(minX.doubleValue(), minY.doubleValue()) })
					.getEnvelope();
		} else {
			// no loaded elements in any bucket
			return null;
		}
	}
}
