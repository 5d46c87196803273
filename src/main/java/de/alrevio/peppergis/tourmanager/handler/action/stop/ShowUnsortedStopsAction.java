/*
 * A toggle action, also triggered by F6 with no modifier keys, that shows or hides unsorted stops
 * on the tour map. Turning it on first selects the map tab and then loads the unsorted stops onto
 * the map. Turning it off only clears them and leaves the selected tab as it is.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.ralsarix.swing.AbstractToggleAction;

public class ShowUnsortedStopsAction extends AbstractToggleAction  {

	private static final long serialVersionUID = 969652382746159885L;
	private TourManagerCalendarGui tourManagerCalendarGui;
	
	public ShowUnsortedStopsAction(TourManagerCalendarGui tourManagerCalendarGui){
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.showUnsorted"));
		putValue(AbstractAction.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}
	
	
	@Override
	public void turnOn() {
		// The map tab is selected before loading, so the stops are loaded into the map the user is
		// now looking at.
		tourManagerCalendarGui.getTabbedPane().setSelectedComponent(this.tourManagerCalendarGui.getTourMapGui());
		tourManagerCalendarGui.getTourMapGui().loadUnsortedStopsOnMap();
	}

	@Override
	public void turnOff() {
		tourManagerCalendarGui.getTourMapGui().clearUnsortedStops();
	}
	
}
