/*
 * Three object kinds that attribute values can attach to.
 */
package de.alrevio.peppergis.type;

public enum AttributeValueObjectType {
    SERVICE_VALUE,
    AREA_VALUE,
    SUBSCRIPTION_VALUE,
}
