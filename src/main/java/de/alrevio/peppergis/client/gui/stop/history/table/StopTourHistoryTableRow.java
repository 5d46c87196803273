/*
 * Presents a tour as a row of the stop history table. The name is a fixed resolved message, the
 * change time is the tour's planned start and the value is the tour name, with both null when no
 * tour is set. Source and user information are always null.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;

import java.util.Date;

public class StopTourHistoryTableRow extends AbstractDefaultStopHistoryTableRow {

	private TourModel tour;


	public StopTourHistoryTableRow(TourModel tour) {
		super();
		this.tour = tour;
	}


	@Override
	public String getName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addtotour.planned.tours.only");
	}

	@Override
	public Date getChangeTime() {
		return tour == null ? null : tour.getPlannedStartTime();
	}

	@Override
	public Object getValue() {
		return tour == null ? null : tour.getName();
	}

	@Override
	public String getChangeSource() {
		return null;
	}

	@Override
	public String getUserInformation() {
		return null;
	}

	
}
