/*
 * The four application components, with no behavior.
 */
package de.alrevio.peppergis.type;

public enum ComponentType {

    TOUR_MANAGER,
    AREA_MANAGER,
    AREA_POI_MANAGER,
    WAGE_TOOL
}
