/*
 * Finds pauses in a time-stamped track, using caller-supplied getters for each element's time and
 * position, so any element type T works. For stand breaks, elements are first split into
 * working-time intervals. Each part is then sorted by time and searched for runs that last at
 * least a given number of minutes while every pair of points stays within a given distance. A
 * found run is greedily extended and the scan resumes after it. The break lists feed
 * calculateBreakTimesInMinutes and calculatePausePoints, while calculateRegularBreaks brackets
 * each planned pause interval by the nearest elements before and after it.
 */
package de.alrevio.peppergis.util.tour;

import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.datatypes.Tupel;

public final class TrackDataUtil {
	
	private TrackDataUtil() {
		// private constructor
	}
	
	/**
	 * Breaks never span two working-time intervals, because each part is scanned on its own.
	 * Results come out in the order of the sorted intervals, and elements outside every interval
	 * are ignored.
	 */
	public static <T> List<List<T>> calculateStandBreaks(Collection<T> tracks, int minutes, int meters, Collection<Tupel<Date, Date>> workingTimes, Function<T, Date> trackTimeGetter, Function<T, ImmutablePoint> coordinateGetter) {
		List<Collection<T>> splits = splitForWorkingTimes(tracks, workingTimes, trackTimeGetter);
		List<List<T>> result = new LinkedList<>();
		for(Collection<T>split : splits) {
			result.addAll(calculateStandBreaks(split, minutes, meters, trackTimeGetter, coordinateGetter));
		}
		return result;
	}
	
	private static <T> List<Collection<T>> splitForWorkingTimes(Collection<T> tracks, Collection<Tupel<Date, Date>> workingTimes, Function<T, Date> trackTimeGetter){
		// Sorts intervals by start, then by end, so bucket i below belongs to the i-th interval in
		// that order.
		List<Tupel<Date, Date>> sortedWorkingTimes = workingTimes.stream().sorted((t1, t2)->{
			int d = Long.compare(t1.getElement1().getTime(), t2.getElement1().getTime());
			if(d == 0) {
				d = Long.compare(t1.getElement2().getTime(), t2.getElement2().getTime());
			}
			return d;
		}).collect(Collectors.toList());
		
		int size = sortedWorkingTimes.size();
		List<Collection<T>> result = new ArrayList<>(size);
		for(int i = 0; i < size; i++) {
			result.add(new LinkedList<T>());
		}
		// Each element goes into the first sorted interval whose closed range [start, end]
		// contains its time. With overlapping intervals the earlier one wins, and an element
		// matching no interval is dropped.
		for(T t : tracks) {
			long time = trackTimeGetter.apply(t).getTime();
			int i = 0;
			for(Tupel<Date, Date>wt : sortedWorkingTimes) {
				long start = wt.getElement1().getTime();
				long end = wt.getElement2().getTime();
				if(time >= start && time <= end) {
					result.get(i).add(t);
					break;
				}
				i++;
			}
		}
		return result;
	}
	
	/**
	 * Scans the time-sorted elements; at each start index a candidate run is cut by time and
	 * accepted only if all its points lie within meters of each other.
	 */
	private static <T> List<List<T>> calculateStandBreaks(Collection<T> tracks, int minutes, int meters, Function<T, Date> trackTimeGetter, Function<T, ImmutablePoint> coordinateGetter){
		List<T> sorted = tracks.stream().sorted((t1, t2)->{
			Date date1 = trackTimeGetter.apply(t1);
			Date date2 = trackTimeGetter.apply(t2);
			return Long.compare(date1.getTime(), date2.getTime());
		}).collect(Collectors.toList());
		
		ListIterator<T> iter = sorted.listIterator();
		
		List<List<T>> result = new LinkedList<>();
		while(iter.hasNext()) {
			iter.next();
			int previousIndex = iter.previousIndex();
			// A fresh iterator from previousIndex makes the candidate start at the current
			// element. Null means the remaining elements never reach the minute span, so this
			// start yields no break.
			List<T> sequence = getNextSequence(sorted.listIterator(previousIndex), minutes, trackTimeGetter);
			
			if(sequence != null && sequence.size() > 1 && checkSequenceForBreak(sequence, meters, coordinateGetter)) {
				// Extension continues from the first element after the candidate run.
				sequence = appendSequence(sequence, sorted.listIterator(previousIndex+sequence.size()),meters, coordinateGetter);
				result.add(sequence);
				// iter already stands on the run's first element, so size - 1 further next() calls
				// skip the rest of the run, appended elements included, and the next start is the
				// element after the break.
				for(int i = 1; i < sequence.size(); i++) {
					iter.next();
				}
			}
		}
		return result;
	}
	
