package de.alrevio.util.geo.model.time;

import de.alrevio.util.time.TimeUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Keeps time ranges in list order, with boundaries compared by calendar day through
 * TimeUtil.isSameDay. The lookups and the flattening assume the list is ordered by start.
 */
public class TimeRangeList {
	
	private List<TimeRange> timeRanges = new LinkedList<>(); 
	
	/**
	 * create an empty list (without timeranges)
	 */
	public TimeRangeList() {
	}

	/**
	 * create a list with a single timerange
	 */
	public TimeRangeList(TimeRange currentTimeRange) {
		// add the initial timerange 
		this.timeRanges.add(currentTimeRange);
	}

	
	/**
	 * returns true iff the specified time range
	 * is covered by an existing time range
	 */
	public boolean coversTimeRange(TimeRange currentTimeRange) {
		// no timerange means impossibility
		if (currentTimeRange == null) {
			return false;
		}
		
		Date start = currentTimeRange.getStart();
		Date end = currentTimeRange.getEnd();
		
		// if end before start
		if (end.before(start)) {
			return false;
		}
		
		// test all intervals
		for (TimeRange timeRange: this.timeRanges) {
			
			// Skip NULL
			if (timeRange == null) {
				continue;
			}
			
			// if start matches -OR interval_start is "before" start
			Date tStart = timeRange.getStart();
			
			// dates have to match (day)
			boolean sameDay = TimeUtil.isSameDay(start, tStart);
			// A start on the same day as a range's start counts as covered, even at an earlier
			// hour. Because ranges are walked in order, a start on an earlier day than this range
			// cannot be covered by a later one.
			if (!sameDay && start.before(tStart)) {
				return false;
			}
			
			// if end is "equal to" or matches
			Date tEnd = timeRange.getEnd();
			
			// fine if date matches
			sameDay = TimeUtil.isSameDay(end, tEnd);
			// The end is covered when it falls on or before the day of this range's end; otherwise
			// the next range is tried.
			if (sameDay || end.before(tEnd)) {
				return true;
			}
		}
		
		// default is false
		return false;
	}

	
	
	/**
	 * add time range to internal list, joining overlapping ranges
	 */
	public TimeRangeList addTimeRange(TimeRange currentTimeRange) {
		// skip null
		if (currentTimeRange == null) {
			return this;
		}
		
		// get start and end
		Date start = currentTimeRange.getStart();
		Date end = currentTimeRange.getEnd();
		
		// start before end
		if (end.after(start)) {
			
			// special cases
			if (timeRanges.isEmpty()) {
				
				// empty
				timeRanges.add(currentTimeRange);
				
				
			} else {
			
				
				// find right range
				TimeRange innerStart = findTimeRangeForDate(start);
				// A date is inside a range when it lies strictly between the bounds or on the same
				// day as either bound.
				TimeRange innerEnd = findTimeRangeForDate(end);
				
				// find between start
				Tupel<TimeRange, TimeRange> betweenStart = null;
				// The gap around a boundary is only needed when that boundary is in no range. The
				// tuple holds the range before and the range after the gap, with null at either
				// end of the list.
				if (innerStart == null) {
					betweenStart = findBetweenTimeRangeForDate(start);
				}
				
				// find between end
				Tupel<TimeRange, TimeRange> betweenEnd = null;
				if (innerEnd  == null) {
					betweenEnd = findBetweenTimeRangeForDate(end);
				}
				
				
				// Each branch collapses everything from the range that holds or follows the start
				// up to the range that holds or precedes the end into one range.
				if (innerStart != null && innerEnd != null) {
					// start and end inside existing ranges
					mergeTimeRanges(innerStart, innerEnd);

				} else if (innerStart == null && innerEnd != null) {
					// start = betweenBefore | start
					mergeTimeRanges(start, betweenStart, innerEnd);
					
					
				} else if (innerStart != null && innerEnd == null) {
					// end lies in between
					mergeTimeRanges(end, innerStart, betweenEnd);
					
					
				} else {
					// start and end in between
					mergeTimeRanges(start, end, betweenStart, betweenEnd);
				}
				
				// make it flat 
				flatTimeRanges();

			}
		}
		return this;
	}

	/**
	 * creates a flat list of unique ranges
	 */
	private void flatTimeRanges() {
		// Joins neighbours where one ends on the day the next starts. For example, a range ending
		// on day 5 and one starting on day 5 become one range. The list must be non-empty because
		// the first element is taken before the loop.
		if (!timeRanges.isEmpty()) {
			List<TimeRange> newList = new LinkedList<>();
			Iterator<TimeRange> iter = timeRanges.iterator();
			// pred
			TimeRange pred = iter.next();
			
			while (iter.hasNext()) {
				TimeRange succ = iter.next();
				// Only adjacent pairs are compared, so touching ranges meet only if the list is
				// ordered.
				if (TimeUtil.isSameDay(pred.getEnd(), succ.getStart())) {
					// merge day
					pred =  new TimeRange(pred.getStart(), succ.getEnd());
				} else {
					// pred done
					newList.add(pred);
					pred = succ;
				}
			}
			// add last
			newList.add(pred);
			// new
			timeRanges = newList;
		}
		
	}


