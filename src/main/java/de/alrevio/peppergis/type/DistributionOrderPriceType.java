/*
 * Three constant price kinds, LOCATION, BASE and AGENCY, with no fields or behaviour.
 */
package de.alrevio.peppergis.type;

public enum DistributionOrderPriceType {
    LOCATION, BASE, AGENCY
}
