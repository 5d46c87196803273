package de.alrevio.util.comparator;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Vergleicher von Strings, die auf ihre führende Nummer geprüft werden.
 * Grundsatz: Strings ohne führende Zahl werden hinter denen mit führender Zahl einsortiert.
 * Bei gleicher Zahl entscheidet der Rest des Strings.
 * 
 *    Bspe: a,b, 1,2 ergibt hier: 1,2,a,b
 */
public abstract class AbstractNumericalComparator<T> implements Comparator<T> {
	
	/**
	 * Group 1 may be empty because of the star, and only ASCII digits count. "12abc" splits into
	 * 12 and "abc".
	 */
	private static final Pattern PATTERN = Pattern.compile("([0-9]*)(.*)", Pattern.DOTALL);

	@Override
	public int compare(T t1, T t2) {
		
		// Long.MAX_VALUE stands in for a missing number, so strings without a leading number sort
		// behind all numbered ones.
		Tupel<Long, String> tupel1 = getCompareParts(t1, Long.MAX_VALUE);
		Tupel<Long, String> tupel2 = getCompareParts(t2, Long.MAX_VALUE);
		
				
		int d = tupel1.getElement1().compareTo(tupel2.getElement1());
		return (d==0) ? tupel1.getElement2().compareTo(tupel2.getElement2()) : d;
	}
	
	protected abstract String getCompareValue(T t);
	
	/**
	 * Splitte den String in die führende Nummer und den Rest.
	 * @param t
	 * @param valueIfEmpty Wert, falls keine führende Nummer vorhanden ist
	 * @return
	 */
	protected Tupel<Long, String> getCompareParts(T t, Long valueIfEmpty) {
		Matcher matcher = PATTERN.matcher(getCompareValue(t));
		
		matcher.matches();
		
		String number = matcher.group(1);
		
		// A digit run beyond the long range throws NumberFormatException.
		Long longValue = number.isEmpty() ? valueIfEmpty : Long.valueOf(number);
		return new Tupel<Long, String>(longValue, matcher.group(2));		
	}

}
