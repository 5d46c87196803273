/*
 * Payroll table for a deliverer; it only binds the generic payroll pane to deliverer payrolls and
 * passes its arguments on to that pane, which builds the table.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

public class DelivererPayrollPane extends AbstractDelivererPayrollPane<DelivererPayrollModel, DelivererModel> {
	private static final long serialVersionUID = 5225601837655222707L;

	public DelivererPayrollPane(DelivererModel deliverer, ModelEnviroment modelEnviroment,
			AbstractDelivererPane.EditMode editMode) {
		super(deliverer, modelEnviroment, editMode);
	}

}
