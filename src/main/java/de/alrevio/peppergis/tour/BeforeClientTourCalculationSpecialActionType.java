/*
 * Lists special actions to run before a client tour calculation.
 */
package de.alrevio.peppergis.tour;

public enum BeforeClientTourCalculationSpecialActionType {
    ANSBACH
}
