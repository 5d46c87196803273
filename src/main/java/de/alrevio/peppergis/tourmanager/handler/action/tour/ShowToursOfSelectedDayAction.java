/*
 * Asks the user for a day and shows that day's tours on the map. A fresh CalendarGui panel is
 * placed in an OK/Cancel dialog. On OK, the picked date and its end of day form a single time
 * window, which is sent under the key timeWindows to the TourCaller's fetchTours. Found tours are
 * selected on the map, which is centred and brought to the front; a null or empty result only
 * shows a message. Any answer other than OK changes nothing.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

/**
 * 
 * Zeigt alle Touren auf dem Kartenreiter an, die an dem ausgewählten Tag
 * stattfinden.
 * 
 */
public class ShowToursOfSelectedDayAction extends AbstractAction {

	private static final long serialVersionUID = -6159707570819193980L;

	private TourManagerCalendarGui tourManagerCalendarGui;
	private ModelEnviroment modelEnvironment;

	public ShowToursOfSelectedDayAction(
			TourManagerCalendarGui tourManagerCalendarGui,
			ModelEnviroment modelEnvironment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.day.display"));
		this.modelEnvironment = modelEnvironment;
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CalendarGui calendarGui = new CalendarGui();
		JPanel datePanel = calendarGui.createCalendarGui(true);
		int choice = JOptionPane
				.showConfirmDialog(tourManagerCalendarGui, datePanel,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.chooseDay"),
						JOptionPane.OK_CANCEL_OPTION);
		if (choice == JOptionPane.OK_OPTION) {
			TourMapGui tourMapGui = tourManagerCalendarGui.getTourMapGui();
			// The window starts at the date as getSelectedItem returns it and ends at
			// TimeUtil.getEndOfDay of that date. Element2 is filled after construction because it
			// is derived from element1.
			Tupel<Date, Date> day = new Tupel<Date, Date>(
					calendarGui.getSelectedItem(), null);
			day.setElement2(TimeUtil.getEndOfDay(day.getElement1()));
			// Map stop settings are reset before fetching, so they change even when the day turns
			// out to have no tours.
			tourMapGui.clearUnsortedStops();
			tourMapGui.setStopSymbolWithStock(true);

			// fetchTours takes a parameter map; here it holds only the one-element set of time
			// windows under timeWindows.
			final Map<String, Object> paras = new HashMap<String, Object>();
			Set<Tupel<Date, Date>> timeWindowSet = CollectionUtil
					.<Tupel<Date, Date>> buildHashSet(day);
			paras.put("timeWindows", timeWindowSet);
			Collection<TourModel> toursOfSelectedDay = modelEnvironment
					.getAllCaller().getTourCaller().fetchTours(paras);
			if (toursOfSelectedDay != null && !toursOfSelectedDay.isEmpty()) {
				tourManagerCalendarGui.getTabbedPane().setSelectedComponent(
						tourMapGui);
				tourMapGui.setSelectedTours(toursOfSelectedDay);
				tourMapGui.center();
			} else {
				JOptionPane.showMessageDialog(tourManagerCalendarGui,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.tour.noToursThisDay"));
			}
		}
	}
}
