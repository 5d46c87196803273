/*
 * Keeps the tour manager's collection of unsorted stops and the inherited stop table in step. Each
 * change goes to the calendar GUI's collection first, and then the table is given that collection
 * with setOs and reloaded.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.stop.UnsortedStopPane;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

/**
 * implements a pane with a table containing all unsorted stops (case: not assigned to a tour)
 */
public class TourManagerUnsortedStopPane extends UnsortedStopPane {
    private static final long serialVersionUID = 7220989391967960074L;
    private TourManagerCalendarGui tourManagerCalendarGui;

    public TourManagerUnsortedStopPane(TourManagerCalendarGui tourManagerCalendarGui, boolean hasFilter) {
        super(tourManagerCalendarGui, tourManagerCalendarGui.getUnsortedStops(), hasFilter);
        this.tourManagerCalendarGui = tourManagerCalendarGui;
    }

    public void addStop(StopModel stop) {
        // A stop entering the unsorted list loses its arrival time and gets mileage 0; the reload
        // is skipped when the stop does not pass the table's column filters.
        stop.setEstimatedTimeOfArrival(null);
        stop.setStreetMileageMetersFromTourStart(0);
        tourManagerCalendarGui.getUnsortedStops().add(stop);
        stopTable.setOs(tourManagerCalendarGui.getUnsortedStops());
        if (stopTable.inColumnFilters(stop)) {
            stopTable.reload(false);
        }
    }

    public void removeStop() {
        // getSelectedStop is read before the reload, so the stop removed is the one selected when
        // the call starts.
        tourManagerCalendarGui.getUnsortedStops().remove(getSelectedStop());
        refreshUnsortedStops();
    }

    public void refreshUnsortedStops() {
        stopTable.setOs(tourManagerCalendarGui.getUnsortedStops());
        stopTable.reload(false);
    }
}
