/*
 * Wraps either a static choice attribute value or, with no value, a placeholder label, for use as
 * a selectable item whose text comes from toString. The search factory drops items without a
 * value.
 */
package de.alrevio.peppergis.subscriptionmanager.util;

import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;

public class SubscriptionStaticChoiceValueItem {

	private SubscriptionStaticChoiceAttributeValueModel staticChoiceValue;
	/**
	 * Label shown when no choice value is set.
	 */
	private String emptyItem = "";
	
	public SubscriptionStaticChoiceValueItem(
			SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		this.staticChoiceValue = staticChoiceValue;
	}

	/**
	 * Builds the empty entry: no choice value, with the given label.
	 */
	public SubscriptionStaticChoiceValueItem(
			String emptyItem) {
		this.staticChoiceValue = null;
		this.emptyItem = emptyItem;
	}
	
	public SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValue() {
		return staticChoiceValue;
	}

	@Override
	public String toString() {
		SubscriptionStaticChoiceAttributeValueModel staticChoiceValue = getStaticChoiceValue();
		// Shows the choice's name, or the label for the empty entry.
		return (staticChoiceValue==null?emptyItem:staticChoiceValue.getName());
	}
	
}
