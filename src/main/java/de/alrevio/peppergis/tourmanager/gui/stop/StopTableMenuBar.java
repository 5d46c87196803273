/*
 * Menu bar for the stop table with one button bound to the routing action of a TourRoutingActions
 * instance. That same instance is also refreshed on a fixed schedule.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourRoutingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.TourRoutingActions;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JMenuBar;

public class StopTableMenuBar extends JMenuBar {

	private static final long serialVersionUID = -8629150604165725733L;

	/**
	 * The period is in milliseconds, so 3,000,000 is 50 minutes.
	 */
	private final long timeInterval = 3000000L;

	private TourManagerCalendarGui tourManagerCalendarGui;
	private TourRoutingDialog tourRoutingDialog;

	public StopTableMenuBar(TourManagerCalendarGui tourManagerCalendarGui, TourRoutingDialog tourRoutingDialog,
			BusyHandler busyHandler) {
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.tourRoutingDialog = tourRoutingDialog;

		initialize(busyHandler);
	}

	private void initialize(BusyHandler busyHandler) {
		TourRoutingActions routingActions = new TourRoutingActions(tourManagerCalendarGui, tourRoutingDialog, busyHandler);
		JButton menuItemRouting = new JButton(routingActions.getRoutingAction());
		add(menuItemRouting);

		// periodically refresh the unsorted stops
		final Timer timer = new Timer();
		// The timer first fires one period after construction. run executes on the Timer's own
		// background thread, not on the Swing event thread.
		final TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				routingActions.updateUnsortedStops();
			}
		};
		timer.schedule(timerTask, timeInterval, timeInterval);
	}
}
