/*
 * Rebuilds the time window fields of a stop dialog from an iterator of time window models.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;

import java.util.Iterator;

public class StopTimeWindowsActions {

	private AddAndUpdateStopDialog addAndUpdateStopDialog;
	
	public StopTimeWindowsActions(AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

    /**
     * rebuild the time window fields of the dialog from the given time windows
     * 
     * @param iterateTimeWindows
     */
    public void loadTimeWindowsModels(Iterator<TimeWindowModel> iterateTimeWindows) {
        // The existing fields are cleared first, so reloading replaces them instead of appending
        // duplicates; an empty iterator leaves no fields.
        addAndUpdateStopDialog.getTimeWindowFields().clear();
        while (iterateTimeWindows.hasNext()) {
            TimeWindowModel timeWindowModel = iterateTimeWindows.next();
            // Each model is added through the dialog's add-time-window action, and the dialog's
            // editable flag is passed along with it.
            addAndUpdateStopDialog.getAddAndUpdateStopActions().getAddTimeWindowAction().addTimeWindowFields(timeWindowModel, 
            		addAndUpdateStopDialog.isEditable());
        }
    }

}
