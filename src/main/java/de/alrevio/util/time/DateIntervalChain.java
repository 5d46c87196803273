/*
 * Holds Date intervals. In day-only mode, dates that TimeUtil.isSameDay puts on one day compare
 * equal, so bounds on the same day merge as touching. getTimeSum adds up the interval lengths in
 * milliseconds.
 */
package de.alrevio.util.time;

import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class DateIntervalChain extends ComparableIntervalChain<Date>
{
	private boolean dayOnly;

	public DateIntervalChain()
	{
		this(false);
	}

	public DateIntervalChain(boolean dayOnly)
	{
		this.dayOnly = dayOnly;
	}

	public long getTimeSum()
	{
		List<Tupel<Date, Date>> intervals = getIntervals();
		long sum = 0;
		for (Tupel<Date, Date> tupel : intervals)
		{
			long diff = tupel.getElement2().getTime() - tupel.getElement1().getTime();
			sum += diff;
		}
		return sum;
	}

	@Override
	protected AbstractIntervalChain<Date> createEmptyIntervalChain()
	{
		// Passes dayOnly on, so extracted chains compare dates the same way.
		return new DateIntervalChain(this.dayOnly);
	}

	@Override
	protected int compare(Date t1, Date t2)
	{
		return this.dayOnly && TimeUtil.isSameDay(t1, t2) ? 0 : super.compare(t1, t2);
	};
}
