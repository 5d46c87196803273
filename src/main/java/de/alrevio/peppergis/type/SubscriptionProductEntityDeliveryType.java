/*
 * Delivery channels for a subscription product: VOID, own, third party or digital.
 */
package de.alrevio.peppergis.type;

public enum SubscriptionProductEntityDeliveryType {

    VOID, OWN, THIRD_PARTY, DIGITAL

}
