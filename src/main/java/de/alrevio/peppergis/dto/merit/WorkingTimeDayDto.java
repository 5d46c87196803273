/*
 * Keeps one day's working-time blocks keyed by T, and orders days by their date triple so they can
 * be held in a sorted set.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Store working times for a certain day, one block per key.
 * 
 */
public class WorkingTimeDayDto<T extends Serializable> implements Serializable,
		Comparable<WorkingTimeDayDto<T>> {
	private static final long serialVersionUID = 1607869386755395552L;

	private Tripel<Integer, Integer, Integer> day;

	private Map<T, WorkingTimeBlockDto> blocks = new HashMap<>();

	public Tripel<Integer, Integer, Integer> getDay() {
		return day;
	}

	public void setDay(Tripel<Integer, Integer, Integer> day) {
		this.day = day;
	}

	/**
	 * Both days must be set, since a null day throws NullPointerException; objects with equal days
	 * compare as 0, so a TreeSet keeps only the first.
	 */
	@Override
	public int compareTo(WorkingTimeDayDto<T> o) {
		return getDay().compareTo(o.getDay());
	}

	public Map<T, WorkingTimeBlockDto> getBlocks() {
		return blocks;
	}
}
