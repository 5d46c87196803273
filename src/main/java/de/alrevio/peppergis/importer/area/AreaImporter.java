/*
 * Common contract for area importers: on top of Importer, each one returns an import DTO of type S
 * from getDto.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.dto.importer.area.AreaObjectImportDto;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;

/**
 * Ein importer für flächen
 */
public interface AreaImporter<T extends AbstractAreaImportData, S extends AreaObjectImportDto> extends Importer
{
	public S getDto();
}
