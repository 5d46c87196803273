/*
 * Caches, for one selected day, which area objects are related to which parcels, and answers
 * lookups in both directions. Relations are held per area in areaMap and per parcel in parcelMap,
 * and parcel lists are built by picking each area's relation to that parcel, so both maps share
 * the same relation objects. Entries that are not cached are loaded in batches through the model
 * environment's callers: for today from the relations attached to the parcel models, for any other
 * day from per-day queries. Switching to a different calendar day empties both caches and notifies
 * the registered listeners, unless hasChanges reports pending edits.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.collection.BooleanArrayIterator;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;

public class TemporaryAreaObjectParcelRelationManager
		implements ParcelFilterableMarkerRenderer.AreaObjectProvider {

	/**
	 * Selected day, or null meaning today; every fetch in this class falls back to the current
	 * date when it is null, and setDate only replaces it when the calendar day changes.
	 */
	private Date date;
	private ModelEnviroment modelEnviroment;

	public TemporaryAreaObjectParcelRelationManager(ModelEnviroment modelEnviroment) {
		super();
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Relations per area object for the selected day; an empty set means the area is known to have
	 * no parcels, and a missing key means it is not loaded yet. Cleared on every day switch.
	 */
	private Map<AreaObjectModel, Set<TemporaryAreaObjectParcelRelation>> areaMap = new HashMap<>();

	/**
	 * Relations per parcel, holding the same objects found in the areaMap sets; a parcel that is
	 * inactive on the selected day is stored as an immutable empty list.
	 */
	private Map<ParcelModel, List<TemporaryAreaObjectParcelRelation>> parcelMap = new HashMap<>();

	@Override
	public synchronized Map<ParcelModel, Collection<AreaObjectModel>> getAreasForParcels(Collection<ParcelModel> parcels) {
		Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> currentRelationsForParcels = getCurrentRelationsForParcels(parcels, false);
		Map<ParcelModel, Collection<AreaObjectModel>> result = new HashMap<>();

		currentRelationsForParcels.forEach((k,v)->{
						List<AreaObjectModel> list = new ArrayList<>(v.size());

						v.forEach(r->{
							list.add(r.getArea());
						});

						result.put(k, list);
					}
		);

		return result;

	}

	/**
	 * Public lookups pass internal=false, so callers get fresh lists they can change without
	 * touching the cache.
	 */
	public Collection<TemporaryAreaObjectParcelRelation> getCurrentRelationsForParcel(ParcelModel parcel) {
		return getCurrentRelationsForParcel(parcel, false);
	}

	public Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> getCurrentRelationsForParcels(Collection<ParcelModel> parcels) {
		return getCurrentRelationsForParcels(parcels, false);
	}

	/**
	 * Returns null when the parcel gets no entry, which can happen on the per-day path when the
	 * query returns nothing for it.
	 */
	protected Collection<TemporaryAreaObjectParcelRelation> getCurrentRelationsForParcel(ParcelModel parcel, boolean internal) {
		Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> currentRelationsForParcels = getCurrentRelationsForParcels(Collections.singletonList(parcel), internal);
		return currentRelationsForParcels.get(parcel);
	}


	protected synchronized Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> getCurrentRelationsForParcels(Collection<ParcelModel> parcels, boolean internal) {
		Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> result = new HashMap<>();

		List<ParcelModel> notCached = new LinkedList<>();

		// Histories are attached to all requested parcels in one batch before isParcelActive
		// checks each of them against the selected day.
		ParcelModelImpl.attachHistorys(parcels);

		for (ParcelModel parcel : parcels) {
			List<TemporaryAreaObjectParcelRelation> list = parcelMap.get(parcel);
			if (list == null) {
				// A parcel that is not active on the selected day is cached as having no
				// relations, so it is neither fetched now nor checked again until the caches are
				// cleared.
				if (isParcelActive(parcel, getDate())) {
					notCached.add(parcel);
				} else {
					parcelMap.put(parcel, Collections.emptyList());
					result.put(parcel, Collections.emptyList());
				}
			} else {
				// With internal=true the cached list itself is returned, so any change to it would
				// alter the cache.
				result.put(parcel, internal ? list : new ArrayList<>(list));
			}
		}


		if (!notCached.isEmpty()) {

			// For today (no date selected, or a date on the current day) the relations attached to
			// the parcel models are used; any other day goes through the per-day query in the else
			// branch.
			if (date == null || TimeUtil.isSameDay(date, new Date())) {

				Collection<ParcelModelImpl> impls = ModelUtil.castCollectionToImpl(notCached);
				ParcelModelImpl.attachAAreaObjectParcelRels(impls);

				// Local map from parcel to its related areas; it shadows the field, so the cache
				// is written through this.parcelMap below.
				Map<ParcelModel, Set<AreaObjectModel>> parcelMap = new HashMap<>();
				Set<AreaObjectModel> tAreas = new HashSet<>();
				Set<AreaObjectModel> pAreas = new HashSet<>();
				for (ParcelModel parcel : notCached) {
					Set<AreaObjectModel> areas = new HashSet<>();
					for (AreaObjectParcelRelModel oRel : parcel.iterableAreaObjectParcelRel()) {
						AreaObjectModel areaObject = oRel.getAreaObject();
						areas.add(areaObject);
						tAreas.add(areaObject);
						// Proxy areas are collected so they can be loaded in a single fetchModels
						// call before their relations are attached.
						if (areaObject.isProxy()) {
							pAreas.add(areaObject);
						}
					}
					parcelMap.put(parcel, areas);
				}


				modelEnviroment.getAllCaller().getCommonCaller().fetchModels(pAreas, false);

				AreaObjectModelImpl.attachAAreaObjectParcelRels(tAreas);

				// Relations for all touched areas are loaded, or taken from areaMap, in one call;
				// the parcel lists are then built from these shared objects instead of new ones.
				Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> areaRelsMap = getCurrentRelationsForAreas(tAreas, true);

				for (ParcelModel parcel : notCached) {
					Set<AreaObjectModel> areas = parcelMap.get(parcel);
					List<TemporaryAreaObjectParcelRelation> list = new ArrayList<>(parcel.countAreaObjectParcelRel());
					for (AreaObjectModel area : areas) {
						Collection<TemporaryAreaObjectParcelRelation> areaRels = areaRelsMap.get(area);
						if (areaRels == null) {
							areaRels = Collections.emptyList();
						}
						for (TemporaryAreaObjectParcelRelation t : areaRels) {
							// EqualsBuilder compares with equals and tolerates nulls; only the
							// first matching relation per area is taken, so each area adds at most
							// one relation. For example, a parcel linked to areas A and B gets a
							// list of two relations, one from A's set and one from B's.
							if (new EqualsBuilder().append(t.getParcel(), parcel).isEquals()) {
								list.add(t);
								break;
							}
						}

					}

					result.put(parcel, internal ? list : new ArrayList<>(list));
					this.parcelMap.put(parcel, list);
				}
			} else {

				// For another day the server returns the areas related to each parcel on that day;
				// parcels missing from the returned map get no result entry and are not cached.
				Map<ParcelModel, Collection<AreaObjectModel>> parcelAreaMap = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaRelsForDayAndParcels(notCached, date);

				// load the relations of all involved areas in one go
				getCurrentRelationsForAreas(parcelAreaMap.values().stream().flatMap((c) -> c.stream()).collect(Collectors.toSet()), true);

				for (Map.Entry<ParcelModel, Collection<AreaObjectModel>> entry : parcelAreaMap.entrySet()) {
					ParcelModel parcel = entry.getKey();
					Collection<AreaObjectModel> areas = entry.getValue();
					List<TemporaryAreaObjectParcelRelation> list = new ArrayList<>(areas.size());
					for (AreaObjectModel area : areas) {
						// Each area is looked up again on its own; after the batch call above this
						// is normally served from areaMap.
						Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> areaRelMap = getCurrentRelationsForAreas(Collections.singletonList(area), true);
						Collection<TemporaryAreaObjectParcelRelation> areaRels = areaRelMap.get(area);
						if (areaRels == null) {
							areaRels = Collections.emptyList();
						}
						for (TemporaryAreaObjectParcelRelation t : areaRels) {
							if (new EqualsBuilder().append(t.getParcel(), parcel).isEquals()) {
								list.add(t);
								break;
							}
						}
					}

					result.put(parcel, internal ? list : new ArrayList<>(list));
					this.parcelMap.put(parcel, list);
				}
			}

		}

		return result;
	}

	/**
	 * Overridable check whether a parcel is active on the given date; it delegates to
	 * ParcelModelUtil.
	 */
	protected boolean isParcelActive(ParcelModel parcel, Date date) {
		return ParcelModelUtil.isActive(parcel, date);
	}

	public Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> getCurrentRelationsForAreas(Collection<AreaObjectModel> areaObjects) {
		return getCurrentRelationsForAreas(areaObjects, false);
	}

	/**
	 * True once the area's relations are in areaMap, whether loaded or created empty for an area
	 * without an id.
	 */
	public boolean containsAreaForPrepare(AreaObjectModel area) {
		return areaMap.containsKey(area);
	}

	/**
	 * Serves areas from areaMap, gives an area without an id a new empty set, and loads all others
	 * in one fetchAreaRelsForDay call for the selected day or today. Areas the fetch does not
	 * return stay out of both the result and the cache.
	 */
	protected Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> getCurrentRelationsForAreas(Collection<AreaObjectModel> areaObjects, boolean internal) {
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> result = new HashMap<>();
		Set<AreaObjectModelImpl> missing = new HashSet<>();

		areaObjects.forEach(a -> {
			Set<TemporaryAreaObjectParcelRelation> rels = areaMap.get(a);
			if (rels == null) {
				if (a.getId() == null) {
					rels = new HashSet<>();
					result.put(a, rels);
					areaMap.put(a, rels);
				} else {
					missing.add((AreaObjectModelImpl) a);
				}
			} else {
				result.put(a, rels);
			}
		});

		if (!missing.isEmpty()) {
			Map<AreaObjectModel, Collection<ParcelModel>> map = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaRelsForDay(missing, date == null ?new Date() :date);

			map.forEach((a,col)->{
				Set<TemporaryAreaObjectParcelRelation> rels = new HashSet<>();
				col.forEach(parcel->{
					TemporaryAreaObjectParcelRelation t = new TemporaryAreaObjectParcelRelation(a, parcel);
					// Runs for each loaded relation before it enters the cache.
					afterTemporaryAreaObjectParcelRelationCreation(t);
					rels.add(t);
				});
				result.put(a, rels);
				areaMap.put(a, rels);
			});
		}

		// Internal callers get the cached sets themselves, so relations stay shared between both
		// maps; public callers get ArrayList copies.
		if (internal) {
			return result;
		}

		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> resultCopy = new HashMap<>();

		result.forEach((a, c) -> resultCopy.put(a, new ArrayList<>(c)));
		return resultCopy;
	}

	/**
	 * Returns one flag per list position telling whether that area has any parcel on the selected
	 * day, without building relation objects for uncached areas. For [a cached area with two
	 * relations, an area without an id, a stored uncached area] the first two become true and
	 * false, and only the third is sent to the server.
	 */
	public boolean[] hasAreaParcelsForDate(List<AreaObjectModel> areaList) {
		boolean[] result = new boolean[areaList.size()];

		// Holds the array position of each area that must be asked from the server, keyed by
		// instance.
		Map<AreaObjectModel, Integer> missingMap = new IdentityHashMap<>();

		int i = 0;
		for (AreaObjectModel a : areaList) {
			Set<TemporaryAreaObjectParcelRelation> rels = areaMap.get(a);
			if (rels == null) {
				if (a.getId() == null) {
					result[i] = false;
				} else {
					missingMap.put(a, i);
				}
			} else {
				result[i] = rels.isEmpty() ? false : true;
			}
			i++;
		}

		if (!missingMap.isEmpty()) {

			List<AreaObjectModel> missingList = new ArrayList<>(missingMap.keySet());

			boolean[] fResult = modelEnviroment.getAllCaller().getAreaCaller().hasAreaParcelsForDate(missingList, date == null ?new Date() :date);

			// The server answer is read in missingList order, so its flags must come back in that
			// same order.
			BooleanArrayIterator iter = new BooleanArrayIterator(fResult);
			missingList.forEach(a->{
				boolean has = iter.next();
				result[missingMap.get(a)] = has;
			});
		}

		return result;

	}

	@Override
	public void setDate(Date date) throws BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException {
		Date now = new Date();

		if (date  == null) {
			date = now;
		}

		Date setDate = this.date;

		if (setDate == null){
			setDate = now;
		}

		if (!TimeUtil.isSameDay(date, setDate)) {

			if (hasChanges()) {
				throw new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException();
			}

			areaMap.clear();
			parcelMap.clear();
			this.date =  date;

			afterDateSwitch(setDate, date);
		}
	}

	/**
	 * Overridable step after a day switch that fires the date event to the listeners.
	 */
	protected void afterDateSwitch(Date setDate, Date newDate) {
		fireDateChanged(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent(this, setDate, newDate));
	}

	/**
	 * Raw selected date, null when none is set, whereas getDate returns today in that case.
	 */
	public Date getSelectedDate(){
		return date;
	}

	/**
	 * Hook for subclasses, called once for each relation built from fetched data; it does nothing
	 * here.
	 */
	protected void afterTemporaryAreaObjectParcelRelationCreation(TemporaryAreaObjectParcelRelation r){

	}

	/**
	 * Gathers the distinct relations from all areaMap sets into a new set.
	 */
	protected Collection<TemporaryAreaObjectParcelRelation> getAllTemporaryAreaObjectParcelRelation(){
		Set<TemporaryAreaObjectParcelRelation> result = new HashSet<>();

		for(Set<TemporaryAreaObjectParcelRelation> set : areaMap.values()){
			result.addAll(set);
		}

		return result;
	}

	/**
	 * Empties both caches without checking for changes or firing a date event.
	 */
	protected void clearMaps(){
		areaMap.clear();
		parcelMap.clear();
	}

	@Override
	public Collection<AreaObjectModel> getAreasForParcel(ParcelModel parcel) {
		Collection<TemporaryAreaObjectParcelRelation> rels = getCurrentRelationsForParcel(parcel, true);

		List<AreaObjectModel> result = new ArrayList<>(rels.size());

		for (TemporaryAreaObjectParcelRelation rel : rels){
			result.add(rel.getArea());
		}

		return result;
	}

	/**
	 * Pending-changes check used by setDate; it returns false here, so a day switch only throws if
	 * a subclass overrides it.
	 */
	protected boolean hasChanges() {
		return false;
	}

	@Override
	public Date getDate() {
		Date date = getSelectedDate();

		return date == null?new Date() :date;
	}

	@Override
	public Map<AreaObjectModel, Collection<ParcelModel>> getParcelsForAreaObjects(Collection<AreaObjectModel> areas) {
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = getCurrentRelationsForAreas(areas);

		Map<AreaObjectModel, Collection<ParcelModel>> result = new HashMap<>();

		areas.forEach(a->{
			Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(a);
			if(rels == null){
				rels = Collections.emptyList();
			}

			List<ParcelModel> parcels = new ArrayList<>(rels.size());


			rels.forEach(r->{
				parcels.add(r.getParcel());
			});

			result.put(a, parcels);
		});


		return result;
	}

	/**
	 * Listeners are called by fireDateChanged in the order they were added.
	 */
	private List<TemporaryAreaObjectParcelRelationManagerDateChangedListener> temporaryAreaObjectParcelRelationManagerDateChangedListeners = new LinkedList<>();


	public void addTemporaryAreaObjectParcelRelationManagerDateChangedListener(TemporaryAreaObjectParcelRelationManagerDateChangedListener l) {
		temporaryAreaObjectParcelRelationManagerDateChangedListeners.add(l);
	}

	public void removeTemporaryAreaObjectParcelRelationManagerDateChangedListener(TemporaryAreaObjectParcelRelationManagerDateChangedListener l) {
		temporaryAreaObjectParcelRelationManagerDateChangedListeners.remove(l);
	}

	protected void fireDateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent dateChangedEvent) {
		for (TemporaryAreaObjectParcelRelationManagerDateChangedListener l : temporaryAreaObjectParcelRelationManagerDateChangedListeners) {
			l.dateChanged(dateChangedEvent);
		}
	}





	/**
	 * Callback for a day switch; the event carries the previous day (today if none was set) and
	 * the new one.
	 */
	static public interface TemporaryAreaObjectParcelRelationManagerDateChangedListener{
		void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent evt);
	}




}
