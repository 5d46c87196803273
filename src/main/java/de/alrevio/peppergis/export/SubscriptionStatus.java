/*
 * Subscription filter states that getValidity maps one to one onto SubscriptionValidity, with null
 * mapped to null.
 */
package de.alrevio.peppergis.export;

public enum SubscriptionStatus
{
	ACTIVE, 
	INACTIVE, 
	ALL;
	
	public static SubscriptionValidity getValidity(SubscriptionStatus status) {
		if(status == null){
			return null;
		}
		switch (status) {
		case ACTIVE:
			return SubscriptionValidity.VALID;
		case INACTIVE:
			return SubscriptionValidity.INVALID;
		case ALL:
			return SubscriptionValidity.ALL;
		// Reached only if a constant is added here without a matching case.
		default:
			throw new RuntimeException("Not Implemented!");
		}
	}
}
