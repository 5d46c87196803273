/*
 * Checks that showing a stop in StopBasicPane and writing the pane back leaves the stop's
 * information text unchanged, HTML tags included, while parking information is also set. All the
 * work runs in one event-thread task inside a transaction that is rolled back at the end. The text
 * read after writing back is stored in a list, so the assertion can run on the test thread.
 */
package de.alrevio.peppergis.client.gui.stop;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class StopBasicPaneTest {

	/**
	 * A stop shown and saved again keeps its information as it was, without its parking
	 * information.
	 */
	@Test
	public void aStopSavedAgainKeepsItsInformation() throws Exception {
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
		List<String> saved = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			undoManager.joinTransaction();
			undoManager.startTransaction();
			StopModel stop = new StopModelImpl();
			// The value carries HTML tags, so any change to the markup between setValue and
			// adaptValuesToModel makes the test fail.
			stop.setInformation("<b>Klingel</b>");
			stop.setParkingInformation("Hof");
			StopBasicPane pane = new StopBasicPane(modelEnviroment);
			pane.setValue(stop);
			pane.adaptValuesToModel(stop);
			// Read before the rollback, so the value checked is the one the pane wrote back.
			saved.add(stop.getInformation());
			undoManager.rollbackTransaction();
		});
		assertEquals("<b>Klingel</b>", saved.get(0));
	}
}
