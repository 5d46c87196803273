/*
 * Supplies the generic location pane with the parcel read straight from a distribution order,
 * passing false as the superclass's second constructor argument.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.customer;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

public class DistributionOrderLocationPane extends AbstractLocationPane<DistributionOrderModel> {

  private static final long serialVersionUID = 7278438628770412847L;

  public DistributionOrderLocationPane(ModelEnviroment modelEnviroment) {
    super(modelEnviroment, false);
  }

  public ParcelModel getParcel(DistributionOrderModel model) {
    return model.getParcel();
  }

}
