/*
 * Drives the new-tour dialog through Swing as a user would. It wires a message resolver and
 * properties into ModelEnviroment, opens the dialog on the event thread and finds it among the
 * open windows. It then types the tour name and the first part's name, clicks save and checks the
 * returned tour. An undo transaction is started before the dialog opens and is rolled back at the
 * end.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

/**
 * The dialog for a new tour, as the tour planning and the tour manager open it.
 */
public class AddTourDialogTest {

	/**
	 * The tour part's name is typed into the dialog and the saved tour has a part of that name.
	 */
	@Test
	public void theTourPartNamedInTheDialogIsThePartOfTheNewTour() throws Exception {
		// Labels and the save button's text come from this English resolver, so the lookups below
		// match what the dialog shows.
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		AtomicReference<TourModel> made = new AtomicReference<>();
		// This uses invokeLater because showDialog returns only after the dialog closes, which the
		// wait on made relies on. That leaves this thread free to find and operate the dialog.
		SwingUtilities.invokeLater(() -> {
			undoManager.startTransaction();
			made.set(new AddTourDialog(modelEnviroment, null).showDialog());
		});

		AddTourDialog dialog = null;
		// Polls every 100 ms, for up to 30 s, until a showing AddTourDialog appears.
		for (long end = System.currentTimeMillis() + 30000; dialog == null; Thread.sleep(100)) {
			assertTrue("no dialog shown", System.currentTimeMillis() < end);
			for (Window window : Window.getWindows()) {
				if (window instanceof AddTourDialog && window.isShowing()) {
					dialog = (AddTourDialog) window;
				}
			}
		}
		List<Component> components = new ArrayList<>();
		AddTourDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> components.addAll(components(shown, Component.class)));
		List<JTextField> fields = new ArrayList<>();
		// Only showing fields count. The first is the tour name, and the second is the first
		// part's name, prefilled with the default part name.
		components.stream().filter(c -> c instanceof JTextField && c.isShowing()).forEach(c -> fields.add((JTextField) c));
		assertEquals(2, fields.size());
		assertEquals(resolver.resolveMessage("gui.tour.tourPart-0"), fields.get(1).getText());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("Tour Teil");
			fields.get(1).setText("Vormittag");
			// The save button is found by its resolved label, and get() throws if none matches.
			components.stream().filter(c -> c instanceof JButton && resolver.resolveMessage("messages.default.save").equals(((JButton) c).getText()))
					.map(c -> (JButton) c).findFirst().get().doClick();
		});
		// made is set once showDialog has returned on the event thread after save.
		for (long end = System.currentTimeMillis() + 30000; made.get() == null; Thread.sleep(100)) {
			assertTrue("dialog not closed", System.currentTimeMillis() < end);
		}

		assertEquals("Tour Teil", made.get().getName());
		assertEquals(1, made.get().countTourParts());
		assertEquals("Vormittag", made.get().getTourPartAt(0).getName());
		// Rolls back the transaction opened before the dialog, so the created tour is not kept.
		SwingUtilities.invokeAndWait(undoManager::rollbackTransaction);
	}
}
