/*
 * Static helpers for wage records of delivery tours: they copy wage parameters, look up
 * throw-leaflet piece times by package size, and turn recorded time-difference blocks into
 * whole-minute seconds. They also find break periods in GPS track points and rescale a tour's
 * duration when the deliverer's street factor changes. loadHistoryTours attaches the difference
 * information, difference blocks, single differences and working times of a batch of tours.
 * getDifferenceTime and calculateTrackBreakTimes read those attached children, so the tours must
 * be loaded first. None of the helpers keeps state between calls.
 */
package de.alrevio.peppergis.client.util.wage;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.client.model.wage.SortVolumeScalingModel;
import de.alrevio.peppergis.client.model.wage.SortVolumeScalingModelImpl;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModel;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModelImpl;
import de.alrevio.peppergis.client.model.wage.TrackWatchDataModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionSetModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionSetModelImpl;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.TimeEntryUtil;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.time.DateIntervalChain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds only static methods and no fields, so calls never share state.
 */
public class WageDeltaModelUtil {

    /**
     * Copies every value of parameter into clone and rebuilds its child collections as new
     * objects, so clone never shares a scaling or inclusion/exclusion object with parameter. Does
     * nothing when either argument is null.
     */
    public static void wageParameterClone(WageParameterModel parameter, WageParameterModel clone) {
        if (parameter == null || clone == null) {
            return;
        }

        clone.setName(parameter.getName());
        clone.setStatus(parameter.getStatus());
        clone.setAreaTourType(parameter.getAreaTourType());
        clone.setSubscriptionDeliveryType(parameter.getSubscriptionDeliveryType());
        clone.setParcelLocation(parameter.getParcelLocation());
        clone.setDifficultyLevel(parameter.getDifficultyLevel());
        clone.setBack(parameter.getBack());
        clone.setVehicelTypeFromPoi(parameter.getVehicelTypeFromPoi());
        clone.setVehicelTypeFromPickPoint(parameter.getVehicelTypeFromPickPoint());
        clone.setVehicelTypeInArea(parameter.getVehicelTypeInArea());

        clone.setFirstThrowLetterPieceTime(parameter.getFirstThrowLetterPieceTime());
        clone.setFirstThrowSubscriptionPieceTime(parameter.getFirstThrowSubscriptionPieceTime());
        clone.setFirstThrowWeeklyPaperPieceTime(parameter.getFirstThrowWeeklyPaperPieceTime());
        clone.setManualLeafletPieceTime(parameter.getManualLeafletPieceTime());
        clone.setParcelLocation(parameter.getParcelLocation());
        clone.setReceptionLeafletFlatTime(parameter.getReceptionLeafletFlatTime());
        clone.setReceptionLeafletPieceTime(parameter.getReceptionLeafletPieceTime());
        clone.setReceptionLetterFlatTime(parameter.getReceptionLetterFlatTime());
        clone.setReceptionSubscriptionFlatTime(parameter.getReceptionSubscriptionFlatTime());
        clone.setReceptionSubscriptionPieceTime(parameter.getReceptionSubscriptionPieceTime());
        clone.setReceptionWeeklyPaperFlatTime(parameter.getReceptionWeeklyPaperFlatTime());
        clone.setReceptionWeeklyPaperPieceTime(parameter.getReceptionWeeklyPaperPieceTime());
        clone.setRoutingType(parameter.getRoutingType());
        clone.setThrowLetterPieceTime(parameter.getThrowLetterPieceTime());
        clone.setThrowSubscriptionPieceTime(parameter.getThrowSubscriptionPieceTime());
        clone.setThrowWeeklyPaperPieceTime(parameter.getThrowWeeklyPaperPieceTime());
        clone.setTrackPauseDistanceInMeter(parameter.getTrackPauseDistanceInMeter());
        clone.setTrackPauseTimeInSeconds(parameter.getTrackPauseTimeInSeconds());

        // The old scalings are cleared before copying, so repeated cloning replaces the bands
        // instead of appending duplicates.
        clone.clearSortVolumeScalings();
        for (SortVolumeScalingModel scaling : parameter.iterableSortVolumeScalings()) {
            SortVolumeScalingModel newScaling = new SortVolumeScalingModelImpl();
            newScaling.setMaxVolume(scaling.getMaxVolume());
            newScaling.setMinVolume(scaling.getMinVolume());
            newScaling.setPieceTime(scaling.getPieceTime());
            clone.addSortVolumeScaling(newScaling);
        }

        clone.clearThrowLeafletScalings();
        for (ThrowLeafletScalingModel scaling : parameter.iterableThrowLeafletScalings()) {
            ThrowLeafletScalingModel newScaling = new ThrowLeafletScalingModelImpl();
            newScaling.setMaxVolume(scaling.getMaxVolume());
            newScaling.setMinVolume(scaling.getMinVolume());
            newScaling.setPieceTime(scaling.getPieceTime());
            newScaling.setType(scaling.getType());
            clone.addThrowLeafletScaling(newScaling);
        }

        // Each existing entry is deleted before its set is cleared and deleted, and the clone's
        // set list is emptied only after that loop. The copies from parameter then rebuild it from
        // nothing.
        for (WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet : clone.iterableWageParcelInclusionExclusionSet()) {
            for (WageParcelInclusionExclusionModel wageParcelInclusionExclusion : wageParcelInclusionExclusionSet.iterableWageParcelInclusionExclusions()) {
                wageParcelInclusionExclusion.delete();
            }
            wageParcelInclusionExclusionSet.clearWageParcelInclusionExclusions();
            wageParcelInclusionExclusionSet.delete();
        }
        clone.clearWageParcelInclusionExclusionSet();

        for (WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet : parameter.iterableWageParcelInclusionExclusionSet()) {
            WageParcelInclusionExclusionSetModel newWageParcelInclusionExclusionSet = new WageParcelInclusionExclusionSetModelImpl();
            newWageParcelInclusionExclusionSet.setPreferExclusion(wageParcelInclusionExclusionSet.getPreferExclusion());
            // A new set is linked to the clone only through this setter, and each new entry only
            // through setWageParcelInclusionExclusionSet.
            newWageParcelInclusionExclusionSet.setWageParameter(clone);
            newWageParcelInclusionExclusionSet.setWeekDay(wageParcelInclusionExclusionSet.getWeekDay());

            for (WageParcelInclusionExclusionModel wageParcelInclusionExclusion : wageParcelInclusionExclusionSet.iterableWageParcelInclusionExclusions()) {
                WageParcelInclusionExclusionModel newWageParcelInclusionExclusion =
                        new WageParcelInclusionExclusionModelImpl();
                newWageParcelInclusionExclusion.setDescriptorKey(wageParcelInclusionExclusion.getDescriptorKey());
                newWageParcelInclusionExclusion.setValue(wageParcelInclusionExclusion.getValue());
                newWageParcelInclusionExclusion.setType(wageParcelInclusionExclusion.getType());
                newWageParcelInclusionExclusion.setWageParcelInclusionExclusionSet(newWageParcelInclusionExclusionSet);
            }
        }
    }

