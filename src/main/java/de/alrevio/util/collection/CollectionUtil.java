/*
 * Static helpers for building, comparing, searching, converting and deep-copying Java collections
 * and maps, kept in a final class whose private constructor stops callers from creating instances.
 * Many methods build a fresh ArrayList, LinkedList, HashSet or HashMap and leave their argument
 * unchanged. clearNullEntries, setifyByFirst, removeFromOnlyFirstMatch and the target-taking
 * transform overloads change what they are given instead. The interval methods read start and end
 * values reflectively by property name: orderByIntervals sorts and validates a list, and
 * findIntervalEntryPoint takes such an ordered list and calls findHit once per bound to split it
 * around a range. The cloneRek overloads call each other to copy nested collections and maps.
 */
package de.alrevio.util.collection;

import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.reflection.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quint;
import org.ralsarix.util.datatypes.Tupel;

public final class CollectionUtil
{
	/**
	 * Selects which comparison findExtreme applies at each step, so findMin and findMax share one
	 * loop.
	 */
	private enum Extrem
	{
		MAX,
		MIN
	}

	/**
	 * No constructor
	 */
	private CollectionUtil()
	{}

	/**
	 * 
	 * @param collection
	 * @param comparator
	 * @return Min (smallest element). Null if collection is empty
	 */
	public static <T> T findMin(Collection<T> collection, Comparator<T> comparator)
	{
		return findExtreme(collection, comparator, Extrem.MIN);
	}

	public static <T> T findMax(Collection<T> collection, Comparator<T> comparator)
	{
		return findExtreme(collection, comparator, Extrem.MAX);
	}

	@SuppressWarnings("unchecked")
	private static <T> T findExtreme(Collection<T> collection, Comparator<T> comparator, Extrem extreme)
	{
		// Stays null for an empty collection, which is how findMin and findMax report that there
		// is no element; a null collection fails at the iterator call.
		T ex = null;
		Iterator<T> iter = collection.iterator();
		if (iter.hasNext())
		{
			// The first element seeds the result, so a single-element collection returns it
			// without any comparison.
			ex = iter.next();
			while (iter.hasNext())
			{
				T next = iter.next();
				switch (extreme)
				{
				case MAX:
					// Commons ComparatorUtils keeps the larger of the running result and the next
					// element, so after the loop ex holds the extreme of all elements: under
					// natural order, [4, 9, 2] gives 9 for MAX and 2 for MIN.
					ex = (T)ComparatorUtils.max(ex, next, comparator);
					break;
				case MIN:
					ex = (T)ComparatorUtils.min(ex, next, comparator);
					break;
				}
			}
		}
		return ex;
	}

	/**
	 * Returns every element that ties for smallest under the comparator; null input gives null and
	 * empty input an immutable empty list.
	 */
	public static <T> List<T> findMins(Collection<T> collection, Comparator<T> comparator)
	{
		if (collection == null)
		{
			return null;
		}
		else if (collection.isEmpty()) { return Collections.emptyList(); }
		// Sorting a copy leaves the caller's collection unchanged and brings all minima to the
		// front.
		List<T> list = new ArrayList<>(collection);
		Collections.sort(list, comparator);
		Iterator<T> iterator = list.iterator();
		T first = iterator.next();
		// Counts the leading run of elements that compare equal to the first: [3, 1, 2, 1] sorts
		// to [1, 1, 2, 3], the loop stops at 2, and lastIndex ends at 2.
		int lastIndex = 1;
		while (iterator.hasNext())
		{
			T next = iterator.next();
			if (comparator.compare(first, next) != 0)
			{
				break;
			}
			lastIndex++;
		}
		// The result is a subList view of the private sorted copy, so changing it never touches
		// the input, but it keeps the whole copy reachable.
		return list.subList(0, lastIndex);
	}

	public static <T> List<T> findMaxs(Collection<T> collection, Comparator<T> comparator)
	{
		// The reversed comparator sorts largest first, so the leading tie run that findMins finds
		// is the set of maxima.
		return findMins(collection, ComparatorUtils.reversedComparator(comparator));
	}

	public static <T> ArrayList<T> buildArrayList(T... ts)
	{
		ArrayList<T> list = new ArrayList<>(ts.length);
		return buildList(list, ts);
	}

	/**
	 * Fills the list with the same reference size times, not with copies; a negative size makes
	 * the ArrayList constructor throw IllegalArgumentException.
	 */
	public static <T> ArrayList<T> buildArrayList(int size, T t)
	{
		ArrayList<T> list = new ArrayList<>(size);
		for (int i = 0; i < size; i++)
		{
			list.add(i, t);
		}
		return list;
	}

