/*
 * Nine object kinds that attribute groups can belong to.
 */
package de.alrevio.peppergis.type;

public enum AttributeGroupType {
    AREA,
    PARCEL,
    POI,
    SERVICE,
    SUBSCRIPTION,
    LETTER,
    DELIVERER,
    AREA_DELIVERER,
    CUSTOMER
}
