/*
 * Action that passes the given stops on to tour planning as an application message instead of
 * changing them. It uses the NONE and SURVEY_FORBIDDEN check types.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public abstract class ShowStopsInTourMapAction extends AbstractMoveStopAction {


	private static final long serialVersionUID = 7826022639581790806L;

	public ShowStopsInTourMapAction(Component parent, ModelEnviroment modelEnviroment, List<StopModel> selectedStops) {
		super("gui.stop.showInTourPlanning", parent, modelEnviroment, selectedStops, StopAction.StopCheckType.NONE, StopAction.StopCheckType.SURVEY_FORBIDDEN);

	}

	@Override
	protected boolean fire(Collection<StopModel> stops,MoveStopActionContext moveStopActionContext) {
		// Unlike removal, the boolean result here comes from the message submission for
		// STOPS_TO_TOUR_PLANNING, so the caller sees whatever that submission reports.
		return sumbitApplicationMessage(stops, ApplicationMessage.Message.STOPS_TO_TOUR_PLANNING);
	}


}
