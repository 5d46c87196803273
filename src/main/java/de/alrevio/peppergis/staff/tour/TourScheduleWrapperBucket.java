/*
 * Keeps the tour planning board in sync: one row per deliverer plus a null row for tours without a
 * deliverer, with tours placed on the row of their deliverer. The constructor loads the
 * deliverers, the unsorted tours that have no start and the unsorted stops. The callback then
 * fills rows for each requested time window. Listeners on tours move a wrapper between the
 * unplanned set and a row whenever its planned start or deliverer changes. Listeners on stops keep
 * the unsorted-stop set current whenever a stop's tour part changes.
 */
package de.alrevio.peppergis.staff.tour;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.util.ResourceWrapperFactory;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class TourScheduleWrapperBucket
		extends
		FilterableTimeBucketModel<TourScheduleWrapper, TourResourceWrapper, Object> {
	private Collection<Filter<TourScheduleWrapper, TourResourceWrapper>> filters;

	private Collection<TourScheduleWrapper> unplanned;
	private Collection<StopModel> unsortedStops;
	private CostCalculator costCalculator;
	private Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments;

	public TourScheduleWrapperBucket(ModelEnviroment modelEnviroment,
			CostCalculator costCalculator,
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments) {
		// The time extractor comes from a static method because instance members cannot be used in
		// the arguments of the super constructor call.
		super(createTimeExtractor(), modelEnviroment);
		this.alreadyFoundDocuments = alreadyFoundDocuments;
		TourCaller tc = modelEnviroment.getAllCaller().getTourCaller();
		filters = new HashSet<>();
		unplanned = new HashSet<>();
		// The fetched stops are copied into a HashSet, which mergeUnsortedStops later grows and
		// shrinks.
		unsortedStops = new HashSet<>(tc.fetchAllUnsortedStops());
		this.costCalculator = costCalculator;

		for (DelivererModel d : tc.fetchAllDeliverers(true)) {
			super.getAllTs().add(
					ResourceWrapperFactory.INSTANCE.createWrapper(d,
							this.costCalculator));
		}
		// row for tours without a deliverer
		super.getAllTs().add(null);
		Map<String, Object> paras = new HashMap<>();
		paras.put("load", AbstractCaller.LOAD_TOUR);
		for (TourModel tm : tc.fetchAllUnsortedTours(paras)) {
			// Tours that already have a planned start are left to callback, which loads them by
			// time window.
			if (tm.getPlannedStartTime() != null)
				continue;
			addUnplannedTour(tm);
			addStopListener(TourModelUtil.getAllStops(tm, true));
		}
		addStopListener(unsortedStops);
		
	}

	private static TimeExtractor<TourScheduleWrapper> createTimeExtractor() {
		return new TimeExtractor<TourScheduleWrapper>() {
			@Override
			public Date getTime(TourScheduleWrapper object) {
				return object.getDate();
			}

		};
	}

	@Override
	protected Map<TourResourceWrapper, Collection<TourScheduleWrapper>> callback(
			Collection<TourResourceWrapper> ts, Date startTime, Date endTime,
			Object o) {
		TourCaller tc = modelEnviroment.getAllCaller().getTourCaller();
		Map<DelivererModel, TourResourceWrapper> dmMap = new HashMap<>();
		// The null-to-null entry maps tours without a deliverer to the null row. A deliverer
		// missing from ts also gets null from dmMap.get, so its tours land in the null row as
		// well.
		dmMap.put(null, null);
		Map<TourResourceWrapper, Collection<TourScheduleWrapper>> map = new HashMap<>();
		map.put(null, new HashSet<TourScheduleWrapper>());
		for (TourResourceWrapper t : ts) {
			dmMap.put(t == null ? null : t.getResource(), t);
			map.put(t, new HashSet<TourScheduleWrapper>());
		}

		Map<String, Object> paras = new HashMap<>();
		paras.put(
				"timeWindows",
				CollectionUtil
						.<Tupel<Date, Date>> buildHashSet(new Tupel<Date, Date>(
								startTime, endTime)));
		paras.put("load", AbstractCaller.LOAD_TOUR);
		Collection<TourModel> tms = tc.fetchTours(paras);

		TourModelImpl.attachTourTimeDifferenceInformations(tms);
		TourModelImpl.attachPois(tms);
		for (TourModel tm : tms) {
			DelivererModel dm = tm.getDeliverer();
			TourResourceWrapper trw = dmMap.get(dm);
			Date d = tm.getPlannedStartTime();
			// Tours whose planned start falls outside the requested window are skipped. A tour
			// that reaches the null-start branch goes to the unplanned set instead of a row.
			if (!TimeUtil.isBetween(d, startTime, endTime))
				continue;
			Collection<TourScheduleWrapper> c = map.get(trw);
			if (d == null) {
				addUnplannedTour(tm);
			} else {
				c.add(createWrapper(tm, d));
			}
			addStopListener(TourModelUtil.getAllStops(tm, true));
		}
		return map;
	}

	@Override
	public List<TourResourceWrapper> getTs() {
		// Sorting a copy leaves the order of getAllTs untouched. Rows with no resource sort by the
		// empty string.
		List<TourResourceWrapper> ts = new ArrayList<>(getAllTs());
		Collections.sort(ts,
				new StringComparator<TourResourceWrapper>(
						true) {
					@Override
					protected String getString(TourResourceWrapper o) {
						return (o == null || o.getResource() == null) ? ""
								: o.getResource().getDelivererNumber();
					}
				});
		return ts;
	}

	@Override
	public Collection<Filter<TourScheduleWrapper, TourResourceWrapper>> getFilters() {
		return filters;
	}

	@Override
	public void addObject(TourResourceWrapper t, final TourScheduleWrapper s) {
		super.addObject(t, s);
		// A wrapper added to a row whose tour has no planned start is also tracked in the
		// unplanned set.
		if (s.getTour() != null && s.getTour().getPlannedStartTime() == null) {
			addUnplannedTour(s);
		}
	}

	private TourScheduleWrapper createWrapper(TourModel tour, Date date) {
		TourScheduleWrapper tsw = new TourScheduleWrapper(date, tour,
				this.getModelEnviroment(), getAlreadyFoundDocuments());
		addScheduleListeners(tsw);
		return tsw;
	}

	private void addScheduleListeners(final TourScheduleWrapper tsw) {
		final TourModel tour = tsw.getTour();
		// Tours without tour parts get no listener, so later changes to them do not move their
		// wrapper.
		if (tour.countTourParts() > 0) {
			tour.addValueChangeListener(new ValueChangeListener() {
				@Override
				public void valueChanged(ValueChangeEvent e) {
					if (e.getProperty() == TourModelImpl.TourModelEnum.PLANNED_START_TIME) {
						if (e.getNewValue() == null) {
							// This listener is detached because addUnplannedTour registers its
							// own, and the wrapper must not react twice.
							tour.removeValueChangeListener(this);
							TourScheduleWrapperBucket.this.removeObject(tsw);
							addUnplannedTour(tsw);
						} else {
							// The wrapper is re-placed only when the start time really changed.
							if (!e.getNewValue().equals(e.getOldValue()))
								reload(tsw);
						}

					} else if (e.getProperty() == TourModelImpl.TourModelEnum.DELIVERER) {
						// An unchanged, non-null deliverer needs no move. A new null deliverer
						// always reloads, which places the tour on the null row.
						if (e.getNewValue() != null
								&& e.getNewValue().equals(e.getOldValue()))
							return;
						reload(tsw);
					} else if (e.getType() == ValueChangeEvent.Type.DELETE) {
						TourScheduleWrapperBucket.this.removeObject(tsw);
					}
				}

				// Re-places the wrapper: it is removed, takes the tour's current start as its
				// date, has its row looked up again and is added back through this bucket's
				// addObject.
				private void reload(TourScheduleWrapper tsw) {
					TourScheduleWrapperBucket.this.removeObject(tsw);
					tsw.setDate(tour.getPlannedStartTime());
					TourModel tour = tsw.getTour();
					TourResourceWrapper trw = getResource(tour);
					TourScheduleWrapperBucket.this.addObject(trw, tsw);
				}
			});
		}
	}

	private void addStopListener(Collection<StopModel> stops) {
		stops.forEach(o -> {
			if (o == null)
				return;
			o.addValueChangeListener(new ValueChangeListener() {
				@Override
				public void valueChanged(ValueChangeEvent e) {
					// Only a change of the stop's tour part matters. Both null, or equal old and
					// new values, mean no real change.
					if (e.getProperty() != StopModelImpl.StopModelEnum.TOUR_PART)
						return;
					if (e.getNewValue() == null ? e.getOldValue() == null
							: e.getNewValue().equals(e.getOldValue()))
						return;
					// mergeUnsortedStops adds the stop and then drops it again if it now has a
					// tour part, so a stop leaving a tour shows up as unsorted and one joining a
					// tour disappears.
					mergeUnsortedStops(Collections.singleton(o));
				}
			});
		});
	}

	public TourResourceWrapper getResource(TourModel tour) {
		DelivererModel dm = tour.getDeliverer();
		TourResourceWrapper trw = null;
		// The search runs over a freshly sorted copy on each call. Finding no match with a null
		// deliverer returns null, which is the null row.
		for (TourResourceWrapper t : getTs()) {
			if (dm != null && t != null && dm.equals(t.getResource())) {
				trw = t;
				break;
			}
		}
		// An unknown deliverer gets a new row added to getAllTs, so later lookups find it.
		if (trw == null && dm != null) {
			trw = new TourResourceWrapper(dm, costCalculator);
			getAllTs().add(trw);
		}
		return trw;

	}

	public TourScheduleWrapper addTour(TourModel tour) {
		TourScheduleWrapper tsw = null;
		// For example, a tour with start null becomes an unplanned wrapper with date null. A tour
		// with a start gets a wrapper dated at that start on its deliverer's row.
		if (tour.getPlannedStartTime() == null) {
			tsw = addUnplannedTour(tour);
		} else {
			TourResourceWrapper trw = getResource(tour);
			addObject(trw, tsw = createWrapper(tour, tour.getPlannedStartTime()));
		}

		return tsw;
	}

	public Collection<TourScheduleWrapper> getUnplanned() {
		return unplanned;
	}

	public TourScheduleWrapper addUnplannedTour(TourModel tour) {
		TourScheduleWrapper tsw = new TourScheduleWrapper(null, tour,
				this.getModelEnviroment(), getAlreadyFoundDocuments());
		addUnplannedTour(tsw);
		return tsw;
	}

	private void addUnplannedTour(final TourScheduleWrapper tsw) {
		// Unplanned wrappers always carry a null date, even if the wrapper had one before.
		tsw.setDate(null);
		unplanned.add(tsw);
		final TourModel tour = tsw.getTour();
		if (tour.countTourParts() > 0) {
			tour.addValueChangeListener(new ValueChangeListener() {
				@Override
				public void valueChanged(ValueChangeEvent e) {
					// Once the tour gets a start, the wrapper leaves the unplanned set and this
					// listener removes itself. Schedule listeners take over before the wrapper
					// goes onto its row. Because the start is now non-null, addObject does not put
					// it back into unplanned.
					if (e.getProperty() == TourModelImpl.TourModelEnum.PLANNED_START_TIME
							&& e.getNewValue() != null) {
						unplanned.remove(tsw);
						tour.removeValueChangeListener(this);
						tsw.setDate(tour.getPlannedStartTime());
						addScheduleListeners(tsw);
						TourResourceWrapper trw = getResource(tour);
						addObject(trw, tsw);
					}
				}
			});
		}
	}

	public void mergeUnsortedStops(Collection<StopModel> stops) {
		// For example, merging stop A without a tour part into a set holding stop B with one
		// leaves only A. Every stop with a tour part is purged, not just the newly merged ones.
		unsortedStops.addAll(stops);
		List<StopModel> sss = new ArrayList<>();

		for (StopModel stopModel : unsortedStops) {
			if (stopModel.getTourPart() != null) {
				sss.add(stopModel);
			}
		}
		unsortedStops.removeAll(sss);
		// Listeners receive the whole remaining unsorted set as the new value of an UPDATE event.
		fireValueChangeEvent(new ValueChangeEvent(this,
				ValueChangeEvent.Type.UPDATE, unsortedStops, null, null));
	}

	public Collection<StopModel> getUnsortedStops() {
		return unsortedStops;
	}

	public Map<DelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocuments() {
		return alreadyFoundDocuments;
	}
}
