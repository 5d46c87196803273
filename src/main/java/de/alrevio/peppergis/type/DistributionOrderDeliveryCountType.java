/*
 * Two constant delivery count kinds, MANUAL and AREA_ATTRIBUTE, with no fields or behaviour.
 */
package de.alrevio.peppergis.type;

public enum DistributionOrderDeliveryCountType {
    MANUAL, AREA_ATTRIBUTE
}
