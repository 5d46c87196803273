/*
 * Fields a client area import can map, each carrying a message key returned by getMessageKey. The
 * constants cover the area key and layer name, a longitude and latitude, an address, a house
 * number range with extensions at both ends, and a coordinate chain.
 */
package de.alrevio.peppergis.dto.importer;

public enum ClientAreaImporterField {

    AREA_KEY("gui.importer.areaKey"),

    AREA_LAYER_NAME("gui.importer.areaLayerName"),

    LON("gui.importer.lon"),

    LAT("gui.importer.lat"),

    COUNTRY("gui.importer.country"),

    POSTCODE("gui.importer.postcode"),

    CITY("gui.importer.city"),

    DISTRICT("gui.importer.district"),

    STREET("gui.importer.street"),

    HOUSENUMBER_RANGE_START("gui.importer.housenumberRangeStart"),

    HOUSENUMBER_EXTENSION_RANGE_START("gui.importer.housenumberExtensionRangeStart"),

    HOUSENUMBER_RANGE_END("gui.importer.housenumberRangeEnd"),

    HOUSENUMBER_EXTENSION_RANGE_END("gui.importer.housenumberExtensionRangeEnd"),

    COORDINATE_CHAIN("gui.importer.coordinateChain");;

    /**
     * A plain static constant, not an enum constant, so it never appears in values() and valueOf
     * cannot return it.
     */
    public static final String ATTRIBUTE_PREFIX = "ATTRIBUTE_";

    private String messageKey;

    private ClientAreaImporterField(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }

}
