package de.alrevio.util.comparator;

import java.util.Comparator;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Vergleich von Nummern, die zu einem Referenzwert gestellt werden.<br>
 * Die führende Zahl des Referenzwertes wird im Konstruktor ermittelt.
 * 
 * Werte, deren führende Zahl dem Referenzwert am nächsten ist, werden vorn einsortiert.
 * Bei gleichem Abstand entscheidet der übergebene Comparator über den Rest hinter der Zahl.
 * Hat der Referenzwert keine führende Zahl, werden die Werte vollständig mit dem Comparator verglichen.
 *
 *  Bsp: Referenzwert 1000, Werte 12, 13, 14 ergeben die Reihenfolge: 14, 13, 12
 */
public abstract class AbstractNextToRefValueNumericalComparator<T> extends AbstractNumericalComparator<T> {
	
	/**
	 * Leading number of the reference value, or null if it has none. It is fixed at construction.
	 */
	private Long refLong;
	private Comparator<String> comparator;
	
	public AbstractNextToRefValueNumericalComparator(T refValue, Comparator<String> comparator) {
		
		Tupel<Long, String> tupel = getCompareParts(refValue, null);
		
		refLong = tupel.getElement1();
		this.comparator = comparator;
	}

	@Override
	public int compare(T t1, T t2) {
		
		if (refLong == null) {
			// parsen des referenzwertes misslungen.
			return comparator.compare(getCompareValue(t1), getCompareValue(t2));
		}
		
		Tupel<Long, String> tupel1 = getCompareParts(t1, null);
		Tupel<Long, String> tupel2 = getCompareParts(t2, null);
		
		// Distance to the reference. With reference 1000, value 14 gives 986 and value 12 gives
		// 988, so 14 sorts first.
		Long diff1 = tupel1.getElement1() == null ? Long.MAX_VALUE : Math.abs(refLong - tupel1.getElement1());
		Long diff2 = tupel2.getElement1() == null ? Long.MAX_VALUE : Math.abs(refLong - tupel2.getElement1());
		
				
		int d = diff1.compareTo(diff2);
		// On equal distance the comparator decides on the remainder. With reference 10, "8a" and
		// "12b" both have distance 2, so "a" is compared with "b".
		return (d==0) ? comparator.compare(tupel1.getElement2(), tupel2.getElement2()) : d;
	}
}
