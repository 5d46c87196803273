/*
 * Periodic refresh for the timeline view. The inherited logic reloads the tours behind the
 * timeline's tracking results. doAfter then finds the newest tracking time already shown and asks
 * the tour caller for trackings of those tours across all tracking types. It groups the answer per
 * tour without duplicates, loads it into the timeline and repaints it.
 */
package de.alrevio.peppergis.tourmanager.handler.job;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.timeline.TourTimeLineGui;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshTourTimeLineJob extends RefreshToursJob<TourManagerCalendarGui> {


    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshTourTimeLineJob.class);
    
    @Override
    protected ModelEnviroment getModelEnviroment(
            TourManagerCalendarGui parent) {
        return parent.getModelEnviroment();
    }

    @Override
    protected Set<TourModel> getTours(TourManagerCalendarGui parent) {
        // Collecting into a HashSet merges timeline entries that share a tour, so each tour is
        // refreshed at most once per run.
        Set<TourModel> tours = new HashSet<TourModel>();
        TourTimeLineGui timeLineGui = parent.getTimeLineGui();
        CollectionUtil.transform(timeLineGui.getTours(), tours, 
            new Transformer<TourTrackingResult, TourModel>() {
            
            @Override
            public TourModel transform(TourTrackingResult t) {
                return t.getTour();
            }
        });
        return tours;
    }
    
    

    @Override
    protected void doAfter(TourManagerCalendarGui parent) {
        LOGGER.info("refresh tracking points");
        // Stays null when no known tracking has a time, for example when the timeline shows no
        // tours. That null is then passed to the caller unchanged.
        Date lastTime = null;
        Set<TourModel> updates = new HashSet<TourModel>();
        TourTimeLineGui timeLineGui = parent.getTimeLineGui();
        for (TourTrackingResult tour : timeLineGui.getTours()) {
            // remember the latest tracking time already known
            for (GeoTrackingModel tracking : tour.getGeoTrackings()) {
                Date time = tracking.getTime();
                // Null times are skipped. Trackings at 10:00, null and 10:05 leave lastTime at
                // 10:05, whichever order they come in.
                if (time != null && (lastTime == null || lastTime.before(time))) {
                    lastTime = time;
                }
            }
            updates.add(tour.getTour());
        }

        TourCaller tourCaller = parent.getModelEnviroment().getAllCaller().getTourCaller();
        // All GeoTrackingType values are requested, with the newest known time as the last
        // argument.
        Collection<GeoTrackingModel> trackings = tourCaller.getGeoTrackings(null, updates, 
            CollectionUtil.buildHashSet(GeoTrackingType.values()), 0l, lastTime);
        // Each tour's list keeps the order in which the caller returned its trackings.
        Map<TourModel, List<GeoTrackingModel>> trackingMap = 
            new HashMap<TourModel, List<GeoTrackingModel>>();
        for (GeoTrackingModel tracking : trackings) {
            TourModel tour = tracking.getTour();
            List<GeoTrackingModel> list = trackingMap.get(tour);
            if (list == null) {
                list = new ArrayList<GeoTrackingModel>();
                trackingMap.put(tour, list);
            }
            // contains compares with equals, so a tracking returned twice for one tour is stored
            // once. Each insert costs a linear scan of that tour's list.
            if (!list.contains(tracking)) {
                list.add(tracking);
            }
        }
        
        // The trackings are loaded before the repaint, so the repaint draws the new data.
        timeLineGui.loadGeoTracks(trackingMap);
        timeLineGui.repaintGui(false, null);
    }
}
