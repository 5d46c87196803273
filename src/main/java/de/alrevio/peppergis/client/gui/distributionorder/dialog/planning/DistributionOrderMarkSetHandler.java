/*
 * Keeps the set of areas linked to a distribution order in step with user selections. The add,
 * replace and remove operations each build a target area set and a multipolygon of that set's
 * parts in generateArea, then pass both to adaptResult, which creates or deletes area relations to
 * match and stores the geometry on the order. Add and replace first run a count check, apply only
 * the areas that pass, and rethrow the check's exception afterwards. generateArea may also start a
 * background UnionThread that merges the parts into one polygon and later writes it to a model on
 * the Swing thread; starting a new one or calling close cancels the previous one.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.areagenerator.DefaultUnionAreaGenerator;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation.DistributionOrderDeliveryProductionLocationUtil;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiAttachmentModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil.CountCache;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.TopologyException;

public class DistributionOrderMarkSetHandler {

	/**
	 * The most recently started union thread; generateArea cancels it before replacing it, so at
	 * most one tracked thread can still write a geometry.
	 */
	private UnionThread unionThread;

	public void addMarkSet(DistributionOrderModel distributionOrderModel,
			Collection<AreaObjectModel> parts, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, DistributionOrderModel model,
			ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel,CountCache countCache,DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
			ModelBucket modelBucket) throws TooManyAreasToDistributionOrderException {
		// A null or empty selection returns before the count check, so the order is left untouched
		// and nothing is thrown.
		if (parts == null || parts.isEmpty()) {
			return;
		}
		/** Filter out areas that would exceed the distribution order count **/
		TooManyAreasToDistributionOrderException exception = null;
		// If the check throws, only the areas it names are dropped. Example: parts A, B and C with
		// B exceeding gives filtered = A and C, which are still added before the exception is
		// rethrown.
		Collection<AreaObjectModel> filtered = parts;
		try {
			checkExceeded(distributionOrderModel, parts,distributionOrderDeliveryLocationPoiCache,modelBucket);			
		} catch (TooManyAreasToDistributionOrderException ex) {
			exception = ex;
			Set<AreaObjectModel> set = new HashSet<>(ex.getAreas());
			filtered = parts.stream().filter(a -> !set.contains(a)).collect(Collectors.toList());
		}
		/** Create mark union **/
		if (!filtered.isEmpty()) {
			// The current areas are merged into the target set so an add never loses areas already
			// on the order.
			Collection<AreaObjectModel> knownAreaObjects = getKnownAreaObjets(distributionOrderModel);
			Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> tupel = generateArea(knownAreaObjects, filtered, null, temporaryAreaObjectParcelRelationManager, model,
					modelEnviroment, navigatorPanel);
			adaptResult(distributionOrderModel, tupel.getElement1(), tupel.getElement2(), true,countCache
					,modelEnviroment.getAllCaller().getAreaCaller(),distributionOrderDeliveryLocationPoiCache,modelBucket);
		}
		
		// Rethrown only after the allowed areas were applied, so the caller learns which areas
		// were rejected while the rest stay added.
		if(exception!=null) {
			throw exception;
		}
	}

	/**
	 * Asks for a per-area flag telling whether adding that area would exceed the order count, and
	 * throws one exception listing every flagged area; it returns normally when no area is
	 * flagged.
	 */
	public static void checkExceeded(DistributionOrderModel distributionOrderModel,Collection<AreaObjectModel> toAdd,DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,ModelBucket modelBucket) throws TooManyAreasToDistributionOrderException {
		Map<AreaObjectModel, Boolean> eMap = DistributionOrderDeliveryProductionLocationUtil
				.isExceededDistributionOrderCountIfAdded(toAdd, distributionOrderModel,distributionOrderDeliveryLocationPoiCache,modelBucket);
		List<AreaObjectModel> exceeded = eMap.keySet().stream().filter(a -> eMap.get(a)).collect(Collectors.toList());
		if (!exceeded.isEmpty()) {
			throw new TooManyAreasToDistributionOrderException(exceeded);
		}
	}

	/**
	 * Reconciles the order's area relations with the target set. With addOnly true, relations for
	 * areas outside the set are kept; with false they are deleted together with their POI
	 * relations and attachments.
	 */
	private void adaptResult(DistributionOrderModel distributionOrderModel, Set<AreaObjectModel> areas, ImmutablePolygonKind polygon, boolean addOnly,CountCache countCache ,AreaCaller areaCaller,DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,ModelBucket modelBucket) {
		
		// The first relation seen for an area goes into relMap; any further relation for the same
		// area is queued for deletion, so each area ends with at most one relation.
		Map<AreaObjectModel,DistributionOrderAreaRelationModel> relMap = new HashMap<>();
		Set<DistributionOrderAreaRelationModel> toDelete = new HashSet<>();
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
			AreaObjectModel area = r.getArea();
			if(relMap.containsKey(area)) {
				toDelete.add(r);
			}else {
				relMap.put(area,r);
			}
		});

		AreaObjectModelImpl.attachDistributionOrderAreaServiceProviderSettingsRelations(areas);
		
		
		Set<AreaObjectModel> toAdd  = new HashSet<>();
		areas.forEach(a->{
			// Removing matched entries leaves relMap holding only relations whose area is not in
			// the target set, while areas with no relation yet go to toAdd.
			DistributionOrderAreaRelationModel rel = relMap.remove(a);
			if(rel==null) {
				toAdd.add(a);
			}
		});
		
		// Example: the order has A and B, and the target set is B and C. B is matched, C is added,
		// and A is deleted here unless addOnly is true.
		if(!addOnly) {
			toDelete.addAll(relMap.values());
			relMap.clear();
		}
		
		toAdd.forEach(a->{
			// The new relation is tied to the area and the order only through these setters; no
			// separate save is made here.
			DistributionOrderAreaRelationModel rel = new DistributionOrderAreaRelationModelImpl();
			rel.setArea(a);
			rel.setOrder(distributionOrderModel);
		});
		
		List<DistributionOrderAreaPoiRelationModel> poiRelsToDelete = new LinkedList<>();
		List<DistributionOrderAreaPoiAttachmentModel> poiRelAttachmentsToDelete = new LinkedList<>();
		
		// Each doomed relation has its POI relations and their attachments unlinked, with the live
		// iterables copied through iterableToList before the setters run.
		toDelete.forEach(r->{
			CollectionUtil.iterableToList(r.iterableDistributionOrderAreaPoiRelations()).forEach(r2->{
				r2.setPoi(null);
				r2.setDistributionOrderAreaRelation(null);
				CollectionUtil.iterableToList(r2.iterableAttachments()).forEach(a->{
					a.setAreaPoi(null);
					poiRelAttachmentsToDelete.add(a);
				});
				poiRelsToDelete.add(r2);
			});
			r.setArea(null);
			r.setOrder(null);
		});
		// Deletion order is attachments, then POI relations, then area relations, so children go
		// before the objects they pointed to.
		Arrays.asList(poiRelAttachmentsToDelete,poiRelsToDelete,toDelete).stream().flatMap(c->c.stream()).forEach(m->m.delete());
		
		// Stores the multipolygon of the parts, which is null when no geometry was found; a
		// running union thread may later replace the geometry of the model it was given.
		distributionOrderModel.setGeom(polygon);
		DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(distributionOrderModel);
		
		 // Relation amounts are recomputed only while the order is in the OFFER status.
		 if(status==DistributionOrderStatus.OFFER) {
			 DistributionOrderModelUtil.refreshRelAmounts(distributionOrderModel,countCache,areaCaller);
		 }
				
		
	}

	/**
	 * Collects the areas of the current relations; the set collapses duplicate relations to one
	 * entry per area.
	 */
	private Set<AreaObjectModel> getKnownAreaObjets(DistributionOrderModel distributionOrderModel) {
		Set<AreaObjectModel> areas = new HashSet<>();
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
			areas.add(r.getArea());
		});
		return areas;
	}

	public void replaceWithMarkSet(DistributionOrderModel distributionOrderModel, Collection<AreaObjectModel> parts, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager,
			DistributionOrderModel model, ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel,CountCache countCache,DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
			ModelBucket modelBucket)
					throws TooManyAreasToDistributionOrderException {
		// A null selection becomes an empty list so the count check and the stream below get a
		// collection.
		if(parts==null) {
			parts = Collections.emptyList();
		}
		TooManyAreasToDistributionOrderException exception = null;
		Collection<AreaObjectModel> filtered = parts;
		try {
			checkExceeded(distributionOrderModel, parts,distributionOrderDeliveryLocationPoiCache,modelBucket);			
		} catch (TooManyAreasToDistributionOrderException ex) {
			exception = ex;
			Set<AreaObjectModel> set = new HashSet<>(ex.getAreas());
			filtered = parts.stream().filter(a -> !set.contains(a)).collect(Collectors.toList());
		}
		/** Create mark union **/
		if (!filtered.isEmpty()) {
			// No known areas are passed, so the target set is the filtered parts alone, and
			// addOnly false drops relations for every other area.
			Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> tupel = generateArea(Collections.emptyList(), filtered, null,
					temporaryAreaObjectParcelRelationManager, model, modelEnviroment, navigatorPanel);
			adaptResult(distributionOrderModel, tupel.getElement1(), tupel.getElement2(), false,countCache,modelEnviroment.getAllCaller().getAreaCaller(),distributionOrderDeliveryLocationPoiCache,modelBucket);
		}		
		if(exception!=null) {
			throw exception;
		}
	}

	public void removeMarkSet(DistributionOrderModel distributionOrderModel, Collection<AreaObjectModel> parts,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, DistributionOrderModel model, ModelEnviroment modelEnviroment,
			NavigatorPanel navigatorPanel,CountCache countCache,DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
			ModelBucket modelBucket) {
		// Removal does no count check, since it cannot raise the order count.
		if (parts == null || parts.isEmpty()) {
			return;
		}
		Collection<AreaObjectModel> knownAreaObjects = getKnownAreaObjets(distributionOrderModel);
		// The target set is the current areas minus the given parts; adaptResult then deletes the
		// relations of the removed ones.
		Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> tupel = generateArea(knownAreaObjects, null, parts, temporaryAreaObjectParcelRelationManager, model, modelEnviroment,
				navigatorPanel);
		adaptResult(distributionOrderModel, tupel.getElement1(), tupel.getElement2(), false,countCache,modelEnviroment.getAllCaller().getAreaCaller(),distributionOrderDeliveryLocationPoiCache,modelBucket);
	}

	/**
	 * Builds the target set as known plus added minus deleted, treating a null collection as
	 * nothing to apply.
	 */
	private Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> generateArea(Collection<AreaObjectModel> knownAreaObjects,
			Collection<AreaObjectModel> toaddAreaObjects, Collection<AreaObjectModel> todelAreaObjects,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, DistributionOrderModel model,
			ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel) {
		Set<AreaObjectModel> set = knownAreaObjects == null ? new HashSet<>() : new HashSet<>(knownAreaObjects);
		if (toaddAreaObjects != null) {
			set.addAll(toaddAreaObjects);
		}
		if (todelAreaObjects != null) {
			set.removeAll(todelAreaObjects);
		}
		// Geometries for the set are fetched, nulls dropped and multipolygons split into their
		// parts, leaving a flat list of polygons.
		List<ImmutablePolygon> geoms = DefaultUnionAreaGenerator.INSTANCE.getGeoms(set, temporaryAreaObjectParcelRelationManager).stream().filter(g -> g != null)
				.flatMap(g -> {
					if (g instanceof ImmutablePolygon) {
						return Stream.of((ImmutablePolygon) g);
					}
					return ((ImmutableMultiPolygon) g).getParts().stream();

				}).collect(Collectors.toList());
		ImmutablePolygonKind result = null;
		if (!geoms.isEmpty()) {
			// The coordinate factory is taken from the first polygon; with no polygons the result
			// stays null.
			result = ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts(geoms.iterator().next().getCoordinateFactory(), geoms);
		}

		// A union thread is started only when a model is given, and any previous one is cancelled
		// first so an outdated union cannot overwrite the newer one.
		if (model != null) {
			if (unionThread != null) {
				unionThread.cancel();
			}
			unionThread = new UnionThread(geoms, model, modelEnviroment, navigatorPanel);
			unionThread.start();
		}

		return new Tupel<>(set, result);
	}

	/**
	 * Merges polygons pairwise on a small pool of workers until one remains, then writes it to the
	 * model unless cancelled.
	 */
	private class UnionThread extends Thread {

		private Collection<? extends ImmutablePolygonKind> polygons;
		/**
		 * Atomic because cancel is called from other threads while the workers read it.
		 */
		private AtomicBoolean canceled = new AtomicBoolean(false);
		private DistributionOrderModel model;
		private ModelEnviroment modelEnviroment;
		private NavigatorPanel navigatorPanel;

		public UnionThread(Collection<? extends ImmutablePolygonKind> polygons, DistributionOrderModel model, ModelEnviroment modelEnviroment,
				NavigatorPanel navigatorPanel) {
			super();
			this.polygons = polygons;
			this.model = model;
			this.modelEnviroment = modelEnviroment;
			this.navigatorPanel = navigatorPanel;
		}

		@Override
		public void run() {
			super.run();

			if (polygons.isEmpty()) {
				return;
			}

			int threadCount = 4;
			ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
			// queue holds pairs waiting to be merged; queue2 holds polygons waiting to be paired
			// and starts with all inputs. Each union takes two polygons and returns one, so five
			// inputs need four unions to leave a single polygon.
			Queue<Tupel<ImmutablePolygonKind, ImmutablePolygonKind>> queue = new ConcurrentLinkedQueue<>();
			Queue<ImmutablePolygonKind> queue2 = new ConcurrentLinkedQueue<>(polygons);
			// One flag per worker; a worker leaves its loop once every flag is true or the thread
			// is cancelled.
			boolean[] idling = new boolean[threadCount];
			Arrays.fill(idling, false);

			for (int i = 0; i < threadCount; i++) {

				int index = i;
				executorService.submit(new Runnable() {

					@Override
					public void run() {
						while (true) {
							// Pending pairs are served first; otherwise the worker tries to pair
							// two polygons from queue2.
							Tupel<ImmutablePolygonKind, ImmutablePolygonKind> tupel = queue.poll();
							boolean wait = false;
							if (tupel == null) {
								ImmutablePolygonKind p1 = queue2.poll();
								if (p1 != null) {
									ImmutablePolygonKind p2 = queue2.poll();
									// Only one polygon was available, so it is put back and the
									// worker counts as idle if at most one polygon remains.
									if (p2 == null) {
										queue2.add(p1);
										wait = true;
										idling[index] = queue2.size() <= 1;
									} else {
										queue.add(new Tupel<>(p1, p2));
										idling[index] = false;
									}
								} else {
									idling[index] = true;
									wait = true;
								}
							} else {
								idling[index] = false;
								ImmutablePolygonKind p1 = tupel.getElement1();
								ImmutablePolygonKind p2 = tupel.getElement2();
								// A pair with a null half passes the other half straight back to
								// queue2.
								if (p1 == null) {
									queue2.add(p2);
								} else if (p2 == null) {
									queue2.add(p1);
								} else {
									ImmutablePolygonKind union = union(p1, p2);
									queue2.add(union);
								}
							}
							// The 10 ms pause happens only when the worker found nothing to do,
							// keeping it from spinning.
							if (wait) {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {

								}
							}
							if (isAllIdling(idling) || canceled.get()) {
								break;
							}
						}
					}
				});
			}
			// shutdown accepts no new tasks; awaitTermination then blocks until all four workers
			// have left their loops.
			executorService.shutdown();
			/** Wait to complete **/
			try {
				executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (InterruptedException e) {

			}
			// After a normal finish the geometry is set on the Swing thread, and only while an
			// undo transaction is open; the polygon taken is the one left in queue2.
			if (!canceled.get()) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						boolean transactionOpen = modelEnviroment.getUndoManager().isTransactionOpen();

						if (transactionOpen) {
							model.setGeom(queue2.poll());
							navigatorPanel.repaint(1);
						}
					}
				});
			}
		}

		/**
		 * True only when every worker has flagged itself idle.
		 */
		private boolean isAllIdling(boolean[] idling) {
			for (boolean b : idling) {
				if (!b) {
					return false;
				}
			}
			return true;
		}

		/**
		 * On a TopologyException, a collection is first merged into one multipolygon, both inputs
		 * are passed through PolygonSelfIntersectionKiller, and the union is retried. If that
		 * fails it unions with the convex hull of the second input, and if that fails too the
		 * cleaned first input is returned. A null second input returns the first unchanged.
		 */
		private ImmutablePolygonKind union(ImmutablePolygonKind resultPolygon, ImmutablePolygonKind geom) {
			if (geom != null) {
				try {
					resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom);
				} catch (TopologyException e) {
					ImmutablePolygonKind broken;
					if (resultPolygon instanceof ImmutableGeometryCollection) {
						broken = ((ImmutableGeometryCollection) resultPolygon).unionPolygonsToOneMultiPolygon();
					} else {
						broken = resultPolygon;
					}
					PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(broken);
					polygonSelfIntersectionKiller.start(false);
					resultPolygon = polygonSelfIntersectionKiller.getResult();

					polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(geom);
					polygonSelfIntersectionKiller.start(false);
					geom = polygonSelfIntersectionKiller.getResult();

					// The retry is skipped when the cleaned second input has a null coordinate.
					if (!geom.getCoordinates().contains(null)) {

						try {
							resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom);
						} catch (TopologyException ex) {
							try {
								resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom.convexHull());
							} catch (TopologyException e1) {
							}
						}
					}
				}
			}
			return resultPolygon;
		}

		/**
		 * Workers see the flag at their next loop check, and the final geometry write is skipped.
		 */
		public void cancel() {
			canceled.set(true);
		}
	}

	/**
	 * Cancels the last union thread so it will not set a geometry after the handler is closed.
	 */
	public void close() {
		if (unionThread != null) {
			unionThread.cancel();
		}
	}
}
