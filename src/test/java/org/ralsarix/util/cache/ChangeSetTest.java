/*
 * Checks that ChangeSet goes on recording changes for the current thread after an undo has thrown.
 */
package org.ralsarix.util.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChangeSetTest {

	public static class Item {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			if (name == null) {
				throw new IllegalArgumentException("name");
			}
			// startChange and finishChange bracket the assignment, so each set records one
			// ChangeSet, and because the null check comes first a refused value records nothing.
			ChangeSet.startChange(this, "name");
			this.name = name;
			ChangeSet.finishChange();
		}
	}

	@Test
	public void changesAreStillRecordedAfterAFailedUndo() {
		List<ChangeSet> changes = new ArrayList<ChangeSet>();
		// The recording list is bound to this thread and removed in finally, so no later test
		// inherits it.
		ChangeSet.currentChangeTransaction.set(changes);
		try {
			Item item = new Item();
			item.setName("a");
			assertEquals(1, changes.size());
			try {
				// restoring the old null value is refused by the setter
				changes.get(0).undo();
			} catch (RuntimeException expected) {
			}
			// Clearing the list isolates the next setName, so exactly one new entry shows that
			// recording still works.
			changes.clear();
			item.setName("b");
			assertEquals(1, changes.size());
		} finally {
			ChangeSet.currentChangeTransaction.remove();
		}
	}
}
