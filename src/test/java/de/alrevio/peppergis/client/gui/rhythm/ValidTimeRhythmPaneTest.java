/*
 * Checks that ValidTimeRhythmPane, after showing a rhythm with an end date, writes back an
 * open-ended rhythm shown next without any end date. The rhythm helper builds daily rhythms with
 * interval 1 from a start date and an optional end date.
 */
package de.alrevio.peppergis.client.gui.rhythm;

import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class ValidTimeRhythmPaneTest {

	/**
	 * Milliseconds in a day, 86,400,000, as a long: 30 * DAY is 2,592,000,000, which is past the
	 * int range.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * After a rhythm with an end date, an open-ended rhythm is shown and written back without an
	 * end date.
	 */
	@Test
	public void anOpenEndedRhythmIsWrittenBackWithoutTheEndDateShownBefore() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		ValidTimeRhythmPane pane = new ValidTimeRhythmPane();

		Date start = new Date(System.currentTimeMillis());
		// The first rhythm ends 30 days after its start, so the pane holds an end date before the
		// open-ended one is shown.
		pane.setValue(rhythm(start, new Date(start.getTime() + 30 * DAY)));
		ValidTimeRhythm openEnded = rhythm(start, null);
		pane.setValue(openEnded);
		// Writes the pane's values into the open-ended rhythm, so any end date left over from the
		// first rhythm would show up on it.
		pane.adaptValuesToModel(openEnded);

		assertNull(openEnded.getEndDate());
	}

	private static ValidTimeRhythm rhythm(Date start, Date end) {
		ValidTimeRhythm rhythm = new ValidTimeRhythm();
		rhythm.setTimeRhythmType(TimeRhythmType.DAILY);
		rhythm.setInterval(1);
		rhythm.setStartDate(start);
		rhythm.setEndDate(end);
		return rhythm;
	}
}
