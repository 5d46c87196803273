package de.alrevio.util.comparator;

/**
 * Sorts values by the leading number of their text, so "9" comes before "10"; null counts as "".
 */
public class NumericalStringComparator extends AbstractNumericalComparator<Object> {

	public static final NumericalStringComparator INSTANCE = new NumericalStringComparator();

	@Override
	protected String getCompareValue(Object t) {
		return t == null ? "" : t.toString();
	}

}
