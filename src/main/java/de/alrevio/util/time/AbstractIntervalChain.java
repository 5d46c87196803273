/*
 * Keeps a sorted list of non-overlapping intervals, ordered only through the subclass's compare.
 * Added intervals are merged and removed ranges are split. addInterval and removeInterval turn
 * their bounds into list positions through findInterval and then replace the affected run of
 * entries. cutLower, cutUpper and subtractIntervalChain build on removeInterval, while
 * extractIntervalChain fills a fresh chain with addInterval. Lookups treat both bounds as inside,
 * so intervals that share an end point merge.
 */
package de.alrevio.util.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Geordnete Folge disjunkter Intervalle. Zwischen zwei aufeinanderfolgenden Intervallen liegt jeweils ein Gap.
 * 
 * @param <T>
 *            Typ der Intervallgrenzen, verglichen über compare(a,b)
 */
public abstract class AbstractIntervalChain<T>
{
	/**
	 * Sorted by start, with no two entries overlapping; element 1 of each Tupel is the start,
	 * element 2 the end.
	 */
	private List<Tupel<T, T>> intervals = new LinkedList<Tupel<T, T>>();

	/**
	 * Swaps reversed bounds, then merges the range with every interval it overlaps or touches.
	 * Example: on (1,3),(6,8),(10,12), adding (2,7) finds 2 in index 0 and 7 in index 1, so
	 * indices 0 and 1 are replaced by (1,8).
	 */
	public void addInterval(T start, T end)
	{
		T rStart = start;
		T rEnd = end;
		int d = compare(start, end);
		if (d > 0)
		{
			rStart = end;
			rEnd = start;
		}

		Tupel<Integer, Boolean> startTripel = findInterval(rStart, true);
		Tupel<Integer, Boolean> endTripel = findInterval(rEnd, false);
		Integer startIndex = startTripel.getElement1();
		Integer endIndex = endTripel.getElement1();

		boolean startIn = startTripel.getElement2();
		boolean endIn = endTripel.getElement2();

		// simplest Case. No Predessors and no successors
		if ((startIndex == null) && (endIndex == null) && afterLast(start, end))
		{
			// Reached when the range lies wholly after the last interval, where appending keeps
			// the order. An empty list fails afterLast and takes the general branch, which inserts
			// at 0.
			this.intervals.add(new Tupel<T, T>(rStart, rEnd));
		}
		else
		{
			T nStart;
			if ((startIndex != null) && startIn)
			{
				Tupel<T, T> inInterval = this.intervals.get(startIndex);
				nStart = inInterval.getElement1();
			}
			else
			{
				nStart = rStart;
			}

			T nEnd;
			if ((endIndex != null) && endIn)
			{
				Tupel<T, T> inInterval = this.intervals.get(endIndex);
				nEnd = inInterval.getElement2();
			}
			else
			{
				nEnd = rEnd;
			}

			// Entries from startIndexToRemove up to, but not including, endIndexToRemove are
			// replaced. Example: adding (4,5) to (1,3),(6,8) yields 1 and 1, so nothing is removed
			// and (4,5) is inserted at 1.
			Integer startIndexToRemove;
			if (startIndex == null)
			{
				startIndexToRemove = 0;
			}
			else if (startIn)
			{
				startIndexToRemove = startIndex;
			}
			else
			{
				startIndexToRemove = startIndex + 1;
			}

			Integer endIndexToRemove;
			if (endIndex == null)
			{
				endIndexToRemove = this.intervals.size();
			}
			else if (endIn)
			{
				endIndexToRemove = endIndex + 1;
			}
			else
			{
				endIndexToRemove = endIndex;
			}

			for (int i = startIndexToRemove; i < endIndexToRemove; i++)
			{
				this.intervals.remove((int) startIndexToRemove);
			}

			this.intervals.add(startIndexToRemove, new Tupel<T, T>(nStart, nEnd));
		}

	}

	private boolean afterLast(T start, T end)
	{
		if (this.intervals.isEmpty()) return false;

		Tupel<T, T> last = this.intervals.get(this.intervals.size() - 1);
		T lastEnd = last.getElement2();

		int s1 = compare(start, lastEnd);
		int s2 = compare(end, lastEnd);
		return (s1 > 0) && (s2 > 0);
	}

	/**
	 * Scans in order and stops at the first interval that either holds t, bounds included and
	 * reported with in true, or starts after t. In that second case notInBefore picks the previous
	 * index, which is null before the first interval, and otherwise picks that index. A t after
	 * every interval gives null.
	 */
	private Tupel<Integer, Boolean> findInterval(T t, boolean notInBefore)
	{
		Integer foundIndex = null;
		boolean in = false;
		int i = 0;

		for (Tupel<T, T> tupel : this.intervals)
		{
			T tStart = tupel.getElement1();
			T tEnd = tupel.getElement2();

			int sd = compare(t, tStart);
			int ed = compare(t, tEnd);

			if (sd < 0)
			{
				if (notInBefore && (i != 0))
				{
					foundIndex = i - 1;
				}
				else if (!notInBefore)
				{
					foundIndex = i;
				}
				break;
			}

			if (ed <= 0)
			{
				foundIndex = i;
				in = true;
				break;
			}
			i++;
		}
		return new Tupel<Integer, Boolean>(foundIndex, in);
	}

