/*
 * Builds a polygon for each area object as the convex hull of the point geometries of its related
 * parcels, as reported by the relation manager, and caches it per area together with the parcel
 * set it came from. Callers go through getGeom or the getGeoms variants; areas missing from the
 * cache pass through prepare, which computes hulls in bulk and, when overlap reduction is on, cuts
 * overlapping hulls apart pairwise. polygonCache and overlapMap are shared state: listener
 * callbacks for relation, parcel and date changes invalidate entries, and the next request
 * recomputes them. With allowIncomplete, missing hulls are computed on a background thread while
 * inWork marks the areas still pending.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.TopologyException;

public class DynamicConvexHullGeomExtractor implements PolygonGeomExtractor<AreaObjectModel> {

	/**
	 * Marker value for overlapMap, which is used as a concurrent set; ConcurrentHashMap does not
	 * accept null values, so a non-null constant is stored.
	 */
	private static final Object MAP_OBJECT = Boolean.TRUE;

	/**
	 * Per-area cached hull plus the parcels it came from; concurrent because the background thread
	 * started in getGeoms writes it while listeners and callers read or clear it.
	 */
	private Map<AreaObjectModel, PolygonHolder> polygonCache = new ConcurrentHashMap<>();
	/**
	 * Areas covered by the last overlap reduction pass; removing an area here, or clearing the
	 * map, makes prepare run reduceOverlappings again over the whole requested collection.
	 */
	private Map<AreaObjectModel, Object> overlapMap = new ConcurrentHashMap<>();

	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	private DynamicConvexHullGeomExtractorValueChangeListener dynamicConvexHullGeomExtractorValueChangeListener = new DynamicConvexHullGeomExtractorValueChangeListener();

	/**
	 * When true, prepare cuts overlapping hulls apart, and cached parcel collections from prepare
	 * are never left null.
	 */
	private boolean reduceOverlapings = false;

	/**
	 * When true, getUncached queries the manager's current relations before checking the cache.
	 */
	private boolean forceGetBeforeRefresh;

	/**
	 * Areas being computed by a background thread from getGeoms(models, true); calculatePreparings
	 * skips them and they are reported as lacking geometry.
	 */
	private Set<AreaObjectModel> inWork = Collections.synchronizedSet(new HashSet<>());

	/**
	 * Registers one listener for relation-created, relations-stored and date-changed events, plus
	 * the value-change listener for relation changes, so each of these events invalidates cached
	 * entries.
	 */
	public DynamicConvexHullGeomExtractor(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, boolean reduceOverlapings, boolean forceGetBeforeRefresh) {
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
		this.reduceOverlapings = reduceOverlapings;
		this.forceGetBeforeRefresh = forceGetBeforeRefresh;

		DynamicConvexHullGeomExtractorTemporaryAreaObjectParcelRelationManagerListener listener = new DynamicConvexHullGeomExtractorTemporaryAreaObjectParcelRelationManagerListener();

		temporaryAreaObjectParcelRelationManager.addTemporaryAreaObjectParcelRelationManagerListener(listener);

		temporaryAreaObjectParcelRelationManager.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(listener);

		temporaryAreaObjectParcelRelationManager.addRelValueChangeListener(dynamicConvexHullGeomExtractorValueChangeListener);

	}

	/**
	 * Only the date-changed listener is registered here; the value-change listener is still
	 * attached to each parcel in getConvexHull.
	 */
	public DynamicConvexHullGeomExtractor(TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, boolean reduceOverlappings, boolean forceGetBeforeRefresh) {
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
		reduceOverlapings = reduceOverlappings;
		this.forceGetBeforeRefresh = forceGetBeforeRefresh;

		DynamicConvexHullGeomExtractorTemporaryAreaObjectParcelRelationManagerListener listener = new DynamicConvexHullGeomExtractorTemporaryAreaObjectParcelRelationManagerListener();

		temporaryAreaObjectParcelRelationManager.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(listener);
	}

	@Override
	public ImmutablePolygonKind getGeom(AreaObjectModel object) {
		// getGeomInHolder returns either a validated holder or a freshly built one, both with a
		// non-null polygon Holder; the element is null when the area has no hull.
		PolygonHolder holder = getGeomInHolder(object);
		return holder.getPolygonHolder().getElement();
	}

	protected PolygonHolder getGeomInHolder(AreaObjectModel object) {
		PolygonHolder holder = polygonCache.get(object);
		// A miss, an unset or null polygon, or a changed parcel set recomputes this single area's
		// hull; removing it from overlapMap makes the next prepare redo overlap reduction.
		if (!checkHolder(holder, object)) {
			Tupel<ImmutablePolygonKind, Collection<ParcelModel>> polygon = getConvexHull(object);
			if (polygon == null) {
				// getConvexHull yields null when the manager returns no entry for the area; an
				// empty placeholder still gets cached.
				polygon = new Tupel<>(null, Collections.emptyList());
			}
			holder = new PolygonHolder(polygon.getElement1(), polygon.getElement2());
			polygonCache.put(object, holder);
			overlapMap.remove(object);
		}
		return holder;
	}

	/**
	 * Valid only if a polygon exists and the cached parcels equal the manager's current parcels as
	 * sets: sizes must match and every current parcel must be in the cached set. Example: cached
	 * {p1, p2} against current {p1, p3} has equal sizes but fails on p3, so the hull is rebuilt.
	 * An area with a null polygon is never valid and is recomputed on every call.
	 */
	private boolean checkHolder(PolygonHolder holder, AreaObjectModel object) {
		if (holder != null) {
			Holder<ImmutablePolygonKind> pHolder = holder.getPolygonHolder();
			if (pHolder != null && pHolder.getElement() != null) {
				Collection<ParcelModel> parcels = holder.getParcels();
				if (parcels != null) {
					Collection<ParcelModel> aParcels = temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(Collections.singletonList(object)).get(object);
					if (parcels.size() != aParcels.size()) {
						return false;
					}
					// Copying into a HashSet makes each contains check below a hash lookup rather
					// than a scan of the cached collection.
					parcels = new HashSet<>(parcels);
					for (ParcelModel p : aParcels) {
						if (!parcels.contains(p)) {
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the polygons plus the set of areas left without one. With allowIncomplete, uncached
	 * hulls are computed on a new thread and reported as pending in the second element, while
	 * cached areas are answered right away.
	 */
	@Override
	public Tupel<Map<AreaObjectModel, ImmutablePolygonKind>, Set<AreaObjectModel>> getGeoms(Collection<AreaObjectModel> models, boolean allowIncomplete) {
		if (allowIncomplete) {
			Set<AreaObjectModel> uncached = getUncached(models);

			// Everything is cached: areas a background thread is still working on are reported as
			// pending, and the rest go through the synchronous path.
			if (uncached.isEmpty()) {
				List<AreaObjectModel> filtered = new ArrayList<>(models.size());
				Set<AreaObjectModel> withoutGeom = new HashSet<>();

				models.stream().forEach(m -> {
					if (inWork.contains(m)) {
						withoutGeom.add(m);
					} else {
						filtered.add(m);
					}
				});

				return new Tupel<>(getGeoms(filtered), withoutGeom.isEmpty() ? Collections.emptySet() : withoutGeom);
			} else {
				new Thread(() -> {
					// inWork is filled inside the thread and emptied in finally, so an exception
					// in prepare still releases the areas for later requests.
					inWork.addAll(models);
					try {
						prepare(uncached, models);
						PolygonGeomExtractor.super.getGeoms(models);
					} finally {
						inWork.removeAll(models);
					}
				}).start();

				// The calling thread answers only the areas that were already cached; the uncached
				// set is what the caller must request again later.
				List<AreaObjectModel> result = models.stream().filter(m -> !uncached.contains(m)).collect(Collectors.toList());
				return new Tupel<>(PolygonGeomExtractor.super.getGeoms(result), uncached);
			}
		} else {
			// Without allowIncomplete every hull is computed before returning, so the pending set
			// is empty.
			return new Tupel<>(getGeoms(models), Collections.emptySet());
		}
	}

	@Override
	public Map<AreaObjectModel, ImmutablePolygonKind> getGeoms(Collection<AreaObjectModel> models) {
		Set<AreaObjectModel> uncached = getUncached(models);
		// prepare fills the cache for missing areas before the inherited lookup runs over all
		// models.
		if (!uncached.isEmpty()) {
			prepare(uncached, models);
		}
		return PolygonGeomExtractor.super.getGeoms(models);
	}

	private Set<AreaObjectModel> getUncached(Collection<AreaObjectModel> models) {
		if (forceGetBeforeRefresh) {
			// The returned relations are discarded; the call only makes the manager be queried
			// before the cache check below.
			temporaryAreaObjectParcelRelationManager.getCurrentRelationsForAreas(models);
		}
		return calculatePreparings(models);
	}

	/**
	 * Collects areas needing computation: not in work, and either without a cache entry, with an
	 * unset polygon Holder, or not reported by containsAreaForPrepare. A Holder containing null
	 * counts as cached here, unlike in checkHolder.
	 */
	private Set<AreaObjectModel> calculatePreparings(Collection<AreaObjectModel> models) {
		Set<AreaObjectModel> uncached = new HashSet<>();

		for (AreaObjectModel model : models) {
			if (!inWork.contains(model)) {
				boolean add = false;
				PolygonHolder holder = polygonCache.get(model);

				if (holder == null) {
					add = true;
				} else {
					Holder<ImmutablePolygonKind> polygon = holder.getPolygonHolder();
					if (polygon == null) {
						add = true;
					}
				}
				if (!add) {
					add = !temporaryAreaObjectParcelRelationManager.containsAreaForPrepare(model);
				}
				if (add) {
					uncached.add(model);
				}
			}
		}
		return uncached;
	}

	@Override
	public void unset(AreaObjectModel model) {
		// Only the polygon cache entry is dropped; the area's overlap mark stays until its
		// recomputation in prepare removes it.
		PolygonGeomExtractor.super.unset(model);
		polygonCache.remove(model);
	}

	/**
	 * Rebuilds the uncached areas, then, with overlap reduction on, reruns reduceOverlappings over
	 * all requested models if any of them lacks an overlapMap mark. Example: models {A, B, C} with
	 * only B just recomputed: B loses its mark, so all three pairs A-B, A-C, B-C are rechecked.
	 */
	protected void prepare(Set<AreaObjectModel> uncached, Collection<AreaObjectModel> models) {

		Date date = temporaryAreaObjectParcelRelationManager.getDate();
		if (date == null) {
			date = new Date();
		}

		if (!uncached.isEmpty()) {
			Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> polygonMap = getPolygonMap(uncached, date);

			uncached.forEach(a -> {
				Tupel<ImmutablePolygonKind, Collection<ParcelModel>> tupel = polygonMap.get(a);
				ImmutablePolygonKind polygon;
				Collection<ParcelModel> parcels;
				if (tupel == null) {
					polygon = null;
					// With overlap reduction the parcel collection must not be null, because
					// resolveOverlapping iterates it.
					parcels = reduceOverlapings ? Collections.emptySet() : null;
				} else {
					polygon = tupel.getElement1();
					parcels = tupel.getElement2();
					if (reduceOverlapings && parcels == null) {
						parcels = Collections.emptySet();
					}
				}
				polygonCache.put(a, new PolygonHolder(polygon, parcels));
				// Each freshly computed area loses its overlap mark so the check below triggers a
				// new reduction.
				overlapMap.remove(a);
			});
		}
		if (reduceOverlapings) {
			boolean needsNewReducing = false;
			for (AreaObjectModel area : models) {
				if (!overlapMap.containsKey(area)) {
					needsNewReducing = true;
					break;
				}
			}
			if (needsNewReducing)
				reduceOverlappings(models);
		}
	}

	/**
	 * Computes hulls for all areas; with overlap reduction it replaces each parcel collection by
	 * the set of parcels of the area's current relations, and areas missing from the hull result
	 * get a null polygon.
	 */
	protected Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> getPolygonMap(Collection<AreaObjectModel> areas, Date date) {
		Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> result = getConvexHull(areas);

		if (reduceOverlapings) {
			Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = temporaryAreaObjectParcelRelationManager.getCurrentRelationsForAreas(areas);
			relMap.forEach((a, rels) -> {
				Set<ParcelModel> parcels = rels.stream().map(r -> r.getParcel()).collect(Collectors.toSet());
				Tupel<ImmutablePolygonKind, Collection<ParcelModel>> tupel = result.get(a);
				if (tupel == null) {
					result.put(a, new Tupel<ImmutablePolygonKind, Collection<ParcelModel>>(null, parcels));
				} else {
					tupel.setElement2(parcels);
				}
			});
		}
		return result;
	}

	/**
	 * Checks each unordered pair once: the inner iterator starts after area1, so n areas give
	 * n(n-1)/2 checks, e.g. 4 areas give 6. All overlaps are found against the polygons as they
	 * were before any cutting, then resolved in the order found, each resolution reading the
	 * then-current cached polygons.
	 */
	private void reduceOverlappings(Collection<AreaObjectModel> models) {
		List<AreaObjectModel> areaList = new ArrayList<>(models);
		Set<AreaObjectModel> needParcel = new HashSet<>();
		List<Tripel<AreaObjectModel, AreaObjectModel, ImmutablePolygonKind>> toReduce = new LinkedList<>();
		for (ListIterator<AreaObjectModel> outerIter = areaList.listIterator(); outerIter.hasNext();) {
			AreaObjectModel area1 = outerIter.next();
			for (ListIterator<AreaObjectModel> innerIter = areaList.listIterator(outerIter.nextIndex()); innerIter.hasNext();) {
				AreaObjectModel area2 = innerIter.next();
				ImmutablePolygonKind overlap = getOverlapping(area1, area2);
				if (overlap != null) {
					needParcel.add(area1);
					needParcel.add(area2);
					toReduce.add(new Tripel<>(area1, area2, overlap));
				}
			}
		}

		// needParcel is non-empty exactly when toReduce has entries.
		if (!needParcel.isEmpty()) {
			toReduce.forEach(t -> resolveOverlapping(t.getElement1(), t.getElement2(), t.getElement3()));
		}

		// all checked and now add object
		for (AreaObjectModel area : areaList) {
			// Every requested area is marked, including those without overlaps, so prepare skips
			// reduction until one of them is invalidated.
			overlapMap.put(area, MAP_OBJECT);
		}
	}

	/**
	 * An area without a cache entry yet gives no overlap.
	 */
	private ImmutablePolygonKind getOverlapping(AreaObjectModel area1, AreaObjectModel area2) {
		PolygonHolder holder1 = polygonCache.get(area1);
		PolygonHolder holder2 = polygonCache.get(area2);
		if (holder1 == null || holder2 == null) {
			return null;
		}
		Holder<ImmutablePolygonKind> hHolder1 = holder1.getPolygonHolder();
		Holder<ImmutablePolygonKind> hHolder2 = holder2.getPolygonHolder();
		ImmutablePolygonKind polygon1 = hHolder1 == null ? null : hHolder1.getElement();
		ImmutablePolygonKind polygon2 = hHolder2 == null ? null : hHolder2.getElement();

		// Polygons that only touch intersect in a line or point, which matches neither branch and
		// yields null, so no cut is made for that pair.
		if (polygon1 != null && polygon2 != null && polygon1.intersects(polygon2)) {
			ImmutableGeoObject intersection = polygon1.intersection(polygon2);
			ImmutablePolygonKind iPolygon = null;
			if (intersection instanceof ImmutableGeometryCollection) {
				ImmutableGeometryCollection geomColl = (ImmutableGeometryCollection) intersection;
				// A mixed result is reduced to the union of its polygonal parts.
				iPolygon = geomColl.unionPolygonsToOneMultiPolygon();
			} else if (intersection instanceof ImmutablePolygonKind) {
				iPolygon = (ImmutablePolygonKind) intersection;
			}
			return iPolygon;
		}
		return null;
	}

	/**
	 * Decides which area gives up the shared region: if area1 has a parcel point inside or
	 * touching the overlap and area2 has none, area2 loses area1's polygon; if area1 has none,
	 * area1 loses area2's polygon without area2 being checked; if both have such points, neither
	 * changes. Parcels with a null point are ignored.
	 */
	private void resolveOverlapping(AreaObjectModel area1, AreaObjectModel area2, ImmutablePolygonKind iPolygon) {
		PolygonHolder holder1 = polygonCache.get(area1);
		PolygonHolder holder2 = polygonCache.get(area2);
		Holder<ImmutablePolygonKind> hHolder1 = holder1.getPolygonHolder();
		Holder<ImmutablePolygonKind> hHolder2 = holder2.getPolygonHolder();
		ImmutablePolygonKind polygon1 = hHolder1 == null ? null : hHolder1.getElement();
		ImmutablePolygonKind polygon2 = hHolder2 == null ? null : hHolder2.getElement();
		boolean contains1 = false;
		Collection<ParcelModel> parcels1 = holder1.getParcels();
		for (ParcelModel parcel : parcels1) {
			ImmutablePoint point = parcel.getGeom();
			if (!GeoUtil.isNullPoint(point)) {
				if (iPolygon.contains(point)
						|| point.touches(iPolygon)) {
					contains1 = true;
					break;
				}
			}
		}
		if (contains1) {
			boolean contains2 = false;
			Collection<ParcelModel> parcels2 = holder2.getParcels();
			for (ParcelModel parcel : parcels2) {
				ImmutablePoint point = parcel.getGeom();
				if (!GeoUtil.isNullPoint(point)) {
					if (iPolygon.contains(point)
							|| point.touches(iPolygon)) {
						contains2 = true;
						break;
					}
				}
			}

			if (!contains2) {
				// polygon1 was read at the start of this call but may already have been cut by an
				// earlier pair in the same pass.
				intersect(holder2, polygon1);
			}
			// if both contain point, we cannot help
		} else {
			intersect(holder1, polygon2);
		}
	}

	/**
	 * Replaces the holder's polygon with its difference from toIntersect; a null difference stores
	 * null, and a collection is merged into one multipolygon.
	 */
	private void intersect(PolygonHolder holder, ImmutablePolygonKind toIntersect) {
		Holder<ImmutablePolygonKind> hHolder = holder.getPolygonHolder();
		ImmutablePolygonKind polygon = hHolder == null ? null : hHolder.getElement();
		try {
			ImmutableGeoObject diff = polygon.difference(toIntersect);
			if (diff == null) {
				polygon = null;
			} else if (diff instanceof ImmutableGeometryCollection) {
				ImmutableGeometryCollection geomColl = (ImmutableGeometryCollection) diff;
				polygon = geomColl.unionPolygonsToOneMultiPolygon();
			} else {
				polygon = (ImmutablePolygonKind) diff;
			}
		} catch (TopologyException e) {
			// kill self intersections
			polygon = GeoUtil.killSelfIntersections(polygon);
			// On a topology error both inputs are cleaned of self intersections and the difference
			// is retried once, this time cast directly without collection handling.
			ImmutablePolygonKind kAPolygon = GeoUtil.killSelfIntersections(toIntersect);
			polygon = (ImmutablePolygonKind) polygon.difference(kAPolygon);
		}
		// setPolygon installs a new Holder, so a holder that was unset becomes valid again.
		holder.setPolygon(polygon);
	}

	/**
	 * Returns null when the manager has no relation entry for the model.
	 */
	protected Tupel<ImmutablePolygonKind, Collection<ParcelModel>> getConvexHull(AreaObjectModel model) {
		Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> map = getConvexHull(Collections.singletonList(model));
		return map.get(model);
	}

	/**
	 * Builds one hull per area returned by getCurrentRelationsForAreas; areas absent from that map
	 * get no entry. Deleted relations and null parcels are skipped; parcels without a usable point
	 * still join the parcel set but add no hull point.
	 */
	private Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> getConvexHull(Collection<AreaObjectModel> models) {
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> rels = temporaryAreaObjectParcelRelationManager.getCurrentRelationsForAreas(models);

		Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> result = new HashMap<>();
		rels.forEach((a, ts) -> {
			if (ts == null) {
				ts = Collections.emptyList();
			}

			if (ts.isEmpty()) {
				// An area without relations is cached as having no polygon and no parcels.
				result.put(a, new Tupel<>(null, Collections.emptyList()));
			} else {
				List<ImmutablePoint> points = new ArrayList<>(ts.size());
				Set<ParcelModel> parcels = new HashSet<>();
				ts.forEach(t -> {
					if (!t.isDeleted()) {
                        ParcelModel parcel = t.getParcel();
                        if (parcel != null) {
                            parcels.add(parcel);
                            // Removing before adding keeps repeated hull computations from
                            // stacking registrations of this listener on the same parcel.
                            parcel.removeValueChangeListener(dynamicConvexHullGeomExtractorValueChangeListener);
                            parcel.addValueChangeListener(dynamicConvexHullGeomExtractorValueChangeListener);
                            ImmutablePoint geom = parcel.getGeom();
                            if (!GeoUtil.isNullPoint(geom)) {
                                points.add(geom);
                            }
                        }
					}
				});
				Tupel<ImmutablePolygonKind, Collection<ParcelModel>> tupel;
				try {
					tupel = new Tupel<>(GeoUtil.getConvexHull(points), parcels);
				} catch (IllegalPointCountException e) {
					// When getConvexHull rejects the number of points, getPointBasedPolygon builds
					// the polygon from the same points.
					tupel = new Tupel<>(GeoUtil.getPointBasedPolygon(points), parcels);
				}
				result.put(a, tupel);
			}
		});
		return result;
	}

	@Override
	public void setReduceOverlappings(boolean reduceOverlapings) {
		// Only a real change invalidates: every cached polygon is unset with its parcels kept and
		// overlapMap is cleared, so the next request recomputes all areas under the new mode.
		if (this.reduceOverlapings != reduceOverlapings) {
			this.reduceOverlapings = reduceOverlapings;
			polygonCache.values().forEach(h -> h.unsetPolygon());
			overlapMap.clear();
		}
	}

	/**
	 * Maps a change event to the affected areas and invalidates their entries: relation
	 * delete/undelete or a parcel update affects the relation's area, an area update affects both
	 * old and new area, and a parcel change affects every area related to that parcel. Other
	 * update properties affect nothing.
	 */
	private class DynamicConvexHullGeomExtractorValueChangeListener implements ValueChangeListener {

		@Override
		public void valueChanged(ValueChangeEvent e) {
			Object source = e.getSource();
			List<AreaObjectModel> areas = Collections.emptyList();

			if (source instanceof TemporaryAreaObjectParcelRelation) {
				TemporaryAreaObjectParcelRelation t = (TemporaryAreaObjectParcelRelation) source;
				AreaObjectModel area = t.getArea();
				switch (e.getType()) {
					case DELETE:
					case UNDELETE:
						if (area != null) {
							areas = Collections.singletonList(area);
						}
						break;
					case UPDATE:
						TemporaryAreaObjectParcelRelation.Property property = (TemporaryAreaObjectParcelRelation.Property) e.getProperty();
						switch (property) {
							case AREA:
								areas = new ArrayList<>(2);
								AreaObjectModel area1 = (AreaObjectModel) e.getOldValue();
								if (area1 != null) {
									areas.add(area1);
								}
								AreaObjectModel area2 = (AreaObjectModel) e.getNewValue();
								if (area2 != null) {
									areas.add(area2);
								}
								break;
							case PARCEL:
								if (area != null) {
									areas = Collections.singletonList(area);
								}
								break;
						}
						break;
				}
			} else if (source instanceof ParcelModel) {
				ParcelModel parcel = (ParcelModel) source;
				Collection<AreaObjectModel> aAreas = temporaryAreaObjectParcelRelationManager.getAreasForParcel(parcel);
				areas = new ArrayList<>(aAreas);
			}

			Map<AreaObjectModel, Collection<ParcelModel>> parcelMap = temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(areas);
			for (AreaObjectModel area : areas) {
				// invalidate the cached polygon, keeping the current parcels
				PolygonHolder holder = new PolygonHolder(null, parcelMap.get(area));
				// Unsetting matters: a Holder containing null counts as cached in
				// calculatePreparings, whereas a null Holder makes both it and checkHolder
				// recompute the area.
				holder.unsetPolygon();
				polygonCache.put(area, holder);
			}

			if (!areas.isEmpty()) {
				// Any geometry change may create or remove overlaps with other areas, so all
				// overlap marks are dropped.
				overlapMap.clear();
			}
		}

	}

	private class DynamicConvexHullGeomExtractorTemporaryAreaObjectParcelRelationManagerListener implements BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener,
			TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener {

		@Override
		public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
			// A new date changes which relations are current, so the whole cache and all overlap
			// marks are discarded.
			polygonCache.clear();
			overlapMap.clear();
		}

		@Override
		public void newRelationCreated(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
			TemporaryAreaObjectParcelRelation t = e.getNewRelation();
			AreaObjectModel area = t.getArea();
			if (area != null) {
				// Same invalidation as in the value-change listener: current parcels kept, polygon
				// unset.
				PolygonHolder holder = new PolygonHolder(null, temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(Collections.singletonList(area)).get(area));
				holder.unsetPolygon();
				polygonCache.put(area, holder);
				overlapMap.clear();
			}
		}

		@Override
		public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

			Date baseDate = e.getBaseDate();
			Date targetDate = e.getTargetDate();

			Date now = new Date();
			if (baseDate == null) {
				baseDate = now;
			}
			if (targetDate == null) {
				targetDate = now;
			}
			// Stored relations invalidate all cached polygons and overlap marks.
			polygonCache.clear();
			overlapMap.clear();
		}
	}

	@Override
	public boolean isReduceOverlappings() {
		return reduceOverlapings;
	}

	public TemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
		return temporaryAreaObjectParcelRelationManager;
	}

	protected Map<AreaObjectModel, PolygonHolder> getPolygonCache() {
		return polygonCache;
	}

	/**
	 * Cache entry with three polygon states: a null Holder means invalidated and must be
	 * recomputed, a Holder with null means computed but without polygon, and a Holder with a
	 * polygon is the result. parcels records the set the hull was built from, compared by
	 * checkHolder and iterated by resolveOverlapping.
	 */
	protected static class PolygonHolder {
		private Holder<ImmutablePolygonKind> polygonHolder;
		private Collection<ParcelModel> parcels;

		public PolygonHolder(ImmutablePolygonKind polygon, Collection<ParcelModel> parcels) {
			polygonHolder = new Holder<>(polygon);
			this.parcels = parcels;
		}

		public void unsetPolygon() {
			polygonHolder = null;
		}

		public Holder<ImmutablePolygonKind> getPolygonHolder() {
			return polygonHolder;
		}

		public void setPolygon(ImmutablePolygonKind polygon) {
			polygonHolder = new Holder<>(polygon);
		}

		public Collection<ParcelModel> getParcels() {
			return parcels;
		}
	}

}
