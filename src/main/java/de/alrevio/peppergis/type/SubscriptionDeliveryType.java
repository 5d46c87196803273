/*
 * Delivery channels for subscriptions: own, third party or digital, plus ALL.
 */
package de.alrevio.peppergis.type;

public enum SubscriptionDeliveryType {

    OWN, THIRD_PARTY, DIGITAL, ALL

}
