/*
 * Builds tour time differences from the work time rows the user enters, and supplies the
 * superclass with the work time pane that lists them. createDifference turns each entered row into
 * a single time difference linked to one new parent difference, so the parent and its single
 * entries form one model tree.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference;

import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.difference.AbstractAddTimeDifferencePane;
import de.alrevio.peppergis.client.difference.DifferenceWorkTimePane;
import de.alrevio.peppergis.client.model.tour.TourSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.tour.TourSingleTimeDifferenceModelImpl;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceModelImpl;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Collection;
import java.util.Date;

public class TourAddTimeDifferencePane extends AbstractAddTimeDifferencePane<TourTimeDifferenceModel, TourSingleTimeDifferenceModel> {

    private static final long serialVersionUID = -438717391260139993L;

    @Override
    protected DifferenceWorkTimePane<TourSingleTimeDifferenceModel, TourTimeDifferenceModel> createDifferenceWorkTime() {
        // Passes true to the pane constructor, where the display pane passes false. Entries are
        // read straight from the difference's own iterable of single time differences.
        return new DifferenceWorkTimePane<TourSingleTimeDifferenceModel, TourTimeDifferenceModel>(true) {
            private static final long serialVersionUID = 1093588897209981362L;

            @Override
            protected Iterable<TourSingleTimeDifferenceModel> getDifferenceSingleTimeEntries(TourTimeDifferenceModel difference) {
                return difference.iterableTourSingleTimeDifferences();
            }
        };
    }

    @Override
    protected TourTimeDifferenceModel createDifference(Date setDate, DataSourceType dataSourceType, Collection<WorkTimeTableModel.TimeEntry> entries) {
        TourTimeDifferenceModel wageTimeDifferenceModel = new TourTimeDifferenceModelImpl();
        wageTimeDifferenceModel.setSetDate(setDate);
        wageTimeDifferenceModel.setDataSource(dataSourceType);
        wageTimeDifferenceModel.setProcess(EntryProcess.ALLOWED);
        entries.forEach(w -> {
            TourSingleTimeDifferenceModel wageSingleTimeDifferenceModel = new TourSingleTimeDifferenceModelImpl();
            wageSingleTimeDifferenceModel.setStartTime(w.getStart());
            wageSingleTimeDifferenceModel.setEndTime(w.getEnd());
            wageSingleTimeDifferenceModel.setType(w.getWorkingTimeType());
            // This back-reference is the only link created here; nothing in this method adds the
            // single entry to the parent directly.
            wageSingleTimeDifferenceModel.setTourTimeDifference(wageTimeDifferenceModel);
        });
        return wageTimeDifferenceModel;
    }
}
