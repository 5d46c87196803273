/*
 * Presents a precomputed special value, chosen by its key, as a ValueGetter. Only the integer and
 * float accessors and getNumber can return the value; each of the other accessors always returns
 * null.
 */
package de.alrevio.peppergis.client.util.filter.value;

import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

public class SpecialValueGetter implements ValueGetter {

	private SpecialAttributeValueKey specialAttributeValueKey;
	/**
	 * Read as Integer or Double depending on the key. A value of another runtime type makes the
	 * cast throw ClassCastException, while a null value passes through as null.
	 */
	private Object value;

	public SpecialValueGetter(SpecialAttributeValueKey specialAttributeValueKey,
			Object value) {
		this.specialAttributeValueKey = specialAttributeValueKey;
		this.value = value;
	}

	@Override
	public Boolean getBooleanValue() {
		return null;
	}

	@Override
	public String getStringValue() {
		return null;
	}

	@Override
	public String getTextValue() {
		return null;
	}

	@Override
	public Integer getIntegerValue() {
        // The three count keys return the value cast to Integer, and every other key returns null.
        // A null key makes the switch throw NullPointerException.
        switch (specialAttributeValueKey) {
        case AREA_OBJECTION_COUNT:
        	return (Integer) value;
    	case DISTRIBUTION_ORDER_COUNT:
    	case DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL:
    		return (Integer) value;
        default:
        	return null;
        }
	}
	
	@Override
	public Long getLongValue() {
		return null;
	}

	@Override
	public Double getFloatValue() {
		// Only AREA_OBJECTION_PERCENTAGE exposes its value as a Double.
		switch (specialAttributeValueKey) {
		case AREA_OBJECTION_PERCENTAGE:
			return (Double) value;
		default:
			return null;
		}
	}

	@Override
	public StaticChoiceValue<?, ?> getStaticChoiceValue() {
		return null;
	}

	/**
	 * Routes each key to the accessor that holds its value. Example: DISTRIBUTION_ORDER_COUNT with
	 * value 7 returns 7 from getIntegerValue. Any key not listed here yields null.
	 */
	@Override
	public Number getNumber() {
		switch (specialAttributeValueKey) {
		case AREA_OBJECTION_COUNT:
		case DISTRIBUTION_ORDER_COUNT:
		case DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL:
			return getIntegerValue();
		case AREA_OBJECTION_PERCENTAGE:
			return getFloatValue();
		default:
			return null;
		}
	}
}
