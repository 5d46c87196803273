/*
 * Synchronous area import action whose wizard comes from an AreaFromWkbCsvImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.area.AreaFromWkbCsvImporter;

import java.awt.Window;

public class AreaFromWkbCsvImportAction extends AbstractImportAreaAction {

	private static final long serialVersionUID = 7269924604647260626L;

	public AreaFromWkbCsvImportAction(Window parent) {
		super(parent);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.area.wkb.title");
	}

	@Override
	protected AreaFromWkbCsvImporter createImporter() {
		// Called only on the first trigger; the importer is reused afterwards.
		return new AreaFromWkbCsvImporter();
	}

}
