/*
 * Shows on the map every tour planned in the week of the calendar's current date, bound to the F1
 * key. showAllTours first clears unsorted stops and switches on stock stop symbols, then asks the
 * tour list for the week's planned tours. With none it stops silently. Otherwise it asks for
 * confirmation, passing the tour count into the warning text, then selects the tours on the map,
 * centres it and brings the map tab to the front.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 
 * Zeigt alle geplanten Touren in der aktuellen Woche auf der Karte an.
 * 
 */
public class ShowAllToursAction extends AbstractAction {

	private static final long serialVersionUID = -1245094703240536661L;

	private TourManagerCalendarGui tourManagerCalendarGui;

	public ShowAllToursAction(TourManagerCalendarGui tourManagerCalendarGui) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.allTour"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showAllTours();
	}

	private void showAllTours() {
		// These map changes happen before the tour lookup, so they remain even when no tours are
		// found or the user declines.
		tourManagerCalendarGui.getTourMapGui().clearUnsortedStops();
		tourManagerCalendarGui.getTourMapGui().setStopSymbolWithStock(true);
		Date currentDate = tourManagerCalendarGui.getCalendarGui()
				.getCurrentDate();
		Collection<TourModel> plannedTours = tourManagerCalendarGui
				.getTourListGui().getPlannedToursInWeek(currentDate);
		if (plannedTours == null || plannedTours.isEmpty()) {
			return;
		} else {
			int choice = JOptionPane.showConfirmDialog(
					tourManagerCalendarGui,
					ModelEnviroment
							.getMessageResolver()
							.resolveMessage("gui.map.message.warnTooMuch",
									plannedTours.size()),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.confirm"),
					JOptionPane.YES_NO_OPTION);
			// Only an explicit No stops here; any other return value from the confirm dialog goes
			// on to show the tours.
			if (choice == JOptionPane.NO_OPTION) {
				return;
			}
			tourManagerCalendarGui.getTourMapGui().setSelectedTours(
					plannedTours);
			tourManagerCalendarGui.getTourMapGui().center();
			tourManagerCalendarGui.getTabbedPane().setSelectedComponent(
					tourManagerCalendarGui.getTourMapGui());
		}
	}
}
