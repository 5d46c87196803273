/*
 * Adapts the generic location pane to distribution orders by supplying each order's parcel to
 * AbstractLocationPane, which handles everything else.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.base;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

public class DistributionOrderLocationPane extends AbstractLocationPane<DistributionOrderModel> {

	private static final long serialVersionUID = 7278438628770412847L;

	public DistributionOrderLocationPane(ModelEnviroment modelEnviroment) {
		// Passes the model environment up with a fixed false flag whose meaning is set by
		// AbstractLocationPane.
		super(modelEnviroment, false);
	}

	@Override
	protected ParcelModel getParcel(DistributionOrderModel t) {
		// The order is dereferenced directly, so a null order throws a NullPointerException.
		return t.getParcel();
	}

}
