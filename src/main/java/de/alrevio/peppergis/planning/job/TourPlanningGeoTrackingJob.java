/*
 * Quartz job that refreshes the tracking bucket of the planning main pane, which it reads from the
 * job data map under the key "parent".
 */
package de.alrevio.peppergis.planning.job;

import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.util.swing.SwingUtils;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourPlanningGeoTrackingJob implements Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(TourPlanningGeoTrackingJob.class);

    /**
     * Quartz creates job instances through this public no-argument constructor.
     */
    public TourPlanningGeoTrackingJob() {
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        // skip the GUI refresh while a modal dialog is showing
        if (SwingUtils.isModalDialogShowing()) {
            return;
        }
        LOGGER.info("refresh tracking points");
        // The entry must be a TourPlanningMainPane; a missing entry ends in a NullPointerException
        // on the next line.
        TourPlanningMainPane parent = (TourPlanningMainPane) context.getJobDetail().getJobDataMap().get("parent");
        parent.getTrackingBucket().refresh();
    }
}
