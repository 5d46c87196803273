/*
 * Fields a client tour import can map: tour and deliverer numbers, address parts, service and
 * mobile numbers, tour date with stop time and duration, customer company and names, coordinates,
 * a time window and an import order. Each constant carries a message key, set in its constructor
 * and returned by getMessageKey.
 */
package de.alrevio.peppergis.dto.importer;

import java.io.Serializable;

public enum ClientTourImporterField implements Serializable {

    TOUR_NUMBER("field.lable.tour_number"),

    DELIVERER_NUMBER("field.lable.deliverer_number"),

    COUNTRY("field.lable.country"),

    POSTCODE("field.lable.postcode"),

    CITY("field.lable.city"),

    DISTRICT("field.lable.district"),

    STREET("field.lable.street"),

    HOUSENUMBER("field.lable.housenumber"),

    HOUSENUMBER_EXTENSION("field.lable.housenumber_extension"),

    SERVICE_NUMBER("field.lable.service_number"),

    MOBILE("field.lable.mobile"),

    TOUR_DATE("field.lable.tour_date"),

    STOP_TIME("field.lable.stop_time"),

    STOP_DURATION("field.lable.stop_duration"),

    CUSTOMER_NUMBER("field.lable.customer_number"),

    CUSTOMER_COMPANY_NAME("field.lable.customer_company_name"),

    CUSTOMER_FIRST_NAME("field.lable.customer_first_name"),

    CUSTOMER_LAST_NAME("field.lable.customer_last_name"),

    LON("field.lable.lon"),

    LAT("field.lable.lat"),

    TIME_WINDOW_START("field.lable.time_window_start"),

    TIME_WINDOW_END("field.lable.time_window_end"),

    IMPORT_ORDER("field.lable.import_order"),

    /**
     * Every other constant here uses keys starting with field.lable., while this one starts with
     * field.label., so its resource entry is looked up under that spelling.
     */
    PP_NR("field.label.pp_nr");

    private String messageKey;

    private ClientTourImporterField(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }

}
