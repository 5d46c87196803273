package de.alrevio.peppergis.client.manager.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.planning.print.TourPlanningPrintSelectedToursAction;
import de.alrevio.peppergis.tourmanager.handler.action.printer.PrintSelectedToursAction;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

/**
 * The print dialog of the selected tours offers one page, several pages and cancel; the button
 * the user presses decides how the tours are printed.
 */
public class TourPrintPagesTest {

	private static MessageResolverImpl resolver;
	private static ModelEnviroment modelEnviroment;

	@BeforeClass
	public static void environment() {
		resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
	}

	@Test
	public void theTourPlanningPrintsOnOnePageWhenOnePageIsPressed() throws Exception {
		assertEquals(PrinterInformation.PrintType.ONE_PAGE, pressed(TourPlanningPrintSelectedToursAction.class, "gui.print.message.onepage"));
		assertEquals(PrinterInformation.PrintType.MULTIPLE_PAGES, pressed(TourPlanningPrintSelectedToursAction.class, "gui.print.message.multipage"));
	}

	/**
	 * The tour manager's print settings are read from its map window, so the print type is taken
	 * as the dialog takes it: for the index of the pressed button among the action's buttons.
	 */
	@Test
	public void theTourManagerPrintsOnOnePageWhenOnePageIsPressed() throws Exception {
		AbstractManagerPrintAction<?> action = withoutMapWindow(PrintSelectedToursAction.class);
		String[] buttons = action.getButtonItems();
		assertEquals(PrinterInformation.PrintType.ONE_PAGE,
				action.getPrintType(Arrays.asList(buttons).indexOf(resolver.resolveMessage("gui.print.message.onepage"))));
		assertEquals(PrinterInformation.PrintType.MULTIPLE_PAGES,
				action.getPrintType(Arrays.asList(buttons).indexOf(resolver.resolveMessage("gui.print.message.multipage"))));
	}

	/**
	 * The action made without its map window, which neither its buttons nor its print types use.
	 */
	private static AbstractManagerPrintAction<?> withoutMapWindow(Class<? extends AbstractManagerPrintAction<?>> type) throws Exception {
		return type.cast(sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(type, Object.class.getDeclaredConstructor()).newInstance());
	}

	/**
	 * Shows the action's print dialog, presses the button of that label and answers the print
	 * type the action takes from it.
	 */
	private static PrinterInformation.PrintType pressed(Class<? extends AbstractManagerPrintAction<?>> type, String label) throws Exception {
		AbstractManagerPrintAction<?> action = withoutMapWindow(type);
		ManagerPrintOptionPane pane = new ManagerPrintOptionPane(modelEnviroment, true, true, false, FontResource.FOP, "tour", false, false);
		AtomicReference<PrinterInformation> chosen = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> chosen.set(action.getPrintingInformation(pane)));
		JOptionPane options = PepperGisDesktopApplicationTest.optionPane(p -> p.getMessage() == pane);
		SwingUtilities.invokeAndWait(() -> options.setValue(resolver.resolveMessage(label)));
		for (long end = System.currentTimeMillis() + 10000; chosen.get() == null; Thread.sleep(50)) {
			assertTrue("dialog not closed", System.currentTimeMillis() < end);
		}
		return chosen.get().getPrintType();
	}
}