    /**
     * Returns the first band, in the parameter's iteration order, whose type equals type and whose
     * range holds packageSize. It returns null when parameter is null or no band matches.
     */
    public static ThrowLeafletScalingModel getThrowLeafletScalingModel(WageParameterModel parameter, int packageSize,
            ThrowLeafletType type) {
        if (parameter == null) {
            return null;
        }

        for (ThrowLeafletScalingModel scaling : parameter.iterableThrowLeafletScalings()) {
            if (scaling.getType() != null && scaling.getType() == type) {
                // A missing bound leaves that side open. The minimum is inclusive and the maximum
                // exclusive, so with min 100 and max 500 a size of 499 matches but 500 does not.
                int min = scaling.getMinVolume() == null ? Integer.MIN_VALUE : scaling.getMinVolume();
                int max = scaling.getMaxVolume() == null ? Integer.MAX_VALUE : scaling.getMaxVolume();

                if (packageSize >= min && packageSize < max) {
                    return scaling;
                }
            }
        }

        return null;
    }

    /**
     * Copies the tour's track points into a new mutable list in iteration order, holding the same
     * objects. A null tour gives an empty list rather than null.
     */
    public static List<TrackWatchDataModel> getTrackWatchDataForTour(HistoryAreaTourModel historyAreaTour) {
        List<TrackWatchDataModel> result = new ArrayList<>();
        if (historyAreaTour == null) {
            return result;
        }

        for (TrackWatchDataModel trackData : historyAreaTour.iterableTrackWatchData()) {
            result.add(trackData);
        }
        return result;
    }

