/*
 * Periodic job that reloads the calendar GUI's geo tracks into a cached set of tours and repaints
 * the tour map. Its execute replaces the inherited flow and does nothing while a modal dialog is
 * open. Otherwise it empties the cached set and refills it from loadGeoTracks on the parent stored
 * under "parent". getTours returns that same set, and doAfter asks the map to repaint.
 */
package de.alrevio.peppergis.tourmanager.handler.job;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.swing.SwingUtils;

import java.util.HashSet;
import java.util.Set;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeoTrackingJob extends RefreshToursJob<TourManagerCalendarGui> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeoTrackingJob.class);
    
    /**
     * Per-instance cache whose contents change on every run while the set object itself stays the
     * same.
     */
    private Set<TourModel> tours = new HashSet<TourModel>();
    
    @Override
    protected ModelEnviroment getModelEnviroment(
            TourManagerCalendarGui parent) {
        return parent.getModelEnviroment();
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The check runs before the parent is read, so a run during a modal dialog leaves the
        // previous set unchanged.
        if (SwingUtils.isModalDialogShowing()) {
            return;
        }

        LOGGER.info("refresh tracking points");
        TourManagerCalendarGui parent = 
            (TourManagerCalendarGui) context.getJobDetail().getJobDataMap().get("parent");
        // Clearing first means tours missing from the latest load drop out, rather than piling up
        // across runs.
        this.tours.clear();
        
        this.tours.addAll(parent.loadGeoTracks());
    }

    @Override
    protected Set<TourModel> getTours(TourManagerCalendarGui parent) {
        return this.tours;
    }
    

    @Override
    protected void doAfter(TourManagerCalendarGui parent) {
        parent.getTourMapGui().repaint(10L);
    }
    
}
