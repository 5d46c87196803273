/*
 * Lists the tour export formats GPX, CSV, XML, CSV_ALL and NONE.
 */
package de.alrevio.peppergis.dto.exporter;

public enum TourExportFormat
{
    GPX, CSV, XML, CSV_ALL, NONE
}
