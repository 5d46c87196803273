/*
 * Lists the types that FiltersBodyEnumWithType uses to limit field visibility.
 */
package de.alrevio.peppergis.type.data;

public enum DataManagerType {

    PARCEL, VIRTUAL_PARCEL, ALL_PARCELS, INACTIVE_PARCELS;

}
