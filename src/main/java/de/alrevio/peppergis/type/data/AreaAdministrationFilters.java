/*
 * Defines the area administration filter groups, each with a checkbox flag and a nested enum of
 * field keys. createBody returns a new FiltersBodyEnum over the group's field enum on every call,
 * so each caller gets its own filter state.
 */
package de.alrevio.peppergis.type.data;

public enum AreaAdministrationFilters {

    ADDRESS(true),
    ID(false),
    AREA(false);

    private boolean withCheckBoxes;

    AreaAdministrationFilters(boolean withCheckBoxes) {
        this.withCheckBoxes = withCheckBoxes;
    }

    public boolean isWithCheckBoxes() {
        return withCheckBoxes;
    }

    public static enum AddressFields {
        POSTCODE, CITY, DISTRICT, STREET, HOUSENUMBER, HOUSENUMBEREXTENSION
    }

    public static enum IDFields {
        PARCEL, SUBSCRIPTION
    }

    public static enum AreaFields {
        ID, NAME
    }

    public FiltersBodyEnum<? extends Enum<?>> createBody() {
        switch (this) {
        case ADDRESS:
            return new FiltersBodyEnum<>(AddressFields.class);
        case ID:
            return new FiltersBodyEnum<>(IDFields.class);
        case AREA:
            return new FiltersBodyEnum<>(AreaFields.class);
        }
        // Reached only by a constant that has no case above; each current constant returns
        // earlier.
        return null;
    }
}
