/*
 * Specialises the generic attribute filter pane for subscription attribute descriptors and
 * static-choice values, and supplies only the adapter that turns each subscription descriptor into
 * the common descriptor model.
 */
package de.alrevio.peppergis.client.gui.filter.subscription;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;

import java.awt.Window;
import java.util.Collection;

public class SubscriptionAttributeFilterPane
		extends
		AbstractAttributeFilterPane<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 416946116870600720L;

	/**
	 * Passes the owner window and descriptor collection straight to the base pane; this class
	 * stores nothing of its own.
	 */
	public SubscriptionAttributeFilterPane(Window parent,
			Collection<SubscriptionAttributeValueDescriptorModel> descriptors) {
		super(parent, descriptors);
	}

	/**
	 * Adapts one subscription descriptor by wrapping it in a new wrapper object each time, so
	 * repeated calls for the same descriptor give distinct wrapper instances.
	 */
	@Override
	protected AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(
			SubscriptionAttributeValueDescriptorModel t) {
		return new SubscriptionAttributeValueDescriptorModelAttributeWrapper(
				t);
	}

}
