/*
 * Five constant parcel import statuses; their declaration order fixes each constant's ordinal()
 * and compareTo result.
 */
package de.alrevio.peppergis.type;

public enum ImportParcelStatus {
    NOTCHECKED,
    CHECKED,
    NOTCHANGED,
    CHANGED,
    REMOVED
}
