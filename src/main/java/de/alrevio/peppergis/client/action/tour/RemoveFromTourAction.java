/*
 * Action that removes the given stops from their tour. It builds on AbstractMoveStopAction with
 * the NEED_SORTED and SURVEY_FORBIDDEN check types.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public abstract class RemoveFromTourAction extends AbstractMoveStopAction {


	private static final long serialVersionUID = -2140625478259003693L;

	public RemoveFromTourAction(Component parent, ModelEnviroment modelEnviroment, List<StopModel> selectedStops) {
		super("gui.stop.removefromroute", parent,modelEnviroment, selectedStops, StopAction.StopCheckType.NEED_SORTED,StopAction.StopCheckType.SURVEY_FORBIDDEN);
	}

	@Override
	protected boolean fire(Collection<StopModel> stops, MoveStopActionContext moveStopActionContext) {
		// The removal is handed to StopModelUtil, and fire then returns true regardless, so this
		// action never reports a failure to its caller.
		StopModelUtil.removeStopsFromTour(stops);
		return true;
	}

}