	public static <T> LinkedList<T> buildLinkedList(T... ts)
	{
		LinkedList<T> list = new LinkedList<>();
		return buildList(list, ts);
	}

	/**
	 * Shared by the varargs builders: appends in argument order and returns the same list instance
	 * it was given.
	 */
	private static <T, U extends List<T>> U buildList(U u, T... ts)
	{
		for (T t : ts)
		{
			u.add(t);
		}
		return u;
	}

	/**
	 * Appends each mapped element to target in source iteration order; target keeps whatever it
	 * already held.
	 */
	public static <T, U> void transform(Collection<T> source, Collection<U> target, Transformer<T, U> transformer)
	{
		for (T t : source)
		{
			target.add(transformer.transform(t));
		}
	}

	/**
	 * The generic E lets a transformer's checked exception propagate unchanged; elements mapped
	 * before the failure stay in target.
	 */
	public static <T, U, E extends Exception> void transform(Collection<T> source, Collection<U> target, TransformerWithException<T, U, E> transformer)
		throws E
	{
		for (T t : source)
		{
			target.add(transformer.transform(t));
		}
	}

	/**
	 * Rotates by one into a new list, so [a, b, c] becomes [b, c, a]; lists of size 0 or 1 come
	 * back as plain copies.
	 */
	public static <T> List<T> shiftLeft(List<T> list)
	{
		if (list.size() > 1)
		{
			List<T> result = new ArrayList<>(list.subList(1, list.size()));
			result.add(list.get(0));
			return result;
		}
		else { return new ArrayList<>(list); }
	}

	@SafeVarargs
	public static <T> Set<T> buildHashSet(T... ts)
	{
		// Duplicate arguments collapse into one entry by equals and hashCode.
		Set<T> set = new HashSet<>();
		for (T t : ts)
		{
			set.add(t);
		}
		return set;
	}

	public static <T> boolean isEqualsCollection(Collection<T> a, Collection<T> b)
	{
		// Two nulls count as equal and a single null does not; otherwise Commons isEqualCollection
		// compares element counts, so [a, a, b] and [a, b] differ.
		if (a == b)
		{
			return true;
		}
		else if (a == null || b == null) { return false; }
		return CollectionUtils.isEqualCollection(a, b);
	}

	/**
	 * Concatenates the collections into one.
	 * 
	 * @param collection Collection of collections to be grouped
	 * @param set If true return HashSet else LinkedList
	 * @return The concatenated collection in a set or list
	 */
	public static <T> Collection<T> flatCollection(Collection<? extends Collection<T>> collection, boolean set)
	{
		if (collection == null) { return null; }
		// With set true, duplicates within and across subcollections collapse and order is lost;
		// the LinkedList keeps every element in iteration order.
		Collection<T> result = set ? new java.util.HashSet<>() : new LinkedList<>();
		for (Collection<T> subCollection : collection)
		{
			result.addAll(subCollection);
		}
		return result;
	}

