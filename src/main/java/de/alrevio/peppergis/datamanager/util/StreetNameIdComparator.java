/*
 * Adds a tie-breaker to the StreetNameComparator ordering. Only when the parent compare returns 0
 * are the models returned by getM compared by id.
 */
package de.alrevio.peppergis.datamanager.util;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.StreetNameComparator;

import java.util.Date;

public class StreetNameIdComparator<O, M extends Model> extends
		StreetNameComparator<O, M> {
	public StreetNameIdComparator(Date date,
			boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		super(date, ignoreBreakTimes, ignoreWeekdays);
	}

	@Override
	public int compare(O o1, O o2) {
		int superCompare = super.compare(o1, o2);
		if (superCompare != 0) {
			return superCompare;
		}
		M m1 = getM(o1);
		M m2 = getM(o2);
		// A missing model sorts after any present one, and two missing models count as equal.
		if (m1 == null) {
			return m2 == null ? 0 : 1;
		}
		if (m2 == null) {
			return -1;
		}
		return m1.getId().compareTo(m2.getId());
	}
}
