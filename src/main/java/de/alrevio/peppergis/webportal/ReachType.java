/*
 * Enumerates five reach kinds: distance, duration, circle, run and price.
 */
package de.alrevio.peppergis.webportal;

public  enum ReachType {
	DISTANCE,
	DURATION,
	CIRCLE,
	RUN,
	PRICE
	
}
