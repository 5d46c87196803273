/*
 * Names, cron schedules and Quartz group names for the tour planning jobs.
 */
package de.alrevio.peppergis.planning.job;

import de.alrevio.peppergis.client.job.AbstractClientJobManager;

public class TourPlanningJobManager extends AbstractClientJobManager {
    public static final String REFRESH_TOURS = "refresh tours";
    public static final int REFRESH_TOURS_INDAYS = 4;
    /**
     * Quartz cron fields are seconds, minutes, hours, day of month, month and day of week: every
     * two minutes from 07:00 to 22:58.
     */
    public static final String REFRESH_TOURS_CRON = "0 0/2 7-22 ? * *";

    public static final String GEO_TRACKING = "geo tracking";
    /**
     * The %% in the minute step must be replaced by a number before this is a valid cron
     * expression.
     */
    public static final String GEO_TRACKING_CRON = "0 0/%% 7-22 ? * *";

    public static final String REFRESH_TIME_LINE = "time line";
    public static final String REFRESH_TIME_LINE_CRON = "0 0/%% * 1/1 * ? *";

    static {
        JOB_GROUP_NAME = "TOUR_PLANNING_JOBS";
        TRIGGER_GROUP_NAME = "TOUR_PLANNING_TRIGGERS";
    }
}
