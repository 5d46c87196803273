/*
 * Static helpers for area tour schedules. They build display text for tables, legends and
 * printouts, pair schedule entities with colors, and estimate a deliverer's salary for a month
 * from wage results held in a time bucket. They also tell whether a delivery round relation and
 * schedule differ from a recorded history tour, and whether a schedule has live entries. For the
 * salary, the public calculateSalary collects matching tours and turns each into a (seconds
 * worked, night seconds, length) triple via getDayWorkTripel and getNightSeconds. The private
 * calculateSalary then prices each triple with the reward and night surcharge valid at that time.
 * The only static state is the cell pattern, read once when the class loads.
 */
package de.alrevio.peppergis.areamanager.util;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AreaTourScheduleModelUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(AreaTourScheduleModelUtil.class);

    /**
     * Set once in the static block from the areaSchedule.tablecell.pattern property; it becomes an
     * empty string when the property is absent, so it is never null after class load.
     */
    public static String AREA_SCHEDULE_CELL_PATTERN;
    static {
        // ModelEnviroment must already hold its properties when this class is first touched, since
        // the block runs only once at class initialisation.
        String cellPattern = ModelEnviroment.getProperties().getProperty("areaSchedule.tablecell.pattern");
        AREA_SCHEDULE_CELL_PATTERN = StringUtil.nullToEmpty(cellPattern);
    }

    /**
     * Returns a list in the iteration order of scheduleSet, one node per entity; an empty
     * collection gives an empty list.
     */
    public static List<AreaTourScheduleNode> getSchedulesColorMap(Collection<AreaScheduleEntity> scheduleSet) {
        Color color = null;
        List<AreaTourScheduleNode> list = new ArrayList<>(scheduleSet.size());
        for (AreaScheduleEntity schedule : scheduleSet) {
            // Each color is derived from the previous one, starting from getNextColor(null), so
            // neighbouring nodes get successive colors from GeoUtil's sequence.
            color = GeoUtil.getNextColor(color);
            list.add(new AreaTourScheduleNode(schedule, color));
        }
        return list;
    }

    public static String getProductDisplay(AreaTourScheduleModel schedule, boolean shortName) {
        if (schedule == null) {
            return "";
        }
        // Without a relation there is no product to show, as in getDisplayForTable.
        DeliveryRoundRelationModel rel = schedule.getDeliveryRound();
        if (rel == null) {
            return "";
        }
        return DeliveryRoundModelUtil.getProductDisplay(rel.getDeliveryRound(), shortName);
    }

    public static String getDisplayForTable(AreaTourScheduleModel schedule) {
        return getDisplayForTable(schedule, " - ");
    }

    /**
     * The schedule must not be null. A missing relation is shown by the localized "no exists"
     * message; a missing deliverer leaves the second part empty, so the text then ends with sep.
     */
    public static String getDisplayForTable(AreaTourScheduleModel schedule, String sep) {
        DeliveryRoundRelationModel rel = schedule.getDeliveryRound();
        String s1 = rel == null ? ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.noExists") : rel.getDeliveryRound().getName();
        AreaDelivererModel deliverer = schedule.getDeliverer();
        // Number and name are always joined by " - ", whatever sep is; for example "12 - name".
        String s2 = deliverer == null ? "" : (deliverer.getDelivererNumber() + " - " + DelivererModelUtil.getName(deliverer));
        return s1 + sep + s2;
    }

    public static String getDisplayForLegend(AreaTourScheduleModel schedule) {
        if (schedule == null) {
            return "";
        }
        // The legend prefixes the area's shortcut and display name, joined to the table text with
        // " / ".
        String s = AreaObjectModelUtil.getShortcutAndDisplayname(schedule.getAreaObject());
        return s + " / " + getDisplayForTable(schedule, " - ");
    }

    /**
     * The schedule and its area object must not be null; a null pattern is treated as empty. Name,
     * deliverer and planned start are always filled in, while the wage-based placeholders need
     * wageResult.
     */
    public static String getPrintingInformation(AreaTourScheduleModel schedule, HistoryAreaTourModelWageResult wageResult, String pattern) {
        String info = pattern==null ? "" : pattern;
        info = info.replaceAll("%%%name%%%", ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")+": "+schedule.getAreaObject().getShortcut());
        info = info.replaceAll("%%%deliverer%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1")+": "+ DelivererModelUtil.getDisplayString(schedule.getDeliverer()));
        info = info.replaceAll("%%%plannedStartTime%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime")+": "+ ClientFormUtil.dateToString(schedule.getPlannedStartTime()));
        // Without a wage result the text is returned before the line filter, so the duration,
        // distance and stop placeholders and blank lines stay in the output.
        if (wageResult == null) {
            return info;
        }
        HistoryAreaTourModel model = wageResult.getModel();
        info = info.replaceAll("%%%duration%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.duration", wageResult.getTimeSumString()));
        info = info.replaceAll("%%%distance%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length", NumericUtil.getIntegerValue(model.getLength())));
        info = info.replaceAll("%%%numberOfStops%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfStops", model.countHistoryAreaTourStop()));
        // drop blank lines and lines with unresolved placeholders
        String[] ss = info.split("\n");
        // The first line is kept even if blank or unresolved. For example "A\n\n%%%x%%%\nB"
        // becomes "A\nB".
        info = ss[0];
        for (int i=1; i<ss.length; i++) {
            if (!StringUtil.isBlank(ss[i]) && !ss[i].contains("%%%")) {
                info += "\n"+ss[i];
            }
        }
        return info;
    }

    /**
     * Sums the priced tours of this deliverer within the calendar month of startTime. With
     * forecast set, every day after the last found tour up to the month's last day is added at a
     * weekday average. If no tour matches, lastScheduleTime stays null, no forecast runs and the
     * result is 0.
     */
    public static double calculateSalary(AreaDelivererModel deliverer, Date startTime, AreaScheduleTimeBucketModel bucket, boolean forecast) {
        Tupel<Date, Date> monthTupel = TimeUtil.getMonthTupel(startTime, false);
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> map = bucket.findObjects(monthTupel.getElement1(), monthTupel.getElement2(), false);
        double salary = 0;
        Date lastScheduleTime = null;
        for (AreaObjectModel key : map.keySet()) {
            Collection<AreaScheduleEntity> entities = map.get(key);
            for (AreaScheduleEntity entity : entities) {
                Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> roundMap = entity.getAllElements();
                for (Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel : roundMap.values()) {
                    AreaTourScheduleModel schedule = tupel.getElement1();
                    HistoryAreaTourModelWageResult result = tupel.getElement2();
                    // Tours of other deliverers, tours without a deliverer, and tours without a
                    // wage result or its model are ignored, both here and in the forecast sampling
                    // below.
                    if (schedule==null || schedule.getDeliverer()==null || !schedule.getDeliverer().equals(deliverer) || result==null || result.getModel()==null) {
                        continue;
                    }
                    Date plannedStartTime = schedule.getPlannedStartTime();
                    Tripel<Double, Double, Double> dayWork = getDayWorkTripel(result, plannedStartTime);
                    salary += calculateSalary(deliverer, plannedStartTime, dayWork);
                    // Tracks the latest planned start, because the forecast only covers the days
                    // after it.
                    if (lastScheduleTime==null || plannedStartTime.after(lastScheduleTime)) {
                        lastScheduleTime = plannedStartTime;
                    }
                }
            }
        }
        // extrapolate the remaining days of the month from the average work on the same weekday in earlier weeks
        if (forecast && lastScheduleTime != null) {
            Map<Integer, List<Tripel<Double, Double, Double>>> weekDayMap = new HashMap<>();
            // Advances one day per pass until the month's last day is reached. A last tour on the
            // final day therefore adds no forecast days.
            while (!TimeUtil.isSamedDay(lastScheduleTime, monthTupel.getElement2())) {
                // The calendar keeps the time of day of the last tour, so reward and surcharge
                // lookups for forecast days use that time.
                Calendar calendar = TimeUtil.convertDateToCalendar(lastScheduleTime);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                lastScheduleTime = calendar.getTime();
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                // Samples are cached per weekday, so each weekday's history is searched at most
                // once per call.
                List<Tripel<Double, Double, Double>> dayList = weekDayMap.get(weekDay);
                if (dayList == null) {
                    dayList = new ArrayList<>();
                    // Walks back up to 10 weeks and stops once the list holds more than 4 samples.
                    // A sample is one tour, not one day, so a day with two tours adds two triples
                    // and the average is per tour.
                    for (int week = 0; week < 10 && dayList.size() <= 4; week++) {
                        // Only this local calendar moves back; lastScheduleTime was already taken
                        // at the step above, so the day-by-day walk is unaffected.
                        calendar.add(Calendar.WEEK_OF_YEAR, -1);
                        Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(calendar.getTime());
                        Map<AreaObjectModel, Collection<AreaScheduleEntity>> found = bucket.findObjects(dayTupel.getElement1(), dayTupel.getElement2(), false);
                        for (AreaObjectModel key : found.keySet()) {
                            for (AreaScheduleEntity entity : found.get(key)) {
                                Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> roundMap = entity.getAllElements();
                                for (Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel : roundMap.values()) {
                                    AreaTourScheduleModel schedule = tupel.getElement1();
                                    HistoryAreaTourModelWageResult result = tupel.getElement2();
                                    if (schedule==null || schedule.getDeliverer()==null || !schedule.getDeliverer().equals(deliverer) || result==null || result.getModel()==null) {
                                        continue;
                                    }
                                    dayList.add(getDayWorkTripel(result, schedule.getPlannedStartTime()));
                                }
                            }
                        }
                    }
                    weekDayMap.put(weekDay, dayList);
                }
                Tripel<Double, Double, Double> sum = new Tripel<>(0d, 0d, 0d);
                for (Tripel<Double, Double, Double> day : dayList) {
                    sum.setElement1(sum.getElement1() + day.getElement1());
                    sum.setElement2(sum.getElement2() + day.getElement2());
                    sum.setElement3(sum.getElement3() + day.getElement3());
                }
                // An empty sample list leaves the all-zero sum, which prices to 0. Example:
                // samples of 7200, 3600 and 3600 seconds average to 4800 seconds.
                Tripel<Double, Double, Double> average = dayList.isEmpty() ? sum : new Tripel<>(sum.getElement1() / dayList.size(), sum.getElement2() / dayList.size(), sum.getElement3() / dayList.size());
                salary += calculateSalary(deliverer, lastScheduleTime, average);
            }
        }
        return salary;
    }

    /**
     * Prices one triple as hourly reward times worked hours, plus surcharge factor times hourly
     * reward times night hours, plus kilometre reward times length/1000. Example: reward 12, 7200
     * s, 1800 night s, factor 0.25, length 15000, kilometre reward 0.3 gives 24 + 1.5 + 4.5 = 30.
     * Without a reward both reward parts are 0.
     */
    private static double calculateSalary(AreaDelivererModel deliverer, Date time, Tripel<Double, Double, Double> dayWork) {
        AreaDelivererRewardModel reward = DelivererModelUtil.getReward(deliverer, time);
        double hourReward = NumericUtil.getDoubleValue(reward==null ? null : reward.getHourReward());
        double salary = hourReward * dayWork.getElement1() / 3600;
        AreaDelivererNightSurchargeModel ns = DelivererModelUtil.getNightSurcharge(deliverer, time);
        // No surcharge for this time gives a factor of 0; when one exists its value must not be
        // null.
        salary += NumericUtil.getDoubleValue(ns==null ? 0d : ns.getValue().doubleValue()) * hourReward * dayWork.getElement2() / 3600;
        salary += NumericUtil.getDoubleValue(reward==null ? null : reward.getKilometerRewardMotor()) * dayWork.getElement3() / 1000;
        return salary;
    }

    /**
     * Element1 is the second element of the result's time sum, element3 the integer length, and
     * element2 night seconds. The night seconds stay 0 unless a surcharge with both window bounds
     * exists. The surcharge is looked up for the history model's deliverer.
     */
    private static Tripel<Double, Double, Double> getDayWorkTripel(HistoryAreaTourModelWageResult result, Date startTime) {
        double timeSum = result==null ? 0 : result.getTimeSum().getElement2();
        Tripel<Double, Double, Double> day = new Tripel<>(timeSum, 0d, result==null ? 0d : (double) NumericUtil.getIntegerValue(result.getModel().getLength()));
        AreaDelivererModel d = result==null || result.getModel()==null ? null : result.getModel().getDeliverer();
        CommonDelivererNightSurchargeModel nsm = DelivererModelUtil.getNightSurcharge(d, startTime);
        if (nsm != null) {
            Integer startTimeMinutes = nsm.getStartTimeMinutes();
            Integer endTimeMinutes = nsm.getEndTimeMinutes();
            if (startTimeMinutes != null && endTimeMinutes != null) {
                // seconds of the tour that fall inside the night surcharge window
                day.setElement2(getNightSeconds(startTime, timeSum, startTimeMinutes, endTimeMinutes));
            }
        }
        return day;
    }

    /**
     * Measures the tour in seconds from the midnight of its start day. A window whose end is not
     * after its start wraps past midnight, so equal bounds mean a full 24-hour window.
     */
    private static double getNightSeconds(Date startTime, double timeSum, int startMinutes, int endMinutes) {
        double tourStart = TimeUtil.getSecondsFromLastMidnight(startTime);
        double tourEnd = tourStart + timeSum;
        int windowStart = startMinutes * 60;
        int windowEnd = endMinutes * 60;
        if (windowEnd <= windowStart) {
            windowEnd += 24 * 3600;
        }
        double seconds = 0;
        // Starting at d = -1 catches the previous evening's window reaching into the early
        // morning. Later days repeat the window while it starts before the tour ends, so long
        // tours are counted on each day. Example: window 22:00–06:00, tour from 04:00 for 3 h: d =
        // -1 spans -7200..21600, giving an overlap of 21600 - 14400 = 7200 s; d = 0 starts at
        // 79200, past the end of 25200, so the result is 7200.
        for (int d = -1; windowStart + d * 24 * 3600 < tourEnd; d++) {
            double overlap = Math.min(tourEnd, windowEnd + d * 24 * 3600) - Math.max(tourStart, windowStart + d * 24 * 3600);
            if (overlap > 0) {
                seconds += overlap;
            }
        }
        return seconds;
    }

    /**
     * rel and history must not be null, and when a schedule is given both wage parameters must be
     * present too. The round name is checked first and the deliverer next. Vehicle types are
     * checked last, each taken from the schedule or else from the relation's parameter, and
     * compared with !=.
     */
    public static boolean isChanged(DeliveryRoundRelationModel rel, AreaTourScheduleModel schedule, HistoryAreaTourModel history) {
        if (rel.getDeliveryRound()!=null && !rel.getDeliveryRound().getName().equals(history.getDeliveryRound())) {
            return true;
        }
        if (schedule == null) {
            return false;
        }
        AreaDelivererModel deliverer = schedule.getDeliverer();
        // A schedule without a deliverer does not count as a change here.
        if (deliverer!=null && !deliverer.equals(history.getDeliverer())) {
            return true;
        }
        WageParameterModel parameter = rel.getParameter();
        WageParameterModel historyParameter = history.getParameter();
        CalculateType routingType = parameter.getRoutingType();
        RouteVehicleType vehicleInArea = schedule.getVehicelTypeInArea()==null ? parameter.getVehicelTypeInArea() : schedule.getVehicelTypeInArea();
        if (vehicleInArea != historyParameter.getVehicelTypeInArea()) {
            return true;
        }
        RouteVehicleType vehicleFromPoi = schedule.getVehicelTypeFromPoi()==null ? parameter.getVehicelTypeFromPoi() : schedule.getVehicelTypeFromPoi();
        // The from-POI type is compared only for routing types with POI. A missing type falls back
        // to the in-area type on both sides.
        if (routingType.isWithPoi()) {
            vehicleFromPoi = vehicleFromPoi==null ? vehicleInArea : vehicleFromPoi;
            RouteVehicleType historyFromPoi = historyParameter.getVehicelTypeFromPoi()==null ? historyParameter.getVehicelTypeInArea() : historyParameter.getVehicelTypeFromPoi();
            if (vehicleFromPoi != historyFromPoi) {
                return true;
            }
        }
        RouteVehicleType vehicleFromPickPoint = schedule.getVehicelTypeFromPickPoint()==null ? parameter.getVehicelTypeFromPickPoint() : schedule.getVehicelTypeFromPickPoint();
        // The pick-point comparison is gated by the same isWithPoi check and uses the same
        // fallback to the in-area type.
        if (routingType.isWithPoi()) {
            vehicleFromPickPoint = vehicleFromPickPoint==null ? vehicleInArea : vehicleFromPickPoint;
            RouteVehicleType historyFromPickPoint = historyParameter.getVehicelTypeFromPickPoint()==null ? historyParameter.getVehicelTypeInArea() : historyParameter.getVehicelTypeFromPickPoint();
            if (vehicleFromPickPoint != historyFromPickPoint) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEntry(AreaTourScheduleModel schedule, AreaDelivererModel deliverer) {
        // A null schedule or one with no entries gives false without touching deliverer. Otherwise
        // deliverer must not be null, and any entry of this deliverer that is not CANCELED makes
        // it true.
        return (schedule!=null && schedule.countEntries() != 0) ? StreamSupport.stream(schedule.iterableEntries().spliterator(), false).anyMatch(o -> deliverer.equals(o.getDeliverer()) && o.getProcess() != EntryProcess.CANCELED) : false;
    }
}
