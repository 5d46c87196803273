/*
 * Two constant order kinds, OFFER and ORDER, with no fields or behaviour.
 */
package de.alrevio.peppergis.type;

public enum DistributionOrderType {
    OFFER, ORDER
}
