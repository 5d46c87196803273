/*
 * Names the stop properties a stop attribute leaf can display.
 */
package de.alrevio.peppergis.client.manager.legend;

public enum StopAttribute {
	ADDRESS, TIME, DURATION, MILEAGE, INFO, COMPANY, WEIGHT
}
