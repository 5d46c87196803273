/*
 * Configures the shared service order customer pane for consignees: the parent gets true and a set
 * holding only CONSIGNEE. The location pane reads the order's parcel, and the bottom area shows
 * only that pane. The accessors return null for a null order, and the setters ignore a null order.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.util.List;

public class ServiceOrderConsigneePane extends AbstractServiceOrderCustomerPane
{
	private static final long serialVersionUID = -4089997084504760384L;

	/**
	 * Create a consignee pane for a service order.
	 * 
	 * @param modelEnviroment
	 *            the model enviroment
	 */
	public ServiceOrderConsigneePane(final ModelEnviroment modelEnviroment)
	{
		super(modelEnviroment, true, CollectionUtil.buildHashSet(CustomerType.CONSIGNEE));
	}

	@Override
	protected AbstractLocationPane<ServiceOrderModel> createLocationPane(final ModelEnviroment modelEnviroment)
	{
		// The anonymous location pane gets the order's parcel directly, with no null check on the
		// order.
		return new AbstractLocationPane<ServiceOrderModel>(modelEnviroment, false)
		{
			private static final long serialVersionUID = 7369768667013176439L;

			@Override
			public ParcelModel getParcel(final ServiceOrderModel t)
			{
				return t.getParcel();
			}
		};

	}

	@Override
	protected Component getBottomComp(final List<CustomerContactPane> customerContactPanes,
	        final AbstractLocationPane<ServiceOrderModel> locationPane)
	{
		// The contact panes are not placed; only the location pane fills the bottom.
		return locationPane;
	}

	@Override
	protected CustomerModel getCustomer(final ServiceOrderModel model)
	{
		return model == null ? null : model.getCustomer();
	}

	@Override
	protected ParcelModel getParcel(final ServiceOrderModel model)
	{
		return model == null ? null : model.getParcel();
	}

	@Override
	protected void setCustomer(final CustomerModel customer, final ServiceOrderModel model)
	{
		if (model != null)
			model.setCustomer(customer);
	}

	@Override
	protected void setParcel(final ParcelModel parcel, final ServiceOrderModel model)
	{
		if (model != null)
			model.setParcel(parcel);
	}

}
