/*
 * Binds each objection filter group (address, customer, details) to one FiltersBodyEnum built over
 * the group's nested field enum. Each body is created once with its constant and shared by every
 * user of that constant.
 */
package de.alrevio.peppergis.type.data;

public enum ObjectionFilters {

    ADDRESS(new FiltersBodyEnum<AddressFields>(AddressFields.class)),
    CUSTOMER(new FiltersBodyEnum<CustomerFields>(CustomerFields.class)),
    DETAILS(new FiltersBodyEnum<DetailsFields>(DetailsFields.class));

    private FiltersBodyEnum<? extends Enum<?>> body;

    public static enum AddressFields {
        POSTCODE, CITY, DISTRICT, STREET, HOUSENUMBER, HOUSENUMBEREXTENSION
    }

    public static enum CustomerFields {
        FIRSTNAME, LASTNAME, COMPANYNAME, CUSTOMERNUMBER, PHONE, MAIL
    }

    /**
     * The declaration order here is the order the body returns fields from getVisibleFields.
     */
    public static enum DetailsFields {
        DATE_INCIDENT,
        DATE_INCIDENT_CALENDAR_WEEK,
        DATE_OBJECTION,
        DATE_OBJECTION_CALENDAR_WEEK,
        LAYER,
        AREANUMBER,
        CAUSE,
        STATUS,
        MEDIUM,
        TYPE,
        DISTRIBUTIONORDER_NAME,
        DISTRIBUTIONORDER_KEY,
        SUBSCRIPTIONNUMBER,
        LETTERNUMBER,
        DESCRIPTION,
        AREADELIVERERNUMBER,
        CAUSER,
        CURRENT_STAFF,
        STOPNAME,
        DATA_SOURCE,
        MULTIPLE,
        VRM_ID,
        CAUSE_COMMENT,
        ANSWER,
        REPEAT
    }

    ObjectionFilters(FiltersBodyEnum<? extends Enum<?>> body) {
        this.body = body;
    }

    public FiltersBodyEnum<? extends Enum<?>> getBody() {
        return body;
    }

}
