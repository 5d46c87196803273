/*
 * Holds a daily time window as start and end hour and minute, built from numbers or parsed from an
 * "HH:MM-HH:MM" text, with -1 in every field marking a text that could not be parsed. Setters
 * clamp hours to 0..23 and minutes to 0..59. The seconds methods count across midnight by adding a
 * full day to the difference.
 */
package de.alrevio.peppergis.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class NightSurchargeTimeWindow implements Serializable
{
	private static final long serialVersionUID = -929663767305021056L;
	
	private int startHour, startMinute;
	private int endHour, endMinute;
	
	public NightSurchargeTimeWindow(int startHour, int startMinute,
									int endHour, int endMinute)
	{
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}
	
	public NightSurchargeTimeWindow(String timeWindowPattern)
	{
		try
		{
			// For example, "22:00-06:00" gives 22, 0, 6, 0, and numbers out of range are clamped,
			// so "25:70" becomes 23:59.
			String[] times = timeWindowPattern.split("-");
			String[][] timeParts = new String[times.length][2];
			int i = 0;
			for (String time: times)
				timeParts[i++] = time.split(":", 2);			
			startHour = applyLimit(Integer.parseInt(timeParts[0][0]), 23);
			startMinute = applyLimit(Integer.parseInt(timeParts[0][1]), 59);
			endHour = applyLimit(Integer.parseInt(timeParts[1][0]), 23);
			endMinute = applyLimit(Integer.parseInt(timeParts[1][1]), 59);
		}
		catch (IndexOutOfBoundsException | NumberFormatException e)
		{
			// A missing part or non-numeric text sets all four fields to -1, which isTimeWindowSet
			// reports as unset.
			startHour = -1;
			startMinute = -1;
			endHour = -1;
			endMinute = -1;
		}
	}

	public boolean isTimeWindowSet()
	{
		return	startHour >= 0 && startMinute >= 0 &&
				endHour >= 0 && endMinute >= 0;
	}
	
	public int getStartHour()
	{
		return startHour;
	}

	public void setStartHour(int startHour)
	{
		this.startHour = applyLimit(startHour, 23);
	}

	public int getStartMinute()
	{
		return startMinute;
	}

	public void setStartMinute(int startMinute)
	{
		this.startMinute = applyLimit(startMinute, 59);
	}

	public int getEndHour()
	{
		return endHour;
	}

	public void setEndHour(int endHour)
	{
		this.endHour = applyLimit(endHour, 23);
	}

	public int getEndMinute()
	{
		return endMinute;
	}

	public void setEndMinute(int endMinute)
	{
		this.endMinute = applyLimit(endMinute, 59);
	}
	
	public void setStartTime(Integer minutes)
	{
		// Takes minutes since midnight, so 1350 gives 22:30; the minute part is not clamped.
		startHour = applyLimit(minutes / 60, 23);
		startMinute = minutes % 60;
	}
	
	public void setEndTime(Integer minutes)
	{
		endHour = applyLimit(minutes / 60, 23);
		endMinute = minutes % 60;
	}
	
	private int applyLimit(int value, int limit)
	{
		return Math.max(0, Math.min(value, limit));
	}

	@Override
	public NightSurchargeTimeWindow clone()
	{
		return new NightSurchargeTimeWindow(startHour, startMinute,
				endHour, endMinute);
	}

	@Override
	public String toString()
	{
		// Pads each number to two digits, so the output parses back through the string
		// constructor.
		return	format(startHour) + ":" + format(startMinute) + "-" +
				format(endHour) + ":" + format(endMinute);
	}
	
	public int nightSecondSum()
	{
		// The 23 hours plus the 60-minute term add exactly one day, so 22:00-06:00 gives 7*3600 +
		// 60*60 = 28800 seconds, which is eight hours.
		int nightSeconds = (endHour + 23 - startHour) * 3600;
		nightSeconds += (endMinute + 60 - startMinute) * 60;
		return nightSeconds; 
	}
	
	private String format(int i)
	{
		return StringUtils.leftPad(String.valueOf(i), 2, "0");
	}

	public int getNightSeconds(Date date)
	{
		if (date == null)
			return 0;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// This matches only when the hour lies strictly between end and start, as in a window that
		// crosses midnight.
		if (c.get(Calendar.HOUR_OF_DAY) < startHour &&
			c.get(Calendar.HOUR_OF_DAY) > endHour)
			return 0;
		if (c.get(Calendar.HOUR_OF_DAY) == startHour &&
			c.get(Calendar.MINUTE) < startMinute)
			return 0;
		if (c.get(Calendar.HOUR_OF_DAY) == endHour &&
			c.get(Calendar.MINUTE) > endMinute)
			return 0;
		// Counts seconds since the window start. The -1 applies before midnight and the 23 after
		// it, and both are offset by the +60 minute term. With start 22:00, the time 02:10:00
		// gives 3*3600 + 70*60 = 15000.
		int nightSeconds = (c.get(Calendar.HOUR_OF_DAY) + (c.get(Calendar.HOUR_OF_DAY) >= startHour ? -1 : 23) - startHour) * 3600;
		nightSeconds += (c.get(Calendar.MINUTE) + 60 - startMinute) * 60;
		nightSeconds += c.get(Calendar.SECOND);			
		return nightSeconds;
	}
}
