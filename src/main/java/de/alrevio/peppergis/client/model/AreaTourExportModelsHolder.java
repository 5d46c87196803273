/*
 * Collects every model an area tour export needs: the delivery round, the tour's stops split into
 * parcels, subscriptions, letters and POI parcels, the objects listed without geometry, and the
 * start and end POIs and pick points. The constructor first looks each stop id up in the model
 * cache, collects the ids it misses, and then fetches those ids in batches through the callers.
 * Cached and fetched models end up in the same collections. The stop models are merged into one
 * list sorted against the tour, and update re-sorts that list when a new tour arrives.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AreaTourExportModelsHolder {

	private DeliveryRoundModel deliveryRound;

	private Set<ParcelModel> parcels = new HashSet<ParcelModel>();
	/**
	 * The NullGeoms sets are kept out of orderedModels and are read only through
	 * getNullGeomModels.
	 */
	private Set<ParcelModel> parcelNullGeoms = new HashSet<ParcelModel>();
	private Set<SubscriptionModel> subscriptions = new HashSet<SubscriptionModel>();
	private Set<SubscriptionModel> subscriptionNullGeoms = new HashSet<SubscriptionModel>();
	private Set<LetterModel> letters = new HashSet<LetterModel>();
	private Set<LetterModel> letterNullGeoms = new HashSet<LetterModel>();
	private List<ParcelModel> startPois = new ArrayList<ParcelModel>();
	private List<ParcelModel> endPois = new ArrayList<ParcelModel>();
	private List<ParcelModel> startPickPoints = new ArrayList<ParcelModel>();
	private List<ParcelModel> endPickPoints = new ArrayList<ParcelModel>();
	/**
	 * Unlike the sets, this list keeps repeats, so a cached POI met at two stops is added twice.
	 */
	private List<ParcelModel> pois = new ArrayList<ParcelModel>();
	/**
	 * Replaced rather than mutated each time updateSortOrderOfModel returns a new list.
	 */
	private List<Model> orderedModels;

	public AreaTourExportModelsHolder(ModelEnviroment modelEnviroment, AreaTourExportDto exportDto, Long deliveryRoundId) {
		ModelCache modelCache = modelEnviroment.getModelCache();
		Collection<Long> parcelIds = new HashSet<Long>();
		Collection<Long> subscriptionIds = new HashSet<Long>();
		Collection<Long> letterIds = new HashSet<Long>();
		Collection<Long> poiIds = new HashSet<Long>();
		// Duplicate ids across stops collapse in the local id sets, so each missing id is fetched
		// once.
		for (LogisticStopDto<PointEntityId> stop : LogisticTourDtoUtil.getAllStops(exportDto.getLogisticTourDto())) {
			loadModelsFromCache(stop.getId(), parcelIds, subscriptionIds, letterIds, poiIds, modelCache);
		}

		Collection<Long> parcelNullIds = new HashSet<Long>();
		Collection<Long> subscriptionNullIds = new HashSet<Long>();
		Collection<Long> letterNullIds = new HashSet<Long>();
		for (PointEntityId id : exportDto.getObjectsWithNullGeom()) {
			// poiIds is shared with the stop loop, so a POI parcel without geometry is fetched
			// into pois, not into a null-geometry set.
			loadModelsFromCache(id, parcelNullIds, subscriptionNullIds, letterNullIds, poiIds, modelCache);
		}

		// The delivery round is fetched by its single id and the first result is taken, so an
		// empty result makes next() throw NoSuchElementException.
		AllCaller allCaller = modelEnviroment.getAllCaller();

		// get stuff
		this.deliveryRound = allCaller.getCommonCaller()
				.fetchModelsById(DeliveryRoundModel.class, CollectionUtil.buildHashSet(deliveryRoundId)).iterator().next();
		// These four lists are fetched straight from the DTO's id lists, bypassing the cache, and
		// nulls are not removed from them.
		startPois.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(exportDto.getStartPois()));
		endPois.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(exportDto.getEndPois()));
		startPickPoints.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(exportDto.getStartPickPoints()));
		endPickPoints.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(exportDto.getEndPickPoints()));
		parcels.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(new ArrayList<Long>(parcelIds)));
		// A HashSet holds at most one null, so one remove(null) clears any null result of the
		// fetch.
		parcels.remove(null);
		parcelNullGeoms.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(new ArrayList<Long>(parcelNullIds)));
		parcelNullGeoms.remove(null);
		subscriptions.addAll(allCaller.getSubscriptionCaller().fetchSubscriptionsByIds(new ArrayList<Long>(subscriptionIds)));
		subscriptions.remove(null);
		subscriptionNullGeoms.addAll(allCaller.getSubscriptionCaller().fetchSubscriptionsByIds(new ArrayList<Long>(subscriptionNullIds)));
		subscriptionNullGeoms.remove(null);
		letters.addAll(allCaller.getLetterCaller().fetchLettersByIds(new ArrayList<Long>(letterIds)));
		letters.remove(null);
		letterNullGeoms.addAll(allCaller.getLetterCaller().fetchLettersByIds(new ArrayList<Long>(letterNullIds)));
		letterNullGeoms.remove(null);
		pois.addAll(allCaller.getStreetNetCaller().fetchParcelsByIds(new ArrayList<Long>(poiIds)));
		// A list can hold several nulls, and removeAll with a singleton drops all of them, where
		// remove(null) would drop only the first.
		pois.removeAll(Collections.singleton(null));

		// Capacity covers only the four stop collections, because the null-geometry models never
		// join this list.
		orderedModels = new ArrayList<Model>(parcels.size() + subscriptions.size() + letters.size() + pois.size());
		orderedModels.addAll(parcels);
		orderedModels.addAll(subscriptions);
		orderedModels.addAll(letters);
		orderedModels.addAll(pois);
		orderedModels = LogisticTourDtoUtil.updateSortOrderOfModel(orderedModels, exportDto.getLogisticTourDto());
	}

	/**
	 * Sends one id by its type: a cache hit goes into this holder's stop collection and a miss
	 * goes into the matching id collection for the batch fetch. Hits land in the stop collections
	 * even for ids from the null-geometry list. Types not named in the switch are ignored.
	 */
	private void loadModelsFromCache(PointEntityId id, Collection<Long> parcelIds, Collection<Long> subscriptionIds, Collection<Long> letterIds,
			Collection<Long> poiIds, ModelCache modelCache) {
		switch (id.getPointEnityType()) {
		case LETTER:
			LetterModel letter = modelCache.getModel(LetterModel.class, id.getId());
			if (letter == null) {
				letterIds.add(id.getId());
			} else {
				letters.add(letter);
			}
			break;
		case PARCEL:
			ParcelModel parcel = modelCache.getModel(ParcelModel.class, id.getId());
			if (parcel == null) {
				parcelIds.add(id.getId());
			} else {
				parcels.add(parcel);
			}
			break;
		case POI_PARCEL:
			ParcelModel poi = modelCache.getModel(ParcelModel.class, id.getId());
			if (poi == null) {
				poiIds.add(id.getId());
			} else {
				this.pois.add(poi);
			}
			break;
		case SUBSCRIPTION:
			SubscriptionModel subscription = modelCache.getModel(SubscriptionModel.class, id.getId());
			if (subscription == null) {
				subscriptionIds.add(id.getId());
			} else {
				subscriptions.add(subscription);
			}
			break;
		}
	}

	public DeliveryRoundModel getDeliveryRound() {
		return deliveryRound;
	}

	/**
	 * The getters return the internal collections, so changes made by callers change the holder.
	 */
	public Set<SubscriptionModel> getSubscriptions() {
		return subscriptions;
	}

	public List<ParcelModel> getPois() {
		return pois;
	}

	public List<ParcelModel> getStartPois() {
		return startPois;
	}

	public List<ParcelModel> getEndPois() {
		return endPois;
	}

	public List<ParcelModel> getStartPickPoints() {
		return startPickPoints;
	}

	public List<ParcelModel> getEndPickPoints() {
		return endPickPoints;
	}

	public List<Model> getOrderedModels() {
		return orderedModels;
	}

	/**
	 * Builds a new list on each call, with parcels first, then subscriptions, then letters; the
	 * order within each type follows set iteration.
	 */
	public List<Model> getNullGeomModels() {
		List<Model> models = new ArrayList<Model>(parcelNullGeoms.size() + subscriptionNullGeoms.size() + letterNullGeoms.size());
		models.addAll(parcelNullGeoms);
		models.addAll(subscriptionNullGeoms);
		models.addAll(letterNullGeoms);
		return models;
	}

	/**
	 * Nothing is fetched here; the new tour is applied only to the models already held.
	 */
	public void update(LogisticTourDto<PointEntityId> newTour) {
		orderedModels = LogisticTourDtoUtil.updateSortOrderOfModel(orderedModels, newTour);
	}

}
