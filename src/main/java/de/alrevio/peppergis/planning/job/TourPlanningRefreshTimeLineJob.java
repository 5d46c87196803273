/*
 * Timeline refresh job built on RefreshToursJob: it names the tours shown in the planning
 * timeline, then in doAfter fetches their geo trackings from the tour caller, groups them by tour
 * without duplicates and loads them into the timeline before repainting. Each tour's query carries
 * the newest tracking time the timeline already holds for it, or null when none is known.
 */
package de.alrevio.peppergis.planning.job;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.timeline.TourPlanningTimeLinePane;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.tourmanager.handler.job.RefreshToursJob;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourPlanningRefreshTimeLineJob extends RefreshToursJob<TourPlanningMainPane> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TourPlanningRefreshTimeLineJob.class);

    public TourPlanningRefreshTimeLineJob() {
    }

    @Override
    protected ModelEnviroment getModelEnviroment(TourPlanningMainPane parent) {
        return parent.getModelEnviroment();
    }

    @Override
    protected Set<TourModel> getTours(TourPlanningMainPane parent) {
        // A hash set, so timeline entries that refer to the same tour yield one tour.
        Set<TourModel> retValue = new HashSet<TourModel>();

        final TourPlanningTimeLinePane timeLineGui = parent.getTimeLinePane();

        CollectionUtil.transform(timeLineGui.getTours(), retValue, new Transformer<TourTrackingResult, TourModel>() {
            @Override
            public TourModel transform(TourTrackingResult object) {
                return object.getTour();
            }
        });
        return retValue;
    }

    @Override
    protected void doAfter(TourPlanningMainPane parent) {
        LOGGER.info("refresh tracking points");

        // Each shown tour gets its own newest tracking time, or null if none of its trackings has
        // a time.
        Map<TourModel, Date> updates = new HashMap<TourModel, Date>();

        TourPlanningTimeLinePane timeLineGui = parent.getTimeLinePane();
        for (TourTrackingResult tour : timeLineGui.getTours()) {
            // Starting from the value stored so far lets several timeline entries for one tour
            // share one maximum: entries with times 10:00 and then 10:05 leave 10:05.
            Date lastTime = updates.get(tour.getTour());
            for (GeoTrackingModel tracking : tour.getGeoTrackings()) {

                Date time = tracking.getTime();
                // Trackings without a time are ignored, and only a strictly later time replaces
                // the current one.
                if (time != null && (lastTime == null || lastTime.before(time))) {
                    lastTime = time;
                }
            }
            updates.put(tour.getTour(), lastTime);
        }

        // check for new Geo Trackings
        TourCaller tourCaller = parent.getModelEnviroment().getAllCaller().getTourCaller();
        // Requests every tracking type for each collected tour, passing its own newest known time.
        Collection<GeoTrackingModel> trackings = new ArrayList<GeoTrackingModel>();
        for (Map.Entry<TourModel, Date> update : updates.entrySet()) {
            // One call per tour, so each tour's own newest time is passed rather than one shared
            // time.
            trackings.addAll(tourCaller.getGeoTrackings(null, Collections.singleton(update.getKey()), CollectionUtil.buildHashSet(GeoTrackingType.values()), 0L, update.getValue()));
        }
        Map<TourModel, List<GeoTrackingModel>> trackingMap = new HashMap<TourModel, List<GeoTrackingModel>>();
        for (GeoTrackingModel tracking : trackings) {
            // Grouped by the tour each returned tracking reports, not by the tour it was requested
            // for.
            TourModel tour = tracking.getTour();
            List<GeoTrackingModel> list = trackingMap.get(tour);
            if (list == null) {
                list = new ArrayList<GeoTrackingModel>();
                trackingMap.put(tour, list);
            }
            // Drops a tracking returned twice, judged by equals; each check scans the list.
            if (!list.contains(tracking)) {
                list.add(tracking);
            }
        }
        // Only tours that got at least one tracking appear as keys in the map handed over.
        timeLineGui.loadGeoTracks(trackingMap);
        timeLineGui.repaintGui(false, null);
    }
}
