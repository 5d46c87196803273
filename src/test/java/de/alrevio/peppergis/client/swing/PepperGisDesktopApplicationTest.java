package de.alrevio.peppergis.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.login.LoginPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile.LineText;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileCreator;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.parcel.ParcelDrawnTile;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.util.MultitonManager;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Starts the client as main does, with the settings folder that ships with it (the in-process
 * stand-in of the server), and answers its dialogs as a user would.
 */
public class PepperGisDesktopApplicationTest {

	private static PepperGisDesktopApplication application;
	private static String refusal;
	private static Thread main;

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
		main = new Thread(() -> {
			try {
				PepperGisDesktopApplication.main(new String[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		main.start();
	}

	static PepperGisDesktopApplication mainWindow() throws InterruptedException {
		// the frame shows while it is built; its toolbar and menus stand once main has returned
		main.join(60000);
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

	/**
	 * Opens a module window the way its toolbar action does once the licence check has passed
	 * (the check itself stays in force): the action of the application's action id (a constant of
	 * PepperGisDesktopApplicationActions) builds the window id and the window in the environment
	 * actionPerformed builds, and the window is added to the desktop. A layer-based action takes
	 * its layer from the property its JSON action command sets; areaLayerId may be null. Dialogs
	 * that getWindowId shows (a layer choice) are left to the caller. Waits for the window.
	 */
	@SuppressWarnings("unchecked")
	static AbstractPepperGisInternalFrame openModuleWindow(PepperGisDesktopApplication application, int actionId,
			Long areaLayerId) throws Exception {
		Field actions = DesktopClientApplication.class.getDeclaredField("actions");
		actions.setAccessible(true);
		AbstractWindowOpenerAction action = (AbstractWindowOpenerAction) ((MultitonManager<Integer, ?>) actions.get(application))
				.getInstance(actionId);
		if (areaLayerId != null) {
			ModelEnviroment.getProperties().setProperty(AbstractWindowOpenerAction.class.getSimpleName() + ".areaLayerId",
					areaLayerId.toString());
		}
		return openWindow(application, action);
	}

	/**
	 * The same for an action that the client builds itself.
	 */
	static AbstractPepperGisInternalFrame openWindow(PepperGisDesktopApplication application, AbstractWindowOpenerAction action)
			throws Exception {
		AtomicReference<Object> opened = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try {
				ModelEnviroment environment = new ModelEnviroment(application, PeppergisModuleContext.create(
						(PeppergisModule) call(action, "getPeppergisModule"), call(action, "getContextFlags")));
				String windowId = call(action, "getWindowId", environment);
				AbstractPepperGisInternalFrame window = call(action, "createWindow", windowId, environment);
				application.addWindow(windowId, window);
				opened.set(window);
			} catch (Throwable e) {
				opened.set(e);
			}
		});
		for (long end = System.currentTimeMillis() + 120000; opened.get() == null; Thread.sleep(100)) {
			assertTrue("module window opened", System.currentTimeMillis() < end);
		}
		if (opened.get() instanceof Throwable) {
			throw new AssertionError("module window not opened", (Throwable) opened.get());
		}
		return (AbstractPepperGisInternalFrame) opened.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Object target, String name, Object... arguments) throws Exception {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == arguments.length) {
					method.setAccessible(true);
					try {
						return (T) method.invoke(target, arguments);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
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
	public void loggingInAgainReachesTheServersManagementInterface() {
		assertNotNull(application.getManagementBo());
	}

	@Test
	public void openingAModuleAnswersWithTheLicenceMessage() throws Exception {
		SwingUtilities.invokeLater(() -> application.getAction(PeppergisModule.STAFF.name()).actionPerformed(null));
		String message = answerMessage();
		assertEquals(resolver().resolveMessage("messages.license.insufficentLicense",
				resolver().resolveMessageForEnum(PeppergisModule.STAFF), 0), message);
		assertTrue(application.getAllWindows().isEmpty());
	}

	/**
	 * The dashboard's tile of parcels without coordinates counts the saved ones; with the data
	 * manager's licence held by the test's own call the tile is clickable, and a click opens the
	 * data manager through its action, whose licence check answers with the licence message.
	 */
	@Test
	public void theTileOfParcelsWithoutCoordinatesCountsTheSavedOnesAndOpensTheDataManagerBehindItsLicenceCheck() throws Exception {
		for (String number : new String[] { "1", "2" }) {
			save(() -> {
				ParcelModel parcel = new ParcelModelImpl();
				parcel.setHouseNumber(number);
				return parcel;
			});
		}
		UserInformation user = ModelEnviroment.getUserInformation();
		ModelEnviroment.setUserInformation(new DefaultUserInformation(user.getUserModel(), Map.of(PeppergisModule.DATE_MANAGER, 1)));
		try {
			ParcelDrawnTile tile = (ParcelDrawnTile) PeppergisDesktopBackgroundTileCreator.createBackgroundTile(application, BackgroundTileType.PARCEL, "{}");
			for (long end = System.currentTimeMillis() + 20000; !"2".equals(PepperGisDesktopApplicationTest.<List<Tupel<LineText, LineText>>>call(tile, "getNodes").get(0).getElement2().getValue()); Thread.sleep(100)) {
				assertTrue("the tile counts the two parcels", System.currentTimeMillis() < end);
			}
			SwingUtilities.invokeLater(() -> tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
			String message = answerMessage();
			assertEquals(resolver().resolveMessage("messages.license.insufficentLicense",
					resolver().resolveMessageForEnum(PeppergisModule.DATE_MANAGER), 0), message);
		} finally {
			ModelEnviroment.setUserInformation(user);
		}
	}

	private static MessageResolver resolver() {
		return ModelEnviroment.getMessageResolver();
	}

	static void logIn(String user, String password) throws Exception {
		JOptionPane pane = optionPane(p -> p.getMessage() instanceof LoginPane);
		// the start's thread shows the dialog, which resets its value when its shown event comes:
		// the value is set once that thread waits in the dialog and the event queued before is done
		for (long end = System.currentTimeMillis() + 60000; Arrays.stream(main.getStackTrace())
				.noneMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport")); Thread.sleep(50)) {
			assertTrue("login dialog waits", System.currentTimeMillis() < end);
		}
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
	 * Saves the models the maker creates through the client's undo manager, as the configuration
	 * dialogs do, and answers the first.
	 */
	static <T extends Model> T save(Supplier<T> maker) throws Exception {
		UndoManager undoManager = new ModelEnviroment(mainWindow(), PeppergisModuleContext.ALL_ALLOWED).getUndoManager();
		AtomicReference<T> saved = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			undoManager.startTransaction();
			saved.set(maker.get());
			undoManager.finishTransaction("test data");
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertNotNull(saved.get().getId());
		return saved.get();
	}

	/**
	 * Closes the window as its close button does, not saving what it would ask to save.
	 */
	static void close(AbstractPepperGisInternalFrame window) throws Exception {
		close(window, JOptionPane.NO_OPTION);
	}

	/**
	 * Closes the window as its close button does, answering the question whether to store the
	 * column settings with no and the others (whether to save the changes) with the answer, and
	 * waits until it is gone.
	 */
	static void close(AbstractPepperGisInternalFrame window, int answer) throws Exception {
		PepperGisDesktopApplication application = mainWindow();
		String columns = resolver().resolveMessage("messages.user.columnSettings.question.storeColumnSettings");
		application.getAllWindows().entrySet().stream().filter(e -> e.getValue() == window).findFirst()
				.ifPresent(e -> SwingUtilities.invokeLater(() -> application.closeWindow(e.getKey())));
		for (long end = System.currentTimeMillis() + 20000; application.getAllWindows().containsValue(window); Thread.sleep(100)) {
			assertTrue("window closed", System.currentTimeMillis() < end);
			for (Window shown : Window.getWindows()) {
				JOptionPane question = shown.isShowing() ? (JOptionPane) find(shown, JOptionPane.class::isInstance) : null;
				if (question != null) {
					SwingUtilities.invokeAndWait(() -> question.setValue(columns.equals(question.getMessage()) ? JOptionPane.NO_OPTION : answer));
				}
			}
		}
	}

	/**
	 * Waits for a shown dialog whose option pane fits.
	 */
	public static JOptionPane optionPane(Predicate<JOptionPane> fits) throws InterruptedException {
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

	public static Component find(Component component, Predicate<Component> fits) {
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
