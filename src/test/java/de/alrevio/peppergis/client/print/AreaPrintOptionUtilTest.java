/*
 * Drives the area print option dialog on the Swing event thread and checks the printer information
 * it yields when a simple disjunct class filter is shown.
 */
package de.alrevio.peppergis.client.print;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModelImpl;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AreaPrintOptionUtilTest {

	/**
	 * Printing areas shown with a simple filter: the filter legend box, ticked where it is
	 * offered, and One page give the print information without a filter legend.
	 */
	@Test
	public void areasShownWithASimpleFilterArePrintedOnOnePage() throws Exception {
		// An English resolver is needed because the checkbox is later found by comparing its text
		// with the resolved legend label.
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
		AtomicReference<AreaPrintOptionPane> pane = new AtomicReference<>();
		AtomicReference<DisjunctClassFilterSetSelektor> simpleFilter = new AtomicReference<>();
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// The pane and the selector are Swing components, so they are made on the event thread,
		// inside a transaction that is rolled back at the end so nothing they change stays in the
		// model.
		SwingUtilities.invokeAndWait(() -> {
			undoManager.joinTransaction();
			undoManager.startTransaction();
			pane.set(new AreaPrintOptionPane(modelEnviroment, false, true, false, "area"));
			simpleFilter.set(new DisjunctClassFilterSetSelektor(new DisjunctClassFilterSetModelImpl(), modelEnviroment,
					DateProvider.NOW_DATE_PROVIDER));
		});
		AtomicReference<Object> result = new AtomicReference<>();
		// Queued without waiting, because the call shows a dialog and returns only once it is
		// answered; a runtime exception is stored as the result so the final assertion prints it.
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(AreaPrintOptionUtil.getAreaPrintInformation(null, modelEnviroment, pane.get(), null, simpleFilter.get()));
			} catch (RuntimeException e) {
				result.set(e);
			}
		});
		// Waits until an option pane whose message is this very pane appears.
		JOptionPane options = PepperGisDesktopApplicationTest.optionPane(p -> p.getMessage() == pane.get());
		String legend = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.filterLegend");
		SwingUtilities.invokeAndWait(() -> {
			JCheckBox legendBox = (JCheckBox) find(pane.get(), c -> c instanceof JCheckBox && legend.equals(((JCheckBox) c).getText()));
			// The box is clicked only where it is shown, so the test passes whether or not the
			// filter legend is offered.
			if (legendBox.isShowing()) {
				legendBox.doClick();
			}
			// Setting the value to the first option closes the dialog, which lets the queued call
			// finish.
			options.setValue(options.getOptions()[0]);
		});
		// Polls every 100 ms for up to 10 seconds; a result that is still missing falls through to
		// the assertion below.
		for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
		}
		SwingUtilities.invokeAndWait(undoManager::rollbackTransaction);
		assertTrue(String.valueOf(result.get()), result.get() instanceof AreaPrinterInformation);
		AreaPrinterInformation information = (AreaPrinterInformation) result.get();
		assertEquals(PrinterInformation.PrintType.ONE_PAGE, information.getPrintType());
		assertNull(information.getFilters());
	}
}
