/*
 * Fields a client subscription import can map: customer number and name, postal address with house
 * number and extension, subscription number, coordinates, and area key and layer. Each constant
 * carries a message key under the gui.importer prefix, read through getMessageKey.
 */
package de.alrevio.peppergis.dto.importer;

public enum ClientSubscriptionImporterField {

    CUSTOMER_NUMBER("gui.importer.customerNumber"),

    FIRST_NAME("gui.importer.firstName"),

    LAST_NAME("gui.importer.lastName"),

    COUNTRY("gui.importer.country"),

    POSTCODE("gui.importer.postcode"),

    CITY("gui.importer.city"),

    DISTRICT("gui.importer.district"),

    STREET("gui.importer.street"),

    HOUSENUMBER("gui.importer.housenumber"),

    HOUSENUMBER_EXTENSION("gui.importer.housenumberExtension"),

    SUBSCRIPTION_NUMBER("gui.importer.subscriptionNumber"),

    LON("gui.importer.lon"),

    LAT("gui.importer.lat"),

    AREA_KEY("gui.importer.areaKey"),

    AREA_LAYER("gui.importer.areaLayer");

    private String messageKey;

    private ClientSubscriptionImporterField(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }

}
