/*
 * Binds the generic time-window pane to stop and time-window models. Rows come from the stop's own
 * window list, each new window is tied to the stop when it is created, and a window is detached
 * from its stop before it is deleted.
 */
package de.alrevio.peppergis.client.gui.stop.timewindow;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;

public class StopTimeWindowPane extends AbstractTimeWindowPane<StopModel, TimeWindowModel> {

	private static final long serialVersionUID = -2624989846445310203L;

	public StopTimeWindowPane(ModelEnviroment modelEnviroment, boolean withTransaction) {
		super(modelEnviroment, withTransaction);
	}

	@Override
	protected Iterable<TimeWindowModel> getTimeWindows(StopModel t) {
		return t.iterableTimeWindows();
	}

	@Override
	protected void delete(TimeWindowModel s) {
		s.setStop(null);
		s.delete();
	}

	@Override
	protected TimeWindowModel createTimeWindow(StopModel t) {
		TimeWindowModel timeWindowModel = new TimeWindowModelImpl();
		// The window is tied to the stop before the add action sets its start and end times.
		timeWindowModel.setStop(t);
		return timeWindowModel;
	}

}
