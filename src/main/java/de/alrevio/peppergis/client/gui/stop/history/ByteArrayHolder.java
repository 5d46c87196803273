/*
 * Pairs a byte array with the AttributeValueType that says how to open it, so one table cell value
 * carries both the raw bytes and their kind.
 */
package de.alrevio.peppergis.client.gui.stop.history;

import de.alrevio.peppergis.type.AttributeValueType;

import org.ralsarix.util.datatypes.Holder;

public class ByteArrayHolder extends Holder<byte[]> {

    private AttributeValueType attributeValueType;

    public ByteArrayHolder(AttributeValueType attributeValueType) {
        // The held bytes start as null.
        this(null, attributeValueType);
    }

    public ByteArrayHolder(byte[] element, AttributeValueType attributeValueType) {
        super(element);
        this.attributeValueType = attributeValueType;
    }

    public AttributeValueType getAttributeValueType() {
        return this.attributeValueType;
    }
}
