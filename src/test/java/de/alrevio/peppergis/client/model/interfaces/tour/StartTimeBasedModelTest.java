/*
 * Checks how getCurrentStartTimeBasedModel picks, from an unordered list, the entry whose start
 * time is the latest one not after the given date.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class StartTimeBasedModelTest {

	/**
	 * Builds a dynamic proxy whose getStartTime answers a Date of the given milliseconds, or null
	 * when none is given; every other method answers null.
	 */
	private static StartTimeBasedModel entry(Long startTime) {
		return (StartTimeBasedModel) Proxy.newProxyInstance(StartTimeBasedModel.class.getClassLoader(),
				new Class<?>[] { StartTimeBasedModel.class },
				(proxy, method, args) -> "getStartTime".equals(method.getName()) && startTime != null
						? new Date(startTime) : null);
	}

	@Test
	public void theEntryInForceIsTheLastOneNotStartingAfterTheDate() {
		StartTimeBasedModel march = entry(300L);
		StartTimeBasedModel january = entry(100L);
		StartTimeBasedModel may = entry(500L);
		List<StartTimeBasedModel> entries = Arrays.asList(march, january, may);

		// With start times 100, 300 and 500, date 400 leaves 100 and 300, and 300 wins; a start
		// equal to the date still counts; 50 precedes all of them, and a null date finds none.
		assertSame(march, StartTimeBasedModel.getCurrentStartTimeBasedModel(entries, new Date(400L)));
		assertSame(march, StartTimeBasedModel.getCurrentStartTimeBasedModel(entries, new Date(300L)));
		assertSame(may, StartTimeBasedModel.getCurrentStartTimeBasedModel(entries, new Date(900L)));
		assertNull(StartTimeBasedModel.getCurrentStartTimeBasedModel(entries, new Date(50L)));
		assertNull(StartTimeBasedModel.getCurrentStartTimeBasedModel(entries, null));
	}

	@Test
	public void anEntryWithoutStartTimeIsOrderedLastAndHoldsWhenNoOtherStartsLater() {
		StartTimeBasedModel open = entry(null);
		StartTimeBasedModel january = entry(100L);

		// At 200 the open entry wins over the one starting at 100, because an entry without a
		// start time sorts after all others.
		assertSame(open, StartTimeBasedModel.getCurrentStartTimeBasedModel(Arrays.asList(open, january),
				new Date(200L)));
	}
}
