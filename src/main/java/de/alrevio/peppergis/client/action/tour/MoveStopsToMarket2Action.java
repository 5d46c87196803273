package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

/**
 * Hands stops over by posting MARKET_2_LOAD_STOPS through sumbitApplicationMessage. It passes only
 * NONE as check type, without SURVEY_FORBIDDEN. afterSuccess is replaced with an empty body.
 */
public class MoveStopsToMarket2Action extends AbstractMoveStopAction {

	private static final long serialVersionUID = -3796411057486015753L;

	public MoveStopsToMarket2Action(final Component parent, final ModelEnviroment modelEnviroment,
			final List<StopModel> stops) {
		super("messages.market2.showStopsInMarket2", parent, modelEnviroment, stops, StopAction.StopCheckType.NONE);
	}

	@Override
	protected boolean fire(final Collection<StopModel> stops, final MoveStopActionContext moveStopActionContext) {
		return sumbitApplicationMessage(stops, ApplicationMessage.Message.MARKET_2_LOAD_STOPS);
	}

	/**
	 * Nothing runs after a successful fire, because the base class version is replaced by this
	 * empty one.
	 */
	@Override
	protected void afterSuccess(final Collection<StopModel> stops) {
	}

}
