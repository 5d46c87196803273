package de.alrevio.peppergis.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.login.LoginPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client as main does, with the settings folder that ships with it (the in-process
 * stand-in of the server), and answers its dialogs as a user would.
 */
public class PepperGisDesktopApplicationTest {

	private static PepperGisDesktopApplication application;
	private static String refusal;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, "wrong");
		refusal = answerMessage();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
	}

	/**
	 * Starts the client as main does, with the settings folder that ships with it.
	 */
	static void start() {
		System.setProperty("application.properties.baseDir", "etc/peppergis-client");
		new Thread(() -> {
			try {
				PepperGisDesktopApplication.main(new String[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	static PepperGisDesktopApplication mainWindow() throws InterruptedException {
		PepperGisDesktopApplication found = null;
		for (long end = System.currentTimeMillis() + 60000; found == null; Thread.sleep(100)) {
			assertTrue("main window shown", System.currentTimeMillis() < end);
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof PepperGisDesktopApplication && frame.isShowing()) {
					found = (PepperGisDesktopApplication) frame;
				}
			}
		}
		return found;
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheClientsMessage() {
		assertEquals(resolver().resolveMessage("messages.admin.wrongUserOrPassword"), refusal);
		assertFalse(refusal.endsWith(" - []"));
	}

	@Test
	public void theShippedUserReachesTheMainWindowWithItsToolbarMenusAndModuleActions() {
		assertEquals(AbstractSimpleWsBinding.USER_LOGIN, ModelEnviroment.getUserInformation().getLogin());
		assertNotNull(find(application, JToolBar.class::isInstance));
		JMenuBar menuBar = (JMenuBar) find(application, JMenuBar.class::isInstance);
		assertTrue("the admin's configuration menu", menuBar.getMenuCount() > 0);
		for (PeppergisModule module : new PeppergisModule[] { PeppergisModule.AREA_MANAGER, PeppergisModule.TOUR_MANAGER,
				PeppergisModule.STAFF, PeppergisModule.AREA_ADMIN, PeppergisModule.DATE_MANAGER }) {
			assertNotNull(module.name(), application.getAction(module.name()));
		}
	}

	@Test
	public void openingAModuleAnswersWithTheLicenceMessage() throws Exception {
		SwingUtilities.invokeLater(() -> application.getAction(PeppergisModule.STAFF.name()).actionPerformed(null));
		String message = answerMessage();
		assertEquals(resolver().resolveMessage("messages.license.insufficentLicense",
				resolver().resolveMessageForEnum(PeppergisModule.STAFF), 0), message);
		assertTrue(application.getAllWindows().isEmpty());
	}

	private static MessageResolver resolver() {
		return ModelEnviroment.getMessageResolver();
	}

	static void logIn(String user, String password) throws Exception {
		JOptionPane pane = optionPane(p -> p.getMessage() instanceof LoginPane);
		SwingUtilities.invokeAndWait(() -> {
			LoginPane loginPane = (LoginPane) pane.getMessage();
			((JTextField) find(loginPane, c -> c instanceof JTextField && !(c instanceof JPasswordField))).setText(user);
			((JPasswordField) find(loginPane, JPasswordField.class::isInstance)).setText(password);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	private static String answerMessage() throws Exception {
		JOptionPane pane = optionPane(p -> p.getMessage() instanceof String);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return (String) pane.getMessage();
	}

	/**
	 * Waits for a shown dialog whose option pane fits.
	 */
	private static JOptionPane optionPane(Predicate<JOptionPane> fits) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Component pane = find(window, c -> c instanceof JOptionPane && fits.test((JOptionPane) c));
					if (pane != null) {
						return (JOptionPane) pane;
					}
				}
			}
		}
		throw new AssertionError("no such dialog shown");
	}

	static Component find(Component component, Predicate<Component> fits) {
		if (fits.test(component)) {
			return component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, fits);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
