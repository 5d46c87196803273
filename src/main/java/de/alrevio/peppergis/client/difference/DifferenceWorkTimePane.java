/*
 * Feeds single time-difference models into the shared work-time table. setValue asks the subclass
 * for the single entries of a difference, and setDifferenceTimeEntries wraps each one in a
 * TimeEntry adapter. It then orders them with a TimeComparator over each entry's start and end and
 * passes the sorted list to setTimeEntries. clear does the same with an empty list.
 */
package de.alrevio.peppergis.client.difference;

import de.alrevio.peppergis.client.common.worktime.WorkTimePane;
import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class DifferenceWorkTimePane<T extends CommonSingleTimeDifferenceModel, S extends CommonTimeDifferenceModel> extends WorkTimePane
		implements EditableSubComponent<S> {

	private static final long serialVersionUID = -6688642812332279859L;

	public DifferenceWorkTimePane(boolean editable) {
		super(editable);
	}

	private boolean editable = true;

	public void setDifferenceTimeEntries(Iterable<T> differenceTimeEntries) {
		List<WorkTimeTableModel.TimeEntry> timeEntries = new LinkedList<>();

		differenceTimeEntries.forEach(d -> timeEntries.add(new DifferenceTimeEntry(d)));

		// Each entry is compared through the two-element list [start, end] that getTimes returns.
		setTimeEntries(timeEntries.stream().sorted(new TimeComparator<WorkTimeTableModel.TimeEntry>(true) {

			@Override
			protected List<Date> getTimes(WorkTimeTableModel.TimeEntry o) {
				return CollectionUtil.buildArrayList(o.getStart(), o.getEnd());
			}
		}).collect(Collectors.toList()));
	}

	/**
	 * An inner class so it can use the pane's type parameter T; each getter reads the wrapped
	 * model on every call, copying nothing.
	 */
	private class DifferenceTimeEntry implements WorkTimeTableModel.TimeEntry {

		private T t;

		public DifferenceTimeEntry(T t) {
			this.t = t;
		}

		@Override
		public Date getStart() {
			return t.getStartTime();
		}

		@Override
		public Date getEnd() {
			return t.getEndTime();
		}

		@Override
		public WorkingTimeType getWorkingTimeType() {
			return t.getType();
		}
	}

	@Override
	public void setEditable(boolean editable) {
		// Forwards to WorkTimePane and keeps a local copy that isEditable returns.
		super.setEditable(editable);
		this.editable = editable;
	}

	@Override
	public void clear() {
		setDifferenceTimeEntries(Collections.emptyList());
	}

	@Override
	public void setValue(S s) {
		// Whatever the subclass returns is wrapped and sorted; an empty iterable empties the
		// table, as clear does.
		setDifferenceTimeEntries(getDifferenceSingleTimeEntries(s));
	}

	protected abstract Iterable<T> getDifferenceSingleTimeEntries(S s);

	@Override
	public void adaptValuesToModel(S t) throws UpdateFailedException {

	}

	@Override
	public boolean isEditable() {
		return editable;
	}
}