	/**
	 * Greedily appends following elements while each lies within meters of every run element and
	 * of every element appended so far. It stops at the first one that fails, so a close element
	 * after a gap is never picked up.
	 */
	private static <T> List<T> appendSequence(List<T> sequence, ListIterator<T> iter, int meters, Function<T, ImmutablePoint> coordinateGetter){
		List<T> toAdd = new LinkedList<>();
		while(iter.hasNext()) {
			T next = iter.next();
			ImmutablePoint point2 = coordinateGetter.apply(next);
			boolean add = true;
			for(T t1 : sequence) {
				ImmutablePoint point1 = coordinateGetter.apply(t1);
				
				double distance = GeoUtil.getDistanceInMeter(point1, point2);
				if(distance > meters) {
					add=  false;
				}
			}
			if(add) {
				for(T t1 : toAdd) {
					ImmutablePoint point1 = coordinateGetter.apply(t1);
					
					double distance = GeoUtil.getDistanceInMeter(point1, point2);
					if(distance > meters) {
						add=  false;
					}
				}
			}
			if (!add) {
				break;
			}
			toAdd.add(next);
		}
		List<T> result = new ArrayList<>(sequence.size() + toAdd.size());
		result.addAll(sequence);
		result.addAll(toAdd);
		return result;
	}
	
	/**
	 * Checks each unordered pair once (t2 starts at the index after t1), so the largest pairwise
	 * distance must not exceed meters. For example, two points each 30 m from a middle point but
	 * 60 m apart fail with meters 50.
	 */
	private static <T> boolean checkSequenceForBreak(List<T> sequence, int meters, Function<T, ImmutablePoint> coordinateGetter){
		//Check max distance
		int i = 1;
		int size = sequence.size();
		for(T t1 : sequence) {
			ImmutablePoint point1 = coordinateGetter.apply(t1);
			for(T t2 : sequence.subList(i, size)) {
				ImmutablePoint point2 = coordinateGetter.apply(t2);
				double distance = GeoUtil.getDistanceInMeter(point1, point2);
				if(distance > meters) {
					return false;
				}
			}
			i++;
		}
		return true;
	}
	
	/**
	 * Collects elements from the iterator's position up to and including the first one at least
	 * minutes after the first element. Returns null when no such element exists, including when
	 * only one element remains.
	 */
	private static <T> List<T> getNextSequence(ListIterator<T> iter, int minutes, Function<T, Date> trackTimeGetter){
		long seconds = 60 * minutes;
		T first = iter.next();
		Date firstDate = trackTimeGetter.apply(first);
		long firstTime = firstDate.getTime();
		List<T> result = new LinkedList<>();
		result.add(first);
		boolean found = false;
		while(iter.hasNext()) {
			T next = iter.next();
			Date nextDate = trackTimeGetter.apply(next);
			long nextTime = nextDate.getTime();
			long diff = nextTime-firstTime;
			// Milliseconds are rounded half up to whole seconds. With minutes 5, a gap of 299,500
			// ms becomes 300 s and ends the run, while 299,499 ms becomes 299 s and does not.
			long secondInterval = diff/1000;
			if(diff%1000>=500) {
				secondInterval++;
			}
			result.add(next);
			if(secondInterval >= seconds) {
				found = true;
				break;
			}
		}
		return found ? result : null;
	}
	
	/**
	 * Gives one duration per break, in input order. The first and last element times are rounded
	 * with TimeUtil.round to the minute, and their difference is truncated to whole minutes. Each
	 * break list must be non-empty, since get(0) is used.
	 */
	public static <T> List<Integer> calculateBreakTimesInMinutes(List<List<T>> standBreaks, Function<T, Date> trackTimeGetter) {
		List<Integer> result = new ArrayList<Integer>(standBreaks.size());
		for(List<T>subList : standBreaks) {
			T first = subList.get(0);
			T last = subList.get(subList.size()-1);
			Date start = trackTimeGetter.apply(first);
			Date end = trackTimeGetter.apply(last);
			start = TimeUtil.round(start, Calendar.MINUTE, true);
			end = TimeUtil.round(end, Calendar.MINUTE, true);
			long diff = end.getTime() - start.getTime();
			diff = diff / 60000;
			result.add((int)diff);
		}
		
		return result;
	}
	
	/**
	 * Builds one PausePoint per break with its elements, a center point and the same
	 * minute-rounded start and end times as calculateBreakTimesInMinutes.
	 */
	public static <T> List<PausePoint<T>> calculatePausePoints(List<List<T>> standBreaks, Function<T, Date> trackTimeGetter, Function<T, ImmutablePoint> coordinateGetter) {
		List<PausePoint<T>> result = new ArrayList<>(standBreaks.size());
		for(List<T>subList : standBreaks) {
			T first = subList.get(0);
			T last = subList.get(subList.size()-1);
			Date start = trackTimeGetter.apply(first);
			Date end = trackTimeGetter.apply(last);
			start = TimeUtil.round(start, Calendar.MINUTE, true);
			end = TimeUtil.round(end, Calendar.MINUTE, true);
			ImmutablePoint centerPoint = null;
			// One point is its own center, two use the linear midpoint, and three or more use the
			// centroid of their convex hull.
			switch(subList.size()) {
				case 1:centerPoint = coordinateGetter.apply(first);
					break;
				case 2:centerPoint = getTwoCenter(coordinateGetter.apply(first), coordinateGetter.apply(last));
					break;
				default: centerPoint = getCenter(subList.stream().map(t -> coordinateGetter.apply(t)).collect(Collectors.toList()));
					break;
			}
			result.add(new PausePoint<>(subList, centerPoint, start, end));
		}
		return result;
	}
	
