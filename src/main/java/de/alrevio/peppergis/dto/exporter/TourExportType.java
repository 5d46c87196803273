/*
 * Two tour export types: DEFAULT and OVERVIEW.
 */
package de.alrevio.peppergis.dto.exporter;

public enum TourExportType
{
    DEFAULT, OVERVIEW;
}
