/*
 * Checks that a ParcelInclusionExclusionPane built with one descriptor and given an empty list of
 * block descriptors returns an empty list from getBlockDescriptors. Only the message resolver is
 * set statically; the undo manager is built directly from a ModelCache rather than through a
 * ModelEnviroment.
 */
package de.alrevio.peppergis.client.gui.parcel;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class ParcelInclusionExclusionPaneTest {

	/**
	 * A row without a block is reset to inactive and yields no block.
	 */
	@Test
	public void aRowWithoutABlockStaysInactive() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		// The descriptor is created and named inside a transaction that is finished before the
		// pane is built from it.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		ParcelAttributeValueDescriptorModel descriptor = new ParcelAttributeValueDescriptorModelImpl();
		descriptor.setName("Hund");
		undoManager.finishTransaction("");

		ParcelInclusionExclusionPane pane = new ParcelInclusionExclusionPane(Collections.singletonList(descriptor));
		// With an empty list, the single row for the named descriptor has no block to show.
		pane.setBlockDescriptors(Collections.emptyList());
		assertEquals(0, pane.getBlockDescriptors().size());
	}
}
