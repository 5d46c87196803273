/*
 * Checks that a PoiDialog closed by its cancel button and one closed by a window-closing event
 * both leave no undo transaction open. For each way, the test creates a POI with a number and a
 * parcel in a finished transaction, then builds the dialog on the event thread. It shows the
 * dialog with invokeLater, polls until it is showing, closes it and reads isTransactionOpen in a
 * separate event-thread task. Both readings are collected and compared at the end, so one run
 * reports both cases.
 */
package de.alrevio.peppergis.client.gui.poi;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class PoiDialogTest {

	/**
	 * The dialog opens an undo transaction when shown; closing it with cancel or with the window's
	 * close button leaves none open.
	 */
	@Test
	public void cancelAndTheCloseButtonEndTheTransactionTheDialogOpened() throws Exception {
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
		List<Boolean> open = new ArrayList<>();
		// true closes the dialog with the cancel button, false with a window-closing event.
		for (boolean byCancel : new boolean[] { true, false }) {
			AtomicReference<PoiDialog> dialog = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				modelEnviroment.getUndoManager().startTransaction();
				PoiModel poi = new PoiModelImpl();
				poi.setPoiNumber("P1");
				poi.setParcel(new ParcelModelImpl());
				// The transaction is finished before the dialog is built, so any transaction open
				// afterwards is one the dialog opened.
				modelEnviroment.getUndoManager().finishTransaction("");
				dialog.set(new PoiDialog(null, Collections.singletonList(poi), modelEnviroment, DateProvider.NOW_DATE_PROVIDER));
			});
			SwingUtilities.invokeLater(() -> dialog.get().setVisible(true));
			// Polls every 50 ms; unlike the segment dialog test there is no timeout, so a dialog
			// that never shows makes the test hang.
			while (!dialog.get().isShowing()) {
				Thread.sleep(50);
			}
			String cancel = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel");
			SwingUtilities.invokeAndWait(() -> {
				if (byCancel) {
					((JButton) find(dialog.get(), c -> c instanceof JButton && cancel.equals(((JButton) c).getText()))).doClick();
				} else {
					// A dispatched WINDOW_CLOSING event does what the title bar's close button
					// does; what follows depends on the dialog's close operation and window
					// listeners.
					dialog.get().dispatchEvent(new WindowEvent(dialog.get(), WindowEvent.WINDOW_CLOSING));
				}
			});
			// A separate invokeAndWait runs after any events queued while closing, since the event
			// queue runs tasks in order.
			SwingUtilities.invokeAndWait(() -> open.add(modelEnviroment.getUndoManager().isTransactionOpen()));
		}
		assertEquals(Arrays.asList(false, false), open);
	}
}
