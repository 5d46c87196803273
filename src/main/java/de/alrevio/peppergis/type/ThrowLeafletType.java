/*
 * Leaflet throw modes: DIRECT and MANUAL, each also in a _FIRST variant.
 */
package de.alrevio.peppergis.type;

public enum ThrowLeafletType {

    DIRECT,
    DIRECT_FIRST,
    MANUAL,
    MANUAL_FIRST

}
