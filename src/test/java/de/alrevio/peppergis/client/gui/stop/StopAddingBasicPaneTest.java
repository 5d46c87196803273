/*
 * Checks that removing a time window through StopAddingBasicPane removes it from the stop model,
 * not only from the table. The pane is built inside a transaction on the event thread, and its
 * components are collected once. "+" is clicked with invokeLater because it brings up an option
 * pane; the test finds that pane with a helper from another test class and answers YES. It then
 * selects the first table row, clicks "-", checks the stop's time window count and rolls the
 * transaction back.
 */
package de.alrevio.peppergis.client.gui.stop;

import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class StopAddingBasicPaneTest {

	/**
	 * A time window added with "+" and removed with "-" leaves the stop as well as the table.
	 */
	@Test
	public void aRemovedTimeWindowLeavesTheStop() throws Exception {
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
		List<StopModel> stops = new ArrayList<>();
		List<Component> components = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			undoManager.joinTransaction();
			undoManager.startTransaction();
			stops.add(new StopModelImpl());
			// The components are collected once, right after building, and both button lookups
			// below search this same list.
			components.addAll(components(new StopAddingBasicPane(stops.get(0), modelEnviroment), Component.class));
		});

		// Queued with invokeLater because the click opens an option pane that may block the event
		// thread until it is answered.
		SwingUtilities.invokeLater(() -> button(components, "+").doClick());
		// The predicate accepts any option pane, so the first one found is answered.
		JOptionPane yes = PepperGisDesktopApplicationTest.optionPane(p -> true);
		SwingUtilities.invokeAndWait(() -> yes.setValue(JOptionPane.YES_OPTION));
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is the time window just added; the first JTable among the components is taken.
			components.stream().filter(c -> c instanceof JTable).map(c -> (JTable) c).findFirst().get()
					.setRowSelectionInterval(0, 0);
			button(components, "-").doClick();
		});
		// Read after the event-thread task above has finished, so the removal has already reached
		// the stop.
		assertEquals(0, stops.get(0).countTimeWindows());
		SwingUtilities.invokeAndWait(undoManager::rollbackTransaction);
	}

	/**
	 * Returns the first button whose text equals the given one exactly; get throws if there is
	 * none.
	 */
	private static JButton button(List<Component> components, String text) {
		return components.stream().filter(c -> c instanceof JButton && text.equals(((JButton) c).getText()))
				.map(c -> (JButton) c).findFirst().get();
	}
}
