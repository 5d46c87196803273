/*
 * Table model for deliverer reward history that shows and sorts each merit row by its tour's name.
 * Tours are looked up by id through the common caller and cached in tourMap. prepareMerits
 * batch-loads every tour id that is not yet cached before rows are read, so getTour normally finds
 * a hit. For field-worker deliverers, no tour is resolved at all.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

public abstract class DelivererRewardHistoryTableModel extends
		AbstractRewardHistoryTableModel<TourDescriptor> {

	/**
	 * Cache from tour id to tour. A null value records an id that was looked up but not found, so
	 * the same id is not fetched again.
	 */
	private Map<Long, TourModel> tourMap = new HashMap<>();

	public DelivererRewardHistoryTableModel(JTable table,
			ModelEnviroment modelEnviroment) {
		super(table, modelEnviroment);
	}

	@Override
	protected String getDescriptionValue(TourDescriptor t,
			MeritBlockDto block, int index, ModelEnviroment modelEnviroment) {
		switch (index) {
		case 0: {
			// Only description column 0 exists; it shows an empty string when no tour is resolved,
			// for example for field workers.
			TourModel tour = getTour(t, modelEnviroment);
			return tour == null ? "" : tour.getName();
		}
		default:
			return null;

		}
	}

	private TourModel getTour(TourDescriptor t, ModelEnviroment modelEnviroment) {
		DelivererModel deliverer = getDeliverer();
		// A null getFieldWorker counts as false, so only deliverers explicitly marked as field
		// workers skip the tour lookup.
		if (deliverer != null
				&& PrimitiveUtil.nullToFalse(deliverer.getFieldWorker())) {
			return null;
		}
		Long tourId = t.getTourId();
		TourModel tour = tourMap.get(tourId);
		// containsKey separates "cached as not found" from "never asked"; without it, every
		// missing tour would trigger a server call on each paint or sort.
		if (tour == null && !tourMap.containsKey(tourId)) {
			Collection<TourModel> tours = modelEnviroment.getAllCaller()
					.getCommonCaller()
					.fetchModelsById(TourModel.class, Collections.singletonList(tourId));
			tour = tours.isEmpty() ? null : tours.iterator().next();
			tourMap.put(tourId, tour);
		}
		return tour;
	}

	@Override
	protected String[] getDescriptionHeaders() {

		return new String[] { ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.tour") };
	}

	@Override
	protected int compare(TourDescriptor t1, TourDescriptor t2,
			ModelEnviroment modelEnviroment) {
		TourModel tour1 = getTour(t1, modelEnviroment);
		TourModel tour2 = getTour(t2, modelEnviroment);
		String name1 = tour1 == null ? null : tour1.getName();
		String name2 = tour2 == null ? null : tour2.getName();
		// Rows are ordered by tour name only; unresolved tours compare with a null name, and
		// ComparatorBuilder decides where those fall.
		return new ComparatorBuilder().append(name1, name2).compare();
	}

	/**
	 * Runs the base preparation first, then gathers the ids of all tour descriptors used as block
	 * keys on every day of every month and fetches the uncached ones in one call. Ids that the
	 * fetch does not return stay out of the map, so getTour fetches them singly later and caches
	 * null.
	 */
	@Override
	protected void prepareMerits(Collection<MeritMonthDto<TourDescriptor>> merits, ModelEnviroment modelEnviroment) {
		super.prepareMerits(merits, modelEnviroment);
		DelivererModel deliverer = getDeliverer();
		if (deliverer != null
				&& !PrimitiveUtil.nullToFalse(deliverer.getFieldWorker())) {
			//preload tours
			Set<Long> tourIds = new HashSet<>();
			merits.forEach(m -> m.getDays().forEach(d -> d.getBlocks().keySet().forEach(td -> {
				Long tourId = td.getTourId();
				if (!tourMap.containsKey(tourId)) {
					tourIds.add(td.getTourId());
				}
			})));
			Collection<TourModel> tours = modelEnviroment.getAllCaller()
					.getCommonCaller()
					.fetchModelsById(TourModel.class, tourIds);
			tours.forEach(t -> tourMap.put(t.getId(), t));
		}
	}

	protected abstract DelivererModel getDeliverer();

}
