/*
 * Tests AbstractTimeObjectBucketModel through a subclass that reads each Item's time and buckets
 * by a TimeDimension of Calendar.DATE and 7. Its callback maps every requested key to an empty
 * list. One test adds an object dated in 1999 and finds it again under a ten-second timeout. The
 * other test changes an added object's time, adds it again and checks that it has left its old
 * week.
 */
package de.alrevio.peppergis.client.manager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import de.alrevio.util.time.TimeUtil;

public class AbstractTimeObjectBucketModelTest {

	private static class Item {
		/**
		 * Not final, so a test can move an item to another time after adding it.
		 */
		private Date time;

		Item(Date time) {
			this.time = time;
		}
	}

	private static class Model extends AbstractTimeObjectBucketModel<Item, String, Void> {
		Model() {
			// Times come from each item's own field; the third argument is null, matching the Void
			// preparation type.
			super(item -> item.time, new TimeDimension(Calendar.DATE, 7), null);
		}

		@Override
		protected Map<String, Collection<Item>> callback(Collection<String> timeDimenObjects, Date from, Date to,
				Void prepared) {
			Map<String, Collection<Item>> result = new HashMap<>();
			timeDimenObjects.forEach(t -> result.put(t, Collections.emptyList()));
			return result;
		}
	}

	/**
	 * The timeout fails the test instead of letting it hang.
	 */
	@Test(timeout = 10000)
	public void anObjectBeforeTheOriginIsAddedAndFound() {
		Model model = new Model();
		Date time = TimeUtil.createDate(1999, Calendar.JUNE, 15, 12, 0, 0);
		Item item = new Item(time);
		model.addObject("deliverer", item);

		Collection<Item> found = model.findBuckets(Collections.singleton("deliverer"), time, time).get("deliverer");
		assertEquals(Collections.singleton(item), found);
	}

	@Test
	public void aPendingObjectMovedToAnotherWeekLeavesItsOldBucket() {
		Model model = new Model();
		Date oldTime = TimeUtil.createDate(2010, Calendar.MARCH, 3, 12, 0, 0);
		Date newTime = TimeUtil.createDate(2010, Calendar.MARCH, 24, 12, 0, 0);
		Item item = new Item(oldTime);
		model.addObject("deliverer", item);
		// The same instance is added again after its time moves three weeks later, from the 3rd to
		// the 24th; the old bucket must then no longer contain it.
		item.time = newTime;
		model.addObject("deliverer", item);

		assertFalse(model.findBuckets(Collections.singleton("deliverer"), oldTime, oldTime).get("deliverer").contains(item));
		assertTrue(model.findBuckets(Collections.singleton("deliverer"), newTime, newTime).get("deliverer").contains(item));
	}
}
