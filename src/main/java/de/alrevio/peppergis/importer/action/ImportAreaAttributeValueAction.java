/*
 * Import action that runs an AreaAttributeValueImporter's wizard in the asynchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.attribute.AreaAttributeValueImporter;

import java.awt.Window;

public class ImportAreaAttributeValueAction extends AbstractImportAction {

	private static final long serialVersionUID = 8553290128505914890L;

	public ImportAreaAttributeValueAction(Window parent) {
		// true selects the asynchronous dialog, which only forwards the size hook.
		super(parent, true);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.import.importAreaAttributeValues");
	}

	@Override
	protected Importer createImporter() {
		return new AreaAttributeValueImporter();
	}

}
