/*
 * Orders objects by date, ascending or descending, with the order set in the constructor.
 * Subclasses supply the dates by overriding getTime for a single date or getTimes for a list
 * compared position by position; by default only Date objects yield a date.
 */
package de.alrevio.peppergis.util;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TimeComparator<O> implements Comparator<O> {
	private int factor = 1;

	public TimeComparator(boolean asc) {
		if (!asc)
			factor = -1;
	}

	@Override
	public int compare(O o0, O o1) {
		int result = 0;

		List<Date> dates0 = getTimes(o0);
		List<Date> dates1 = getTimes(o1);

		if (dates0 == null || dates1 == null) {
			Date d0 = getTime(o0);
			Date d1 = getTime(o1);

			result = compareDate(d0, d1);
		} else {
			// Only the shared prefix is compared; lists that agree there, or empty lists, compare
			// as 0.
			for (int i = 0; i < Math.min(dates0.size(), dates1.size()); i++) {
				Date d0 = dates0.get(i);
				Date d1 = dates1.get(i);

				result = compareDate(d0, d1);
				if (result != 0)
					return result;
			}
		}

		return result;
	}

	private int compareDate(Date d0, Date d1) {
		if (d0 != null && d1 != null) {
			// Ascending puts a present date before a missing one; factor -1 flips this, so missing
			// dates come first.
			return d0.compareTo(d1) * factor;
		} else if (d0 != null) {
			return -1 * factor;
		} else if (d1 != null) {
			return 1 * factor;
		} else {
			return 0;
		}
	}

	protected Date getTime(O object) {
		return object instanceof Date ? (Date) object : null;
	}
	
	protected List<Date> getTimes(O object) {
		return null;
	}
}
