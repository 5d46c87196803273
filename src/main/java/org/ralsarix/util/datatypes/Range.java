/*
 * Integer pair whose first element is the start and second the end; ordering, equality and hashing
 * come from Tupel.
 */
package org.ralsarix.util.datatypes;

public class Range extends Tupel<Integer, Integer> {
	private static final long serialVersionUID = -6801688863603303136L;

	public Range(Integer from, Integer to) {
		super(from, to);
	}

	public Integer getFrom() {
		return getElement1();
	}

	public Integer getTo() {
		return getElement2();
	}

}
