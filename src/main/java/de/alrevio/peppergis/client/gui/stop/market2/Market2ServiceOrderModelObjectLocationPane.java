/*
 * Supplies a location pane for a service-order/stop pair, taking the parcel from the pair's
 * service order and yielding null when the pair has none; the rest of the pane's behaviour comes
 * from the generic location-pane base.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

public class Market2ServiceOrderModelObjectLocationPane extends AbstractLocationPane<Market2ServiceOrderModelObject> {
	
	private static final long serialVersionUID = 2174523761987843000L;

	public Market2ServiceOrderModelObjectLocationPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	public ParcelModel getParcel(Market2ServiceOrderModelObject t) {
		ServiceOrderModel serviceOrder = t.getServiceOrder();
		return serviceOrder ==  null ? null : serviceOrder.getParcel();
	}

}
