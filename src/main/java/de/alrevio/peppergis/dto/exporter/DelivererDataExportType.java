/*
 * Selects between the two deliverer data export variants this enum declares.
 */
package de.alrevio.peppergis.dto.exporter;

public enum DelivererDataExportType
{
    DEFAULT, VEDA;
}
