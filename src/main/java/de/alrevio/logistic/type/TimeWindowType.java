/*
 * Two constants, DEFAULT and TOUR_DAY, with no behaviour of their own.
 */
package de.alrevio.logistic.type;

public enum TimeWindowType {

	DEFAULT, TOUR_DAY

}
