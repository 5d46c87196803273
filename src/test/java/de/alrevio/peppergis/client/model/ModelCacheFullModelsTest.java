/*
 * Checks that the cache's recursive lookup of full models, started from one attribute value
 * filter, also returns the filters one and two levels above it.
 */
package de.alrevio.peppergis.client.model;

import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModelImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ModelCacheFullModelsTest {

	@Test
	public void fullModelsReachGrandchildren() throws Exception {
		ModelCache cache = new ModelCache(null);
		UndoManager undoManager = new UndoManager(cache, null, false, false);
		// The parent links are set inside a transaction on an undo manager built on this same
		// cache, and that transaction is finished before the lookup runs.
		undoManager.startTransaction();
		AttributeValueFilterModel grandparent = new AttributeValueFilterModelImpl();
		AttributeValueFilterModel parent = new AttributeValueFilterModelImpl();
		AttributeValueFilterModel child = new AttributeValueFilterModelImpl();
		grandparent.addChildAttributeValueFilter(parent);
		parent.addChildAttributeValueFilter(child);
		undoManager.finishTransaction("chain");

		Map<Class<? extends Model>, Collection<Model>> full = cache.getFullModelsRek(Collections.singletonList(child));

		// All three filters share one implementation class, so the parent and grandparent are
		// expected under the child's class key.
		Collection<Model> found = full.get(child.getClass());
		assertTrue(found.contains(parent));
		assertTrue(found.contains(grandparent));
	}
}
