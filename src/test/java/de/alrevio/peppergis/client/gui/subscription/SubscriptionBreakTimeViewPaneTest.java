/*
 * Tests how SubscriptionBreakTimeViewPane turns a subscription's time data entries into break
 * rows. Each test records active and inactive entries with addTimeData and passes the subscription
 * to setValue. It then reaches the JTable through the scroll pane that is the pane's first child
 * and compares cells with dates formatted by FormUtil.DATEFORMAT. Column 0 holds a break's start
 * and column 1 its end.
 */
package de.alrevio.peppergis.client.gui.subscription;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

public class SubscriptionBreakTimeViewPaneTest {

	/**
	 * An active entry on the start date followed by an inactive one on the 10th gives one break
	 * that begins at the pause; with no later active entry and no end date, its end cell is empty.
	 */
	@Test
	public void lastInactivePeriodIsShownAsOpenBreak() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		Date start = TimeUtil.createDate(2024, 3, 1);
		Date pause = TimeUtil.createDate(2024, 3, 10);
		SubscriptionModel subscription = new SubscriptionModelImpl();
		subscription.setStartDate(start);
		addTimeData(subscription, start, true);
		addTimeData(subscription, pause, false);

		SubscriptionBreakTimeViewPane pane = new SubscriptionBreakTimeViewPane();
		pane.setValue(subscription);

		JTable table = (JTable) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
		assertEquals(1, table.getRowCount());
		assertEquals(FormUtil.dateToString(pause, FormUtil.DATEFORMAT, ""), table.getValueAt(0, 0));
		assertEquals("", table.getValueAt(0, 1));
		undoManager.finishTransaction("");
	}

	/**
	 * The inactive entry on the 1st lies before the start on the 5th, and the active entry on the
	 * 20th lies after the end on the 15th, so the break from the 1st to the 20th is shown cut to
	 * the 5th through the 15th.
	 */
	@Test
	public void breakIsCutToTheSubscriptionPeriod() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		Date start = TimeUtil.createDate(2024, 3, 5);
		Date end = TimeUtil.createDate(2024, 3, 15);
		SubscriptionModel subscription = new SubscriptionModelImpl();
		subscription.setStartDate(start);
		subscription.setEndDate(end);
		addTimeData(subscription, TimeUtil.createDate(2024, 3, 1), false);
		addTimeData(subscription, TimeUtil.createDate(2024, 3, 20), true);

		SubscriptionBreakTimeViewPane pane = new SubscriptionBreakTimeViewPane();
		pane.setValue(subscription);

		JTable table = (JTable) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
		assertEquals(1, table.getRowCount());
		assertEquals(FormUtil.dateToString(start, FormUtil.DATEFORMAT, ""), table.getValueAt(0, 0));
		assertEquals(FormUtil.dateToString(end, FormUtil.DATEFORMAT, ""), table.getValueAt(0, 1));
		undoManager.finishTransaction("");
	}

	/**
	 * The entry is joined to its subscription only through setSubscription on the time data; the
	 * subscription itself is never told of it.
	 */
	private static void addTimeData(SubscriptionModel subscription, Date validFrom, boolean active) {
		SubscriptionTimeDataModel timeData = new SubscriptionTimeDataModelImpl();
		timeData.setValidFrom(validFrom);
		timeData.setActive(active);
		timeData.setSubscription(subscription);
	}
}
