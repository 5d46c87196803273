/*
 * Checks that cloning an area object copies its POI relations and attaches the copies to the
 * clone, leaving the original's relations in place. All model changes run inside one undo
 * transaction that is started before the first change and finished after the last assertion.
 */
package de.alrevio.peppergis.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;

import org.junit.Test;

public class AreaObjectModelUtilCloneTest {

	@Test
	public void aClonedAreaGetsItsOwnCopiesOfThePoiRelations() {
		// The UndoManager wraps a ModelCache built with null, and the transaction is opened before
		// any model object is created or changed.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		AreaObjectModel area = new AreaObjectModelImpl();
		area.setShortcut("A1");
		// Setting the area on a new relation is what attaches it, so the area ends up with two
		// relations.
		new AreaPoiRelationModelImpl().setAreaObject(area);
		new AreaPoiRelationModelImpl().setAreaObject(area);

		AreaObjectModel clone = AreaObjectModelUtil.cloneAreaObject(area);

		// The original still counting 2 shows the relations were copied rather than moved.
		assertEquals(2, area.countAreaPoiRels());
		assertEquals(2, clone.countAreaPoiRels());
		for (AreaPoiRelationModel rel : clone.iterableAreaPoiRels()) {
			assertSame(clone, rel.getAreaObject());
		}
		undoManager.finishTransaction("");
	}
}
