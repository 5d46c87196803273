/*
 * Edit pane for a single customer location relation, which takes its parcel from the relation.
 * When a relation is shown, the pane is colored green if that relation is the customer's first
 * location and black otherwise.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.Color;

public class CustomerLocationSinglePane extends AbstractLocationPane<CustomerLocationRelationModel> {

	private static final long serialVersionUID = -8726171795014559272L;

	/**
	 * Constructor.
	 * 
	 * @param modelEnviroment
	 */
	public CustomerLocationSinglePane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	public ParcelModel getParcel(CustomerLocationRelationModel t) {
		return t.getParcel();
	}

	@Override
	public void setValue(CustomerLocationRelationModel t) {
		super.setValue(t);
		// The relation must have a customer set, because its position among that customer's
		// locations decides the color.
		CustomerModel customer = t.getCustomer();
		int index = customer.indexOfLocation(t);
		Color color = index == 0 ? Color.GREEN : Color.BLACK;
		setColor(color);
	}

}
