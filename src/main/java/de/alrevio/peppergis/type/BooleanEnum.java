/*
 * Enum form of true and false, with no behavior.
 */
package de.alrevio.peppergis.type;

public enum BooleanEnum {
    TRUE,
    FALSE,
}
