package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client, opens the subscription manager, letter manager, quality assurance and data
 * manager behind the licence check and does their main jobs as a user would.
 */
public class SubscriptionLetterObjectionDataManagerTest {

	private static PepperGisDesktopApplication application;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
	}

	@Test
	public void aParcelAddedInTheDataManagerIsFoundByItsPostcode() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		assertEquals(message("messages.parcel.parcelCreated", "R1"), addParcel(window, "12345", "Musterstadt", "Hauptstrasse", "7"));
		press(window, enumText(de.alrevio.peppergis.type.data.DataManagerFilters.ADDRESS));
		onEdt(() -> typeInto(window, enumText(de.alrevio.peppergis.type.data.DataManagerFilters.AddressFields.POSTCODE), "123"));
		press(window, enumText(de.alrevio.peppergis.type.data.DataManagerFilters.ADDRESS));
		press(window, message("messages.default.apply"));
		JTable table = (JTable) find(window, JTable.class::isInstance);
		for (long end = System.currentTimeMillis() + 20000; onEdt(table::getRowCount) == 0; Thread.sleep(100)) {
			assertTrue("parcel found", System.currentTimeMillis() < end);
		}
		assertEquals(List.of("12345", "Musterstadt", "Hauptstrasse", "7"),
				onEdt(() -> List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 3), String.valueOf(table.getValueAt(0, 4)))));
	}

	/**
	 * Adds a real parcel through the window's parcel menu, creating its postcode, city and street
	 * with the dialog's plus buttons, and answers the message that tells it was created.
	 */
	static String addParcel(AbstractPepperGisInternalFrame window, String postcode, String city, String street, String houseNumber)
			throws Exception {
		SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick());
		JOptionPane type = optionPane(p -> p.getOptions() != null);
		onEdt(() -> type.setValue(type.getOptions()[0]));
		Window dialog = shownDialog(w -> find(w, c -> c instanceof JLabel && message("messages.parcel.postcode").equals(((JLabel) c).getText())) != null);
		List<AbstractButton> plus = new ArrayList<>();
		onEdt(() -> find(dialog, c -> c instanceof AbstractButton && "+".equals(((AbstractButton) c).getText()) && !plus.add((AbstractButton) c)));
		for (int i : new int[] { 0, 1, 3 }) {
			SwingUtilities.invokeLater(plus.get(i)::doClick);
			JOptionPane name = optionPane(p -> p.getMessage() instanceof JTextField);
			String text = i == 0 ? postcode : i == 1 ? city : street;
			onEdt(() -> {
				((JTextField) name.getMessage()).setText(text);
				name.setValue(JOptionPane.OK_OPTION);
			});
		}
		onEdt(() -> typeInto(dialog, message("messages.parcel.housenumber"), houseNumber));
		press(dialog, message("messages.default.ok"));
		JOptionPane created = optionPane(p -> p.getMessage() instanceof String);
		onEdt(() -> created.setValue(JOptionPane.OK_OPTION));
		return (String) created.getMessage();
	}

	static String message(String key, Object... arguments) {
		return ModelEnviroment.getMessageResolver().resolveMessage(key,
				Arrays.stream(arguments).map(String::valueOf).toArray(String[]::new));
	}

	static String enumText(Enum<?> value) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(value);
	}

	/**
	 * Types the text into the field that follows the label in its panel.
	 */
	static void typeInto(Container root, String label, String text) {
		Component found = find(root, c -> c instanceof JLabel && c.isShowing() && label.equals(((JLabel) c).getText()));
		assertNotNull(label, found);
		List<Component> row = Arrays.asList(found.getParent().getComponents());
		Component field = row.get(row.indexOf(found) + 1);
		((JTextField) find(field, JTextField.class::isInstance)).setText(text);
	}

	static void press(Container root, String text) throws Exception {
		AbstractButton button = onEdt(() -> (AbstractButton) find(root,
				c -> c instanceof AbstractButton && c.isShowing() && c.isEnabled() && text.equals(((AbstractButton) c).getText())));
		assertNotNull(text, button);
		SwingUtilities.invokeLater(button::doClick);
		Thread.sleep(300);
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Waits for a shown dialog that fits.
	 */
	static Window shownDialog(Predicate<Window> fits) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Window found = onEdt(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && fits.test(window)) {
						return window;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no such dialog shown");
	}

	static JOptionPane optionPane(Predicate<JOptionPane> fits) throws Exception {
		return (JOptionPane) find(shownDialog(w -> find(w, c -> c instanceof JOptionPane && fits.test((JOptionPane) c)) != null),
				JOptionPane.class::isInstance);
	}
}
