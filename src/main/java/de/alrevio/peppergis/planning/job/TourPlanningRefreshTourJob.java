/*
 * Tour refresh job for the planning view: it collects the tours of all schedules in the schedule
 * bucket within a window around today and hands them to RefreshToursJob, then fires an update
 * event on the bucket so the views listening to it redraw.
 */
package de.alrevio.peppergis.planning.job;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.handler.job.RefreshToursJob;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralsarix.model.ValueChangeEvent;

public class TourPlanningRefreshTourJob extends RefreshToursJob<TourPlanningMainPane> {

    public TourPlanningRefreshTourJob() {
    }

    @Override
    protected ModelEnviroment getModelEnviroment(TourPlanningMainPane parent) {
        return parent.getModelEnviroment();
    }

    @Override
    protected Set<TourModel> getTours(TourPlanningMainPane parent) {
        // The window runs from REFRESH_TOURS_INDAYS (4) days before now to one day after now, each
        // end passed through TimeUtil.normalize.
        Date startTime = TimeUtil.normalize(TimeUtil.add(new Date(), Calendar.DATE, -TourPlanningJobManager.REFRESH_TOURS_INDAYS));
        Date endTime = TimeUtil.normalize(TimeUtil.add(new Date(), Calendar.DATE, 1));

        Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> found = parent.getScheduleBucket().findObjects(startTime, endTime, false);

        Set<TourModel> retValue = new HashSet<TourModel>();
        // The result is nested by resource and then by date; all schedule levels are flattened
        // into one set of tours.
        for (Map<Date, Collection<TourScheduleWrapper>> m : found.values()) {
            for (Collection<TourScheduleWrapper> c : m.values()) {
                for (TourScheduleWrapper w : c) {
                    retValue.add(w.getTour());
                }
            }
        }
        // Schedules without a tour add null, which is removed here.
        retValue.remove(null);
        return retValue;
    }

    @Override
    protected void doAfter(TourPlanningMainPane parent) {
        // inform all GUIS
        parent.getScheduleBucket().fireValueChangeEvent(new ValueChangeEvent(parent, ValueChangeEvent.Type.UPDATE, null, null, null));
    }
}
