/*
 * Holds one property definition as read from a CSV row by PropertyGroupDescriptor: name,
 * description, type, default value and the elements list, exposed through getters only.
 */
package de.alrevio.peppergis.properties;

import java.util.List;

public class PropertyDescriptor {

	/**
	 * Each constant names a card in SinglePropertyEditor and must match the CSV type column
	 * exactly.
	 */
	public enum PropertyType {
		TEXT, INTEGER, SELECTABLE, SELECTABLE_CHAIN, BOOLEAN, DOUBLE, CRON
	}

	private String name;

	private String description;

	private PropertyType propertyType;

	private String defaultValue;

	private List<String> elements;

	public PropertyDescriptor(String name, String description, PropertyType propertyType, String defaultValue, List<String> elements) {
		this.name = name;
		this.description = description;
		this.propertyType = propertyType;
		this.defaultValue = defaultValue;
		this.elements = elements;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public PropertyType getPropertyType() {
		return propertyType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public List<String> getElements() {
		return elements;
	}

}
