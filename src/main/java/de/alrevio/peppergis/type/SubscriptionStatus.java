package de.alrevio.peppergis.type;

/**
 * Status of subscription
 */
public enum SubscriptionStatus {

  /**
   * Subscription is active
   */
  ACTIVE,

  /**
   * Subscription is inactive
   */
  INACTIVE,

  /**
   * Subscription is removed
   */
  REMOVED,

  /**
   * All Subscription
   */
  ALL

}
