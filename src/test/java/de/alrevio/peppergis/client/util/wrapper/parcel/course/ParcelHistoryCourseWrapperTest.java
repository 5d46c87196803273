/*
 * Checks that two wrappers around one parcel history record count as one entry in a hash set,
 * which needs equals and hashCode to agree. The history model is created inside an undo
 * transaction that is finished after the assertion.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.course;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModelImpl;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ParcelHistoryCourseWrapperTest {

	/**
	 * Two wrappers of one history record are equal, so a hash set keeps only one of them.
	 */
	@Test
	public void twoWrappersOfOneHistoryRecordAreOneEntryInAHashSet() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		ParcelHistoryModel history = new ParcelHistoryModelImpl();
		// Size 1 shows the second wrapper is equal to the first and has the same hash.
		assertEquals(1, new HashSet<>(Arrays.asList(new ParcelHistoryCourseWrapper(history),
				new ParcelHistoryCourseWrapper(history))).size());
		undoManager.finishTransaction("");
	}
}
