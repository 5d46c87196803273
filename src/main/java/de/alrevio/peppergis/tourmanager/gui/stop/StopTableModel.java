package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.Reorderable;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.ralsarix.util.datatypes.Tupel;

/**
 * TableModel for stopTable
 */
public class StopTableModel extends DefaultTableModel implements Reorderable {
    private static final long serialVersionUID = -8535356176370178039L;
    private TourModel tour;
    private StopTablePanel stopTablePanel;

    public StopTableModel(StopTablePanel stopTablePanel, TourModel tour) {
        this.tour = tour;
        this.stopTablePanel = stopTablePanel;

    }

    /**
     * The class is read from row 0, so the table needs a row whose cells are not null. With
     * several tour parts, row 0 is a tour part row of strings, so every column then reports
     * String.
     */
    @Override
    public Class<? extends Object> getColumnClass(int columnIndex) {
        return getValueAt(0, columnIndex).getClass();
    }

    /**
     * Only non-POI stops are moved. A negative target, an unchanged index, or a source that is a
     * POI or a tour part row does nothing. After a move, the stop's mileage, arrival and status
     * are cleared and the whole tour is reset.
     */
    @Override
    public void reorder(int fromIndex, int toIndex) {
        if (toIndex < 0 || fromIndex == toIndex) {
            return;
        }

        StopModel fromStop = getStopAt(fromIndex);
        if (fromStop != null && fromStop.getPoi() == null) {

            Tupel<Integer, Integer> toPosition = getPositionInTourParts(toIndex);
            if (toPosition.getElement2() == -1) {
                // ZielIndex liegt auf einem TourPart ->Stop wird an das Ende eingefügt
                // The stop leaves its part first; otherwise it is already the last stop and
                // addStopModel cannot place it before a trailing POI.
                fromStop.setTourPart(null);
                addStopModel(fromStop, toPosition.getElement1());
            } else {

                TourPartModel tourPart = tour.getTourPartAt(toPosition.getElement1());
                // last index of the pois at the start of the tour part
                int minIndex = -1;
                for (int i = 0; i < tourPart.countStops(); i++) {
                    StopModel stop = tourPart.getStopAt(i);
                    if (stop.getPoi() != null) {
                        minIndex = i;
                    } else {
                        break;
                    }
                }
                // first index of the pois at the end of the tour part
                int maxIndex = tourPart.countStops();
                // The loop stops above index 0, so the first stop is never counted as a trailing
                // POI. Without trailing POIs, maxIndex stays at countStops().
                for (int i = tourPart.countStops() - 1; i > 0; i--) {
                    StopModel stop = tourPart.getStopAt(i);
                    if (stop.getPoi() != null) {
                        maxIndex = i;
                    } else {
                        break;
                    }
                }

                fromStop.setTourPart(tourPart);
                // set max or min index if out of range
                if (fromStop.getPoi() == null) {
                    // fromStop is normal Stop
                    if (toPosition.getElement2() <= minIndex) {
                        // The clamp keeps a normal stop between the leading and trailing POIs.
                        // Example: stops P,S,S,P give minIndex 0 and maxIndex 3, so target 0
                        // becomes 1 and target 3 becomes 2.
                        toPosition.setElement2(minIndex + 1);
                    } else if (toPosition.getElement2() >= maxIndex) {
                        toPosition.setElement2(maxIndex - 1);
                    }
                } else {
                    // fromStop is Poi
                    if (toPosition.getElement2() > minIndex && toPosition.getElement2() < maxIndex) {
                        if (fromIndex >= maxIndex) {
                            toPosition.setElement2(maxIndex);
                        } else {
                            toPosition.setElement2(minIndex);
                        }
                    }
                }
                tour.getTourPartAt(toPosition.getElement1()).insertStop(fromStop, toPosition.getElement2());

            }

            // These values belong to the old position and are cleared before the tour reset.
            fromStop.setStreetMileageMetersFromTourStart(null);
            fromStop.setEstimatedTimeOfArrival(null);
            fromStop.setStopStatus(null);
            TourModelUtil.reset(CollectionUtil.buildHashSet(tour), false);
            stopTablePanel.createTimeWindwsComboBox();
            stopTablePanel.updateStopTable();
        }
    }

    /**
     * Replaces the row vector directly, which fires no table-model event.
     */
    public void setRowtAt(Vector<Object> row, int rowIndex) {
        getDataVector().setElementAt(row, rowIndex);
    }

    /**
     * Clears the position-dependent values, then adds the stop to the given part. Only the final
     * stop is checked: if it is a POI, the new stop goes just before it, otherwise at the end.
     * Example: S,P1,P2 becomes S,P1,new,P2.
     */
    public void addStopModel(StopModel stopModel, int tourPartSortOrder) {
        stopModel.setStreetMileageMetersFromTourStart(null);
        stopModel.setEstimatedTimeOfArrival(null);
        stopModel.setStopStatus(null);
        TourPartModel tourPart = tour.getTourPartAt(tourPartSortOrder);

        if (tourPart.isStopsEmpty()) {
            tourPart.addStop(stopModel);
        } else {
            StopModel lastStop = tourPart.getStopAt(tourPart.countStops() - 1);
            if (lastStop.getPoi() != null) {
                tourPart.insertStop(stopModel, tourPart.countStops() - 1);
            } else {
                tourPart.addStop(stopModel);
            }
        }
    }

    /**
     * Returns null for tour part rows (stop index -1) and for indexes outside the part's stops.
     */
    public StopModel getStopAt(int rowIndex) {
        Tupel<Integer, Integer> position = getPositionInTourParts(rowIndex);
        Integer tourPartIndex = position.getElement1();
        // tourPartsIndex >counttoursParts => e.g. additional empty row at bottom
        if (tourPartIndex >= tour.countTourParts()) {
            return null;
        }
        Integer stopIndex = position.getElement2();
        TourPartModel tourPart = tour.getTourPartAt(tourPartIndex);
        return (stopIndex > -1 && stopIndex < tourPart.countStops()) ? tourPart.getStopAt(stopIndex) : null;

    }

    // Tupel<tourPart,Stop>
    public Tupel<Integer, Integer> getPositionInTourParts(int rowIndex) {
        // With one part there are no tour part rows, and the row is the stop index. With several
        // parts, each part takes one header row plus its stops. Example: for parts of 2 and 3
        // stops, row 3 gives (1,-1), the header, and row 4 gives (1,0). Rows past the end give the
        // last part with a stop index past its stops, as with one part.
        Tupel<Integer, Integer> position = new Tupel<Integer, Integer>(-1, -1);
        if (tour.countTourParts() == 1) {
            position.setElement1(0);
            position.setElement2(rowIndex);
            return position;
        }

        for (int i = 0; i < tour.countTourParts(); i++) {
            rowIndex--;
            position.setElement1(i);
            position.setElement2(rowIndex);
            if (rowIndex < tour.getTourPartAt(i).countStops()) {
                position.setElement2(rowIndex);
                break;
            }
            rowIndex -= tour.getTourPartAt(i).countStops();
        }
        return position;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the time window column is editable, and only when the panel was created editable.
        if (col == StopTablePanel.COL_TIME_WINDOW && stopTablePanel.isEditable()) {
            return true;
        } else {
            return false;
        }
    }
}