    /**
     * Same as getTrackWatchDataForTour, but for the tour's stops.
     */
    public static List<HistoryAreaStopModel> getEstimatedStopsDataForTour(HistoryAreaTourModel historyAreaTour) {
        List<HistoryAreaStopModel> result = new ArrayList<>();
        if (historyAreaTour == null) {
            return result;
        }

        for (HistoryAreaStopModel data : historyAreaTour.iterableHistoryAreaTourStop()) {
            result.add(data);
        }
        return result;
    }

    /**
     * Gives null when there is no parameter, no matching band, or the band has no piece time.
     */
    public static Double getThrowLeafletPieceTime(WageParameterModel parameter, int packageSize,
            ThrowLeafletType type) {
        ThrowLeafletScalingModel scaling = getThrowLeafletScalingModel(parameter, packageSize, type);
        return scaling == null ? null : scaling.getPieceTime();
    }

    /**
     * Always returns a list of exactly three entries, with null for each missing block. The list
     * comes from Arrays.asList, so it has a fixed size.
     */
    public static List<Tupel<Integer, EntryProcess>> getAllDifferenceTime(HistoryAreaTourModel historyAreaTourModel) {
        WageTimeDifferenceInformationModel wageDifference = historyAreaTourModel.getWageTimeDifferenceInformation();
        Integer duration = historyAreaTourModel.getDuration();
        Tupel<Integer, EntryProcess> difference1 = null;
        Tupel<Integer, EntryProcess> difference2 = null;
        Tupel<Integer, EntryProcess> difference3 = null;

        // The blocks form a chain: block 2 is read only if block 1 exists, and block 3 only if
        // block 2 exists. If block 1 is missing, all three entries stay null even when blocks 2
        // and 3 are set, and a null duration also gives three nulls.
        if (duration != null && wageDifference != null) {
            Tupel<Integer, EntryProcess> sDifference = getDifferenceFromBlock(wageDifference.getWageTimeDifference1());
            if (sDifference != null) {
                difference1 = sDifference;
                sDifference = getDifferenceFromBlock(wageDifference.getWageTimeDifference2());
                if (sDifference != null) {
                    difference2 = sDifference;
                    sDifference = getDifferenceFromBlock(wageDifference.getWageTimeDifference3());
                    if (sDifference != null) {
                        difference3 = sDifference;
                    }
                }
            }
        }

        return Arrays.asList(difference1, difference2, difference3);
    }

    /**
     * Returns the seconds of the highest-numbered block whose process is ALLOWED, or null if there
     * is none. For example, with block 1 ALLOWED and block 2 not, block 1's value is returned. The
     * tour must not be null, because getDuration is called on it directly.
     */
    public static Integer getDifferenceTime(HistoryAreaTourModel historyAreaTourModel) {
        Integer duration = historyAreaTourModel.getDuration();
        if (duration != null) {
            List<Tupel<Integer, EntryProcess>> differences = getAllDifferenceTime(historyAreaTourModel);
            // The iterator starts past the last element and moves backwards, so a later block
            // takes precedence over an earlier one.
            ListIterator<Tupel<Integer, EntryProcess>> iter = differences.listIterator(differences.size());
            while (iter.hasPrevious()) {
                Tupel<Integer, EntryProcess> previous = iter.previous();
                if (previous != null && previous.getElement2() == EntryProcess.ALLOWED) {
                    return previous.getElement1();
                }
            }
        }

        return null;
    }

    /**
     * Turns a block's total work time into seconds, rounded up to whole minutes. For example,
     * 90,001 ms gives 1 minute with 30,001 ms left over, so 2 minutes, which is 120 seconds. A
     * null block gives null.
     */
    private static Tupel<Integer, EntryProcess> getDifferenceFromBlock(WageTimeDifferenceModel wageDifference) {
        Integer difference = null;
        if (wageDifference != null) {
            long millis = TimeEntryUtil.calculateWorkTime(wageDifference.iterableWageSingleTimeDifferences());
            // Integer division drops the remainder, which the following check adds back as one
            // more minute.
            difference = (int) (millis / 60000L);
            long mod = millis % 60000L;
            if (mod != 0) {
                difference++;
            }
        }

        return difference == null ? null : new Tupel<>(difference * 60, wageDifference.getProcess());
    }

