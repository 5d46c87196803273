/*
 * Checks that cancelling the segment dialog closes it and leaves no undo transaction open. The
 * test sets up message lookup and a local-binding environment through static setters on
 * ModelEnviroment, then gets a segment model for a DTO from the model cache. It builds the dialog
 * on the event dispatch thread, shows it and polls until it is showing. It then finds the cancel
 * button by its resolved label with the recursive find helper and clicks it.
 */
package de.alrevio.peppergis.client.gui.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.map.SegmentFullDto;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class SegmentDialogTest {

	/**
	 * Cancel ends the undo transaction that showing the dialog opened, so later edits do not fall
	 * into it.
	 */
	@Test
	public void cancelEndsTheUndoTransactionOpenedWhenTheDialogWasShown() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		SegmentFullDto dto = new SegmentFullDto(8200L, 1L);
		dto.setIdImportRef(4711L);
		dto.setSegmentType(SegmentType.STREET);
		SegmentModel segment = modelEnviroment.getModelCache().getModel(dto);

		// A one-element array lets the lambda assign the dialog, since a lambda can only capture
		// effectively final locals.
		SegmentDialog[] dialog = new SegmentDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new SegmentDialog(null, List.of(segment), modelEnviroment));
		// Queued with invokeLater rather than invokeAndWait: if the dialog is modal,
		// setVisible(true) does not return until it closes, and the test thread would wait on it.
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		// Polls every 100 ms until the dialog is showing, and fails with "dialog shown" once 20
		// seconds have passed.
		for (long end = System.currentTimeMillis() + 20000; !dialog[0].isShowing(); Thread.sleep(100)) {
			assertTrue("dialog shown", System.currentTimeMillis() < end);
		}
		// Resolved with the German locale set above, so the text matches the label the dialog
		// gives its cancel button.
		String cancel = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel");
		boolean[] open = new boolean[1];
		// The click and the read of the undo state run in one event-thread task, so no other
		// queued event runs between them.
		SwingUtilities.invokeAndWait(() -> {
			((JButton) find(dialog[0], c -> c instanceof JButton && cancel.equals(((JButton) c).getText()))).doClick();
			open[0] = modelEnviroment.getUndoManager().isTransactionOpen();
		});
		assertFalse(dialog[0].isShowing());
		assertFalse("transaction open", open[0]);
	}

	/**
	 * Depth-first search that tests the component itself before its children and returns the first
	 * match, or null if none fits; the caller casts and clicks the result directly, so a missing
	 * button ends in a NullPointerException.
	 */
	private static Component find(Component component, Predicate<Component> fits) {
		if (fits.test(component)) {
			return component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, fits);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
