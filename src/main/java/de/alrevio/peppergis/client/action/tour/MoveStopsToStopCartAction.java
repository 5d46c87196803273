package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

/**
 * Puts stops into the stop cart by posting STOPS_TO_CART through sumbitApplicationMessage. Unlike
 * the planning actions, it keeps NONE as its first check type but still adds SURVEY_FORBIDDEN.
 * afterSuccess is replaced with an empty body.
 */
public class MoveStopsToStopCartAction extends AbstractMoveStopAction {

	private static final long serialVersionUID = -970436600108253907L;

	public MoveStopsToStopCartAction(final Component parent, final ModelEnviroment modelEnviroment,
			final List<StopModel> stops) {
		super("messages.stopcart.moveToStopCart", parent, modelEnviroment, stops, StopAction.StopCheckType.NONE,
				StopAction.StopCheckType.SURVEY_FORBIDDEN);
	}

	@Override
	protected boolean fire(final Collection<StopModel> stops, final MoveStopActionContext moveStopActionContext) {
		return sumbitApplicationMessage(stops, ApplicationMessage.Message.STOPS_TO_CART);
	}

	/**
	 * After a successful fire nothing further runs, because this empty body replaces the base
	 * class version.
	 */
	@Override
	protected void afterSuccess(final Collection<StopModel> stops) {
	}

}
