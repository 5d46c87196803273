package de.alrevio.peppergis.tour;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.time.TimeUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Maps each weekday to opening intervals given as second offsets from TimeUtil.normalize of a
 * date. start and end bound the overall validity, and check sorts and merges the intervals.
 */
public class WeekTimeWindow extends HashMap<WeekDay, List<Tupel<Integer, Integer>>> {
	private static final long serialVersionUID = 3888539320450060326L;
	
	/**
	 * Überprüft, ob <Code>date</Code> im Gültigkeitszeitraum liegt und ob es innerhalb einer 
	 * eingestellten Öffnungszeit liegt.
	 * 
	 * @param date
	 * 			Der Zeitpunkt, den es zu überprüfen gilt.
	 * 
	 * @return 
	 * 			<Code>True</Code> wen das Datum in den erlaubten Zeiträumen liegt,
	 * 			sonst <Code>False</Code>.
	 */
	public boolean isBetween(Date date) {
		boolean result = TimeUtil.isBetween(date, start, end);
		
		// Outside the validity range no opening interval is consulted.
		if (!result) return false;
		
		List<Tupel<Integer, Integer>> list = super.get(WeekDay.getWeekDay(date));
		
		// falls keine Öffnungszeiten für diesen Tag
		// eingetragen wurden, ist das Liefern an diesem Tag erlaubt
		if (list == null) return true;
		
		// An empty list, unlike a missing one, matches nothing, so the day is blocked.
		return list.stream()
				.anyMatch(o -> {
					Date day = TimeUtil.normalize(date);
					// Example: element1 28800 puts st eight hours after the normalized day.
					Date st = TimeUtil.add(day, Calendar.SECOND, o.getElement1());
					Date et = TimeUtil.add(day, Calendar.SECOND, o.getElement2());
					return TimeUtil.isBetween(date, st, et);
				});		
	}
	
	/**
	 * Überprüft, ob <Code>timeWindow</Code> innerhalb des Gültigkeitslimits dieses
	 * <Code>WeekTimeWindow</Code> liegt.
	 * 
	 * @param timeWindow
	 * 			Das <Code>Tupel</Code> mit Start- und Endzeitpunkt, welche mit dieser
	 * 			<Code>WeekTimeWindow</Code> abgeglichen werden sollen.
	 * 
	 * @return 
	 * 			<Code>True</Code> wenn das <Code>Tupel</Code> innerhalb des Gültigkeitslimit
	 * 			dieser <Code>WeekTimeWindow</Code> liegt, sonst <Code>False</Code>.
	 */
	public boolean covers(Tupel<Date, Date> timeWindow) {
		if (!TimeUtil.covers(new Tupel<>(start, end), timeWindow)) return false;
		
		// Intervals of every weekday are tried. With no stored interval the result is false even
		// inside the validity range.
		return super.values()
				.stream()
				.flatMap(o -> o.stream())
				.anyMatch(o -> {
					// A null end of timeWindow leaves that side open through the MIN/MAX defaults.
					long s1 = Long.MIN_VALUE, e1 = Long.MAX_VALUE;
					long s2 = Long.MIN_VALUE, e2 = Long.MAX_VALUE;
					
					if (timeWindow.getElement1() != null) {
						// The interval start is anchored on the window's start day, and the
						// interval end on the window's end day.
						Date day = TimeUtil.normalize(timeWindow.getElement1());
						s1 = TimeUtil.add(day, Calendar.SECOND, o.getElement1()).getTime();
						s2 = timeWindow.getElement1().getTime();
					}
					
					if (timeWindow.getElement2() != null) {
						Date day = TimeUtil.normalize(timeWindow.getElement2());
						e1 = TimeUtil.add(day, Calendar.SECOND, o.getElement2()).getTime();
						e2 = timeWindow.getElement2().getTime();
					}
					
					// Inclusive overlap test: touching ends count as a match.
					if (s1 <= e2 && e1 >= s2)
						return true;

					return false;
				});
	}
	
