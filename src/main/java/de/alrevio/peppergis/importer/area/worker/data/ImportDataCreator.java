/*
 * Shared contract for the area import sources: turn an import DTO, with the model environment
 * available, into a collection of per-area import data. Any parse or read failure is thrown to the
 * caller.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.area.AreaObjectImportDto;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;

import java.util.Collection;

public interface ImportDataCreator<T extends AbstractAreaImportData, U extends AreaObjectImportDto> {
	Collection<T> getAreaImportData(U dto, ModelEnviroment modelEnviroment) throws Exception;
}
