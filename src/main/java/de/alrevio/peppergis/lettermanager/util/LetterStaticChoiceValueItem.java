/*
 * Wraps a letter static choice attribute value, or no value, as a list item whose toString gives
 * the value's name or, without a value, the empty-item text, so a blank entry can sit among the
 * choices.
 */
package de.alrevio.peppergis.lettermanager.util;

import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;

public class LetterStaticChoiceValueItem {

	private LetterStaticChoiceAttributeValueModel staticChoiceValue;
	private String emptyItem = "";
	
	public LetterStaticChoiceValueItem(
			LetterStaticChoiceAttributeValueModel staticChoiceValue) {
		this.staticChoiceValue = staticChoiceValue;
	}

	public LetterStaticChoiceValueItem(
			String emptyItem) {
		this.staticChoiceValue = null;
		this.emptyItem = emptyItem;
	}
	
	public LetterStaticChoiceAttributeValueModel getStaticChoiceValue() {
		return staticChoiceValue;
	}

	@Override
	public String toString() {
		LetterStaticChoiceAttributeValueModel staticChoiceValue = getStaticChoiceValue();
		// A null value passed to the first constructor also shows emptyItem, which then keeps its
		// empty default.
		return (staticChoiceValue==null?emptyItem:staticChoiceValue.getName());
	}
	
}
