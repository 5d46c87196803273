/*
 * Periodic refresh of the tours that the calendar's tour list plans for today and the three days
 * before. The inherited job reloads them from the server and then repaints the tour map without
 * the flag passed as true.
 */
package de.alrevio.peppergis.tourmanager.handler.job;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public class RefreshTourPlanTableJob extends RefreshToursJob<TourManagerCalendarGui> {


    @Override
    protected ModelEnviroment getModelEnviroment(
            TourManagerCalendarGui parent) {
        return parent.getModelEnviroment();
    }

    @Override
    protected Set<TourModel> getTours(TourManagerCalendarGui parent) {
        Date today = new Date();
        // Offsets run 0, -1, -2 and -3 in Calendar.DATE units. A run on the 10th therefore asks
        // for the 10th, 9th, 8th and 7th, each at the current time of day.
        Date[] dates = new Date[4];
        for (int i = 0; i < 4; i++) {
            dates[i] = TimeUtil.add(today, Calendar.DATE, -1 * i);
        }
        
        return parent.getTourListGui().getPlannedToursInDay(dates);
    }

    @Override
    protected void doAfter(TourManagerCalendarGui parent) {
        parent.getTourMapGui().repaintGui(false);
    }
}
