/*
 * Import action that opens the importer for area group attribute values from a parent window,
 * passing true to the base action. Its title comes from a message key, and each createImporter
 * call builds a new AreaAttributeGroupAttributeValueImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.attribute.AreaAttributeGroupAttributeValueImporter;

import java.awt.Window;

public class ImportAreaAttributeGroupAreaAttributeValueAction extends AbstractImportAction {
	private static final long serialVersionUID = 8553290128505914890L;

	public ImportAreaAttributeGroupAreaAttributeValueAction(final Window parent) {
		super(parent, true);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importAreaGroupAreaAttributeValues");
	}

	@Override
	protected Importer createImporter() {
		return new AreaAttributeGroupAttributeValueImporter();
	}

}
