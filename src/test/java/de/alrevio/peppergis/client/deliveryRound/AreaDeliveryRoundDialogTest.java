/*
 * Builds an area delivery round in a ModelCache from DTOs and checks when
 * AreaDeliveryRoundDialog.close accepts it. The data holds rounds 10 and 20, a Monday relation to
 * round 10, and a replacement that starts and ends on one past Monday. close returns false when it
 * refuses, after showing a message in a JOptionPane. A helper thread looks for that pane among the
 * open windows, presses OK and keeps its message. The German message bundles are loaded once for
 * the class, so the expected text is resolved the same way the dialog resolves it.
 */
package de.alrevio.peppergis.client.deliveryRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaDeliveryRoundModel;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundFullDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementFullDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementProxyDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationFullDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundProxyDto;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AreaDeliveryRoundDialogTest {

	/**
	 * Calendar.JANUARY with day 4 in 2010; the replacement starts and ends on this day, which the
	 * tests treat as a Monday.
	 */
	private static final Date PAST_MONDAY = new GregorianCalendar(2010, Calendar.JANUARY, 4).getTime();

	@BeforeClass
	public static void messages() {
		// The resolver is set on the static ModelEnviroment and serves both the dialog and the
		// expected message in the first test.
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
	}

	/**
	 * A replacement that brings back the area's own Monday round on a Monday is refused with its
	 * message; one with another round is taken.
	 */
	@Test
	public void aReplacementByTheAreasOwnRoundOfTheWeekdayIsRefused() throws Exception {
		AtomicReference<Object> shown = new AtomicReference<>();
		// The helper starts before close because the refusal message is shown while close runs,
		// and close cannot return until someone answers it.
		Thread answer = new Thread(() -> shown.set(answerMessage()));
		answer.start();
		assertFalse(createDialog(10L).close());
		// join waits until the helper has the message; if no pane shows within 30 seconds, the
		// helper gives null and the assertion below fails.
		answer.join();
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.replacement.error.tooMoreRound"),
				shown.get());

		// Round 20 differs from Monday's round 10, so no message appears and no helper thread is
		// needed.
		assertTrue(createDialog(20L).close());
	}

	/**
	 * An area round without a round on the replacement's weekday is no reason to refuse it, and
	 * closing does not fail.
	 */
	@Test
	public void aReplacementOnAWeekdayWithoutRoundIsTaken() {
		// Without a Monday relation the area has no round of its own on that weekday to compare
		// with.
		assertTrue(createDialog(20L, false).close());
	}

	private static AreaDeliveryRoundDialog createDialog(Long replacementRound) {
		return createDialog(replacementRound, true);
	}

	private static AreaDeliveryRoundDialog createDialog(Long replacementRound, boolean withMonday) {
		ModelCache cache = new ModelCache(null);
		// Each full DTO goes into the cache before a proxy DTO with its id is used; the proxies
		// carry only the id and 1L.
		cache.getModel(new DeliveryRoundFullDto(10L, 1L));
		cache.getModel(new DeliveryRoundFullDto(20L, 1L));
		DeliveryRoundRelationFullDto monday = new DeliveryRoundRelationFullDto(11L, 1L);
		monday.setDeliveryRound(new DeliveryRoundProxyDto(10L, 1L));
		monday.setWeekDay(WeekDay.MONDAY);
		cache.getModel(monday);
		AreaDeliveryRoundReplacementFullDto replacement = new AreaDeliveryRoundReplacementFullDto(12L, 1L);
		// replacementRound decides the case: 10 is Monday's own round, 20 is another one.
		replacement.setDeliveryRound(new DeliveryRoundProxyDto(replacementRound, 1L));
		replacement.setStartTime(PAST_MONDAY);
		replacement.setEndTime(PAST_MONDAY);
		cache.getModel(replacement);
		AreaDeliveryRoundFullDto round = new AreaDeliveryRoundFullDto(13L, 1L);
		if (withMonday) {
			round.setMonday(new DeliveryRoundRelationProxyDto(11L, 1L));
		}
		round.setReplacements(new AreaDeliveryRoundReplacementDto[] { new AreaDeliveryRoundReplacementProxyDto(12L, 1L) });
		AreaDeliveryRoundModel model = cache.getModel(round);
		// The dialog is opened over the single area round model; the remaining arguments are true,
		// null and null.
		return new AreaDeliveryRoundDialog(Collections.singletonList(model), true, null, null);
	}

	private static Object answerMessage() {
		// Polls every 100 ms for up to 30 seconds, then gives up with null.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; sleep()) {
			for (Window window : Window.getWindows()) {
				// Only JDialogs that are showing are searched, so closed dialogs from earlier
				// tests are passed over.
				JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window) : null;
				if (pane != null) {
					// The pane's value is set on the event dispatch thread, where Swing components
					// belong; its message is read at once from this thread and returned.
					SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
					return pane.getMessage();
				}
			}
		}
		return null;
	}

	/**
	 * A depth-first search that returns the first JOptionPane found under the component, or null
	 * if there is none.
	 */
	private static JOptionPane find(Component component) {
		if (component instanceof JOptionPane) {
			return (JOptionPane) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				JOptionPane found = find(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the polling loop still runs until its deadline.
			Thread.currentThread().interrupt();
		}
	}
}
