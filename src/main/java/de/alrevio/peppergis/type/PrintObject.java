/*
 * Names the kinds of object a print job can cover, including MIXED.
 */
package de.alrevio.peppergis.type;

public enum PrintObject {

    COMMON,
    AREA,
    PARCEL,
    SUBSCRIPTION,
    AREA_TOUR,
    TOUR,
    SCHEDULE,
    LETTER,
    MIXED

}