	/**
	 * Cuts the range out; an interval holding a bound is split, and both pieces keep that bound.
	 * Example: removing (3,5) from (1,10) replaces it with (1,3) and (5,10).
	 */
	public void removeInterval(T start, T end)
	{
		if (getIntervals().isEmpty()) return;

		T rStart = start;
		T rEnd = end;
		int d = compare(start, end);
		if (d > 0)
		{
			rStart = end;
			rEnd = start;
		}

		Tupel<Integer, Boolean> startTripel = findInterval(rStart, true);
		Tupel<Integer, Boolean> endTripel = findInterval(rEnd, false);
		Integer startIndex = startTripel.getElement1();
		Integer endIndex = endTripel.getElement1();

		boolean startIn = startTripel.getElement2();
		boolean endIn = endTripel.getElement2();

		Tupel<T, T> toInsert1 = null;
		Tupel<T, T> toInsert2 = null;

		Integer startIndexToRemove;
		if (startIndex == null)
		{
			// A null start index means rStart precedes the first interval or follows all of them;
			// in the latter case nothing overlaps, so the chain stays unchanged.
			int d2 = compare(rStart, getStartAndEnd().getElement2());
			if (d2 > 0) return;
			startIndexToRemove = 0;
		}
		else if (startIn)
		{
			startIndexToRemove = startIndex;
			Tupel<T, T> in = this.intervals.get(startIndexToRemove);
			toInsert1 = new Tupel<T, T>(in.getElement1(), rStart);
		}
		else
		{
			startIndexToRemove = startIndex + 1;
		}

		Integer endIndexToRemove;
		if (endIndex == null)
		{
			endIndexToRemove = this.intervals.size();
		}
		else if (endIn)
		{
			endIndexToRemove = endIndex + 1;

			Tupel<T, T> in = this.intervals.get(endIndex);
			toInsert2 = new Tupel<T, T>(rEnd, in.getElement2());

		}
		else
		{
			endIndexToRemove = endIndex;
		}

		// wegen der einf. Selektion, in umgekehrter Removereihenfolge
		for (int i = endIndexToRemove - 1; i >= startIndexToRemove; i--)
		{
			this.intervals.remove(i);
		}

		int inc = 0;

		if (toInsert1 != null)
		{
			this.intervals.add(startIndexToRemove, toInsert1);
			inc = 1;
		}
		if (toInsert2 != null)
		{
			this.intervals.add(startIndexToRemove + inc, toInsert2);
		}
	}

	/**
	 * @return the intervals
	 */
	public List<Tupel<T, T>> getIntervals()
	{
		// Returns the internal list itself. cutLower and cutUpper edit the chain through it, and
		// edits made by callers skip merging and ordering.
		return this.intervals;
	}

	public boolean isInIntervals(T t)
	{
		for (Tupel<T, T> tupel : this.intervals)
		{
			if (isInInterval(tupel, t)) return true;
		}
		return false;
	}

	private boolean isInInterval(Tupel<T, T> interval, T t)
	{
		int d1 = compare(t, interval.getElement1());
		if (d1 >= 0)
		{
			int d2 = compare(t, interval.getElement2());
			if (d2 <= 0) return true;
		}
		return false;
	}

	protected abstract int compare(T t1, T t2);

	public void subtractIntervalChain(AbstractIntervalChain<T> otherChain)
	{
		otherChain.getIntervals().forEach(t -> {
			removeInterval(t.getElement1(), t.getElement2());
		});
	}

	/**
	 * Builds a new chain from the parts that lie within start to end, clipping intervals that hold
	 * a bound. Example: from (1,3),(5,8),(10,12), extracting (2,11) gives (2,3),(5,8),(10,11).
	 */
	public AbstractIntervalChain<T> extractIntervalChain(T start, T end)
	{
		AbstractIntervalChain<T> result = createEmptyIntervalChain();

		Iterator<Tupel<T, T>> iter = getIntervals().iterator();
		Tupel<T, T> startInterval = null;
		boolean startIncluded = false;
		while (iter.hasNext())
		{
			Tupel<T, T> interval = iter.next();
			if (isInInterval(interval, start))
			{
				startInterval = interval;
				startIncluded = true;
				break;
			}
			else
			{
				int d = compare(start, interval.getElement1());
				if (d < 0)
				{
					startInterval = interval;
					startIncluded = false;
					break;
				}
			}
		}

		if (startInterval != null)
		{
			boolean endInStartInterval = isInInterval(startInterval, end);

			if (!endInStartInterval)
			{
				if (startIncluded)
				{
					result.addInterval(start, startInterval.getElement2());
				}
				else
				{
					// start lies before this interval, so the interval is taken whole only if end
					// passes its end. If end is before its start, the loop below stops at once and
					// the result stays empty.
					int d = compare(end, startInterval.getElement2());
					if (d > 0) result.addInterval(startInterval);
				}

				while (iter.hasNext())
				{
					Tupel<T, T> interval = iter.next();
					if (isInInterval(interval, end))
					{
						result.addInterval(interval.getElement1(), end);
						break;
					}
					else
					{
						int d = compare(end, interval.getElement1());
						if (d < 0)
						{
							break;
						}
						result.addInterval(interval);
					}
				}
			}
			else
			{
				if (startIncluded)
				{
					result.addInterval(start, end);
				}
				else
				{
					result.addInterval(startInterval.getElement1(), end);
				}
			}
		}
		return result;
	}

