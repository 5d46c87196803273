/*
 * Shows a tour's working times in the inherited work-time table. setTour wraps each working time
 * in a table entry and passes the entries, ordered by their start and end times, to
 * setTimeEntries; a null tour clears the table.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime;

import de.alrevio.peppergis.client.common.worktime.WorkTimePane;
import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class TourWorkTimePane extends WorkTimePane {

	private static final long serialVersionUID = 1716554971765765824L;

	public TourWorkTimePane() {
		super(false);
	}

	public void setTour(TourModel tour) {
		List<WorkTimeTableModel.TimeEntry> timeEntries;
		if (tour == null) {
			timeEntries = Collections.emptyList();
		} else {
			// Sized to the tour's working-time count so the list need not grow while it is filled.
			timeEntries = new ArrayList<>(tour.countTourWorkingTimes());
			// Each entry reads type, start and end from the working time on every call instead of
			// copying the values.
			tour.iterableTourWorkingTimes().forEach(workingTime -> timeEntries.add(new WorkTimeTableModel.TimeEntry() {

				@Override
				public WorkingTimeType getWorkingTimeType() {
					return workingTime.getType();
				}
				@Override
				public Date getStart() {
					return workingTime.getStartTime();
				}
				@Override
				public Date getEnd() {
					return workingTime.getEndTime();
				}
			}));
		}
		// Sorting happens on a new stream, so the source list is never changed, which also holds
		// for the immutable empty list used for a null tour; the comparator is given each entry's
		// start and end as its times.
		setTimeEntries(timeEntries.stream().sorted(new TimeComparator<WorkTimeTableModel.TimeEntry>(true) {

			@Override
			protected List<Date> getTimes(WorkTimeTableModel.TimeEntry o) {
				return CollectionUtil.buildArrayList(new Date[] { o.getStart(), o.getEnd() });
			}
		}).collect(Collectors.toList()));
	}

}
