/*
 * Presents one AttributeValueModel as a ValueGetter. Each typed accessor delegates to the wrapped
 * attribute value, and getNumber picks the accessor that fits the descriptor's value type.
 */
package de.alrevio.peppergis.client.util.filter.value;

import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

public class AttributeValueGetter implements ValueGetter {

	/**
	 * Must not be null, because every accessor reads it without a check.
	 */
	private AttributeValueModel<?, ?, ?> attributeValue;

	public AttributeValueGetter(AttributeValueModel<?, ?, ?> attributeValue) {
		this.attributeValue = attributeValue;
	}

	@Override
	public Boolean getBooleanValue() {
		return attributeValue.getBooleanValue();
	}

	@Override
	public String getStringValue() {
		return attributeValue.getStringValue();
	}

	@Override
	public String getTextValue() {
		return attributeValue.getTextValue();
	}

	@Override
	public Integer getIntegerValue() {
		return attributeValue.getIntegerValue();
	}
	
	@Override
	public Long getLongValue() {
		return attributeValue.getLongValue();
	}

	@Override
	public Double getFloatValue() {
		return attributeValue.getFloatValue();
	}

	@Override
	public StaticChoiceValue<?, ?> getStaticChoiceValue() {
		return attributeValue.getStaticChoiceValue();
	}

	/**
	 * INTEGER and TIME values come back as an Integer and FLOAT values as a Double. Every other
	 * value type yields null, so numeric filtering sees no number for them.
	 */
	@Override
	public Number getNumber() {
		switch (attributeValue.getAttributeValueDescriptor()
				.getAttributeValueType()) {
		case INTEGER:
		case TIME:
			return getIntegerValue();
		case FLOAT:
			return getFloatValue();
		default:
			return null;
		}
	}
}
