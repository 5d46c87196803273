/*
 * Checks that CalendarDatePicker disables the day button of a date given in its list of excluded
 * dates while the day before it stays enabled. ModelEnviroment receives an English message
 * resolver before the picker is built. The picker is built, shown and opened on the event dispatch
 * thread, and its day buttons are found among the frame's layered pane by their text.
 */
package de.alrevio.peppergis.client.manager;

import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.message.MessageResolverImpl;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class CalendarDatePickerTest {

	/**
	 * A date the picker is given as not allowed cannot be chosen in its calendar; the day before
	 * it can.
	 */
	@Test
	public void aDateGivenAsNotAllowedCannotBeChosenInTheCalendar() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		// Filled inside invokeAndWait and read only after that call returns, so the assertion sees
		// both results.
		List<Boolean> enabled = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// The picker starts on the 10th and its only excluded date is the 20th of the same
			// month, so the opened calendar shows buttons for both the 19th and the 20th.
			CalendarDatePicker picker = new CalendarDatePicker(TimeUtil.createDate(2030, 2, 10), null, null,
					Collections.singletonList(TimeUtil.createDate(2030, 2, 20)), false);
			JFrame frame = new JFrame();
			frame.add(picker);
			frame.pack();
			frame.setVisible(true);
			picker.showCalendar();
			for (String day : new String[] { "19", "20" }) {
				// Takes the first button whose text equals the day number; get fails the test if
				// the calendar has no such button.
				enabled.add(components(frame.getLayeredPane(), JButton.class).stream()
						.filter(b -> day.equals(b.getText())).findFirst().get().isEnabled());
			}
			frame.dispose();
		});
		assertEquals(Arrays.asList(true, false), enabled);
	}
}
