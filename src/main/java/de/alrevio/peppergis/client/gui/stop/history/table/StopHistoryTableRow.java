package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.Date;

/**
 * One row of a stop's history table: what changed, when, to which value, from which source and by
 * whom.
 */
public interface StopHistoryTableRow extends Comparable<StopHistoryTableRow> {

	String getName();

	Date getChangeTime();

	Object getValue();

	String getChangeSource();

	String getUserInformation();

	/**
	 * Rows are ordered by their change time, oldest first; a row without a time goes last.
	 */
	@Override
	default int compareTo(StopHistoryTableRow o) {
		return new ComparatorBuilder().append(getChangeTime(), o.getChangeTime()).compare();
	}
}
