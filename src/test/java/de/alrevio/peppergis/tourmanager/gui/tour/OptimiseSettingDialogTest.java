/*
 * Builds a stored tour whose only stop has a bad time window and whose deliverer has just a
 * number. It then calls the dialog's private checkTimeWindows by reflection on a worker thread.
 * The call brings up a yes/no option pane, which is answered with no on the event thread. The call
 * is then expected to fail with a LogisticException and to leave no undo transaction open.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.optionPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class OptimiseSettingDialogTest {

	/**
	 * After the time-window optimizer, a tour with a bad time window is recalculated. When its
	 * deliverer has no car, the recalculation fails, and its changes are not left pending.
	 */
	@Test
	public void aFailedRecalculationOfATourWithABadTimeWindowLeavesNoTransactionOpen() throws Exception {
		// Same resolver, properties and ModelEnviroment setup as for the new-tour dialog.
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
		// The data is made on the event thread inside a transaction: one tour, one part holding
		// one stop, and a deliverer given only a number.
		SwingUtilities.invokeAndWait(() -> {
			undoManager.startTransaction();
			DelivererModel deliverer = new DelivererModelImpl();
			deliverer.setDelivererNumber("W-85");
			TourModel tour = new TourModelImpl();
			tour.setName("Tour 85");
			tour.setDeliverer(deliverer);
			TourPartModel part = new TourPartModelImpl();
			part.setTour(tour);
			StopModel stop = new StopModelImpl();
			stop.setStopStatus(StopStatus.BAD_TIME_WINDOW);
			stop.setTourPart(part);
			saved.set(tour);
			// Finishing and storing the transaction saves the data. storeTransactions throws a
			// checked exception, which is wrapped because the lambda cannot throw it.
			undoManager.finishTransaction("test data");
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The method is private, so it is looked up by its parameter types and made accessible.
		// Invoking it with a null target shows that it is static.
		Method checkTimeWindows = OptimiseSettingDialog.class.getDeclaredMethod("checkTimeWindows", Collection.class,
				ModelEnviroment.class, RouteVehicleType.class, RouteType.class, Component.class);
		checkTimeWindows.setAccessible(true);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		AtomicReference<Boolean> open = new AtomicReference<>();
		// A separate thread is needed because the call waits for the pane's answer, while this
		// thread has to find the pane and answer it.
		Thread recalculation = new Thread(() -> {
			try {
				checkTimeWindows.invoke(null, List.of(saved.get()), modelEnviroment, RouteVehicleType.MOTORCAR, RouteType.FASTEST, null);
			} catch (InvocationTargetException e) {
				// InvocationTargetException wraps what the method threw, and that exception is
				// expected in turn to wrap the LogisticException.
				failure.set(e.getCause().getCause());
			} catch (IllegalAccessException e) {
				failure.set(e);
			}
			// Read on the worker thread right after the call returns or fails.
			open.set(undoManager.isTransactionOpen());
		});
		recalculation.start();
		JOptionPane cut = optionPane(p -> p.getOptionType() == JOptionPane.YES_NO_OPTION);
		SwingUtilities.invokeAndWait(() -> cut.setValue(JOptionPane.NO_OPTION));
		// Waits at most 20 s for the worker.
		recalculation.join(20000);

		assertEquals(LogisticException.class, failure.get().getClass());
		assertFalse("transaction open", open.get());
	}
}