	/**
	 * Walks in three steps: copy the ranges before the range that follows the start gap, skip up
	 * to the range before the end gap and put a start-to-end range in its place, then copy the
	 * rest.
	 */
	private void mergeTimeRanges(Date start, Date end,
			Tupel<TimeRange, TimeRange> betweenStart,
			Tupel<TimeRange, TimeRange> betweenEnd) {
			int step = 0;
			List<TimeRange> newList = new LinkedList<TimeRange>();
			for (TimeRange timeRange: timeRanges) {
				switch (step) {
				case 0:
					if (timeRange != betweenStart.getElement2()) {
						newList.add(timeRange);
						break;
					}
					step = 1;
					if (timeRange == betweenEnd.getElement2()) {
						// start and end in the same gap
						newList.add(new TimeRange(start, end));
						newList.add(timeRange);
						step = 2;
						break;
					}
					// the range after the start gap may also be the one before the end gap
					
				case 1:
					if (timeRange == betweenEnd.getElement1()) {
						// newlist
						newList.add(new TimeRange(start, end));
						step = 2;
					}
					break;
					
				case 2:
					newList.add(timeRange);
					break;
				}
				
			}
			if (step == 0) {
				// start and end after the last range
				newList.add(new TimeRange(start, end));
			}
			// put back
			timeRanges = newList;
	}


	/**
	 * The same three-step walk: everything from innerStart through the range just before the end
	 * is replaced by one range from innerStart's start to end.
	 */
	private void mergeTimeRanges(Date end, TimeRange innerStart,
			Tupel<TimeRange, TimeRange> betweenEnd) {
		int step = 0;
		List<TimeRange> newList = new LinkedList<TimeRange>();
		for (TimeRange timeRange: timeRanges) {
			switch (step) {
			case 0:
				if (timeRange != innerStart) {
					newList.add(timeRange);
					break;
				}
				step = 1;
				// innerStart may also be the range just before the end
				
			case 1:
				if (timeRange == betweenEnd.getElement1()) {
					newList.add(new TimeRange(innerStart.getStart(), end));
					step = 2;
				}
				break;
				
			case 2:
				newList.add(timeRange);
				break;
			}
			
		}
		// put back
		timeRanges = newList;
	}


	/**
	 * The same three-step walk: everything from the range after the start gap through innerEnd is
	 * replaced by one range from start to innerEnd's end.
	 */
	private void mergeTimeRanges(Date start, Tupel<TimeRange, TimeRange> betweenStart, TimeRange innerEnd) {
		int step = 0;
		List<TimeRange> newList = new LinkedList<TimeRange>();
		for (TimeRange timeRange: timeRanges) {
			switch (step) {
			case 0:
				if (timeRange != betweenStart.getElement2()) {
					newList.add(timeRange);
					break;
				}
				step = 1;
				// the range after the start gap may also be innerEnd
				
			case 1:
				if (timeRange == innerEnd) {
					newList.add(new TimeRange(start, innerEnd.getEnd()));
					step = 2;
				}
				break;
				
			case 2:
				newList.add(timeRange);
				break;
			}
			
		}
		// put back
		timeRanges = newList;
	}


	private void mergeTimeRanges(TimeRange innerStart, TimeRange innerEnd) {
		// When both boundaries fall in the same range, the new range is already covered and the
		// list stays as it is.
		if (innerStart != innerEnd) {
			// new list
			List<TimeRange> newList = new LinkedList<TimeRange>();
			// tell me when
			int step = 0;
			// each range
			for (TimeRange timeRange: timeRanges) {
				// states
				switch (step) {
				// up to element
				case 0:
					if (innerStart == timeRange) {
						// stop adding
						step = 1;
					} else {
						newList.add(timeRange);
					}
					break;
					
				case 1:
					if (innerEnd == timeRange) {
						// merged range from first start to last end
						newList.add(new TimeRange(innerStart.getStart(), innerEnd.getEnd()));
						// end
						step = 2;
					}
					break;
					
				case 2:
					newList.add(timeRange);
					break;
					
				}
			}
			// merged list
			timeRanges = newList;
		}	
	}

	/**
	 * Returns the neighbours of a date outside all ranges: (null, first) before the first start,
	 * (last, null) after the last start, otherwise the pair whose starts enclose the date.
	 */
	private Tupel<TimeRange, TimeRange> findBetweenTimeRangeForDate(Date date) {
		// empty list
		if (timeRanges.isEmpty()) {
			return new Tupel<TimeRange, TimeRange>(null, null);
		} else {

			Iterator<TimeRange> iter = timeRanges.iterator();

			// first is pred
			TimeRange pred = iter.next();
			Date pStart = pred.getStart();
			
			// test for first element
			if (date.before(pStart)) {
				return new Tupel<TimeRange, TimeRange>(null, pred);
			}
			
			// now test pred against succ
			while (iter.hasNext()) {
				TimeRange succ = iter.next();
				
				if (date.before(succ.getStart())) {
					return new Tupel<TimeRange, TimeRange>(pred, succ);
				}
				
				// next
				pred = succ;
			}
			
			return new Tupel<TimeRange, TimeRange>(pred, null);
		}
	}


	/**
	 * return the range for a date in list or null if it is "incomplete" (then look for
	 * {@link #findBetweenTimeRangeForDate(Date)})
	 */
	private TimeRange findTimeRangeForDate(Date start) {
		
		for (TimeRange timeRange: timeRanges) {
			
			// Null entries are skipped here.
			if (timeRange != null 
					&& (TimeUtil.isSameDay(start, timeRange.getStart()) || TimeUtil.isSameDay(start, timeRange.getEnd())
							|| (start.after(timeRange.getStart()) && start.before(timeRange.getEnd())))
					) {
				return timeRange;
			}
		}
		
		// nothing
		return null;
	}
	
	
}
