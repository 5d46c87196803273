package de.alrevio.peppergis.type.attribute;

import de.alrevio.peppergis.type.AttributeValueType;

public enum SpecialAttributeValueKey {

	/** Anzahl Einsprüche */
	AREA_OBJECTION_COUNT(AttributeValueType.INTEGER, true),

	/** Prozent Einsprüche */
	AREA_OBJECTION_PERCENTAGE(AttributeValueType.FLOAT, true),

	/** Anzahl der DistributionOrder, sinnvoll für Gebiete */
	DISTRIBUTION_ORDER_COUNT(AttributeValueType.INTEGER, true),
	
	/** Anzahl der DistributionOrder ohne Hülsenaufträge, sinnvoll für Gebiete */
	DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL(AttributeValueType.INTEGER, true);

	private boolean area;
	private AttributeValueType attributeValueType;

	/**
	 * Each key fixes its value type at declaration; all current keys pass area as true, so isArea
	 * returns true for every constant.
	 */
	private SpecialAttributeValueKey(AttributeValueType attributeValueType, boolean area) {
		this.area = area;
		this.attributeValueType = attributeValueType;
	}

	public boolean isArea() {
		return area;
	}

	public AttributeValueType getAttributeValueType() {
		return attributeValueType;
	}
}
