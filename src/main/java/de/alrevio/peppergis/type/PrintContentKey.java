/*
 * Lists the content keys that can be printed, such as address fields, their GROUP_ counterparts,
 * times, distances and info texts. Implementing PrintPropertyKey lets each constant be used
 * wherever such a key is expected.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.print.PrintPropertyKey;

public enum PrintContentKey implements PrintPropertyKey {

    INDEX,
    NAME,
    COMPANY,
    CUSTOMER,
    COUNTRY,
    CITY,
    POSTCODE,
    DISTRICT,
    STREET,
    HOUSE_NUMBER,
    HOUSE_NUMBER_EX,
    GROUP_COUNTRY,
    GROUP_CITY,
    GROUP_POSTCODE,
    GROUP_DISTRICT,
    GROUP_STREET,
    GROUP_HOUSE_NUMBER,
    GROUP_HOUSE_NUMBER_EX,
    ADDRESS_GROUP,
    ESTIMATED_TIME,
    ACTUAL_TIME,
    DURATION,
    DISTANCE,
    DISTANCE_FROM_START,
    DURATION_FROM_START,
    POINT_SUM,
    INFO,
    INFO_DELIVERER,
    INFO_PARKING,
    AREA_SHORTCUT,
    AREA_DISPLAYNAME,
    LAYER_INFO,
    PRINTING_DATE;

}
