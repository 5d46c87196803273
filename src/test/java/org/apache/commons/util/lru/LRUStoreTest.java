/*
 * Checks LRUStore's eviction order and that putting a key again keeps one entry for that key.
 */
package org.apache.commons.util.lru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LRUStoreTest {

	@Test
	public void evictsTheLeastRecentlyUsedKey() {
		LRUStore store = new LRUStore(2);
		store.put("a", "1");
		store.put("b", "2");
		// Reading a makes it recent, so b becomes the least recently used and is evicted when c
		// goes past the capacity of 2.
		store.get("a");
		store.put("c", "3");
		assertNull(store.get("b"));
		assertEquals("1", store.get("a"));
		assertEquals("3", store.get("c"));
	}

	@Test
	public void puttingAKeyAgainReplacesItsEntry() {
		LRUStore store = new LRUStore(2);
		store.put("a", "1");
		store.put("b", "2");
		// Putting a again replaces its value and makes it recent, so c evicts b and the size stays
		// at 2.
		store.put("a", "9");
		store.put("c", "3");
		assertEquals(2, store.getSize());
		assertNull(store.get("b"));
		assertEquals("9", store.get("a"));
	}
}
