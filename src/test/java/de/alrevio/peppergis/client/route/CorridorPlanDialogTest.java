/*
 * Saves a tour of today with one stop, opens the corridor plan dialog with the reward criteria and
 * checks that its tour search lists that tour with its cost. The test data is stored through the
 * environment's undo manager before the dialog opens. The shared criteria field is changed only
 * for the test and restored afterwards.
 */
package de.alrevio.peppergis.client.route;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;
import org.springframework.core.io.ClassPathResource;

public class CorridorPlanDialogTest {

	/**
	 * With the reward as the corridor criteria, the tour search lists a calculated tour of today
	 * with its cost in the current column.
	 */
	@Test
	public void theTourSearchShowsTheCostOfATourWhenTheRewardIsTheCriteria() throws Exception {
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
		AtomicReference<TourModel> saved = new AtomicReference<>();
		// The models are linked inside one transaction and then stored; the checked exception is
		// wrapped because the event-thread task cannot throw it.
		SwingUtilities.invokeAndWait(() -> {
			undoManager.startTransaction();
			DelivererModel deliverer = new DelivererModelImpl();
			deliverer.setFirstName("Rita");
			deliverer.setLastName("Reward");
			deliverer.setDelivererNumber("R-74");
			TourModel tour = new TourModelImpl();
			tour.setName("Tour 74");
			// A planned start of now makes this a tour of today, which the search is expected to
			// find.
			tour.setPlannedStartTime(new Date());
			tour.setDeliverer(deliverer);
			TourPartModel part = new TourPartModelImpl();
			part.setTour(tour);
			StopModel stop = new StopModelImpl();
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(6.95, 50.93)));
			stop.setParcel(parcel);
			stop.setEstimatedTimeOfArrival(new Date());
			stop.setStreetMileageMetersFromTourStart(1200);
			stop.setTourPart(part);
			saved.set(tour);
			undoManager.finishTransaction("test data");
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// CRITERIA_TYPE is a static field, so its old value is kept and put back in the finally
		// block even when an assertion fails.
		CriteriaType criteria = CorridorPlanHelper.CRITERIA_TYPE;
		CorridorPlanHelper.CRITERIA_TYPE = CriteriaType.REWARD;
		try {
			// Queued rather than waited for, so the test thread stays free to look for the dialog
			// it opens.
			SwingUtilities.invokeLater(() -> CorridorPlanDialog.show(new ArrayList<>(), new HashSet<>(), modelEnviroment, null));
			String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.search");
			JDialog dialog = null;
			// Polls all windows every 100 ms for a showing dialog with the resolved tour search
			// title; the assertion fails after 20 seconds.
			for (long end = System.currentTimeMillis() + 20000; dialog == null; Thread.sleep(100)) {
				assertTrue("tour search shown", System.currentTimeMillis() < end);
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
						dialog = (JDialog) window;
					}
				}
			}
			JDialog search = dialog;
			String searchText = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search");
			List<Object> current = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				((JButton) find(search, c -> c instanceof JButton && searchText.equals(((JButton) c).getText()))).doClick();
				JTable tours = (JTable) find(search, JTable.class::isInstance);
				for (int row = 0; row < tours.getRowCount(); row++) {
					// Column 7 holds the current value as a renderer node, and its text is what
					// the cell shows.
					current.add(((RendererNode) tours.getValueAt(row, 7)).getText());
				}
				// The dialog is disposed here so it is not left showing after the test.
				search.dispose();
			});
			// The expected text is the tour's summed cost from the environment's cost calculator,
			// formatted to two decimals with ClientFormUtil; exactly one row, with that text, is
			// expected.
			assertEquals(List.of(ClientFormUtil.numberToString(TourModelUtil.sumCost(saved.get(), modelEnviroment.getCostCalculator()), 2)),
					current);
		} finally {
			CorridorPlanHelper.CRITERIA_TYPE = criteria;
		}
	}
}
