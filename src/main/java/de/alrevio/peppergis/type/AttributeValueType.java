/*
 * Kinds of attribute values; PDF_DOWN and DISTRIBUTION_QUALITY are flagged service-only, and all
 * others are not.
 */
package de.alrevio.peppergis.type;

public enum AttributeValueType {
    STRING,
    INTEGER,
    DATE,
    BOOLEAN,
    TEXT,
    IMAGE,
    STATIC_CHOICE,
    MULTIPLE_LIST_CHOICE,

    FLOAT,
    PDF_DOWN(true),
    MULTI_INTEGER,
    TIME, DISTRIBUTION_QUALITY(true);

    private boolean serviceOnly;

    /**
     * Constants declared without an argument are not service-only.
     */
    AttributeValueType() {
        this(false);
    }

    AttributeValueType(boolean serviceOnly) {
        this.serviceOnly = serviceOnly;
    }

    public boolean isServiceOnly() {
        return serviceOnly;
    }
}
