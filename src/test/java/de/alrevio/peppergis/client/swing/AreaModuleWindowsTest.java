package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the area editor, the area logistics manager, the area POI manager and the area
 * administration behind the licence check and runs their jobs as a user would.
 */
public class AreaModuleWindowsTest {

	private static PepperGisDesktopApplication application;
	private static AreaLayerModel layer;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
		// Behind the licence check: the user holds a licence of each module whose window is opened.
		Map<PeppergisModule, Integer> licences = new EnumMap<>(PeppergisModule.class);
		for (PeppergisModule module : new PeppergisModule[] { PeppergisModule.MARKET_1, PeppergisModule.AREA_MANAGER,
				PeppergisModule.AREA_POI_MANAGER, PeppergisModule.AREA_ADMIN }) {
			licences.put(module, 1);
		}
		ModelEnviroment.setUserInformation(new DefaultUserInformation(ModelEnviroment.getUserInformation().getUserModel(), licences));
		layer = saveLayer("Bezirke", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
	}

	@Test
	public void eachWindowOpensWithoutAnExceptionOrARawMessageKey() throws Exception {
		List<AbstractPepperGisInternalFrame> windows = new ArrayList<>();
		for (int action : new int[] { PepperGisDesktopApplicationActions.AREAMANAGER_ACTION,
				PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, PepperGisDesktopApplicationActions.AREAADMINISTRATION_ACTION }) {
			windows.add(openModuleWindow(application, action, layer.getId()));
		}
		windows.add(openEditor());
		Thread.sleep(2000);
		for (AbstractPepperGisInternalFrame window : windows) {
			assertEquals(window.getTitle(), List.of(), rawKeys(window));
		}
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Opens the area editor as its action does: the layer is chosen in its combo dialog (the
	 * first one offered, the test's layer), the preselection dialog is confirmed.
	 */
	static AbstractPepperGisInternalFrame openEditor() throws Exception {
		AtomicReference<Object> opened = new AtomicReference<>();
		new Thread(() -> {
			try {
				opened.set(openModuleWindow(application, PepperGisDesktopApplicationActions.BASELAYER_ACTION, null));
			} catch (Throwable e) {
				opened.set(e);
			}
		}).start();
		for (int i = 0; i < 2; i++) {
			JOptionPane pane = optionPane(p -> !(p.getMessage() instanceof String));
			SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		}
		for (long end = System.currentTimeMillis() + 60000; opened.get() == null; Thread.sleep(100)) {
			assertTrue("area editor opened", System.currentTimeMillis() < end);
		}
		if (opened.get() instanceof Throwable) {
			throw new AssertionError("area editor not opened", (Throwable) opened.get());
		}
		return (AbstractPepperGisInternalFrame) opened.get();
	}

	static void shot(String file) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.Robot().createScreenCapture(application.getBounds());
		javax.imageio.ImageIO.write(image, "png", new java.io.File(file));
	}

	/**
	 * Saves a new area layer through the client's undo manager, as the layer dialog does.
	 */
	static AreaLayerModel saveLayer(String name, AreaObjectGenInfoDiscriminator discriminator) throws Exception {
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = environment.getUndoManager();
		List<AreaLayerModel> saved = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			undoManager.startTransaction();
			AreaLayerModel model = new AreaLayerModelImpl();
			model.setDisplayname(name);
			model.setDiscriminator(discriminator);
			undoManager.finishTransaction("layer");
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			saved.add(model);
		});
		assertNotNull(saved.get(0).getId());
		return saved.get(0);
	}

	/**
	 * Texts that show a message key the bundles do not hold.
	 */
	static List<String> rawKeys(Container container) {
		List<String> found = new ArrayList<>();
		collect(container, c -> {
			String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
			if (text != null && text.contains(" - []")) {
				found.add(text);
			}
		});
		return found;
	}

	static List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				Component pane = find(window, JOptionPane.class::isInstance);
				texts.add(((JDialog) window).getTitle() + ": " + (pane == null ? window : ((JOptionPane) pane).getMessage()));
			}
		}
		return texts;
	}

	private static void collect(Component component, java.util.function.Consumer<Component> consumer) {
		consumer.accept(component);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, consumer);
			}
		}
	}

	static JOptionPane optionPane(Predicate<JOptionPane> fits) throws InterruptedException {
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
}