	private void addInterval(Tupel<T, T> interval)
	{
		addInterval(interval.getElement1(), interval.getElement2());

	}

	protected abstract AbstractIntervalChain<T> createEmptyIntervalChain();

	/**
	 * Pairs each interval's end with the next one's start, so n intervals give n−1 gaps; an empty
	 * chain gives an immutable empty list.
	 */
	public List<Tupel<T, T>> getGaps()
	{
		List<Tupel<T, T>> intervals = getIntervals();
		if (intervals.isEmpty())
		{
			return Collections.emptyList();
		}
		List<Tupel<T, T>> result = new ArrayList<Tupel<T, T>>(intervals.size() - 1);
		Iterator<Tupel<T, T>> iter = intervals.iterator();
		Tupel<T, T> pred = iter.next();
		while (iter.hasNext())
		{
			Tupel<T, T> succ = iter.next();
			Tupel<T, T> tupel = new Tupel<T, T>(pred.getElement2(), succ.getElement1());
			result.add(tupel);
			pred = succ;
		}
		return result;
	}

	public int size()
	{
		return this.intervals.size();
	}

	public Tupel<T, T> getStartAndEnd()
	{
		if (intervals.isEmpty()) return null;
		return new Tupel<T, T>(this.intervals.get(0).getElement1(), this.intervals.get(this.intervals.size() - 1).getElement2());
	}

	/**
	 * Prüft die Schnittmenge eines andere chain mit einer Chain
	 * 
	 * @param lChain
	 * @param inclusive
	 * @return
	 */
	public boolean intersects(AbstractIntervalChain<T> lChain, boolean inclusive)
	{
		// Tests every pair of intervals. A pair meets if the other interval covers this one or has
		// a bound strictly inside it. inclusive also counts equal end points, so (1,3) and (3,5)
		// meet only when inclusive is set.
		for (Tupel<T, T> tupel : lChain.getIntervals())
		{
			for (Tupel<T, T> sTupel : getIntervals())
			{
				int startCompare = compare(tupel.getElement1(), sTupel.getElement1());
				int endCompare = compare(tupel.getElement2(), sTupel.getElement2());

				if ((startCompare <= 0) && (endCompare >= 0)) return true;
				else
				{
					if (startCompare > 0)
					{
						int sCompare = compare(tupel.getElement1(), sTupel.getElement2());
						if ((sCompare < 0) || (inclusive && (sCompare == 0))) return true;
					}
					if (endCompare < 0)
					{
						int sCompare = compare(tupel.getElement2(), sTupel.getElement1());
						if ((sCompare > 0) || (inclusive && (sCompare == 0))) return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Drops everything before t. removeInterval leaves a one-point piece at the old first start:
	 * (1,5) cut at 3 becomes (1,1),(3,5), and the check below removes (1,1) since 1 is below 3.
	 */
	public void cutLower(T t)
	{
		List<Tupel<T, T>> intervals = getIntervals();
		if (!intervals.isEmpty())
		{
			T first = intervals.get(0).getElement1();
			int cf = compare(t, first);
			if (cf > 0)
			{
				removeInterval(first, t);
				if (!intervals.isEmpty() && (compare(intervals.get(0).getElement1(), t) < 0))
				{
					intervals.remove(0);
				}
			}
		}
	}

	/**
	 * Mirror of cutLower: (1,5) cut at 3 becomes (1,3),(5,5), and the trailing (5,5) is removed
	 * since 5 exceeds 3.
	 */
	public void cutUpper(T t)
	{
		List<Tupel<T, T>> intervals = getIntervals();
		if (!intervals.isEmpty())
		{
			T last = intervals.get(intervals.size() - 1).getElement2();

			int cf = compare(t, last);
			if (cf < 0)
			{
				removeInterval(t, last);
				if (!intervals.isEmpty() && (compare(intervals.get(intervals.size() - 1).getElement2(), t) > 0))
				{
					intervals.remove(intervals.size() - 1);
				}
			}
		}
	}

	public boolean contains(T t)
	{
		List<Tupel<T, T>> intervals = getIntervals();
		for (Tupel<T, T> interval : intervals)
		{
			int ds = compare(t, interval.getElement1());
			int de = compare(t, interval.getElement2());
			if ((ds == 0) || (de == 0) || ((ds > 0) && (de < 0))) return true;
		}
		return false;
	}

	public boolean isEmpty()
	{
		return getIntervals().isEmpty();
	}
}
