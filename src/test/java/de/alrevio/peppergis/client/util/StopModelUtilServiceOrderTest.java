/*
 * Builds a service order with a stop, a time window and a service value inside one undo
 * transaction, clones it, and then clones the clone. The checks cover what each copy takes over,
 * how the origin and duplicate links are set, and that a later copy still points back to the first
 * order and fits its chain.
 */
package de.alrevio.peppergis.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;

import java.util.Date;

import org.junit.Test;

public class StopModelUtilServiceOrderTest {

	@Test
	public void aDuplicateTakesTheOrdersValuesAndWindowsAndJoinsTheChainOfTheFirstOrder() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		ServiceOrderModel first = new ServiceOrderModelImpl();
		first.setName("order");
		StopModel stop = new StopModelImpl();
		stop.setName("S1");
		first.setStop(stop);
		// The window runs from 0 to 3600000 ms, one hour, and its end time is checked on the copy.
		ServiceOrderTimeWindowModel tw = new ServiceOrderTimeWindowModelImpl();
		tw.setStartTime(new Date(0));
		tw.setEndTime(new Date(3600000));
		tw.setServiceOrder(first);
		ServiceValueModel value = new ServiceValueModelImpl();
		value.setStringValue("x");
		value.setServiceOrder(first);

		// An order can be duplicated only while it has no duplicate, so the same check turns false
		// after the first clone.
		assertTrue(StopModelUtil.isDuplicable(first));
		// Passing "S2" gives the copy its own stop with that name, which links back to the copy.
		ServiceOrderModel second = StopModelUtil.cloneServiceOrder(first, "S2");
		assertFalse(StopModelUtil.isDuplicable(first));
		assertSame(first, second.getOrigin());
		assertSame(second, first.getDuplicate());
		assertEquals("order", second.getName());
		assertEquals("S2", second.getStop().getName());
		assertSame(second, second.getStop().getServiceOrder());
		assertEquals(new Date(3600000), second.iterableTimeWindows().iterator().next().getEndTime());
		assertEquals("x", second.iterableServiceValues().iterator().next().getStringValue());
		// The original still has exactly one value, so the values were copied, not moved.
		assertEquals(1, first.countServiceValues());

		// A null stop name gives a copy with no stop, and cloning the copy still records the first
		// order as its origin.
		ServiceOrderModel third = StopModelUtil.cloneServiceOrder(second, null);
		assertSame(first, third.getOrigin());
		assertNull(third.getStop());
		// Chain check of the second-level copy against the first order with its stop.
		assertTrue(new Market2ServiceOrderModelObject(third, null).checkChain(new Market2ServiceOrderModelObject(first, stop)));
		undoManager.finishTransaction("");
	}
}
