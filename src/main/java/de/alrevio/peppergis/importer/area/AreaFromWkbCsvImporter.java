/*
 * Plugs AreaFromWkbCsvImportWorker into the string-column CSV area import base class and supplies
 * the localized title. Any field setup comes from the base class.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.worker.AreaFromWkbCsvImportWorker;
import de.alrevio.util.assistant.editor.Worker;

import java.awt.Window;

public class AreaFromWkbCsvImporter extends
		AbstractAreaFromStringCsvImporter<AreaCsvObjectImportDto>
{

	@Override
	public de.alrevio.util.assistant.editor.Worker getWorker(Window parent)
	{
		// The parent window is not used; the worker gets this importer.
		return new AreaFromWkbCsvImportWorker(this);
	}

	@Override
	public AreaCsvObjectImportDto getDto()
	{
		// Each call creates a new DTO, filled by the inherited writeToDto from the current field
		// values.
		AreaCsvObjectImportDto dto = new AreaCsvObjectImportDto();
		writeToDto(dto);
		return dto;
	}

	@Override
	public String getTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.area.wkb.title");
	}

	
}
