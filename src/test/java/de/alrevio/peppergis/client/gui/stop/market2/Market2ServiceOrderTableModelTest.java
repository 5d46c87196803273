/*
 * Tests two behaviours of Market2ServiceOrderTableModel on rows built directly from service order
 * models: the text a weekday column shows for an order's weekly time window, and how sorting by a
 * service value descriptor places rows that lack the value. Each test starts a transaction on an
 * UndoManager before it creates any model and finishes it after its assertions. The table model is
 * always given a fresh JTable and null as its second constructor argument.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.tour.WeekTimeWindow;
import de.alrevio.peppergis.type.WeekDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class Market2ServiceOrderTableModelTest {

	/**
	 * Milliseconds in one day, 24 * 60 * 60 * 1000 = 86,400,000; the L suffix makes this product
	 * and every multiple of it long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * A weekday column shows the order's opening hours on that day, one "start - end" line each.
	 */
	@Test
	public void weekdayColumnShowsTheOpeningHoursOfThatDay() {
		// The UndoManager is built on a ModelCache given null, and every model below is created
		// between its startTransaction and finishTransaction calls.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		// The window runs from seven days ago to seven days ahead, so it covers the day the test
		// runs; the same two dates bound both the WeekTimeWindow and the time window model.
		Date start = new Date(System.currentTimeMillis() - 7 * DAY);
		Date end = new Date(System.currentTimeMillis() + 7 * DAY);
		WeekTimeWindow week = new WeekTimeWindow();
		week.setStart(start);
		week.setEnd(end);
		// 08:30 to 17:00, as seconds of the day
		week.put(WeekDay.MONDAY, new ArrayList<>(Arrays.asList(new Tupel<>(30600, 61200))));
		ServiceOrderTimeWindowModel timeWindow = new ServiceOrderTimeWindowModelImpl();
		timeWindow.setStartTime(start);
		timeWindow.setEndTime(end);
		// The weekly hours reach the model only as the JSON text produced by
		// WeekTimeWindow.toJson.
		timeWindow.setWeekDays(WeekTimeWindow.toJson(week));
		ServiceOrderModel order = new ServiceOrderModelImpl();
		// The order and its window are linked only through setServiceOrder on the window; nothing
		// is set on the order itself.
		timeWindow.setServiceOrder(order);

		Market2ServiceOrderTableModel model = new Market2ServiceOrderTableModel(new JTable(), null);
		Market2ServiceOrderModelObject row = new Market2ServiceOrderModelObject(order, null);
		// Monday's single pair from 30600 to 61200 is rendered as one line, and Tuesday, which has
		// no entry in the week, yields an empty string rather than null.
		assertEquals("08:30 - 17:00", model.getValue(row, Market2ServiceOrderColumns.MONDAY));
		assertEquals("", model.getValue(row, Market2ServiceOrderColumns.TUESDAY));
		undoManager.finishTransaction("");
	}

	/**
	 * Sorting by a service value column puts the order without that value first, then 1, then 2.
	 */
	@Test
	public void sortingByAServiceValueOrdersRowsWithoutTheValueToo() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		// One INTEGER descriptor is shared by all service values and is also the key passed to
		// sort.
		ServiceValueDescriptorModel descriptor = new ServiceValueDescriptorModelImpl();
		descriptor.setServiceValueType(AttributeValueType.INTEGER);
		List<Market2ServiceOrderModelObject> rows = new ArrayList<>();
		// Rows are created in the order 2, null, 1, so a correct result means sort moved them;
		// each order is named after its value, the empty one "null" through String.valueOf, and
		// only the non-null orders get a service value.
		for (Integer value : Arrays.asList(2, null, 1)) {
			ServiceOrderModel order = new ServiceOrderModelImpl();
			order.setName(String.valueOf(value));
			if (value != null) {
				ServiceValueModel serviceValue = new ServiceValueModelImpl();
				serviceValue.setServiceValueDescriptor(descriptor);
				serviceValue.setIntegerValue(value);
				order.addServiceValue(serviceValue);
			}
			rows.add(new Market2ServiceOrderModelObject(order, null));
		}

		// getModels hands out the test's own list, so the expected order is read back from rows
		// after sort has rearranged it.
		Market2ServiceOrderTableModel model = new Market2ServiceOrderTableModel(new JTable(), null) {
			@Override
			public List<Market2ServiceOrderModelObject> getModels() {
				return rows;
			}
		};
		// With false as the second argument, the row without a value comes before 1 and then 2.
		model.sort(descriptor, false);
		assertEquals(Arrays.asList("null", "1", "2"), Arrays.asList(rows.get(0).getServiceOrder().getName(),
				rows.get(1).getServiceOrder().getName(), rows.get(2).getServiceOrder().getName()));
		undoManager.finishTransaction("");
	}
}
