/*
 * Time-bucketed model that loads and filters area schedule entities, one per area per day, for the
 * area manager calendar. The callback fetches schedules and history tours for a set of areas and a
 * time range in one server call. It wraps them into per-day entities keyed by area. The
 * findObjects methods take the base class buckets and trim them to a half-open time window. When
 * asked, they drop areas that fail the active filter. Only one of the week filter or the day
 * filter is active at a time: enabling either one switches the other off.
 */
package de.alrevio.peppergis.areamanager.model;

import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.AbstractTimeObjectBucketModel;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleTimeBucketModel extends AbstractTimeObjectBucketModel<AreaScheduleEntity, AreaObjectModel, Object> {

    /**
     * Week and day filter flags; the setters keep at most one true, and inFilters checks the week
     * filter first.
     */
    private boolean                                                    weekFilter      = false;
    /**
     * A null area or deliverer collection means that criterion does not restrict the week filter.
     */
    private Collection<AreaObjectModel>                                     filteredAreas;
    private Collection<AreaDelivererModel>                         filteredDeliverers;

    private boolean                                                    dayFilter       = false;
    private Date                                                       currentDay;
    /**
     * Under the day filter, whether areas with no tour on the current day are still shown.
     */
    private boolean                                                    unplanned       = false;
    /**
     * Null means the day filter does not check deliverer status.
     */
    private Collection<StaffFilterOption>                              filteredStatuses;

    private AreaLayerModel                                  areaLayer;

    private CostCalculator                                             costCalculator;

    public AreaScheduleTimeBucketModel(TimeExtractor<AreaScheduleEntity> timeExtractor, ModelEnviroment modelEnviroment,
            BusyHandler busyHandler, AreaLayerModel areaLayer, CostCalculator costCalculator) {
        super(timeExtractor, new TimeDimension(5, 7), modelEnviroment);
        this.areaLayer = areaLayer;
        this.costCalculator = costCalculator;
    }

    public Map<AreaObjectModel, Collection<AreaScheduleEntity>> findObjects(
            Collection<AreaObjectModel> areaObjects, Date startTime, Date endTime, boolean withFilters) {
        // The window is half-open: for start Monday 00:00 and end next Monday 00:00, an entity
        // dated Monday 00:00 is kept and one dated the following Monday 00:00 is not.
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> bucketMap = super.findBuckets(areaObjects, startTime, endTime);
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> objectMap = new HashMap<>();
        for (AreaObjectModel areaObject : bucketMap.keySet()) {
            Collection<AreaScheduleEntity> objects = new HashSet<>();
            for (AreaScheduleEntity entity : bucketMap.get(areaObject)) {
                Date plannedTime = entity.getDate();
                if (plannedTime.equals(startTime) || plannedTime.after(startTime)) {
                    if (plannedTime.before(endTime)) {
                        objects.add(entity);
                    }
                }
            }
            // Filtering uses only the entities inside the window, and an area that fails is left
            // out of the map rather than mapped to an empty set.
            if (withFilters && !inFilters(areaObject, objects)) {
                continue;
            }
            objectMap.put(areaObject, objects);
        }
        return objectMap;
    }

    public Map<AreaObjectModel, Collection<AreaScheduleEntity>> findObjects(Date startTime, Date endTime,
            boolean withFilters) {
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> objectMap = new HashMap<>();
        objectMap.putAll(findObjects(getAllAreaObjects(), startTime, endTime, withFilters));
        return objectMap;
    }

    private Collection<AreaObjectModel> getAllAreaObjects() {
        // Copies the layer's iterable areas into a presized list so they can be passed on as a
        // collection.
        List<AreaObjectModel> list = new ArrayList<>(areaLayer.countAreaObjects());
        //CSOFF: Iterator
        for (AreaObjectModel area : areaLayer.iterableAreaObjects()) {
            list.add(area);
        }
        //CSON: Iterator
        return list;
    }

    /**
     * Decides whether an area passes the active filter, given its entities. With no filter active,
     * every area passes.
     */
    private boolean inFilters(AreaObjectModel areaObject, Collection<AreaScheduleEntity> entities) {
        if (weekFilter) {
            if (filteredAreas == null && filteredDeliverers == null) {
                return true;
            }
            else {
                if (filteredAreas == null) {
                    return findDeliverer(entities);
                }
                else if (filteredDeliverers == null) {
                    return filteredAreas.contains(areaObject);
                }
                else {
                    // With both criteria set, an area passes if it is in the area filter or all
                    // its deliverers match.
                    return filteredAreas.contains(areaObject) | findDeliverer(entities);
                }
            }
        }
        else if (dayFilter) {
            // Collects every schedule, across all of the area's entities, that starts on the
            // filter's current day.
            Set<AreaTourScheduleModel> found = new HashSet<>();
            for (AreaScheduleEntity entity : entities) {
                //CSOFF: Iterator
                for (AreaTourScheduleModel schedule : entity.getModel()) {
                    Date plannedStartTime = schedule.getPlannedStartTime();
                    if (TimeUtil.isSamedDay(plannedStartTime, currentDay)) {
                        found.add(schedule);
                    }
                }
                //CSON: Iterator
            }
            if (!found.isEmpty()) {
                //CSOFF: Iterator
                for (AreaTourScheduleModel schedule : found) {
                    AreaDelivererModel deliverer = schedule.getDeliverer();
                    // The area passes as soon as one schedule's deliverer has a selected status on
                    // that day; with no status filter, the first found schedule is enough.
                    if (filteredStatuses != null
                            && !StaffFilterOption.hasStatus(deliverer, currentDay, filteredStatuses,
                                    costCalculator.getDelivererMaxSalaryBiFunction())) {
                        continue;
                    }
                    return true;
                }
                //CSON: Iterator
                return false;
            }
            else {
                // No schedule on the current day: the area passes only if unplanned areas are
                // requested.
                return unplanned;
            }
        }
        else {
            return true;
        }
    }

    /**
     * True only if every schedule's deliverer is in the deliverer filter. Also true with no
     * filter, no entities or no schedules, so such areas pass.
     */
    private boolean findDeliverer(Collection<AreaScheduleEntity> entities) {
        if (filteredDeliverers != null) {
            for (AreaScheduleEntity entity : entities) {
                //CSOFF: Iterator
                for (AreaTourScheduleModel schedule : entity.getModel()) {
                    if (!filteredDeliverers.contains(schedule.getDeliverer())) {
                        return false;
                    }
                }
                //CSON: Iterator
            }
        }
        return true;
    }

    @Override
    protected Map<AreaObjectModel, Collection<AreaScheduleEntity>> callback(
            Collection<AreaObjectModel> areaObjects, Date startTime, Date endTime, Object object) {
        // One server call fetches the schedules and history tours for all given areas and the
        // range. Entities are then built per area and day, with the end day included.
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

        Map<String, Object> paras = new HashMap<>();
        paras.put("startTime", startTime);
        paras.put("endTime", endTime);

        AreaScheduleResultModel result = tourCaller.fetchAreaSchedules(areaObjects, paras, modelEnviroment);
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> map = new HashMap<>();
        //CSOFF: Iterator
        for (AreaObjectModel areaObject : areaObjects) {
            // A repeated area in the input reuses its existing set instead of replacing it.
            Collection<AreaScheduleEntity> values = map.get(areaObject);
            if (values == null) {
                values = new HashSet<>();
                map.put(areaObject, values);
            }
            Date date = startTime;
            // Do-while, so at least one entity is built, at startTime, even when endTime lies
            // before it. For example, start Monday and end Wednesday gives Monday, Tuesday and
            // Wednesday.
            do {
                // Results are keyed by the area id and the calendar day, matching how the fetch
                // result groups schedules and histories.
                Tupel<Long, LocalDay> key = new Tupel<>(areaObject.getId(), new LocalDay(date));
                Collection<AreaTourScheduleModel> schedules = (Collection) result.getScheduleMap().get(key);
                Collection<HistoryAreaTourModel> histories = (Collection) result.getHistoryMap().get(key);
                boolean b = AreaObjectModelUtil.fixDuration(areaObject, date, modelEnviroment);
                values.add(new AreaScheduleEntity(areaObject, date, b, schedules, histories, modelEnviroment));
                date = TimeUtil.add(date, Calendar.DATE, 1);
            } while (!endTime.before(date));
        }
        //CSON: Iterator
        return map;
    }

    /**
     * Enabling the week filter switches off the day filter; the day filter's day, unplanned flag
     * and statuses stay stored.
     */
    public void activeWeekFilter(Collection<AreaObjectModel> filteredAreas,
            Collection<AreaDelivererModel> filteredDeliverers) {
        this.weekFilter = true;
        this.filteredAreas = filteredAreas;
        this.filteredDeliverers = filteredDeliverers;

        this.dayFilter = false;
    }

    /**
     * Only the flag is reset; the stored areas and deliverers are replaced on the next activation.
     */
    public void clearWeekFilter() {
        this.weekFilter = false;
    }

    /**
     * Enabling the day filter switches off the week filter.
     */
    public void setDayFilter(Date currentDay, boolean unplanned, Collection<StaffFilterOption> filteredStatuses) {
        this.dayFilter = true;
        this.currentDay = currentDay;
        this.unplanned = unplanned;
        this.filteredStatuses = filteredStatuses;

        this.weekFilter = false;
    }

    public void clearDayFilter() {
        this.dayFilter = false;
    }

    /**
     * Changes the day used by the day filter without enabling it.
     */
    public void setCurrentDay(Date currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isDayFilter() {
        return dayFilter;
    }
}