    /**
     * Parses both strings with the given SimpleDateFormat pattern and returns their difference in
     * milliseconds, less pauseString taken as seconds. The difference is truncated to whole
     * seconds first. For example, 08:00 to 09:30 with pause "600" gives 5400 - 600 = 4800 s,
     * returned as 4,800,000.
     */
    public static Long getTimeForDifference(String startTime, String endTime, String pauseString, String dateFormat)
            throws ParseException {
        if (StringUtil.isBlank(startTime) || StringUtil.isBlank(endTime)) {
            return null;
        }

        // A new formatter is built on each call, so no parsing state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        Date startDate = sdf.parse(startTime);
        Date endDate = sdf.parse(endTime);
        long diff = (endDate.getTime() - startDate.getTime()) / 1000;

        if (!StringUtil.isBlank(pauseString)) {
            // A pause that is not a plain long throws NumberFormatException, and an unparsable
            // time throws ParseException, both to the caller.
            long pause = Long.parseLong(pauseString);
            diff -= pause;
        }

        long time = diff * 1000;

        return time;
    }

    /**
     * Unlike the string overload, this one returns seconds, not milliseconds, with pause also in
     * seconds. The long is narrowed to int.
     */
    public static Integer getTimeForDifference(Date startDate, Date endDate, Integer pause) {
        if (startDate == null || endDate == null) {
            return null;
        }
        long diff = (endDate.getTime() - startDate.getTime()) / 1000;

        if (pause != null) {
            diff -= pause;
        }

        return (int) diff;
    }

    /**
     * Sums, in milliseconds, the span from the first to the last point of each break block found
     * by calculateTrackBreakTimes. Tours without pause thresholds give 0.
     */
    public static long calculateTrackBreakTime(HistoryAreaTourModel historyAreaTour) {
        List<List<TrackWatchDataModel>> list = calculateTrackBreakTimes(historyAreaTour);

        long sum = 0;
        for (List<TrackWatchDataModel> sList : list) {
            if (!sList.isEmpty()) {
                Date start = sList.get(0).getTrackTime();
                Date end = sList.get(sList.size() - 1).getTrackTime();

                sum += end.getTime() - start.getTime();
            }
        }

        return sum;
    }

    /**
     * Splits the tour's track points, sorted by time, into consecutive break blocks and returns
     * them in time order. The tour and its parameter must not be null. Both pause thresholds must
     * be set, or an empty immutable list is returned.
     */
    public static List<List<TrackWatchDataModel>> calculateTrackBreakTimes(HistoryAreaTourModel historyAreaTour) {
        WageParameterModel parameter = historyAreaTour.getParameter();
        Integer distanceInMeters = parameter.getTrackPauseDistanceInMeter();
        Integer timeInSeconds = parameter.getTrackPauseTimeInSeconds();

        if (distanceInMeters == null || timeInSeconds == null) {
            return Collections.emptyList();
        }

        DateIntervalChain workIntervalChain = new DateIntervalChain();
        DateIntervalChain pauseIntervalChain = new DateIntervalChain();

        // Working time entries of a type other than WORK or PAUSE are ignored. A point counts only
        // if it lies inside a work interval and outside every pause interval.
        historyAreaTour.iterableHistoryAreaTourWorkingTimes().forEach(w -> {
            Date start = w.getStartTime();
            Date end = w.getEndTime();

            switch (w.getType()) {
            case WORK:
                workIntervalChain.addInterval(start, end);
                break;
            case PAUSE:
                pauseIntervalChain.addInterval(start, end);
                break;
            default:
                break;
            }
        });

        List<TrackWatchDataModel> trackWatchData = CollectionUtil
                .iterableToList(historyAreaTour.iterableTrackWatchData(), historyAreaTour.countTrackWatchData());
        // Sorting by track time is required, because a block is built from consecutive list
        // entries and its length is summed from the gaps between neighbours.
        Collections.sort(trackWatchData, new Comparator<TrackWatchDataModel>() {

            @Override
            public int compare(TrackWatchDataModel o1, TrackWatchDataModel o2) {
                return new ComparatorBuilder().append(o1.getTrackTime(), o2.getTrackTime()).compare();
            }
        });

        ListIterator<TrackWatchDataModel> outerIter = trackWatchData.listIterator();
        List<List<TrackWatchDataModel>> result = new LinkedList<>();

        while (outerIter.hasNext()) {
            // Each scan starts from the outer position on a separate iterator, so the points the
            // inner scan consumes do not move the outer cursor.
            ListIterator<TrackWatchDataModel> innerIter = trackWatchData.listIterator(outerIter.nextIndex());

            List<TrackWatchDataModel> block =
                    getTrackBreakTimeBlock(innerIter, distanceInMeters, timeInSeconds, workIntervalChain, pauseIntervalChain);

            if (block == null || block.isEmpty()) {
                outerIter.next();
            } else {
                result.add(block);
                // After a block is found, the outer cursor skips all of its points, so no point
                // belongs to two blocks. Otherwise it moves on by one point.
                for (int i = 0; i < block.size(); i++) {
                    outerIter.next();
                }
            }
        }

        // The first break block is discarded
        if (!result.isEmpty()) {
            result.remove(0);
        }

        return result;
    }

