/*
 * Payroll table for an area deliverer; it only binds the generic payroll pane to area deliverer
 * payrolls and passes its arguments on to that pane, which builds the table.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

public class AreaDelivererPayrollPane
		extends AbstractDelivererPayrollPane<AreaDelivererPayrollModel, AreaDelivererModel> {
	private static final long serialVersionUID = -2240116264601692737L;

	public AreaDelivererPayrollPane(AreaDelivererModel areaDeliverer, ModelEnviroment modelEnviroment,
			AbstractDelivererPane.EditMode editMode) {
		super(areaDeliverer, modelEnviroment, editMode);
	}

}