	public static <T> List<T> getNextFromIterator(Iterator<? extends T> iter, int count)
	{
		// Consumes up to count elements from the caller's iterator and leaves it just after the
		// last one taken; if it runs out early the list is shorter, and a negative count fails in
		// the ArrayList constructor.
		List<T> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++)
		{
			if (!iter.hasNext()) { break; }
			list.add(iter.next());
		}
		return list;
	}

	public static <T> List<T> iterableToList(Iterable<T> iterable)
	{
		return iterableToList(iterable, (Predicate<T>)null);
	}

	public static <T> List<T> iterableToList(Iterator<T> iter)
	{
		List<T> list = new LinkedList<>();
		while (iter.hasNext())
		{
			list.add(iter.next());
		}
		return list;
	}

	public static <T> List<T> iterableToList(Iterable<T> iterable, Predicate<T> filter)
	{
		List<T> list = new LinkedList<>();
		return iterableToList(iterable, list, filter);
	}

	public static <T> List<T> iterableToList(Iterable<T> iterable, int size)
	{
		return iterableToList(iterable, size, (Predicate<T>)null);
	}

	/**
	 * The size only presizes the ArrayList; it does not cap the result, which always holds every
	 * element that passes the filter.
	 */
	public static <T> List<T> iterableToList(Iterable<T> iterable, int size, Predicate<T> filter)
	{
		return iterableToList(iterable, new ArrayList<T>(size), filter);
	}

	/**
	 * Shared by the Iterable overloads: a null filter keeps every element, otherwise only the
	 * elements the predicate accepts, in iteration order.
	 */
	private static <T> List<T> iterableToList(Iterable<T> iterable, List<T> list, Predicate<T> filter)
	{
		for (T t : iterable)
		{
			if (filter == null || filter.test(t))
			{
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * !!!!!!!!!!!!!!!!!!!!!!!!!!!! UNSCHOEN !
	 * @param clazz
	 * @param objects
	 * @param property
	 * @return
	 */
	public static <T, S> Map<S, T> mapize(Class<T> clazz, Collection<T> objects, String property)
		throws NoSuchMethodException,
		SecurityException,
		IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException
	{
		// getMethod finds only public getters, so a property without a public get method fails
		// with NoSuchMethodException before any object is read.
		Method method = clazz.getMethod("get" + StringUtil.capitalize(property));
		Map<S, T> map = new HashMap<>();
		for (T object : objects)
		{
			// The key cast is unchecked because of erasure, so a getter of another type is not
			// detected here; objects with equal keys overwrite each other, and the last in
			// iteration order wins.
			@SuppressWarnings("unchecked")
			S s = (S)method.invoke(object);
			map.put(s, object);
		}
		return map;
	}

	/**
	 * 
	 * @param ts
	 * @return The minimum element or null if collection is empty
	 */
	public static <T extends Comparable<T>> T findMin(Collection<T> ts)
	{
		// A null collection fails here at isEmpty, and a null first element fails at compareTo.
		if (ts.isEmpty()) { return null; }
		Iterator<T> iter = ts.iterator();
		T min = iter.next();
		while (iter.hasNext())
		{
			T next = iter.next();
			// Replacing only when the current min is strictly greater keeps the first of several
			// equal minima.
			if (min.compareTo(next) > 0)
			{
				min = next;
			}
		}
		return min;
	}

	public static <T extends Comparable<T>> T findMax(Collection<T> ts)
	{
		if (ts.isEmpty()) { return null; }
		Iterator<T> iter = ts.iterator();
		T max = iter.next();
		while (iter.hasNext())
		{
			T next = iter.next();
			// Strict comparison keeps the first of several equal maxima.
			if (max.compareTo(next) < 0)
			{
				max = next;
			}
		}
		return max;
	}

	public static <T> T getLastElement(List<T> list)
	{
		// A null result is ambiguous: it means either an empty list or a null last element.
		if (list.isEmpty()) { return null; }
		return list.get(list.size() - 1);
	}

	/**
	 * Sorts the values by their start property and checks that the intervals are valid and do not overlap.
	 * 
	 * @param values
	 * @param propStart
	 *        type must be {@link Comparable}<br>
	 *        {@link NullPointerException} is thrown if there is a {@code null} value
	 * @param propEnd
	 * @return
	 * @throws InvocationTargetException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvalidIntervalOrderException
	 *         If there are invalid or overlapping intervals
	 */
	public static <T, S extends Comparable<S>> List<T> orderByIntervals(Collection<T> values, final String propStart, final String propEnd)
		throws IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException,
		InvalidIntervalOrderException
	{
		// Works on a copy, so the caller's collection keeps its order; an empty or single-element
		// input comes back without any interval check.
		List<T> list = new ArrayList<>(values);
		if (!list.isEmpty())
		{
			try
			{
				// Null starts sort first; a comparator cannot throw checked exceptions, so
				// reflective failures are wrapped in RuntimeException here and unwrapped in the
				// catch below.
				Collections.sort(list, new Comparator<T>()
				{
					@Override
					public int compare(T o1, T o2)
					{
						try
						{
							@SuppressWarnings("unchecked")
							S c1 = (S)ReflectionUtil.getPropertyValue(o1, propStart);
							@SuppressWarnings("unchecked")
							S c2 = (S)ReflectionUtil.getPropertyValue(o2, propStart);
							// The reference test also covers the case where both values are null.
							if (c1 == c2) { return 0; }
							else if (c1 == null) { return -1; }
							else if (c2 == null) { return 1; }
							return c1.compareTo(c2);
						}
						catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exc)
						{
							throw new RuntimeException(exc);
						}
					}
				});
			}
			catch (RuntimeException ex)
			{
				// Restores the checked exception from the wrapper so callers see the declared
				// types; any other runtime exception is rethrown as it is.
				Throwable cause = ex.getCause();
				if (cause instanceof IllegalAccessException)
				{
					throw (IllegalAccessException)cause;
				}
				else if (cause instanceof IllegalArgumentException)
				{
					throw (IllegalArgumentException)cause;
				}
				else if (cause instanceof InvocationTargetException)
				{
					throw (InvocationTargetException)cause;
				}
				else
				{
					throw ex;
				}
			}
			// Checks each adjacent pair of the sorted list, which validates the whole chain in one
			// pass.
			Iterator<T> iter = list.iterator();
			T pred = iter.next();
			while (iter.hasNext())
			{
				T succ = iter.next();
				@SuppressWarnings("unchecked")
				S start1 = (S)ReflectionUtil.getPropertyValue(pred, propStart);
				@SuppressWarnings("unchecked")
				S start2 = (S)ReflectionUtil.getPropertyValue(succ, propStart);
				@SuppressWarnings("unchecked")
				S end1 = (S)ReflectionUtil.getPropertyValue(pred, propEnd);
				@SuppressWarnings("unchecked")
				S end2 = (S)ReflectionUtil.getPropertyValue(succ, propEnd);
				// Touching intervals pass because overlap needs end1 strictly greater than start2:
				// [1, 3] followed by [3, 5] is accepted, while [1, 4] followed by [3, 5] throws. A
				// null start or end fails here with NullPointerException even though the sort
				// accepted it.
				if (start1.compareTo(end1) > 0 || // invalid first interval
					start2.compareTo(end2) > 0 || // invalid second interval
					end1.compareTo(start2) > 0 || // overlap
					end2.compareTo(end1) < 0  // overlap
				)
				{
					throw new InvalidIntervalOrderException();
				}
				pred = succ;
			}
		}
		return list;
	}

	/**
	 * Locates the range [entryStart, entryEnd] within the ordered intervals.
	 * 
	 * @param ordered
	 * @param propStart
	 * @param propEnd
	 * @param entryStart
	 * @param entryEnd
	 * @return {outerStart, innerStart, middle, innerEnd, outerEnd}
	 * @throws InvocationTargetException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static <T, S extends Comparable<S>> Quint<T, T, List<T>, T, T> findIntervalEntryPoint(
		List<T> ordered,
		String propStart,
		final String propEnd,
		S entryStart,
		S entryEnd)
		throws IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException
	{
		// Both bounds being null throws an unspecific RuntimeException.
		if (entryStart == null && entryEnd == null) { throw new RuntimeException(); }// has to be at least one != null
		// Guards findHit, which reads the first and last elements and would fail on an empty list.
		if (ordered.isEmpty()) { return new Quint<>(null, null, Collections.<T> emptyList(), null, null); }
		// findHit returns either the index of the interval that contains the bound as element1, or
		// null there together with the indices of the intervals before and after the bound's gap
		// as element2.
		Tupel<Integer, Tupel<Integer, Integer>> hitStart = findHit(ordered, propStart, propEnd, entryStart, false);
		Tupel<Integer, Tupel<Integer, Integer>> hitEnd = findHit(ordered, propStart, propEnd, entryEnd, true);
		Integer innerStartIndex = hitStart.getElement1();
		T innerStart = innerStartIndex == null ? null : ordered.get(innerStartIndex);
		T outerStart = null;
		Integer outerStartIndex = null;
		if (innerStart == null)
		{
			// element2 is read only when element1 is null, which is the only case in which findHit
			// fills it; the start bound keeps the interval before its gap, and the end bound below
			// keeps the one after its gap.
			outerStartIndex = hitStart.getElement2().getElement1();
			outerStart = outerStartIndex == null ? null : ordered.get(outerStartIndex);
		}
		Integer innerEndIndex = hitEnd.getElement1();
		T innerEnd = innerEndIndex == null ? null : ordered.get(innerEndIndex);
		T outerEnd = null;
		Integer outerEndIndex = null;
		if (innerEnd == null)
		{
			outerEndIndex = hitEnd.getElement2().getElement2();
			outerEnd = outerEndIndex == null ? null : ordered.get(outerEndIndex);
		}
		// The middle begins just after the inner or outer start interval, or at 0 when nothing
		// lies before the start bound.
		int middleIndexStart;// inclusive
		if (innerStart == null)
		{
			if (outerStart == null)
			{
				middleIndexStart = 0;
			}
			else
			{
				middleIndexStart = outerStartIndex + 1;
			}
		}
		else
		{
			middleIndexStart = innerStartIndex + 1;
		}
		// The middle stops before the inner or outer end interval, or at the list end when nothing
		// lies after the end bound.
		int middleIndexEnd; // exclusive
		if (innerEnd == null)
		{
			if (outerEnd == null)
			{
				middleIndexEnd = ordered.size();
			}
			else
			{
				middleIndexEnd = outerEndIndex;
			}
		}
		else
		{
			// Math.max stops subList from getting an end below its start when both bounds hit the
			// same interval k: start is k+1 and end is max(k, k+1) = k+1, giving an empty middle.
			middleIndexEnd = Math.max(innerEndIndex, middleIndexStart);
		}
		// Example: with the start in the gap after index 0 and the end inside interval 3,
		// outerStart is element 0, innerEnd is element 3 and middle covers indices 1 and 2. The
		// middle is a view of ordered, so structural changes to ordered invalidate it.
		return new Quint<>(
			outerStart,
			innerStart,
			ordered.subList(middleIndexStart, middleIndexEnd),
			innerEnd,
			outerEnd
		);
	}

	private static <T, S extends Comparable<S>> Tupel<Integer, Tupel<Integer, Integer>> findHit(
		List<T> ordered,
		String propertyKey,
		String propKeyEnd,
		S entry,
		boolean last)
		throws IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException
	{
		int lastIndex = ordered.size() - 1;
		// A null bound counts as open-ended: it falls inside the first or last interval only if
		// that interval is itself open on that side, and otherwise before the first or after the
		// last.
		if (entry == null)
		{
			if (last)
			{
				T lastEntry = ordered.get(lastIndex);
				S end = (S)ReflectionUtil.getPropertyValue(lastEntry, propKeyEnd);
				if (end == null)
				{
					return new Tupel<>(lastIndex, null);
				}
				else
				{
					return new Tupel<>(null, new Tupel<>(lastIndex, null));
				}
			}
			else
			{
				T firstEntry = ordered.get(0);
				S start = (S)ReflectionUtil.getPropertyValue(firstEntry, propertyKey);
				if (start == null)
				{
					return new Tupel<>(0, null);
				}
				else
				{
					return new Tupel<>(null, new Tupel<>(null, 0));
				}
			}
		}
		else
		{
			ListIterator<T> iter = ordered.listIterator();
			T pred = iter.next();
			S start = (S)ReflectionUtil.getPropertyValue(pred, propertyKey);
			// A bound that lies before the first interval's start reports the gap ahead of index
			// 0, with no interval before it.
			if (PrimitiveUtil.isInInterval(entry, null, start, false))
			{
				return new Tupel<>(null, new Tupel<>(null, 0));
			}
			while (iter.hasNext())
			{
				// Rereads pred's start on each round because pred advances at the end of the loop;
				// on the first round this repeats the read above.
				start = (S)ReflectionUtil.getPropertyValue(pred, propertyKey);
				S end = (S)ReflectionUtil.getPropertyValue(pred, propKeyEnd);
				if (PrimitiveUtil.isInInterval(entry, start, end, true))
				{
					// next has not yet been called for succ, so nextIndex is still succ's index
					// and minus one gives pred's index.
					return new Tupel<>(iter.nextIndex() - 1, null);
				}
				T succ = iter.next();
				S startSucc = (S)ReflectionUtil.getPropertyValue(succ, propertyKey);
				if (PrimitiveUtil.isInInterval(entry, end, startSucc, false))
				{
					// After next, previousIndex is succ's index and minus one gives pred's, so a
					// bound in the gap between intervals 1 and 2 returns (null, (1, 2)).
					int previousIndex = iter.previousIndex() - 1;
					return new Tupel<>(null, new Tupel<>(previousIndex, previousIndex + 1));
				}
				else
				{
					pred = succ;
				}
			}
			// The loop exits without testing the last interval for containment, so that test
			// happens here; any bound still unmatched is reported as lying after the last
			// interval.
			start = (S)ReflectionUtil.getPropertyValue(pred, propertyKey);
			S end = (S)ReflectionUtil.getPropertyValue(pred, propKeyEnd);
			if (PrimitiveUtil.isInInterval(entry, start, end, true))
			{
				return new Tupel<>(lastIndex, null);
			}
			else
			{
				return new Tupel<>(null, new Tupel<>(lastIndex, null));
			}
		}
	}

	public static <T, S> Map<T, S> tupelToHashMap(Collection<Tupel<T, S>> tupels)
	{
		// Tuples with equal first elements overwrite each other, and the last in iteration order
		// wins.
		Map<T, S> result = new HashMap<>();
		for (Tupel<T, S> tupel : tupels)
		{
			result.put(tupel.getElement1(), tupel.getElement2());
		}
		return result;
	}

	public static <T, S> void removeFromOnlyFirstMatch(Collection<Tupel<T, S>> col, Collection<Tupel<T, S>> toRemove)
	{
		// Only the first elements of toRemove matter; every tuple in col whose first element
		// matches is removed, whatever its second element.
		final Set<T> set = new HashSet<>();
		for (Tupel<T, S> tupel : toRemove)
		{
			set.add(tupel.getElement1());
		}
		col.removeIf(new Predicate<Tupel<T, S>>()
		{
			@Override
			public boolean test(Tupel<T, S> t)
			{
				return set.contains(t.getElement1());
			}
		});
	}

	public static <T, S> void setifyByFirst(Collection<Tupel<T, S>> col)
	{
		// Keeps the first tuple seen for each first element, in iteration order, then refills col
		// in place, so col must support clear and addAll.
		Set<T> set = new HashSet<>();
		List<Tupel<T, S>> list = new LinkedList<>();
		for (Tupel<T, S> tupel : col)
		{
			T t = tupel.getElement1();
			if (!set.contains(t))
			{
				set.add(t);
				list.add(tupel);
			}
		}
		col.clear();
		col.addAll(list);
	}

	public static <T, S> Map<T, S> buildHashMap(T[] t, S[] s)
	{
		// Arrays of different lengths throw an unspecific RuntimeException; with duplicate keys
		// the higher index wins.
		if (t.length != s.length) { throw new RuntimeException(); }
		Map<T, S> map = new HashMap<>();
		for (int i = 0; i < t.length; i++)
		{
			map.put(t[i], s[i]);
		}
		return map;
	}

	public static <T, S> List<S> transform(Collection<T> col, Transformer<T, S> transformer)
	{
		// The result has one entry per element of col, in iteration order.
		List<S> result = new ArrayList<>(col.size());
		for (T t : col)
		{
			result.add(transformer.transform(t));
		}
		return result;
	}

	/**
	 * 
	 * Checks whether both collections contain the same elements, ignoring order and duplicates.
	 * 
	 * @param ts1
	 * @param ts2
	 * @return
	 */
	public static <T> boolean areElementsEqual(Collection<T> ts1, Collection<T> ts2)
	{
		// Converting to sets drops duplicates, so [a, a, b] and [a, b] are equal here, unlike in
		// isEqualsCollection.
		Set<T> s1 = new HashSet<>(ts1);
		Set<T> s2 = new HashSet<>(ts2);
		if (s1.size() != s2.size()) { return false; }
		for (T t : s1)
		{
			if (!s2.contains(t)) { return false; }
		}
		return true;
	}

	/**
	 * 
	 * Checks if one or more elements of ts are in the collection.
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> boolean containsAtLeastOne(Collection<T> col, T... ts)
	{
		// When no ts are given the loop never runs and the result is false.
		for (T t : ts)
		{
			if (col.contains(t)) { return true; }
		}
		return false;
	}

	public static <T, S> Map<T, S> buildMap(List<T> keys, List<S> values)
	{
		// The equal-size check lets the value iterator advance in step with the keys without
		// running out.
		if (keys.size() != values.size()) { throw new RuntimeException("Sizes do not fit"); }
		Iterator<T> keyIter = keys.iterator();
		Iterator<S> valueIter = values.iterator();
		Map<T, S> result = new HashMap<>();
		while (keyIter.hasNext())
		{
			T nextKey = keyIter.next();
			S nextValue = valueIter.next();
			result.put(nextKey, nextValue);
		}
		return result;
	}

	public static <T> Collection<T> getNotNull(Collection<T> c)
	{
		// A non-null argument is returned itself, not copied; null gives a new, modifiable empty
		// HashSet.
		return c == null ? new HashSet<T>() : c;
	}

	public static <T> Vector<T> iterableToVector(Iterable<T> iter)
	{
		Vector<T> result = new Vector<>();
		iter.forEach(i -> result.add(i));
		return result;
	}

	public static <T> Stream<T> iterableToStream(Iterable<T> iter)
	{
		// Copies into a list first, so the stream reads a snapshot taken at call time, unlike
		// createStream, which wraps the iterable's spliterator without copying.
		return CollectionUtil.iterableToList(iter).stream();
	}

	public static <T> boolean intersects(Collection<T> col1, Collection<T> col2)
	{
		// Returns on the first shared element; the cost is the size of col1 times the cost of
		// col2.contains.
		for (T t : col1)
		{
			if (col2.contains(t)) { return true; }
		}
		return false;
	}

	public static int[] integerListToArray(List<Integer> list)
	{
		int[] result = new int[list.size()];
		int i = 0;
		for (Integer value : list)
		{
			// Unboxing a null element throws NullPointerException.
			result[i++] = value;
		}
		return result;
	}

	public static <T> List<T> reverse(List<T> list)
	{
		// Reverses a copy, so the input list keeps its order.
		List<T> result = new ArrayList<>(list);
		Collections.reverse(result);
		return result;
	}

	public static <T, U> Map<T, U> reverseMap(Map<U, T> map)
	{
		return reverseMap(map, false);
	}

	public static <T, U> Map<T, U> reverseMap(Map<U, T> map, boolean errorOnMultiple)
	{
		Map<T, U> result = new HashMap<>();
		for (Map.Entry<U, T> entry : map.entrySet())
		{
			U u = entry.getKey();
			T t = entry.getValue();
			// Input values become keys; when two keys share a value, the later entry in the map's
			// iteration order wins, or errorOnMultiple throws an unspecific RuntimeException
			// instead.
			if (errorOnMultiple && result.containsKey(t)) { throw new RuntimeException(); }
			result.put(t, u);
		}
		return result;
	}

	public static <T, U> Map<T, Collection<U>> reverseCollectionMap(Map<U, T> map)
	{
		Map<T, Collection<U>> result = new HashMap<>();
		for (Map.Entry<U, T> entry : map.entrySet())
		{
			U u = entry.getKey();
			T t = entry.getValue();
			// Groups every key under its value, so unlike reverseMap nothing is lost: {a=1, b=1}
			// becomes {1=[a, b]}.
			Collection<U> col = result.get(t);
			if (col == null)
			{
				col = new LinkedList<>();
				result.put(t, col);
			}
			col.add(u);
		}
		return result;
	}

	/**
	 *
	 * Example: findMax(persons, Person::getId)
	 * 
	 * @param col
	 * @param getComp
	 * @return
	 */
	public static <T, U extends Comparable<U>> T findMax(Collection<T> col, Function<T, U> getComp)
	{
		// The first element seeds max, and max is replaced only when the builder's compare result
		// is negative, so a result of zero keeps the current max; an empty collection gives null.
		T max = null;
		for (T t : col)
		{
			if (max == null)
			{
				max = t;
			}
			else
			{
				U u1 = getComp.apply(max);
				U u2 = getComp.apply(t);
				if (new ComparatorBuilder().append(u1, u2).compare() < 0)
				{
					max = t;
				}
			}
		}
		return max;
	}

	public static <T> boolean isEqualsSet(Set<T> set1, Set<T> set2)
	{
		if (set1 == set2)
		{
			return true;
		}
		if (set1 == null || set2 == null) { return false; }
		// The size check comes first so that containment in one direction proves the sets equal.
		if (set1.size() != set2.size()) { return false; }
		for (T t : set1)
		{
			if (!set2.contains(t)) { return false; }
		}
		return true;
	}

	/**
	 * 
	 * @param list
	 * @param pred
	 * @return {listTrue, listFalse}
	 */
	public static <T> Tupel<List<T>, List<T>> split(Collection<T> list, Predicate<T> pred)
	{
		List<T> list1 = new LinkedList<>();
		List<T> list2 = new LinkedList<>();
		// Each element goes into exactly one of the two lists, and both keep iteration order.
		list.forEach(e -> {
			if (pred.test(e))
			{
				list1.add(e);
			}
			else
			{
				list2.add(e);
			}
		});
		return new Tupel<>(list1, list2);
	}

	/**
	 * 
	 * @param col1
	 * @param col2
	 * @return True if one of col1 is in col2
	 */
	public static <T> boolean containsAtLeastOne(Collection<T> col1, Collection<T> col2)
	{
		for (T t : col1)
		{
			if (col2.contains(t))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param col
	 * @param comparator
	 * @return A list of the collection sorted with the comparator
	 * (col is not modified).
	 */
	public static <T> List<T> sort(Collection<T> col, Comparator<T> comparator)
	{
		List<T> list = new ArrayList<>(col);
		// Collections.sort is stable, so elements the comparator ties keep their order from col.
		Collections.sort(list, comparator);
		return list;
	}

	public static <T, S, U> Map<T, S> toMap(Map<T, U> map, Function<U, S> mapper)
	{
		Map<T, S> result = new HashMap<>();
		// Keys are kept and each value goes through mapper; the result is a HashMap whatever the
		// type of the input map.
		map.forEach((t, u) -> {
			S s = mapper.apply(u);
			result.put(t, s);
		});
		return result;
	}

	public static <T, S> Map<T, S> toMap(Collection<T> ts, Function<T, S> mapper)
	{
		Map<T, S> result = new HashMap<>();
		// Elements become keys, so equal elements collapse into one entry whose value comes from
		// the last of them.
		ts.forEach(t -> result.put(t, mapper.apply(t)));
		return result;
	}

	public static <T, S> Map<T, S> clearNullEntries(Map<T, S> map)
	{
		// Keys are collected first and removed afterwards, because removing entries inside the
		// map's own forEach would throw ConcurrentModificationException for maps such as HashMap.
		// The map passed in is changed and returned.
		List<T> toRemove = new LinkedList<>();
		map.forEach((t, s) -> {
			if (s == null)
			{
				toRemove.add(t);
			}
		});
		toRemove.forEach(t -> map.remove(t));
		return map;
	}

	/**
	 * 
	 * @param iter
	 * @return A sequential stream
	 */
	public static <T> Stream<T> createStream(Iterable<T> iter)
	{
		// The false argument requests a sequential stream.
		return StreamSupport.stream(iter.spliterator(), false);
	}

	public static <T, S> List<S> mapToList(Collection<T> ts, Function<T, S> mapper)
	{
		return ts.stream().map(t -> mapper.apply(t)).collect(Collectors.toList());
	}

	public static <T, S> Set<S> mapToSet(Iterable<T> iter, Function<T, S> mapper)
	{
		// Collectors.toSet drops duplicate mapped values.
		return CollectionUtil.createStream(iter).map(t -> mapper.apply(t)).collect(Collectors.toSet());
	}

	/**
	 * 
	 * @param map
	 * @return Copies the structure and clones all collections and their
	 * elements for all collection element pairs implementing the
	 * respective interface.
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static <T, S> Map<T, S> cloneRek(Map<T, S> map)
		throws InstantiationException,
		IllegalAccessException
	{
		return cloneRek(map, Collections.<Class<?>, Supplier<?>> emptyMap());
	}

	/**
	 * 
	 * @param map
	 * @param colCreators
	 * maps a class to an creator method (e.g. TreeMap::new)
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	@SuppressWarnings("unchecked")
	public static <T, S> Map<T, S> cloneRek(Map<T, S> map, Map<Class<?>, Supplier<?>> colCreators)
		throws InstantiationException,
		IllegalAccessException
	{
		// An empty map comes back as an immutable empty map, not as a new instance of the map's
		// class.
		if (map.isEmpty()) { return Collections.<T, S> emptyMap(); }
		Class<? extends Map> mapClass = map.getClass();
		// The supplier is looked up by exact runtime class, so a subclass needs its own entry;
		// without one, the public no-arg constructor is used, and a TreeMap built with a custom
		// comparator would come back with natural ordering.
		Supplier<?> supplier = colCreators.get(mapClass);
		Map<T, S> clone = supplier == null ? mapClass.newInstance() : (Map<T, S>)supplier.get();
		for (Map.Entry<T, S> entry : map.entrySet())
		{
			S value = entry.getValue();
			S subClone = value;
			// Only values that are themselves collections or maps are copied recursively; keys and
			// all other values are shared with the original.
			if (value instanceof Collection)
			{
				subClone = (S)cloneRek((Collection<?>)value, colCreators);
			}
			else if (value instanceof Map)
			{
				subClone = (S)cloneRek((Map<?, ?>)value, colCreators);
			}
			clone.put(entry.getKey(), subClone);
		}
		return clone;
	}

	public static <T> Collection<T> cloneRek(Collection<T> col)
		throws InstantiationException,
		IllegalAccessException
	{
		return cloneRek(col, Collections.<Class<?>, Supplier<?>> emptyMap());
	}

	/**
	 * 
	 * @param col
	 * @param colCreators
	 * maps a class to an creator method (e.g. TreeMap::new)
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> cloneRek(Collection<T> col, Map<Class<?>, Supplier<?>> colCreators)
		throws InstantiationException,
		IllegalAccessException
	{
		// Unlike the map overload there is no shortcut for empty input, so an empty collection is
		// still recreated through the supplier or constructor.
		Class<? extends Collection> colClass = col.getClass();
		Supplier<?> supplier = colCreators.get(colClass);
		Collection<T> clone = supplier == null ? colClass.newInstance() : (Collection<T>)supplier.get();
		for (T t : col)
		{
			T subClone = t;
			// Nested collections and maps are copied recursively; other elements are shared by
			// reference.
			if (t instanceof Collection)
			{
				subClone = (T)cloneRek((Collection<?>)t, colCreators);
			}
			else if (t instanceof Map)
			{
				subClone = (T)cloneRek((Map<?, ?>)t, colCreators);
			}
			clone.add(subClone);
		}
		return clone;
	}
}