	private static ImmutablePoint getCenter(List<ImmutablePoint> points) {
		try {
			ImmutablePolygon polygon = GeoUtils.getConvexHull(points);
			return polygon.getCentroid();
		} catch (IllegalPointCountException e) {
			return points.get(0);
		}
	}
	
	/**
	 * Halves the x/y difference vector and adds it to the first coordinate; for example, x values
	 * 10 and 14 give 12. The midpoint is taken on the coordinate values created by
	 * GeoDecimal100Factory.
	 */
	private static ImmutablePoint getTwoCenter(ImmutablePoint point1, ImmutablePoint point2) {
		Coordinate coord1 = GeoDecimal100Factory.INSTANCE.createCoordinate(point1.getCoordinate());
		Coordinate coord2 = GeoDecimal100Factory.INSTANCE.createCoordinate(point2.getCoordinate());
		double vx = coord2.getX() - coord1.getX();
		double vy = coord2.getY() - coord1.getY();
		vx = vx / 2;
		vy = vy / 2;
		return ImmutableGeoObjectFactory.createImmutablePoint(GeoDecimal100Factory.INSTANCE.createCoordinate(coord1.getX() + vx, coord1.getY() + vy));
	}
	
	public static <T> Collection<RegularPause<T>> calculateRegularBreaks(Collection<T> tracks, List<Tupel<Date, Date>> pauseTimes, Function<T, Date> trackTimeGetter, Function<T, ImmutablePoint> coordinateGetter){
		// The returned pauses follow this order: by interval start, then by end.
		List<Tupel<Date, Date>> sortedBreakTimes = pauseTimes.stream().sorted((t1, t2)->{
			int d = Long.compare(t1.getElement1().getTime(), t2.getElement1().getTime());
			if(d == 0) {
				d = Long.compare(t1.getElement2().getTime(), t2.getElement2().getTime());
			}
			return d;
		}).collect(Collectors.toList());
		
		return findTimeNearestTracks(sortedBreakTimes, tracks, trackTimeGetter);
	}
	
	private static <T> List<RegularPause<T>> findTimeNearestTracks(List<Tupel<Date, Date>> sortedBreakTimes, Collection<T> tracks, Function<T, Date> trackTimeGetter){
		List<RegularPause<T>> result = new ArrayList<>(sortedBreakTimes.size());
		for(Tupel<Date, Date> interval : sortedBreakTimes) {
			Date start = interval.getElement1();
			Date end = interval.getElement2();
			T nearestLow = null;
			T nearestHigh = null;
			// Makes a single pass over possibly unsorted elements. nearestLow becomes the latest
			// element at or before start, and nearestHigh the earliest at or after end. On equal
			// times the first one seen is kept, because replacing it needs a strictly closer time.
			for(T t : tracks) {
				Date time = trackTimeGetter.apply(t);
				long millis = time.getTime();
				if(millis <= start.getTime()) {
					if(nearestLow == null) {
						nearestLow = t;
					} else if (trackTimeGetter.apply(nearestLow).getTime() < millis) {
						nearestLow = t;
					}
				}
				if(millis >= end.getTime()) {
					if(nearestHigh == null) {
						nearestHigh = t;
					} else if (trackTimeGetter.apply(nearestHigh).getTime() > millis) {
						nearestHigh = t;
					}
				}
			}
			// An interval with no element on one side is left out, so the result can be shorter
			// than the list of pause times.
			if(nearestLow != null && nearestHigh != null) {
				result.add(new RegularPause<T>(nearestLow, nearestHigh, start, end));
			}
		}
		
		return result;
	}
	
	/**
	 * Holds the two elements bracketing a pause interval plus that interval's own start and end
	 * dates, not the elements' times.
	 */
	public static class RegularPause<T> {
		
		private T start;
		private T end;
		private Date startTime;
		private Date endTime;
		
		public RegularPause(T start, T end, Date startTime, Date endTime) {
			this.start = start;
			this.end = end;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public T getStart() {
			return start;
		}

		public T getEnd() {
			return end;
		}

		public Date getStartTime() {
			return startTime;
		}

		public Date getEndTime() {
			return endTime;
		}
		
	}

	/**
	 * One stand break as built by calculatePausePoints: its elements in time order, their center
	 * point, and minute-rounded start and end times.
	 */
	public static class PausePoint<T> {
		private List<T> elements;
		private ImmutablePoint centerPoint;
		private Date startTime;
		private Date endTime;
		
		public PausePoint(List<T> elements, ImmutablePoint centerPoint, Date startTime, Date endTime) {
			super();
			this.elements = elements;
			this.centerPoint = centerPoint;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public List<T> getElements() {
			return elements;
		}

		public ImmutablePoint getCenterPoint() {
			return centerPoint;
		}

		public Date getStartTime() {
			return startTime;
		}

		public Date getEndTime() {
			return endTime;
		}	
	}
}