	/**
	 * Überprüft, ob dieses <Code>WeekTimeWindow</Code> alle Zeitfenster innerhalb von 
	 * <Code>other</Code> umfasst.
	 * 
	 * @param other
	 * 			Die <Code>WeekTimeWindow</Code>, die es abzugleichen gilt.
	 * 
	 * @return 
	 * 			<Code>True</Code> wenn <Code>other</Code> als eine leere oder unkonfigurierte
	 * 			<Code>WeekTimeWindow</Code> übergeben wird, oder alle Zeitfenster innerhalb 
	 * 			von <Code>other</Code> vollständig von dieser Zeitfenster umfasst werden,
	 * 			sonst <Code>False</Code>.	
	 */
	public boolean covers(WeekTimeWindow other) {
		// isEmpty is the overridden one, so an other with only start or end set still goes on to
		// the validity check.
		if (other == null || other.isEmpty())
			return true;
		
		if (!TimeUtil.covers(new Tupel<>(this.start, this.end), new Tupel<>(other.getStart(), other.getEnd())))
			return false;
		
		for (Map.Entry<WeekDay, List<Tupel<Integer, Integer>>> entry : other.entrySet()) {
			WeekDay day = entry.getKey();
			List<Tupel<Integer, Integer>> otherList = entry.getValue();
			
			if (otherList == null || otherList.isEmpty())
				continue;
			
			List<Tupel<Integer, Integer>> thisList = super.get(day);
			
			if (thisList == null || thisList.isEmpty())
				return false;
			
			// Each interval of other must fit inside a single interval here. After check has
			// merged touching intervals, a continuous stretch is never split across two entries.
			for (Tupel<Integer, Integer> otherT : otherList) {
				// Containment is inclusive at both ends.
				boolean intervalCovered = thisList.stream().anyMatch(o -> 
					(o.getElement1() <= otherT.getElement1() && o.getElement2() >= otherT.getElement2()));
				
				if (!intervalCovered)
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Überprüft, ob sich ein gegebenes Zeitfenster mit dem Gültigkeitsintervall dieser
	 * {@code WeekTimeWindow} Instanz überschneidet.
	 * 
	 * @param timeWindow Ein Zeitstempel-Tupel, bei dem der erste Eintrag den Startzeitpunkt
	 * 			und der zweite Eintrag den Endzeitpunkt des Zeitfensters angibt.
	 * 
	 * @return {@code True}, wenn sich das gegebene Zeitfenster mit dem
	 * 			 Gültigkeitsintervall dieses Objekts überschneidet, 
	 * 			sonst {@code False}.
	 */
	public boolean intersects(Tupel<Date, Date> timeWindow) {
		long s1 = start == null ? Long.MIN_VALUE : start.getTime();
		long e1 = end == null ? Long.MAX_VALUE : end.getTime();
		long s2 = timeWindow.getElement1() == null ? Long.MIN_VALUE : timeWindow.getElement1().getTime();
		long e2 = timeWindow.getElement2() == null ? Long.MAX_VALUE : timeWindow.getElement2().getTime();
		
		if (s1 <= e2 && e1 >= s2)
			return true;
		
		return false;
	}
	
	/**
	 * Überprüft, ob sich ein gegebenes Wochenzeitfenster mit dem dieses 
	 * {@code WeekTimeWindow}-Objekts überschneidet.
	 * 
	 * @param other Eine {@code WeekTimeWindow}-Instanz, die mit dieser Instanz
	 * 			abgeglichen werden soll.
	 * 
	 * @return {@code False}, wenn {@code other} {@code null} oder leer ist,
	 * 			eines der beiden Objekte leer ist oder wenn {@code other} gemäß
	 * 			des Rückgabewerts von {@link WeekTimeWindow#intersects(Tupel)} sich
	 * 			nicht mit dieser Instanz überschneidet<br><br>
	 * 			{@code True}, wenn sich an einem Wochentag ein Zeitfenster
	 * 			der einen Liste mit einem Zeitfenster der anderen Liste
	 * 			ganz oder teilweise überschneidet,
	 * 			sonst {@code False} 
	 */
	public boolean intersects(WeekTimeWindow other) {
		// super.isEmpty looks only at the day entries, so a window with validity dates but no days
		// never intersects.
		if (other == null || super.isEmpty() || other.isEmpty())
			return false;
		
		if (!this.intersects(new Tupel<Date, Date>(other.getStart(), other.getEnd())))
			return false;
		
		// Days missing or empty on either side are skipped, not treated as open all day.
		for (WeekDay day : WeekDay.values()) {
			List<Tupel<Integer, Integer>> thisList = super.get(day);
			List<Tupel<Integer, Integer>> otherList = other.get(day);
			
			if (thisList == null || thisList.isEmpty() ||
				otherList == null || otherList.isEmpty()) {
				continue;
			}
			
			for (Tupel<Integer, Integer> thisTimes : thisList) {
				// Inclusive overlap: 3600..7200 and 7200..9000 intersect.
				for (Tupel<Integer, Integer> otherTimes : otherList)
					if ((thisTimes.getElement1() <= otherTimes.getElement2()) &&
						(thisTimes.getElement2() >= otherTimes.getElement1())) {
						return true;		
					}
			}
		}
		
		return false;
	}
	
	/**
	 * Erstelt eine neue <Code>WeekTimeWindow</Code> aus einem JSON-String.
	 * 
	 * @param string
	 * 			Der JSON-String, aus dem die <Code>WeekTimeWindow</Code>
	 * 			erstellt werden soll
	 * 
	 * @return der fertige <Code>WeekTimeWindow</Code>
	 * 			
	 */
	public static WeekTimeWindow fromJson(String string) {
		ObjectMapper om = new ObjectMapper();
		
		try {
			// A blank string parses as "{}", giving an empty window. Parse failures leave as
			// unchecked RuntimeException.
			WeekTimeWindow tw = om.readValue(StringUtil.isBlank(string) ? "{}" : string, WeekTimeWindow.class);
			return check(tw);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Erstellt eine JSON-Datenstruktur von einem <Code>WeekTimeWindow</Code>
	 * 
	 * @param timeWindow
	 * 			Das <Code>WeekTimeWindow</Code>, aus dem eine 
	 * 			JSON-Struktur erstellt werden soll.
	 * 
	 * @return der String, der die JSON-Struktur enhält.
	 */
	public static String toJson(WeekTimeWindow timeWindow) {
		if (timeWindow == null) return null;
		
		ObjectMapper om = new ObjectMapper();
		
		try {
			// check sorts and merges the passed window in place, so serialising also changes the
			// caller's object.
			return om.writeValueAsString(check(timeWindow));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Normalises every day list in place and returns the same instance. Lists must be mutable,
	 * since they are cleared and refilled.
	 */
	private static WeekTimeWindow check(WeekTimeWindow timeWindow) {
		timeWindow.forEach((k, v) -> {
			if (v == null || v.isEmpty())
				return;
			
			// Tuples with a null element are dropped. The rest are ordered by start so one pass
			// can merge them.
			List<Tupel<Integer, Integer>> sorted = v.stream()
				.filter(o -> o != null && o.getElement1() != null && o.getElement2() != null)
				.sorted(new Comparator<Tupel<Integer, Integer>>() {
					@Override
					public int compare(Tupel<Integer, Integer> o1, Tupel<Integer, Integer> o2) {
						return Integer.compare(o1.getElement1(), o2.getElement1());
					}
				})
				.collect(Collectors.toList());
			
			// The sorted copy was collected first, so clearing v does not empty the stream source.
			v.clear();
			
			/*
			 * Überlappende Intervalle werden zusammengefasst
			 */
			sorted.forEach(o -> {
				// Example: (0,3600),(3600,7200),(10800,14400) become (0,7200),(10800,14400). The
				// merge rewrites the kept tuple's element2 in place.
				Tupel<Integer, Integer> last = v.isEmpty() ? null : v.get(v.size() - 1);
				
				if (last != null && o.getElement1() <= last.getElement2())
					last.setElement2(Math.max(o.getElement2(), last.getElement2()));
				else
					v.add(o);
			});
		});		
		
		return timeWindow;
	}
	
	/**
	 * start and end take no part in the equals and hashCode inherited from HashMap.
	 */
	private Date start;
	private Date end;
	
	@Override
	public void clear() {
		// Also resets the validity bounds so an emptied window reports isEmpty as true.
		super.clear();
		this.start = null;
		this.end = null;
	}
	
	@Override
	public boolean isEmpty() {
		// True only with no bounds and no day entries. Code that needs just the map check calls
		// super.isEmpty.
		return this.start == null && this.end == null && super.isEmpty();
	}	

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
