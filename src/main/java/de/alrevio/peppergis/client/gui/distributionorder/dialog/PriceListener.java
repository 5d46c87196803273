/*
 * A single listener object that can be registered for action events, calendar date-selection
 * events and item events. Each of these triggers a recalculation on the price pane. While locked,
 * all three kinds of event are dropped rather than deferred, so unlocking does not replay them and
 * does not recalculate by itself.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.base.DistributionOrderBasePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.price.DistributionOrderPricePane;
import de.alrevio.peppergis.client.manager.CalendarGui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PriceListener
		implements
		ActionListener,
		CalendarGui.DateSelectionListener,
		ItemListener {

	private DistributionOrderPricePane distributionOrderPricePane;

	private DistributionOrderBasePane distributionOrderBasePane;

	/**
	 * Starts unlocked, so recalculation is active as soon as the listener is registered.
	 */
	private boolean locked = false;

	public PriceListener(DistributionOrderBasePane distributionOrderBasePane,
			DistributionOrderPricePane distributionOrderPricePane) {
		this.distributionOrderBasePane = distributionOrderBasePane;
		this.distributionOrderPricePane = distributionOrderPricePane;
	}

	public void actionPerformed(ActionEvent e) {
		if (!locked) {
			distributionOrderPricePane.recalculate();
		}
	}

	public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
		if (!locked) {
			distributionOrderPricePane.recalculate();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (!locked) {
			distributionOrderPricePane.recalculate();
		}
	}

	/**
	 * Only the flag changes; no recalculation happens when the listener is unlocked.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
