/*
 * Draws one row of time bars per tour. The optional tracking bars come from a tracking result
 * sampled at the pane's current interval. The optional service bars sit at each stop's estimated
 * arrival and are coloured by stop status. Built bars are cached per tracking result and per tour,
 * and stop colours are cached per stop. Each edit (dragging stops or tours to a new time,
 * inserting searched stops before or after a stop, or removing stops) runs inside one undo
 * transaction: start, change the model, recalculate the affected tours, clear their caches and
 * repaint, finish with a message naming the tour count, then store.
 */
package de.alrevio.peppergis.planning.timeline;

import de.alrevio.logistic.LogisticException;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.gui.timeline.TimeAxis;
import de.alrevio.peppergis.client.gui.timeline.TimeBarChartPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public class TourPlanningTimeBarPane extends TimeBarChartPane<TourTrackingResult> {

    private static final long serialVersionUID = -4008768281339357834L;

    private TourPlanningTimeLinePane timeLinePane;

    private ModelEnviroment modelEnviroment;

    /**
     * Tracking bars per tracking result; getTrackingBars rebuilds an entry when it is absent or
     * when the result's interval no longer matches the pane's tracking interval.
     */
    private Map<TourTrackingResult, List<TimeBar>> trackingBarMap = new HashMap<TourTrackingResult, List<TimeBar>>();

    /**
     * Service bars per tour, built once and kept until afterUpdate or clearCache removes the tour.
     */
    private Map<TourModel, List<TimeBar>> serviceBarMap = new HashMap<TourModel, List<TimeBar>>();

    /**
     * Passed into StopModelUtil.getColorOfStatus on every service bar colour query; clearCache
     * drops the entries of every stop of a changed tour.
     */
    private Map<StopModel, Color> stopColorCache = new HashMap<StopModel, Color>();

    public TourPlanningTimeBarPane(TourPlanningTimeLinePane timeLinePane, TimeAxis timeAxis,
            ModelEnviroment modelEnviromentParam) {
        super(timeAxis);
        this.timeLinePane = timeLinePane;
        this.modelEnviroment = modelEnviromentParam;
    }

    /**
     * Tracking bars come first, then service bars; each part is empty when its timeline switch on
     * the pane is off.
     */
    @Override
    protected List<TimeBar> createTimeBarList(TourTrackingResult trackingObject) {
        List<TimeBar> list = new ArrayList<TimeBar>();
        list.addAll(getTrackingBars(trackingObject));
        list.addAll(getServiceBars(trackingObject.getTour()));
        return list;
    }

    private List<TimeBar> getTrackingBars(TourTrackingResult trackingObject) {
        if (!timeLinePane.trackingTimeline) {
            return Collections.emptyList();
        }
        List<TimeBar> list = trackingBarMap.get(trackingObject);
        // If either planned time is missing, nothing is rebuilt and the old cached list, or an
        // empty list when there is none, is returned.
        if (list == null || trackingObject.getIntervall() != timeLinePane.trackingIntervall) {
            Date barStart = trackingObject.getTour().getPlannedStartTime();
            Date barEnd = TourModelUtil.getPlannedEndTime(trackingObject.getTour());
            if (barStart != null && barEnd != null) {

                list = new ArrayList<TimeBar>();
                // Recomputes the tracking list with an empty set and the pane's current interval
                // before its entries are read.
                trackingObject.createTourTrackingList(Collections.emptySet(),
                        timeLinePane.trackingIntervall);
                // Half the row height, so tracking bars are drawn thinner than service bars, which
                // use two thirds.
                int barHeight = timeLinePane.tourTable.getRowHeight() / 2;
                for (TourTrackingResult.TourTrackingObject o : trackingObject.getTourTrackingList()) {
                    if (o.getStartTime() != null && o.getEndTime() != null) {

                        // Whole seconds, truncated: for example, entries 90,500 ms apart give a
                        // duration of 90.
                        int duration = (int) ((o.getEndTime().getTime() - o.getStartTime().getTime()) / 1000);

                        TimeBar timeBar = new TimeBar(o, o.getStartTime(), duration, o.getColor(), barHeight);
                        list.add(timeBar);
                    }
                }
                // Only the first bar gets a start mark and only the last an end mark; a single bar
                // gets both.
                if (!list.isEmpty()) {
                    list.get(0).addStart();
                    list.get(list.size() - 1).addEnd();
                }
                trackingBarMap.put(trackingObject, list);
            }
        }
        return list != null ? list : Collections.<TimeBar>emptyList();
    }

    private List<TimeBar> getServiceBars(TourModel tour) {
        if (!timeLinePane.serviceTimeline) {
            return Collections.emptyList();
        }

        // No time or interval check here, so a stale entry is only replaced after it is removed
        // from the map.
        List<TimeBar> list = serviceBarMap.get(tour);
        if (list == null) {
            list = new ArrayList<TimeBar>();
            for (TourPartModel part : tour.iterableTourParts()) {
                for (StopModel stop : part.iterableStops()) {
                    addServiceTimeBar(stop, list);
                }
            }

            serviceBarMap.put(tour, list);
        }
        return list;
    }

    private void addServiceTimeBar(final StopModel stop, List<TimeBar> list) {
        Date arrival = stop.getEstimatedTimeOfArrival();
        int duration = TourModelUtil.getEstimatedDuration(stop);
        // Stops without an estimated arrival, or with a zero duration, get no bar at all.
        if (arrival != null && duration != 0) {
            int barHeight = timeLinePane.tourTable.getRowHeight() * 2 / 3;
            TimeBar timeBar = new TimeBar(stop, arrival, duration, Color.BLACK, barHeight) {
                @Override
                protected Color getColor(Date time) {
                    Color color = StopModelUtil.getColorOfStatus(stop, stopColorCache, modelEnviroment);
                    Set<MobileGpsStatus> ss = StopModelUtil.getGpsStatuses(stop);

                    if (color.equals(PeppergisConstants.SERVICE_NOT_DONE_COLOR)) {
                        Date arrival = stop.getEstimatedTimeOfArrival();
                        if (time.before(arrival)) {
                            color = PeppergisConstants.SERVICE_OPEN_COLOR;
                        }
                    }

                    if (ss.contains(MobileGpsStatus.OK)) {
                        color = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
                        setRendererType(RendererType.HATCH_LINE);
                    } else {
                        setRendererType(RendererType.PLAIN);
                    }
                    return color;
                }
            };
            timeBar.setType(TimeBarType.LISTENER_LINK);
            list.add(timeBar);
        }
    }

    @Override
    protected List<String> getObjectInfos(Collection<TimeBar> bars) {
        List<String> infos = new ArrayList<String>();
        for (TimeBar bar : bars) {
            Object o = bar.getBarObject();
            if (o instanceof TourTrackingResult) {
                TourModel tour = ((TourTrackingResult) o).getTour();
                infos.add(tour.getName());
                infos.add(ClientFormUtil.dateToString(tour.getPlannedStartTime()) + " - "
                        + ClientFormUtil.dateToString(TourModelUtil.getPlannedEndTime(tour)));
            }
        }
        return infos;
    }

    @Override
    protected void handleDoubleClicked(Collection<TimeBar> bars) {
        // Stop bars are collected and sorted by name, and all of them are shown in one StopDialog;
        // bars of other kinds are ignored.
        List<StopModel> list = new ArrayList<StopModel>();
        for (TimeBar bar : bars) {
            Object o = bar.getBarObject();
            if (o instanceof StopModel) {
                list.add((StopModel) o);
            }
        }
        Collections.sort(list, new StringComparator<StopModel>(false) {
            @Override
            protected String getString(StopModel model) {
                return model.getName();
            }
        });
        StopDialog dialog = new StopDialog(timeLinePane, list, null);
        dialog.setVisible(true);
    }

    @Override
    protected void fireDragAndDrop(Date time, Collection<Object> objects) {
        // Stops are reordered for the drop time and count as changed only when updateStopSortOrder
        // returns true. Tours get the drop time as their new planned start. Other objects are
        // ignored.
        UndoManager undoManager = modelEnviroment.getUndoManager();
        undoManager.startTransaction();

        Set<TourModel> updatedTours = new HashSet<TourModel>();
        for (Object o : objects) {
            if (o instanceof StopModel) {
                StopModel stop = (StopModel) o;
                boolean updated = timeLinePane.updateStopSortOrder(time, stop);
                if (updated) {
                    updatedTours.add(stop.getTourPart().getTour());
                }
            } else if (o instanceof TourModel) {
                TourModel tour = (TourModel) o;
                tour.setPlannedStartTime(time);
                updatedTours.add(tour);
            }
        }
        // Recalculation and cache clearing run while the transaction is still open, before
        // finishTransaction.
        afterUpdate(updatedTours);
        // The message gets the number of changed tours; for example, moving stops of two tours
        // passes 2.
        undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.route.message.afterRouting", updatedTours.size()));

        try {
            undoManager.storeTransactions();
        } catch (ValidateException e) {
            // A failed store is rethrown unchecked, so it propagates to the caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JPopupMenu createPopupMenu(Date time, final Collection<TimeBar> bars) {
        // get first stop
        StopModel first = null;
        for (TimeBar bar : bars) {
            Object o = bar.getBarObject();
            if (o instanceof StopModel) {
                first = (StopModel) o;
                break;
            }
        }
        // Without any stop among the clicked bars, null is returned and no menu is built.
        if (first == null) {
            return null;
        }

        // Final copy so the anonymous actions below can capture the stop.
        final StopModel middle = first;
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new SearchStopAction2(modelEnviroment, this, ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.stop.insert.before")) {
            private static final long serialVersionUID = -3881225579673531543L;

            @Override
            protected void fireSelection(List<StopModel> stops) {
                // true selects insertion before the clicked stop.
                insertStops(stops, middle, true);
            }
        });
        popupMenu.add(new SearchStopAction2(modelEnviroment, this, ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.stop.insert.after")) {
            private static final long serialVersionUID = -3881225579673531543L;

            @Override
            protected void fireSelection(List<StopModel> stops) {
                // false selects insertion after the clicked stop.
                insertStops(stops, middle, false);
            }
        });

        // removeAction
        popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.stop.removefromroute")) {

            private static final long serialVersionUID = 1263603028851487966L;

            @Override
            public void actionPerformed(ActionEvent e) {
                UndoManager undoManager = TourPlanningTimeBarPane.this.modelEnviroment.getUndoManager();
                undoManager.startTransaction();
                Set<TourModel> updatedTours = new HashSet<TourModel>();
                // Every stop bar under the click is removed from its own tour part, and that
                // part's tour is marked for recalculation.
                for (TimeBar bar : bars) {
                    Object o = bar.getBarObject();
                    if (o instanceof StopModel) {
                        StopModel stop = (StopModel) o;
                        TourPartModel tourPart = stop.getTourPart();
                        tourPart.removeStop(stop);
                        updatedTours.add(tourPart.getTour());
                    }
                }
                afterUpdate(updatedTours);
                undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.route.message.afterRouting", updatedTours.size()));

                try {
                    undoManager.storeTransactions();
                } catch (ValidateException ex) {
                    throw new RuntimeException(ex);
                }

            }
        });
        return popupMenu;
    }

    /**
     * Each tour is recalculated with the vehicle type and route type of its first tour part. A
     * LogisticException shows a dialog with the message and tour name, and the loop then goes on
     * to the next tour. Null tours are skipped. Caches are cleared for all given tours at the end.
     */
    private void afterUpdate(Set<TourModel> updatedTours) {
        TourCaller tourCaller = this.modelEnviroment.getAllCaller().getTourCaller();
        for (TourModel tour : updatedTours) {
            if (tour == null) {
                continue;
            }

            // calculate
            TourPartModel firstPart = tour.getTourPartAt(0);
            try {
                tourCaller.calculateTour(tour, firstPart.getRouteVehicleType(), firstPart.getRouteType(), false, null,
                        modelEnviroment, null, true, SimpleTourRoutingContext.INSTANCE);
            } catch (LogisticException e) {
                ErrorMessages errors = new ErrorMessages();
                errors.addErrorMessage(new ErrorMessage(e.getMessage() + " - " + tour.getName()));
                ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(SwingUtils.findWindowParent(this),
                        ModelEnviroment.getMessageResolver(), errors, ClientSwingUtil.PEPPER_IMAGE);
                errorMessageDialog.setVisible(true);
            }

            // reset
            serviceBarMap.remove(tour);
        }
        clearCache(updatedTours);
    }

    /**
     * Also usable from outside this class to drop all cached bars and colours of the given tours
     * and request a repaint.
     */
    protected void clearCache(Collection<TourModel> tours) {
        for (TourModel tour : tours) {
            if (tour == null) {
                continue;
            }

            // remove old tracking
            TourTrackingResult foundTracking = null;
            // Linear scan that keeps only the first tracking result whose tour equals this tour;
            // if none matches, remove(null) leaves the map unchanged.
            for (TourTrackingResult tracking : trackingBarMap.keySet()) {
                if (tracking.getTour().equals(tour)) {
                    foundTracking = tracking;
                    break;
                }
            }
            trackingBarMap.remove(foundTracking);

            serviceBarMap.remove(tour);
            // clearCache all stops
            for (StopModel stop : TourModelUtil.getAllStops(tour, true)) {
                stopColorCache.remove(stop);
            }
        }

        // Requests a repaint within 10 ms.
        repaint(10);
    }

    /**
     * Inserts the chosen stops into the clicked stop's tour part, then recalculates and stores
     * like the other edits.
     */
    private void insertStops(Collection<StopModel> stops, StopModel middle, boolean before) {
        UndoManager undoManager = modelEnviroment.getUndoManager();
        undoManager.startTransaction();
        Set<TourModel> updatedTours = new HashSet<TourModel>();
        TourPartModel tourPart = middle.getTourPart();
        updatedTours.add(tourPart.getTour());
        // For a clicked stop with sort order 3, insertion before uses 3 and insertion after uses
        // 4. Every stop in the loop gets this same value.
        int sortOrder = middle.getSortOrder() + (before ? 0 : 1);
        for (StopModel stop : stops) {
            // The tour a stop leaves is collected too, so it is recalculated alongside the tour
            // the stop joins.
            TourPartModel oldPart = stop.getTourPart();
            if (oldPart != null) {
                updatedTours.add(oldPart.getTour());
            }
            tourPart.insertStop(stop, sortOrder);
        }

        afterUpdate(updatedTours);
        undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.route.message.afterRouting", updatedTours.size()));

        try {
            undoManager.storeTransactions();
        } catch (ValidateException e1) {
            throw new RuntimeException(e1);
        }
    }
}
