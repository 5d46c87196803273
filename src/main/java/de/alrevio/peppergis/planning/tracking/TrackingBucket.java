/*
 * Caches geo trackings per tour schedule wrapper, fetches newer ones through the tour caller and
 * hands thinned, time-ordered lists to its listeners, which the constructor seeds with a legend
 * pane and two renderers. Each load first queries all tours with nothing cached in one call
 * without a cutoff, then each cached tour with its latest cached time as cutoff, and merges the
 * results into the cache. For each selected wrapper it keeps only trackings of the chosen types
 * spaced at least trackInterval apart. setActive switches everything on, loads at once and resumes
 * a scheduled job, while refresh reloads only while active.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.job.TourPlanningJobManager;
import de.alrevio.peppergis.planning.map.TourPlanningMapPane;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;

public class TrackingBucket {

	private TourPlanningMapPane mapPane;
	private Collection<GeoTrackingType> types;
	/**
	 * Minimum spacing between two shown trackings in milliseconds; 5 * 60 * 1000 is 300000, five
	 * minutes.
	 */
	private long trackInterval = 5 * 60 * 1000;
	/**
	 * Minutes between scheduled reloads, read only when setActive(true) builds the cron
	 * expression, so a change through setValues needs another activation to take effect.
	 */
	private int updateInterval = 15;
	/**
	 * Every tracking fetched so far, keyed by wrapper, so that later loads only ask for newer
	 * ones; entries of wrappers no longer selected stay here but are not reported.
	 */
	private Map<TourScheduleWrapper, Collection<GeoTrackingModel>> map;
	private Collection<TrackListener> listeners;
	private TourPlanningTrackLegendPane trackLegendPane;
	private TourPlanningTrackRenderer trackRenderer;
	private TourPlanningTourTrackRenderer tourTrackRenderer;
	/**
	 * Gate for refresh, which does nothing while this is false.
	 */
	private boolean active = false;

	public TrackingBucket(TourPlanningMapPane mapPane) {
		this.mapPane = mapPane;
		this.map = new HashMap<>();
		this.types = CollectionUtil.buildHashSet(new GeoTrackingType[]{GeoTrackingType.GPS});
		this.listeners = new HashSet<>();
		addListener(trackLegendPane = new TourPlanningTrackLegendPane(mapPane.getStackHandler()));
		addListener(trackRenderer = new TourPlanningTrackRenderer(mapPane.getNavigatorPanel(),
				mapPane.getModelEnviroment()));
		addListener(tourTrackRenderer = new TourPlanningTourTrackRenderer(mapPane.getNavigatorPanel(),
				mapPane.getModelEnviroment()));
	}

	/**
	 * Returns the coordinates of all kept trackings in a HashSet, so equal coordinates from
	 * different tours collapse into one; a null or empty selection ends with listeners receiving
	 * an empty map.
	 */
	private Collection<Coordinate> loadTrackings(Collection<TourScheduleWrapper> wrappers) {
		if (wrappers == null || wrappers.isEmpty()) {
			wrappers = Collections.emptySet();
		}
		Map<TourModel, TourScheduleWrapper> tourMap = new HashMap<>();
		for (TourScheduleWrapper tourWrapper : wrappers) {
			// If two wrappers share one tour, the later one wins, and fetched trackings of that
			// tour go to that wrapper only.
			tourMap.put(tourWrapper.getTour(), tourWrapper);
		}
		// Each cached tour gets its own cutoff: the latest time found across its trackings.
		Set<TourModel> news = new HashSet<>();
		Map<TourModel, Date> updates = new HashMap<>();
		for (TourScheduleWrapper wrapper : wrappers) {
			Date lastTime = null;
			Collection<GeoTrackingModel> trackings = map.get(wrapper);
			TourModel tour = wrapper.getTour();
			if (trackings == null) {
				news.add(tour);
			} else {
				for (GeoTrackingModel tracking : trackings) {
					Date time = tracking.getTime();
					if (time != null) {
						if (lastTime == null || lastTime.before(time)) {
							lastTime = time;
						}
					}
				}
				// lastTime stays null when no cached tracking has a time, so such a tour is
				// queried with a null cutoff just like a new one.
				updates.put(tour, lastTime);
			}
		}
		TourCaller tourCaller = mapPane.getModelEnviroment().getAllCaller().getTourCaller();
		HashSet<GeoTrackingType> typeSet = new HashSet<>(types);
		// One call covers all uncached tours, while each cached tour needs its own call because
		// its cutoff differs.
		Collection<GeoTrackingModel> gtms = tourCaller.getGeoTrackings(null, news, typeSet, 0, null);
		for (Map.Entry<TourModel, Date> update : updates.entrySet()) {
			gtms.addAll(tourCaller.getGeoTrackings(null, Collections.singleton(update.getKey()), typeSet, 0,
					update.getValue()));
		}
		for (GeoTrackingModel gtm : gtms) {
			// Deleted trackings are not put into the cache.
			if (!gtm.isDeleted()) {
				TourScheduleWrapper wrapper = tourMap.get(gtm.getTour());
				Collection<GeoTrackingModel> tours = map.get(wrapper);
				if (tours == null) {
					tours = new HashSet<GeoTrackingModel>();
					map.put(wrapper, tours);
				}
				tours.add(gtm);
			}
		}
		Collection<Coordinate> coordinates = new HashSet<>();
		Map<TourScheduleWrapper, List<GeoTrackingModel>> found = new HashMap<>();
		// Only wrappers in the current selection are reported, though the cache may hold others.
		for (TourScheduleWrapper scheduleWrapper : map.keySet()) {
			if (!wrappers.contains(scheduleWrapper)) {
				continue;
			}
			Collection<GeoTrackingModel> collection = map.get(scheduleWrapper);
			List<GeoTrackingModel> sorted = collection.stream().sorted(new Comparator<GeoTrackingModel>() {
				@Override
				public int compare(GeoTrackingModel o1, GeoTrackingModel o2) {
					// A missing time sorts as 0, so it comes first; such trackings are dropped by
					// the filter below anyway.
					long l1 = o1.getTime() == null ? 0 : o1.getTime().getTime();
					long l2 = o2.getTime() == null ? 0 : o2.getTime().getTime();
					return Long.compare(l1, l2);
				}
			}).collect(Collectors.toList());
			// keep only trackings of the selected types that lie at least trackInterval apart
			List<GeoTrackingModel> filtered = new ArrayList<>();
			GeoTrackingModel pred = null;
			for (GeoTrackingModel gtm : sorted) {
				if (gtm.getTime() == null || gtm.getType() == null || !types.contains(gtm.getType())) {
					continue;
				}
				GeoTrackingModel next = gtm;
				// The first accepted tracking gets Long.MAX_VALUE and is always kept. With 300000
				// ms, times 10:00, 10:03 and 10:06 keep 10:00 and 10:06, since 10:03 is only three
				// minutes after 10:00 and 10:06 is measured from 10:00, not from 10:03.
				long interval = pred == null ? Long.MAX_VALUE : next.getTime().getTime() - pred.getTime().getTime();
				if (interval >= trackInterval) {
					filtered.add(next);
					coordinates.add(next.getGeoLocation().getCoordinate());
					pred = next;
				}
			}
			found.put(scheduleWrapper, filtered);
		}
		for (TrackListener listener : listeners) {
			// Every listener gets the same map, which includes empty lists for cached wrappers
			// whose trackings were all filtered out.
			listener.fireTrackings(found);
		}
		mapPane.repaint(10);
		return coordinates;
	}

	public void refresh() {
		if(!active) {
			return;
		}
		// Reloads the currently selected wrappers.
		loadTrackings(new HashSet<>(TourPlanningMainPane.CONTEXT.getSelected()));
	}

	public void addListener(TrackListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stores the given set itself and reloads nothing, so new types and spacing apply from the
	 * next load.
	 */
	public void setValues(Set<GeoTrackingType> geoTrackingTypes, long trackInterval, int updateInterval) {
		this.types = geoTrackingTypes;
		this.trackInterval = trackInterval;
		this.updateInterval = updateInterval;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Listeners are switched first, so on activation they are already active when the load
		// below fires.
		for (TrackListener listener : listeners) {
			listener.setActive(active);
		}
		if (active) {
			Collection<TourScheduleWrapper> selectedWrappers = new HashSet<>(TourPlanningMainPane.CONTEXT.getSelected());
			loadTrackings(selectedWrappers);
			// run every updateInterval minutes between 7 and 22 o'clock
			String cron = "0 0/%% 7-22 ? * *".replaceAll("%%", String.valueOf(updateInterval));
			TourPlanningJobManager.modifyJobTime("geo tracking", cron);
			TourPlanningJobManager.resumeJob("geo tracking");
		} else {
			TourPlanningJobManager.pause("geo tracking");
		}
		mapPane.getNavigatorPanel().repaint(10);
	}

	public void setShowLastTrack(boolean show) {
		trackRenderer.setShowLastTracking(show);
	}

	public void setTourTrack(boolean show) {
		tourTrackRenderer.setInit(show);
	}

	public TourPlanningTrackLegendPane getTrackLegendPane() {
		return trackLegendPane;
	}

}
