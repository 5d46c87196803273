package de.alrevio.util.comparator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.util.StringUtil;

public final class ComparatorUtil {
	
	private ComparatorUtil() {
		// nur statische Methoden
	}
	
	/**
	 * touches is also true when one interval contains the other, so isDisjunct is false for nested
	 * intervals.
	 */
	public static class IntervalRelation {

		private boolean firstContainsSecond;
		private boolean secondContainsFirst;
		private boolean touches;

		private IntervalRelation(boolean firstContainsSecond, boolean secondContainsFirst, boolean touches) {
			this.firstContainsSecond = firstContainsSecond;
			this.secondContainsFirst = secondContainsFirst;
			this.touches = touches;
		}

		public boolean isDisjunct() {
			return !touches;
		}

		public boolean touches() {
			return touches;
		}

		/**
		 * Erstes Intervall umschließt das Zweite. Bei Gleichheit wird true für beide
		 * zurückgegeben.
		 * 
		 * @return
		 */
		public boolean containsFirstSecond() {
			return firstContainsSecond;
		}

		/**
		 * Zweites Intervall umschließt das Erste. Bei Gleichheit wird true für beide
		 * zurückgegeben.
		 * 
		 * @return
		 */
		public boolean containsSecondFirst() {
			return secondContainsFirst;
		}

		public boolean isEquals() {
			return firstContainsSecond && secondContainsFirst;
		}

	}

	/** Vergleicht die Einheiten der Reihe nach und liefert das erste Ergebnis ungleich 0.
	 *  
	 * @param compareUnits Vergleichseinheiten aus Comparator und den zwei zu vergleichenden Werten.
	 * @return
	 */
	public static <T> int compareMultipleValueChain(CompareUnit<T>... compareUnits) {
		// Units are evaluated in order and stop at the first non-zero result. An empty argument
		// list gives 0.
		for (CompareUnit<T> compareUnit : compareUnits) {
			int d = compareUnit.comparator.compare(compareUnit.getT1(), compareUnit.getT2());
			if (d != 0) {
				return d;
			}
		}

		return 0;
	}
	
	public static Comparator<?> chainedComparator(Comparator<?>... comparator) {
		return ComparatorUtils.chainedComparator(comparator);
	}


	/**
	 * Das Ergebnis zeigt nur Überschneidung mit und enthalten, nicht ober oder
	 * unter.
	 * 
	 * @param firstLower Erste untere Schranke
	 * @param firstUpper Erste obere Schranke
	 * @param secondLower Zweite untere Schranke
	 * @param secondUpper Zweite obere Schranke
	 * @return Intervall Relation
	 */
	public static <T extends Comparable<T>> IntervalRelation compareInterval(T firstLower, T firstUpper, T secondLower,
			T secondUpper) {
		// Equal bounds are allowed and form a single-point interval.
		if (firstLower.compareTo(firstUpper) > 0) {
			throw new RuntimeException("No valid first limits");
		}

		if (secondLower.compareTo(secondUpper) > 0) {
			throw new RuntimeException("No valid second limits");
		}

		// Bounds are inclusive, and equal intervals set both flags.
		boolean containsFirstSecond = firstLower.compareTo(secondLower) <= 0 && firstUpper.compareTo(secondUpper) >= 0;
		boolean containsSecondFirst = secondLower.compareTo(firstLower) <= 0 && secondUpper.compareTo(firstUpper) >= 0;

		boolean touches = containsFirstSecond || containsSecondFirst;

		// Containment in either direction is already covered, so it suffices to test whether one
		// end of the second interval lies in the first. [1,5] and [3,8] touch via 3; [3,8] and
		// [1,5] via 5; [1,3] and [3,5] touch at 3.
		if (!touches) {
			// Umschließen und gleichheit wurde ausgeschlossen.
			// Überschneidung stattgefunden?

			// secondLower in firstLower,firstUpper
			touches = (secondLower.compareTo(firstLower) >= 0) && (secondLower.compareTo(firstUpper) <= 0);

			// secondUpper in firstLower,firstUpper
			touches |= (secondUpper.compareTo(firstLower) >= 0) && (secondUpper.compareTo(firstUpper) <= 0);
		}

		return new IntervalRelation(containsFirstSecond, containsSecondFirst, touches);
	}

	/**
	 * Extract a key from an instance of the collection and than return the instance that has the highest value for the key.
	 * 
	 * Note: the comparing value must have a public getter.
	 * 
	 * @param col
	 * @param prop
	 * @return
	 */
	public static <T, S extends Comparable<S>> T getMaxByProperty(Collection<T> col, String prop) {
		return getExtremeByProperty(col, prop, true);
	}
	
	/**
	 * Extract a key from an instance of the collection and than return the instance that has the lowest value for the key.
	 *
	 * Note: the comparing value must have a public getter.

	 * @param col
	 * @param prop
	 * @return
	 */
	public static <T, S extends Comparable<S>> T getMinByProperty(Collection<T> col, String prop) {
		return getExtremeByProperty(col, prop, false);
	}
	
	private static <T, S extends Comparable<S>> T getExtremeByProperty(Collection<T> col, String prop, boolean maxExt) {
		// A null or empty collection gives null.
		if (col != null && !col.isEmpty()) {
			Iterator<T> iter = col.iterator();
			
			T max = iter.next();
			
			try {
				// The getter is looked up once on the runtime class of the first element with
				// getDeclaredMethod. It must be declared in that class itself, and every element
				// is read with that same method.
				Method getter = max.getClass().getDeclaredMethod("get" + StringUtil.capitalize(prop));
				@SuppressWarnings("unchecked")
				S value = (S) getter.invoke(max);
				
				while (iter.hasNext()) {
					T next = iter.next();
					
					@SuppressWarnings("unchecked")
					S nextValue = (S) getter.invoke(next);
					
					int d = value.compareTo(nextValue);
					
					// The strict comparison keeps the earliest element on ties.
					if ((maxExt && d < 0) || (!maxExt && d > 0)) {
						max = next;
						value = nextValue;
					}
				}
				
				return max;
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				// Reflection failures, including an element whose class does not fit the getter,
				// are rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		
		return null;
	}

	public static class CompareUnit<T> {
		private Comparator<T> comparator;
		private T t1;
		private T t2;

		public CompareUnit(
			      Comparator<T> c
			    , T p1
			    , T p2) {
			comparator = c;
			t1 = p1;
			t2 = p2;
		}

		public Comparator<T> getComparator() {
			return comparator;
		}

		public T getT1() {
			return t1;
		}

		public T getT2() {
			return t2;
		}
	}
	
	/**
	 * Liefert den größeren Wert, bei Gleichheit c2.
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static <T extends Comparable<T>> T max(T c1, T c2) {
		int d = c1.compareTo(c2);
		// Ties return c2.
		return d<=0 ? c2 : c1;
	}

}
