/*
 * Collects a month's working-time days in a set sorted by date, with the month given as an integer
 * pair.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tupel;

public class WorkingTimeMonthDto<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 6875711710533046855L;

	/**
	 * Adding a second day object with the same date leaves the set unchanged.
	 */
	private SortedSet<WorkingTimeDayDto<T>> days = new TreeSet<>();

	private Tupel<Integer, Integer> month;

	public SortedSet<WorkingTimeDayDto<T>> getDays() {
		return days;
	}

	public Tupel<Integer, Integer> getMonth() {
		return month;
	}

	public void setMonth(Tupel<Integer, Integer> month) {
		this.month = month;
	}
}
