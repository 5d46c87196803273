/*
 * Checks the Easter-based holidays in 1981 and 2049, the years in which Gauss's Easter rule needs
 * its correction to a Sunday one week earlier.
 */
package de.alrevio.util.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class HolidayUtilTest {

	@Test
	public void easterFallsOnTheEarlierSundayInTheExceptionYears() {
		// Easter Sunday was 19 April 1981 and is 18 April 2049.
		assertTrue(HolidayUtil.isEasterMonday(TimeUtil.createDate(1981, Calendar.APRIL, 20)));
		// The Monday one week later, which the uncorrected rule would give, is rejected.
		assertFalse(HolidayUtil.isEasterMonday(TimeUtil.createDate(1981, Calendar.APRIL, 27)));
		assertTrue(HolidayUtil.isGoodFriday(TimeUtil.createDate(2049, Calendar.APRIL, 16)));
	}
}