    /**
     * Builds one block from the next point onward. It returns null when that anchor point is
     * outside work time or inside a pause, or when the block does not last longer than
     * timeInSeconds.
     */
    private static List<TrackWatchDataModel> getTrackBreakTimeBlock(ListIterator<TrackWatchDataModel> innerIter,
            int distanceInMeters, int timeInSeconds, DateIntervalChain workIntervalChain,
            DateIntervalChain pauseIntervalChain) {
        TrackWatchDataModel pred = innerIter.next();
        Date trackTime = pred.getTrackTime();

        if (!workIntervalChain.isInIntervals(trackTime) || pauseIntervalChain.isInIntervals(trackTime)) {
            return null;
        }

        double dDistanceInMeters = distanceInMeters;

        long timeElapsed = 0;
        // Distance is always measured from the anchor point, not from the previous point. A slow
        // drift therefore ends the block once it is timeInSeconds... once it is distanceInMeters
        // away from where the block started.
        ImmutablePoint startPoint = pred.getGeoTrack();

        List<TrackWatchDataModel> result = new LinkedList<>();
        result.add(pred);

        while (innerIter.hasNext()) {
            TrackWatchDataModel succ = innerIter.next();

            Date succTrackTime = succ.getTrackTime();
            if (!workIntervalChain.isInIntervals(succTrackTime) || pauseIntervalChain.isInIntervals(succTrackTime)) {
                // The point that stops the block has already been consumed from innerIter but is
                // not added. The outer loop still visits it later.
                break;
            }

            double distance = GeoUtil.getDistanceInMeter(startPoint, succ.getGeoTrack());
            if (distance >= dDistanceInMeters) {
                break;
            }

            // The sum of neighbouring gaps equals the time from the first to the last point. For
            // example, with a 50 m limit and points at 0, 120, 240 and 360 s all within 20 m, the
            // sum is 360,000 ms.
            long time = succTrackTime.getTime() - pred.getTrackTime().getTime();
            timeElapsed += time;

            result.add(succ);

            pred = succ;
        }

        long timeInMillis = timeInSeconds * 1000L;
        // The comparison is strict, so a block of exactly timeInSeconds is rejected. A
        // single-point block has 0 ms elapsed and is also rejected for any threshold of zero or
        // more.
        if (timeElapsed > timeInMillis) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Keeps the stored street factor in line with the deliverer and rescales only the in-area part
     * of the duration. That part is the duration minus the four legs to and from the POI and pick
     * point. When fixDuration is true, the factors are updated but the duration is left unchanged.
     */
    public static void adaptDurationForDeliverer(HistoryAreaTourModel history, boolean fixDuration) {
        if (history.getDeliverer() == null) {
            // With no deliverer, any stored factors are cleared. A missing street factor counts as
            // 100, so if only a mission factor was set, the duration change is 0 and both factors
            // are still cleared.
            if (history.getDelivererStreetFactor() != null || history.getDelivererMissionFactor() != null) {
                double fS = history.getDelivererStreetFactor() == null ? 100D :
                        history.getDelivererStreetFactor();

                if (!fixDuration) {
                    int d = NumericUtil.getIntegerValue(history.getDuration());
                    int inArea = d - NumericUtil.getIntegerValue(history.getDurationFromPoi())
                        - NumericUtil.getIntegerValue(history.getDurationToPoi())
                        - NumericUtil.getIntegerValue(history.getDurationFromPickPoint())
                        - NumericUtil.getIntegerValue(history.getDurationToPickPoint());
                    // Takes the street factor out of the in-area part. For example, with d = 160,
                    // legs of 60, inArea = 100 and fS = 80: 80/100 - 1 = -0.2, so 20 is subtracted
                    // and the duration becomes 140.
                    history.setDuration(d + (int) Math.round(inArea * (fS / 100D - 1D)));
                }

                history.setDelivererStreetFactor(null);
                history.setDelivererMissionFactor(null);
            }
        } else {
            // The factors come from the deliverer for the tour's date. A missing factor, stored or
            // new, counts as 100.
            Tupel<Double, Double> f = DelivererModelUtil.getFactorWithDate(history.getDeliverer(), history.getDate());

            double oldFS = history.getDelivererStreetFactor() == null ? 100D : history.getDelivererStreetFactor();
            double fS = f.getElement1() == null ? 100D : f.getElement1();

            history.setDelivererStreetFactor(fS);

            if (!fixDuration && oldFS != fS) {
                int d = NumericUtil.getIntegerValue(history.getDuration());
                int inArea = d - NumericUtil.getIntegerValue(history.getDurationFromPoi())
                    - NumericUtil.getIntegerValue(history.getDurationToPoi())
                    - NumericUtil.getIntegerValue(history.getDurationFromPickPoint())
                    - NumericUtil.getIntegerValue(history.getDurationToPickPoint());
                // Rescales the in-area part by oldFS / fS. For example, with d = 160, legs of 60,
                // inArea = 100, oldFS = 100 and fS = 80, the factor is 1.25 - 1 = 0.25, so 25 is
                // added and the duration becomes 185.
                history.setDuration(d + (int) Math.round(inArea * (1D / fS * oldFS - 1D)));
            }

            double oldFM = history.getDelivererMissionFactor() == null ? 100D :
                    history.getDelivererMissionFactor();
            double fM = f.getElement2() == null ? 100D : f.getElement2();

            // The mission factor is stored only when it changes and never affects the duration.
            if (oldFM != fM) {
                history.setDelivererMissionFactor(fM);
            }
        }
    }

    /**
     * Fills in, for a batch of tours, the children read by the other helpers, in dependency order.
     * The difference information is attached first, since the next step reads it from each tour. A
     * null or empty list does nothing.
     */
    public static void loadHistoryTours(List<HistoryAreaTourModel> historyTours, ModelEnviroment modelEnviroment) {
        if (historyTours == null || historyTours.isEmpty()) {
            return;
        }

        HistoryAreaTourModelImpl.attachWageTimeDifferenceInformations(historyTours);

        // The HashSet removes duplicate blocks shared by several tours, so each block is loaded
        // and attached once. The remove(null) call drops the placeholder for any missing block.
        Collection<WageTimeDifferenceModel> ds = new HashSet<>();
        historyTours.stream().map(o -> o.getWageTimeDifferenceInformation())
                .collect(Collectors.toSet()).forEach(o -> {
                    if (o == null) {
                        return;
                    }

                    ds.add(o.getWageTimeDifference1());
                    ds.add(o.getWageTimeDifference2());
                    ds.add(o.getWageTimeDifference3());
                });

        ds.remove(null);

        ModelUtil.loadModelsFull(ds, modelEnviroment);

        // Attaches the single time differences that getDifferenceFromBlock iterates, which works
        // only after the blocks themselves are fully loaded.
        WageTimeDifferenceModelImpl.attachWageSingleTimeDifferences(ds);

        HistoryAreaTourModelImpl.attachDistributionOrders(historyTours);
        // Attaches the working times whose WORK and PAUSE entries calculateTrackBreakTimes turns
        // into interval chains.
        HistoryAreaTourModelImpl.attachHistoryAreaTourWorkingTimes(historyTours);
    }
}
