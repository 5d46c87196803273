/*
 * Names the three area export formats: SHP, STREET_CSV and STREET_XLSX.
 */
package de.alrevio.peppergis.dto.exporter;

public enum AreaExportType
{
    SHP, STREET_CSV, STREET_XLSX
}
