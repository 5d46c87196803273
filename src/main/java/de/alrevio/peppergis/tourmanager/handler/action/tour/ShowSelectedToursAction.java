/*
 * Shows on the map the tours selected in whichever tour view is active, bound to the F3 key. The
 * source depends on the tab index: index 0 uses the keys of the plan table's selection map, index
 * 2 uses the timeline's selected tours, and any other tab yields no tours. When tours are found,
 * the map tab is brought forward and the tours are selected and centred. Geo tracks are reloaded
 * when the tracking renderer is active. Otherwise a message reports that there is no tour.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.timeline.TourTimeLineGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

/**
 * 
 * Zeigt alle in den Touren Tabellen selektierten Touren auf der Karte an.
 * 
 */
public class ShowSelectedToursAction extends AbstractAction {

	private static final long serialVersionUID = 3300804306807965436L;

	private TourManagerCalendarGui tourManagerCalendarGui;

	public ShowSelectedToursAction(TourManagerCalendarGui tourManagerCalendarGui) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.selectedTours"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TourMapGui tourMapGui = tourManagerCalendarGui.getTourMapGui();
		// Unsorted stops are cleared and stock symbols switched on before it is known whether any
		// tours are selected, so this happens even when only the message follows.
		tourMapGui.clearUnsortedStops();
		tourMapGui.setStopSymbolWithStock(true);
		Set<TourModel> tours = null;
		JTabbedPane tabbedPane = tourManagerCalendarGui.getTabbedPane();
		TourPlanTableGui planTable = tourManagerCalendarGui.getPlanTableGui();
		TourTimeLineGui timeLine = tourManagerCalendarGui.getTimeLineGui();
		if (tabbedPane.getSelectedIndex() == 0) {
			Map<TourModel, Tupel<Integer, Integer>> selectedToursInTable = planTable
					.getSelectedToursInTable();
			tours = selectedToursInTable.keySet();
		} else if (tabbedPane.getSelectedIndex() == 2) {
			tours = timeLine.getSelectedTours();
		}

		if (tours != null && !tours.isEmpty()) {
			tabbedPane.setSelectedComponent(tourMapGui);
			tourMapGui.setSelectedTours(tours);
			tourMapGui.center();
			// Track loading runs only while the geo tracking renderer is active, and only after
			// the new selection has been set on the map.
			if (tourMapGui.getGeoTrackingRenderer().isActive()) {
				tourManagerCalendarGui.loadGeoTracks();
			}
		} else {
			JOptionPane
					.showMessageDialog(
							tourManagerCalendarGui,
							ModelEnviroment.getMessageResolver()
									.resolveMessage("gui.tour.message.noTour"));
		}
	}
}
