/*
 * Binds each letter manager filter group to one FiltersBodyEnum over its nested field enum. Each
 * body is created once with its constant, so its applied values, change flag and shown fields
 * persist and are shared wherever that constant is used. No type-based visibility applies here.
 */
package de.alrevio.peppergis.type.data;

public enum LetterManagerFilters {

    ADDRESS(new FiltersBodyEnum<AddressFields>(AddressFields.class)),
    DATE(new FiltersBodyEnum<DateFields>(DateFields.class)),
    ID(new FiltersBodyEnum<IDFields>(IDFields.class)),
    AREA(new FiltersBodyEnum<AreaFields>(AreaFields.class)),
    DETAILS(new FiltersBodyEnum<DetailsFields>(DetailsFields.class));

    private FiltersBodyEnum<? extends Enum<?>> body;

    public static enum AddressFields {
        POSTCODE, CITY, DISTRICT, STREET, HOUSENUMBER, HOUSENUMBEREXTENSION, X, Y
    }

    public static enum DateFields {
        IMPORTDATE, IMPORT_DATE_CALENDAR_WEEK,
        DATE, DATE_CALENDAR_WEEK
    }

    public static enum IDFields {
        LETTER, CUSTOMER, PARCEL
    }

    public static enum AreaFields {
        ID, NAME
    }

    public static enum DetailsFields {
        NAME,
        FIRSTNAME,
        COMPANYNAME,
        SERVICETYPE
    }

    LetterManagerFilters(FiltersBodyEnum<? extends Enum<?>> body) {
        this.body = body;
    }

    public FiltersBodyEnum<? extends Enum<?>> getBody() {
        return body;
    }

}
