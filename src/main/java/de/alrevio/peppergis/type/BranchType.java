/*
 * Three branch kinds with no behavior of their own.
 */
package de.alrevio.peppergis.type;

public enum BranchType {
    AREA_TOUR_DELIVERER,
    REGULAR_TOUR_DELIVERER,
    REGULAR_TOUR
}
