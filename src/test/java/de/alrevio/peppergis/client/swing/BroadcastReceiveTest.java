/*
 * Drives the desktop client through a broadcast round trip: it starts and logs in, sends two
 * broadcasts from the main window's broadcast button, then wakes the licence manager and watches
 * for the dialog that shows a received broadcast. The helpers poll Swing's window list and
 * component trees from the test thread, each within a time limit. Component changes go through the
 * event thread with invokeLater or invokeAndWait. The second refresh round must bring up no dialog
 * at all, which covers both the broadcast already shown and the one dated from tomorrow.
 */
package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.optionPane;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.swing.action.broadcast.BroadcastSendPane;
import de.alrevio.peppergis.client.swing.broadcast.BroadcastReceivePane;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The admin sends broadcasts with the main window's broadcast button; the client's licence
 * manager shows the ones due to the logged-in user in its refresh rounds.
 */
public class BroadcastReceiveTest {

	@Test
	public void aBroadcastToTheUserIsShownOnceInItsTimeWindowAndOneLaterIsNot() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		PepperGisDesktopApplication application = mainWindow();
		// The broadcast that starts tomorrow is sent before the immediate one, so the first round
		// already knows both and must still show only "now".
		send(application, "later", true);
		send(application, "now", false);

		// Wakes the manager instead of waiting for its normal interval, so the round that delivers
		// the broadcasts starts within the 20 second search below.
		nextRefreshRound();
		JDialog shown = receiveDialog(20000);
		BroadcastReceivePane pane = (BroadcastReceivePane) find(shown, BroadcastReceivePane.class::isInstance);
		assertEquals("now", shown.getTitle());
		assertEquals("text of now", ((JTextArea) find(pane, JTextArea.class::isInstance)).getText());
		// Disposing makes the dialog stop showing, so receiveDialog, which only accepts showing
		// windows, cannot find this same dialog again in the next round.
		SwingUtilities.invokeAndWait(shown::dispose);

		nextRefreshRound();
		// A 5 second search that finds nothing returns null, which passes here.
		assertNull("shown once, and not before its time window", receiveDialog(5000));
	}

	/**
	 * Presses the broadcast button, picks the logged-in user as the only recipient and sends a
	 * subject and text, starting tomorrow if asked.
	 */
	private static void send(PepperGisDesktopApplication application, String subject, boolean tomorrow) throws Exception {
		// The broadcast button is found as a label that has a mouse listener, an icon and no text.
		JLabel button = (JLabel) find(application, c -> c instanceof JLabel && ((JLabel) c).getMouseListeners().length > 0
				&& ((JLabel) c).getIcon() != null && ((JLabel) c).getText() == null);
		// The click is queued with invokeLater rather than invokeAndWait, so the test thread can
		// go on to look for the pane the click opens while that pane is up.
		SwingUtilities.invokeLater(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
		JOptionPane dialog = optionPane(p -> p.getMessage() instanceof BroadcastSendPane);
		SwingUtilities.invokeAndWait(() -> {
			BroadcastSendPane pane = (BroadcastSendPane) dialog.getMessage();
			((JCheckBox) find(pane, JCheckBox.class::isInstance)).doClick();
			@SuppressWarnings("unchecked")
			JList<Object> users = (JList<Object>) find(pane, JList.class::isInstance);
			// Index 0 is the entry that gets selected and moved across by the single left-to-right
			// button.
			users.setSelectedIndex(0);
			((AbstractButton) find(pane, c -> c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
					&& ((AbstractButton) c).getAction().getClass().getSimpleName().equals("SingleLeftToRightAction"))).doClick();
			((JTextField) find(pane, c -> c instanceof JTextField && c.getClass() == JTextField.class)).setText(subject);
			((JTextArea) find(pane, JTextArea.class::isInstance)).setText("text of " + subject);
			if (tomorrow) {
				// 24 * 3600 * 1000L is 86,400,000 ms, exactly one day ahead. The long literal
				// makes the last multiplication run in long.
				Date day = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
				// Both of the first two date pickers in the pane get the same day, so the
				// broadcast is dated from tomorrow only.
				List.of(0, 1).forEach(i -> ((CalendarDatePicker) nth(pane, CalendarDatePicker.class, i)).setValue(day));
			}
			// Setting the value closes the pane as if Yes had been chosen.
			dialog.setValue(JOptionPane.YES_OPTION);
		});
		// An empty task run with invokeAndWait returns only after the events queued before it,
		// including the handling of the Yes answer, have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * The count sits in an array so the lambda can change it. It rises only for components of the
	 * type, and the predicate is true just for match number index in the order find tests them.
	 * For index 1, the first picker sees 0 == 1 and the second sees 1 == 1.
	 */
	private static Component nth(Component root, Class<?> type, int index) {
		int[] count = { 0 };
		return find(root, c -> type.isInstance(c) && count[0]++ == index);
	}

	/**
	 * Cuts the licence manager's wait short once it waits, so its next refresh round starts now.
	 */
	private static void nextRefreshRound() throws InterruptedException {
		// Checks every 100 ms for up to 20 s. If the manager never waits in that time, the method
		// returns without interrupting anything.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Thread manager = AreaModuleWindowsTest.licenceManagerWaiting();
			if (manager != null) {
				// The interrupt ends the manager's wait, so its next refresh round begins at once.
				manager.interrupt();
				return;
			}
		}
	}

	/**
	 * Returns the first showing JDialog that contains a BroadcastReceivePane, checking every 100
	 * ms, or null once the given number of milliseconds has passed.
	 */
	private static JDialog receiveDialog(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && find(window, BroadcastReceivePane.class::isInstance) != null) {
					return (JDialog) window;
				}
			}
		}
		return null;
	}
}
