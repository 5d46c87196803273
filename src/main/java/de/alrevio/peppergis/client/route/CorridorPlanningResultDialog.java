/*
 * Shows the corridor-planning results in an application-modal dialog and, when the dialog closes,
 * applies the selected changes to the client tour models. The constructor stores a map from each
 * TourChange to its tour model and that tour's per-part stop collections. getMainComponent builds
 * a TourChangeTable from this map, and close walks the table's list of changes, each paired with a
 * flag. For every flagged change that has added stops, close fetches each added stop by id, gives
 * it a tour-day time window where needed, and puts it into the first tour part. It then updates
 * the tour's sort order. close reads the table field that getMainComponent sets, so
 * getMainComponent must run first.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.dto.exporter.TourChange;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.JScrollPane;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Client-Dialog zum Anzeigen der Korridor-Planungsergebnisse.
 */
public class CorridorPlanningResultDialog extends AbstractCommonDialog {

    /** Serial version UID. */
    private static final long serialVersionUID = 3233576532516864438L;

    /** 
     * Optimierungsergebnis map pro Tour.  
     */
    private Map<TourChange, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tourChangeMap;

    /** Tabelle mit den Tourenänderungen. */
    private TourChangeTable table;

    /**
     * Client-Dialog zum Anzeigen der Korridor-Planungsergebnisse.
     * 
     * @param tourChangeMap Optimierungsergebnis pro Tour
     * @param modelEnviroment ModelEnviroment
     * @param parent Eltern-Komponente
     */
    public CorridorPlanningResultDialog(
            Map<TourChange, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tourChangeMap,
            ModelEnviroment modelEnviroment, Component parent) {
        super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.result"), Dialog.ModalityType.APPLICATION_MODAL);
        this.tourChangeMap = tourChangeMap;
    }

    @Override
    protected Component getMainComponent() {
        // The table is kept in a field because close later reads the user's choices from it.
        table = new TourChangeTable(tourChangeMap);
        return new JScrollPane(table);
    }

    @Override
    protected boolean close() {
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        // Element 2 of each entry decides whether the change is applied. A change is skipped if
        // its flag is false or if it added no stops.
        for (Tupel<TourChange, Boolean> tupel : table.getTourChangeList()) {
            TourChange tc = tupel.getElement1();
            Collection<LogisticStopDto<PointEntityId>> added = tc.getAdded();
            if (!added.isEmpty() && tupel.getElement2()) {
                // The table's TourChange instances serve as keys into the same map the table was
                // built from.
                Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>> tourTupel = tourChangeMap
                        .get(tc);
                TourModel tour = tourTupel.getElement1();
                // The reference date is the tour's planned start, or the current time if none is
                // set. The day of any newly created time window comes from this date.
                Date d = tour.getPlannedStartTime() == null ? new Date() : tour
                        .getPlannedStartTime();
                // The last stop of the first tour part is read, so that part must hold at least
                // one stop whenever a change with added stops is applied.
                TourPartModel firstPart = tour.getTourPartAt(0);
                StopModel last = firstPart.getStopAt(firstPart.countStops() - 1);
                // If the last stop has no POI, added stops are appended. Otherwise each one is
                // inserted just before that last stop, so it stays last. Example: with 5 stops,
                // the first added stop goes to index 4 and the POI stop moves to 5. The next added
                // stop goes to index 5, so the added stops keep their order.
                boolean b = last.getPoi() == null;
                for (LogisticStopDto<PointEntityId> a : added) {
                    StopModel stop = tourCaller.getStopById(a.getId().getId());
                    LogisticTimeWindowDto twd = findTimeWindow(a);
                    // A tour-day window is added when no window covers the arrival time or when
                    // the matching window is itself TOUR_DAY. In the second case the stop ends up
                    // with an extra TOUR_DAY window.
                    if (twd == null || twd.getType() == TimeWindowType.TOUR_DAY) {
                        TimeWindowModel newTw = new TimeWindowModelImpl();
                        newTw.setStartTime(TimeUtil.normalize(d));
                        newTw.setEndTime(TimeUtil.getEndOfDay(d));
                        newTw.setType(TimeWindowType.TOUR_DAY);
                        stop.addTimeWindow(newTw);
                    }
                    if (b) {
                        firstPart.addStop(stop);
                    } else {
                        firstPart.insertStop(stop, firstPart.countStops() - 1);
                    }
                }
                // The sort order is recomputed only after all stops of this change are inserted.
                LogisticTourDtoUtil.updateSortOrder(tour, tourTupel.getElement2(), tc.getTour());
            }
        }
        // The changes are applied to the models before the superclass close runs, and its result
        // is passed on.
        return super.close();
    }

    /**
     * Sucht ein Zeitfenster des LogisticStopDto-Stopps, welches dessen Ankunftszeit
     * umfasst. Spätere passende Zeitfenster ersetzen frühere; die Suche endet beim ersten
     * Zeitfenster vom Typ DEFAULT, sobald ein passendes gefunden wurde.
     * 
     * @param stop LogisticStopDto-Stopp
     * @return Das gefundene Zeitfenster, oder null, falls kein passendes
     *         Zeitfenster existiert.
     */
    private LogisticTimeWindowDto findTimeWindow(LogisticStopDto<PointEntityId> stop) {
        // Example: with windows A (covers arrival), B (type DEFAULT, does not cover) and C
        // (covers), A is found and the loop breaks at B, so A is returned and C is never checked.
        // A DEFAULT window stops the search only if an earlier or the same window already matched.
        LogisticTimeWindowDto found = null;
        Date arrival = stop.getTimeOfArrival();
        for (LogisticTimeWindowDto twd : stop.getTimeWindows()) {
            if (TimeUtil.isBetween(arrival, twd.getStartTime(), twd.getEndTime())) {
                found = twd;
            }
            if (found != null && twd.getType() == TimeWindowType.DEFAULT) {
                break;
            }
        }
        return found;
    }

    /**
     * Erzeugt und zeigt {@link CorridorPlanningResultDialog}.
     * 
     * @param tourChangeMap Optimierungsergebnis pro Tour
     * @param modelEnviroment ModelEnviroment
     * @param parent Eltern-Fenster
     */
    public static void createAndShow(
            Map<TourChange, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tourChangeMap,
            ModelEnviroment modelEnviroment, Window parent) {
        CorridorPlanningResultDialog dialog = new CorridorPlanningResultDialog(tourChangeMap,
                modelEnviroment, parent);
        // Because the dialog is application-modal, setVisible does not return until the dialog is
        // closed.
        dialog.setPreferredSize(new Dimension(1000, 600));
        dialog.setVisible(true);
    }

}
