/*
 * Three ways of storing PDFs: NONE, IN_CONTENT and FOR_DOWNLOAD.
 */
package de.alrevio.peppergis.dto.exporter;

public enum PdfStoringType
{
    NONE, IN_CONTENT, FOR_DOWNLOAD
}
