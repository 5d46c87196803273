/*
 * Builds the rows of a deliverer's planning table. createData loads the deliverer's tours for the
 * month of the given date and groups them by calendar day. It then walks the status entries and
 * joins each one with the tours of its day. createTableModel supplies the tour-specific table
 * model. appendComparator orders rows by tour, with null tours handled separately from tours
 * compared by name and id.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Pane für die Anzeige der Planungsparameter eines Fahrer
 *
 */
public class DelivererPlanningPane extends AbstractDelivererPlanningPane<DelivererModel, TourModel> {

   

    private static final long serialVersionUID = -6366608536712551350L;

    /**
     * Aktueller Deliverer (für den Planungsdaten angezeigt werden)
     * 
     * @param t
     * @param dateProvider
     * @param modelEnviroment
     * @param editable
     */
    public DelivererPlanningPane(DelivererModel t, DateProvider dateProvider, ModelEnviroment modelEnviroment,
            boolean editable) {
        super(t, dateProvider, modelEnviroment, editable);
    }

    @Override
    protected List<Quad<TourModel, Date, DelivererWorkingStatus, DelivererStatus>> createData(DelivererModel t,
            Date date, List<Tripel<Date, DelivererWorkingStatus, DelivererStatus>> statusTupels,
            ModelEnviroment modelEnviroment) {
        // The month bounds from getMonthTupel are the range passed to the tour fetch, so only
        // tours of that month can be matched to status entries.
        Tupel<Date, Date> monthTupel = TimeUtil.getMonthTupel(date, false);

        //Lade alle Touren des Fahrers für diesen Monat
        Collection<TourModel> tours = t.getId() == null ? Collections.emptyList()
                : modelEnviroment.getAllCaller().getTourCaller().fetchToursForDeliverer(t, monthTupel.getElement1(),
                        monthTupel.getElement2());

        //Schlage die Touren per Tag nach
        Map<Tripel<Integer, Integer, Integer>, List<TourModel>> tourMap = new HashMap<>();
        // Groups tours under a day/month/year key from getDateTripel of their planned start time.
        // Tours on the same day keep their fetch order in one list.
        tours.forEach(to -> {
            Date tourDate = to.getPlannedStartTime();
            Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(tourDate);
            List<TourModel> tourList = tourMap.get(key);
            if (tourList == null) {
                tourList = new LinkedList<>();
                tourMap.put(key, tourList);
            }
            tourList.add(to);

        });

        //Erstelle Eventlisten (wenn eine Tag mehrere Planungen hatte werden mehrere Zeilen in der Tabelle geführt)
        List<Quad<TourModel, Date, DelivererWorkingStatus, DelivererStatus>> result = new LinkedList<>();
        // The status entries alone decide which days get rows. A tour on a day with no status
        // entry gets no row, and a day listed twice repeats its tours. For example, a day with two
        // tours yields two rows with the same status, and a day without tours yields one row.
        statusTupels.forEach(tu -> {
            Date cDate = tu.getElement1();
            DelivererStatus status = tu.getElement3();
            DelivererWorkingStatus delivererWorkingStatus = tu.getElement2();

            Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(cDate);
            List<TourModel> tourList = tourMap.get(key);
            //Keine Tour ->  null als Tourmodel
            if (tourList == null) {
                result.add(new Quad<TourModel, Date, DelivererWorkingStatus, DelivererStatus>(null, cDate,
                        delivererWorkingStatus, status));
            } else {
                //Mehrere Touren ->  ein eintrag pro Tour
                tourList.forEach(to -> result.add(new Quad<TourModel, Date, DelivererWorkingStatus, DelivererStatus>(to,
                        cDate, delivererWorkingStatus, status)));
            }

        });

        return result;
    }

    @Override
    protected AbstractDelivererPlanningTableModel<TourModel> createTableModel() {
        return new DelivererPlanningTableModel();
    }

    @Override
    protected void appendComparator(ComparatorBuilder comparatorBuilder, TourModel s1, TourModel s2) {
        // The same reference, including two nulls, appends nothing and leaves the order to the
        // other criteria.
        if (s1 != s2) {
            // A null tour is appended as -1 against 0, which places it apart from real tours. The
            // mirrored values below keep the order symmetric.
            if (s1 == null) {
                comparatorBuilder.append(Integer.valueOf(-1), Integer.valueOf(0));
            } else if (s2 == null) {
                comparatorBuilder.append(Integer.valueOf(0), Integer.valueOf(-1));
            } else {
                // The id breaks ties between tours that share a name.
                comparatorBuilder.append(s1.getName(), s2.getName()).append(s1.getId(), s2.getId());
            }
        }

    }

}
