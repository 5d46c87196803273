/*
 * Action that sends the selected objects as a MARKET_2_LOAD_STOPS application message. Its only
 * check type is NONE, so no warning or confirmation dialog is shown, and every collected object
 * reaches fire when at least one was collected. The base class commits the transaction when the
 * handler reports the message sent and rolls it back otherwise; nothing else follows a success.
 */
package de.alrevio.peppergis.client.gui.stop.action;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public class MoveMarket2ServiceOrderObjectToMarket2Action extends AbstractMarket2ServiceOrderObjectAction {

    private static final long serialVersionUID = -3796411057486015753L;

    public MoveMarket2ServiceOrderObjectToMarket2Action(Component parent, ModelEnviroment modelEnviroment, List<Market2ServiceOrderModelObject> stops) {
	super("messages.market2.showStopsInMarket2", parent, modelEnviroment, stops, StopCheckType.NONE);
    }

    @Override
    protected boolean fire(Collection<Market2ServiceOrderModelObject> stops, MoveMarket2ServiceOrderObjectActionContext moveStopActionContext) {
	// The send result decides commit or rollback in actionPerformed.
	return sumbitApplicationMessage(stops, ApplicationMessage.Message.MARKET_2_LOAD_STOPS);
	
    }

    @Override
    protected void afterSuccess(Collection<Market2ServiceOrderModelObject> stops) {

    }

}
