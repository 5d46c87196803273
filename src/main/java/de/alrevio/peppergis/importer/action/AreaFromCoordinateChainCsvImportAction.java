/*
 * Synchronous area import action whose wizard comes from an AreaFromCoordinateChainCsvImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.area.AreaFromCoordinateChainCsvImporter;

import java.awt.Window;

public class AreaFromCoordinateChainCsvImportAction extends
		AbstractImportAreaAction {

	private static final long serialVersionUID = 7269924604647260626L;

	public AreaFromCoordinateChainCsvImportAction(Window parent) {
		super(parent);
	}

	@Override
	protected String getImporterTitle() {
		// Resolved while the superclass constructor runs, so the message resolver must already be
		// set up when the action is created.
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.area.coordinateChain.title");
	}

	@Override
	protected AreaFromCoordinateChainCsvImporter createImporter() {
		return new AreaFromCoordinateChainCsvImporter();
	}


}
