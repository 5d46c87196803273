/*
 * The two file formats of a deliverer document.
 */
package de.alrevio.peppergis.type;

public enum DelivererDocumentDataType {
    IMAGE,PDF
}
