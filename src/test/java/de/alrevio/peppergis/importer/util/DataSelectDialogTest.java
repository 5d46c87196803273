/*
 * Builds a data-select dialog from index/value tuples and finds its table by walking the component
 * tree. It then unticks table row 0 directly in the table and checks what the selection still
 * holds. The expected selection of [2] shows that table row 0 is index 1. So the tuple with -1
 * ("Name") is not a selectable row, and index 2 counts as selected before the edit.
 */
package de.alrevio.peppergis.importer.util;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.core.io.ClassPathResource;

public class DataSelectDialogTest {

	/**
	 * Depth-first search that returns the first JTable found, or null when none exists in that
	 * subtree.
	 */
	private static JTable findTable(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTable t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * A row unticked in the table itself, as the space key does, leaves the selection.
	 */
	@Test
	public void aRowUntickedInTheTableLeavesTheSelection() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		// Only the message resolver is set, since the dialog's labels need it.
		ModelEnviroment.setMessageResolver(resolver);

		List<Tupel<Integer, List<String>>> data = Arrays.asList(
				new Tupel<Integer, List<String>>(-1, Arrays.asList("Name")),
				new Tupel<Integer, List<String>>(1, Arrays.asList("A")),
				new Tupel<Integer, List<String>>(2, Arrays.asList("B")));
		DataSelectDialog dialog = new DataSelectDialog(data, null);
		JTable table = findTable(dialog.getMainComponent());

		// Column 0 holds the tick box, and the value is set through the table as the space key
		// would set it.
		table.setValueAt(Boolean.FALSE, 0, 0);

		assertEquals(Arrays.asList(2), dialog.getSelection());
	}
}
