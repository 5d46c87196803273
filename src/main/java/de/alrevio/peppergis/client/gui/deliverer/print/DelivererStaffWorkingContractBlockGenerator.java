/*
 * Supplies the working contract fields for a plain deliverer, which has no regular delivery areas.
 * Every text field is empty, the area count is 0, and no context is created, so each getter
 * receives null as its context.
 */
package de.alrevio.peppergis.client.gui.deliverer.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

import java.util.Date;

public class DelivererStaffWorkingContractBlockGenerator
		extends
		AbstractStaffWorkingContractBlockGenerator<DelivererModel, Object> {

	public DelivererStaffWorkingContractBlockGenerator(
			ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected String getRegularDeliveryAreas(DelivererModel t, Date date,
			Object context) {
		return "";
	}

	@Override
	protected String getDeliveryTime(DelivererModel t, Date date, Object context) {
		return "";
	}

	@Override
	protected String getDeliveryCount(DelivererModel t, Date date,
			Object context) {
		return "";
	}

	@Override
	protected Integer getRegularDeliveryAreaCount(DelivererModel t, Date date,
			Object context) {
		return 0;
	}

	@Override
	protected String getRegularDeliveryLayer(DelivererModel t, Date date,
			Object context) {
		return "";
	}

	/**
	 * Null is acceptable because no getter in this class reads the context.
	 */
	@Override
	protected Object createContext() {
		return null;
	}

}
