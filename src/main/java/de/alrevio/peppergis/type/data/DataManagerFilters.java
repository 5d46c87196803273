/*
 * Binds each data manager filter group to one FiltersBodyEnumWithType, keyed by that group's
 * nested field enum and typed by DataManagerType, so a field can be limited to particular manager
 * types. The body is built once in the enum constant, so its applied values, shown fields and
 * visibility map persist for the whole run and are shared by everything that reads this constant.
 */
package de.alrevio.peppergis.type.data;

public enum DataManagerFilters {

    ADDRESS(new FiltersBodyEnumWithType<AddressFields, DataManagerType>(AddressFields.class, DataManagerType.class)),
    DATE(new FiltersBodyEnumWithType<DateFields, DataManagerType>(DateFields.class, DataManagerType.class)),
    ID(new FiltersBodyEnumWithType<IDFields, DataManagerType>(IDFields.class, DataManagerType.class)),
    AREA(new FiltersBodyEnumWithType<AreaFields, DataManagerType>(AreaFields.class, DataManagerType.class)),
    DETAILS(new FiltersBodyEnumWithType<DetailsFields, DataManagerType>(DetailsFields.class, DataManagerType.class)),
    SPECIAL(new FiltersBodyEnumWithType<SpecialFields, DataManagerType>(SpecialFields.class, DataManagerType.class));

    /**
     * Declared as a raw type, so getBody hands callers a body without its field and type
     * parameters.
     */
    private FiltersBodyEnumWithType body;

    public static enum AddressFields {
        POSTCODE, CITY, DISTRICT, STREET, HOUSENUMBER, HOUSENUMBEREXTENSION, X, Y
    }

    public static enum DateFields {
        IMPORTDATE,
        TOURDATE,
        VALIDFROM,
        VALIDTO
    }

    public static enum IDFields {
        SUBSCRIPTION, PERSONAL, TOUR, ORDER, CUSTOMER, PARCEL, POI, LETTER
    }

    public static enum AreaFields {
        ID, NAME
    }

    public static enum DetailsFields {
        NAME,
        FIRSTNAME,
        CUSTOMERNAME,
        SERVICETYPE
    }

    public static enum SpecialFields {
        DUPLICATES, HL_MINDISTANCE, JUNCTION_FOOT, JUNCTION_BIKE, JUNCTION_MOTOR
    }

    DataManagerFilters(FiltersBodyEnumWithType body) {
        this.body = body;
    }

    public FiltersBodyEnumWithType getBody() {
        return body;
    }

}
