/*
 * Holds a daily night window as a start and an end hour and minute, built from four numbers, an
 * "HH:MM-HH:MM" pattern or minute counts, and counts the seconds that fall inside it. Setters and
 * the pattern parser clamp hours to 0..23 and minutes to 0..59. A pattern that cannot be parsed
 * sets all four fields to -1, which isTimeWindowSet reports as unset. The second counts are
 * computed for a window that crosses midnight.
 */
package de.alrevio.logistic.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class NightSurchargeTimeWindow implements Serializable {

	private static final long serialVersionUID = -929663767305021056L;

	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	public NightSurchargeTimeWindow(int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public NightSurchargeTimeWindow(String timeWindowPattern) {
		try {
			// "22:00-06:00" gives 22, 0, 6 and 0. "22-06" has no minutes and throws
			// IndexOutOfBoundsException, so all four fields become -1.
			String times[] = timeWindowPattern.split("-");
			String[][] timeParts = new String[times.length][2];

			int i = 0;
			for (String time : times) {
				timeParts[i++] = time.split(":", 2);
			}
			startHour = applyLimit(Integer.parseInt(timeParts[0][0]), 23);
			startMinute = applyLimit(Integer.parseInt(timeParts[0][1]), 59);
			endHour = applyLimit(Integer.parseInt(timeParts[1][0]), 23);
			endMinute = applyLimit(Integer.parseInt(timeParts[1][1]), 59);

		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			startHour = -1;
			startMinute = -1;
			endHour = -1;
			endMinute = -1;
		}
	}

	public boolean isTimeWindowSet() {
		return startHour >= 0 && startMinute >= 0 && endHour >= 0 && endMinute >= 0;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = applyLimit(startHour, 23);
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = applyLimit(startMinute, 59);
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = applyLimit(endHour, 23);
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = applyLimit(endMinute, 59);
	}

	public void setStartTime(Integer minutes) {
		// Only the hour is clamped. 1530 minutes gives hour 23 and minute 30, and a negative count
		// leaves a negative minute.
		startHour = applyLimit(minutes / 60, 23);
		startMinute = minutes % 60;
	}

	public void setEndTime(Integer minutes) {
		endHour = applyLimit(minutes / 60, 23);
		endMinute = minutes % 60;
	}

	private int applyLimit(int value, int limit) {
		return Math.max(0, Math.min(value, limit));
	}

	@Override
	public NightSurchargeTimeWindow clone() {
		return new NightSurchargeTimeWindow(startHour, startMinute, endHour, endMinute);
	}

	@Override
	public String toString() {
		return format(startHour) + ":" + format(startMinute) + "-" + format(endHour) + ":" + format(endMinute);
	}

	public int nightSecondSum() {
		// For 22:00-06:00 this is (6+23-22)*3600 + (0+60-0)*60 = 25200 + 3600 = 28800 seconds,
		// eight hours.
		int nightSeconds = (endHour + 23 - startHour) * 3600;
		nightSeconds += (endMinute + 60 - startMinute) * 60;
		return nightSeconds;
	}

	/**
	 * Pads to two digits, so 6 prints as "06" and toString produces the pattern that the string
	 * constructor parses.
	 */
	private String format(int i) {
		return StringUtils.leftPad(String.valueOf(i), 2, "0");
	}

	/**
	 * Diese Funktion ermittelt ob die übergebene Zeit im Nachtzeitfenster liegt
	 * und errechnet daraus die sekunden.
	 * @param date Zeitpunkt welcher auf Nachtzeitfenster hin überprüft werden soll.
	 * @return liefert die Sekunden im Nachtzeitfenster. 
	 */
	public int getNightSeconds(Date date) {
		if (date == null) {
			return 0;
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A time outside the window's hours, before the start minute in the start hour or after
		// the end minute in the end hour has no night seconds.
		if (c.get(Calendar.HOUR_OF_DAY) < startHour && c.get(Calendar.HOUR_OF_DAY) > endHour) {
			return 0;
		}
		if (c.get(Calendar.HOUR_OF_DAY) == startHour && c.get(Calendar.MINUTE) < startMinute) {
			return 0;
		}
		if (c.get(Calendar.HOUR_OF_DAY) == endHour && c.get(Calendar.MINUTE) > endMinute) {
			return 0;
		}

		// Counts the seconds since the window start and treats hours before the start as past
		// midnight. For 22:00-06:00 at 02:10:00 this is (2+23-22)*3600 + (10+60-0)*60 + 0 = 15000
		// seconds.
		int nightSeconds = (c.get(Calendar.HOUR_OF_DAY) + (c.get(Calendar.HOUR_OF_DAY) >= startHour ? -1 : 23) - startHour) * 3600;
		nightSeconds += (c.get(Calendar.MINUTE) + 60 - startMinute) * 60;
		nightSeconds += c.get(Calendar.SECOND);

		return nightSeconds;
	}
	
}
