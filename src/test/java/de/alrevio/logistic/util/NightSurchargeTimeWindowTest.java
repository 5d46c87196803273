/*
 * Checks that a night window running past midnight counts the night seconds of a late-evening time
 * from the window's start; from 22:00 to 22:30 that is 30 minutes, so 1800 seconds.
 */
package de.alrevio.logistic.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class NightSurchargeTimeWindowTest {

	@Test
	public void nightSecondsBeforeMidnightCountFromTheWindowStart() {
		Calendar c = Calendar.getInstance();
		c.set(2020, Calendar.JANUARY, 10, 22, 30, 0);

		assertEquals(1800, new NightSurchargeTimeWindow("22:00-06:00").getNightSeconds(c.getTime()));
	}
}
