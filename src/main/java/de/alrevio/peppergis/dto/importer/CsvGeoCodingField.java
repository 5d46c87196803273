/*
 * Columns of a geocoding CSV, each with a message key: address parts, an upper house number bound
 * with extension, a range type, X and Y, an id, a map and a matching value.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.logistic.type.RangeType;

public enum CsvGeoCodingField {
    COUNTRY("address.country"),

    POSTCODE("address.postcode"),

    CITY("address.city"),

    DISTRICT("address.district"),

    STREET("address.street"),

    HOUSENUMBER("address.housenumber"),

    HOUSENUMBER_EXTENSION("address.housenumberExt"),

    HOUSENUMBER_TO("gui.importer.housenumberTo"),

    HOUSENUMBER_EXTENSION_TO("gui.importer.housenumberExtensionTo"),

    /**
     * Uses the fully qualified class name of RangeType as its key rather than a dotted message
     * path.
     */
    RANGE_TYPE(RangeType.class.getName()),

    /**
     * X and Y use their own names as their keys.
     */
    X("X"),

    Y("Y"),

    ID("address.ID"),

    MAP("messages.default.map"),

    MATCHING("address.matching");

    private String messageKey;

    private CsvGeoCodingField(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }

}
