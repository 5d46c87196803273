package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client against the in-process stand-in of its server and works in the customer, CRM,
 * distribution order and statistics windows as a user would, behind the licence check.
 */
public class CustomerCrmOrderStatisticsWindowsTest {

	private static PepperGisDesktopApplication application;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
	}

	@Test
	public void theCustomerCrmDistributionOrderAndStatisticsWindowsOpenWithoutAnErrorDialog() throws Exception {
		for (int action : new int[] { PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION,
				PepperGisDesktopApplicationActions.CRM_ACTION, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION,
				PepperGisDesktopApplicationActions.STATISTICS_ACTION }) {
			AbstractPepperGisInternalFrame window = openModuleWindow(application, action, null);
			Thread.sleep(2000);
			assertEquals(window.getTitle(), List.of(), dialogs());
			close(window);
		}
	}

	/**
	 * Closes the window as its close button does, answering the question whether to store the
	 * column settings with no, and waits until it is gone.
	 */
	private static void close(AbstractPepperGisInternalFrame window) throws Exception {
		application.getAllWindows().entrySet().stream().filter(e -> e.getValue() == window).findFirst()
				.ifPresent(e -> SwingUtilities.invokeLater(() -> application.closeWindow(e.getKey())));
		String question = resolve("messages.user.columnSettings.question.storeColumnSettings");
		for (long end = System.currentTimeMillis() + 20000; application.getAllWindows().containsValue(window); Thread.sleep(100)) {
			assertTrue("window closed", System.currentTimeMillis() < end);
			JOptionPane pane = optionPane(question);
			if (pane != null) {
				SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.NO_OPTION));
			}
		}
	}

	/**
	 * The option pane of a shown dialog with the message, or null.
	 */
	private static JOptionPane optionPane(String message) {
		for (Window window : Window.getWindows()) {
			JOptionPane pane = window.isShowing() ? (JOptionPane) find(window, JOptionPane.class::isInstance) : null;
			if (pane != null && message.equals(pane.getMessage())) {
				return pane;
			}
		}
		return null;
	}

	private static String resolve(String key, Object... arguments) {
		return ModelEnviroment.getMessageResolver().resolveMessage(key, arguments);
	}

	/**
	 * The messages of the shown dialogs, but for the licence manager's, which comes every 30
	 * seconds while a module window is open and which the tests leave unanswered.
	 */
	private static List<String> dialogs() {
		List<String> messages = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				JOptionPane pane = (JOptionPane) find(window, JOptionPane.class::isInstance);
				String message = pane == null ? ((JDialog) window).getTitle() : String.valueOf(pane.getMessage());
				if (!message.equals(resolve("messages.license.terminate", 2))) {
					messages.add(message);
				}
			}
		}
		return messages;
	}
}
