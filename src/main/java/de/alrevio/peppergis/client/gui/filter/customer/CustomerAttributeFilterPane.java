/*
 * Supplies the customer-specific hook of the generic attribute filter pane. The parent window and
 * the customer attribute descriptors go straight to the superclass.
 * createAttributeValueDescriptorModel wraps a customer descriptor in
 * CustomerAttributeValueDescriptorModelAttributeWrapper, so the generic pane deals only with the
 * common AttributeValueDescriptorModel type.
 */
package de.alrevio.peppergis.client.gui.filter.customer;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueDescriptorModelAttributeWrapper;

import java.awt.Window;
import java.util.Collection;

public class CustomerAttributeFilterPane extends
		AbstractAttributeFilterPane<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 416946116870600720L;

	/**
	 * The descriptors are passed on unchanged; CustomerFilterPane builds them from
	 * getAllCustomerAttributeValueDescriptors on the base caller.
	 */
	public CustomerAttributeFilterPane(final Window parent,
			Collection<CustomerAttributeValueDescriptorModel> descriptors) {
		super(parent, descriptors);
	}

	/**
	 * Makes a new wrapper around the given descriptor on every call; nothing is cached or shared
	 * between calls.
	 */
	@Override
	protected AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(
			CustomerAttributeValueDescriptorModel t) {
		return new CustomerAttributeValueDescriptorModelAttributeWrapper(t);
	}

}
