package de.alrevio.util.comparator;

import java.util.function.Function;

/**
 * Der Comparator vergleicht Werte und liefert den ersten Vergleichswert, der nicht 0 ergibt.
 * Der Comparator unterstützt null. Ein Wert, der null ist, wird standardmäßig als größer behandelt, optional als kleiner.
 * 
 * Beispiele: 
 *     Die Methode append extrahiert den ersten Wert, der nicht 0 liefert:
 *      
 *      new ComparatorBuilder()
 *      .append(stringWert1, stringWert2)
 *      .append(dateWert1, dateWert2)
 *      .append(intWert1, intWert2);
 *      
 *     Die Methoden append mit Function bilden die Werte auf eine Eigenschaft ab und vergleichen diese.
 *     Sind beide Eigenschaften null, so wird die 2. (optionale) Eigenschaft verglichen.
 *
 */
public class ComparatorBuilder {

	/**
	 * Holds the first non-zero comparison result; it stays 0 while all appended pairs are equal.
	 */
	private int d;

	public ComparatorBuilder() {
		d = 0;
	}

	/**
	 * Der klein Wert ist der, bei dem null nicht erlaubt ist.
	 * 
	 * @param c1 Wert 1
	 * @param c2 Wert 2
	 * @return
	 */
	public <T extends Comparable<T>> ComparatorBuilder append(Comparable<T> c1, Comparable<T> c2) {
		return append(c1, c2, false);
	}

	@SuppressWarnings({ "unchecked" })
	/**
	 * 
	 * @param c1 Wert 1
	 * @param c2 Wert 2
	 * @param nullHigh true, wenn null vor dem nicht leeren Wert einsortiert werden soll. 
	 * @return
	 */
	public <T extends Comparable<T>> ComparatorBuilder append(Comparable<T> c1, Comparable<T> c2, boolean nullHigh) {
		// Once d is set, later pairs are ignored. The same reference, including both null, counts
		// as equal.
		if (d == 0 && c1 != c2) {
			// Nur wenn noch keine Differenz gefunden wurde.
			if (c1 == null) {
				// nullHigh true puts null first. The two-argument append passes false, so there
				// null sorts last.
				d = nullHigh ? -1 : 1;
			} else if (c2 == null) {
				d = nullHigh ? 1 : -1;
			} else {
				d = c1.compareTo((T) c2);
			}
		}

		return this;
	}
	
	/**
	 * Falls beide Werte null sind, wird keine Differenz erkannt, außer bei der anderen Methode append.
	 * 
	 * @param c1
	 * @param c2
	 * @param map
	 * @return
	 */
	public <T,S extends Comparable<S>> ComparatorBuilder append(T c1, T c2, Function<T, S> map) {
		return append(c1, c2, map, null);
	}

	/**
	 * Falls beide Werte (beide von map) null sind, wird der optionale fallbackMapper verwendet.
	 * 
	 * @param c1 Wert 1
	 * @param c2 Wert 2
	 * @param map Mapper, der c1 und c2 auf einen comparable-Wert abbildet.
	 * @param fallbackMapper optionaler Mapper, der c1 und c2 auf einen comparable-Wert abbildet. Wird nur ausgewertet, wenn map für beide Werte null liefert.
	 * @return ComparatorBuilder
	 */
	public <T,S extends Comparable<S>, U extends Comparable<U>> ComparatorBuilder append(T c1, T c2, Function<T, S> map, Function<T, U> fallbackMapper) {
		// The mappers are not called once a difference has been found.
		if (d == 0) {
			S s1 = map.apply(c1);
			S s2 = map.apply(c2);
			
			// The fallback is used only when both mapped values are null. A single null is handled
			// by the null rule of append.
			if (s1 == null && s2 == null && fallbackMapper != null) {
				U u1 = fallbackMapper.apply(c1);
				U u2 = fallbackMapper.apply(c2);
				// This goes through the two-argument append, so a single null from the fallback
				// sorts last.
				return append(u1, u2);
			} else {
				return append(s1, s2);				
			}

		} else {
			return this;
		}
	}

	/**
	 * Returns the raw compareTo value of the first difference, which is not necessarily -1 or 1.
	 */
	public int compare() {
		return d;
	}
}
