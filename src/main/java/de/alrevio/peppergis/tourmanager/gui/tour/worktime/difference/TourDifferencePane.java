/*
 * Supplies AbstractDifferencePane with a work time pane that lists the single time entries of a
 * tour time difference. It mirrors the add pane but constructs the DifferenceWorkTimePane with
 * false instead of true.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference;

import de.alrevio.peppergis.client.difference.AbstractDifferencePane;
import de.alrevio.peppergis.client.difference.DifferenceWorkTimePane;
import de.alrevio.peppergis.client.model.tour.TourSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceModel;

public class TourDifferencePane extends AbstractDifferencePane<TourTimeDifferenceModel, TourSingleTimeDifferenceModel> {

    private static final long serialVersionUID = 5439564372508929477L;

    @Override
    protected DifferenceWorkTimePane<TourSingleTimeDifferenceModel, TourTimeDifferenceModel> createDifferenceWorkTime() {
        return new DifferenceWorkTimePane<TourSingleTimeDifferenceModel, TourTimeDifferenceModel>(false) {
            private static final long serialVersionUID = -8646084002658935283L;

            @Override
            protected Iterable<TourSingleTimeDifferenceModel> getDifferenceSingleTimeEntries(TourTimeDifferenceModel difference) {
                return difference.iterableTourSingleTimeDifferences();
            }
        };
    }
}
