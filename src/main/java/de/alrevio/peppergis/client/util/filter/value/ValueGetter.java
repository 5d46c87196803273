/*
 * Common read interface that filters use to get a typed value, or null, from either an attribute
 * value or a special value.
 */
package de.alrevio.peppergis.client.util.filter.value;

import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

public interface ValueGetter {

	public Boolean getBooleanValue();

	public String getStringValue();

	public String getTextValue();

	public Integer getIntegerValue();
	
	public Long getLongValue();

	public Double getFloatValue();

	public StaticChoiceValue<?, ?> getStaticChoiceValue();

	/**
	 * Returns the value as a Number for numeric comparison, or null when the source has no numeric
	 * form.
	 */
	public Number getNumber();
}
