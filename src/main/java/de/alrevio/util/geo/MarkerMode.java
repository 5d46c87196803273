/*
 * Seven named marker modes, UNSUPPORTED among them, with no fields or behavior.
 */
package de.alrevio.util.geo;

public enum MarkerMode {
    UNSUPPORTED, RECTANGLE_CROSSES, RECTANGLE_WITHIN, CIRCLE_WITHIN, CIRCLE_CROSSES, FREEHAND_WITHIN, FREEHAND_HALF
}
