/*
 * Import action that runs a CustomerImporter's wizard in the asynchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.customer.CustomerImporter;

import java.awt.Window;

public class CustomerImportAction extends AbstractImportAction {

	private static final long serialVersionUID = -3268720230212400191L;

	public CustomerImportAction(Window parent) {
		super(parent, true);
	}

	@Override
	protected CustomerImporter createImporter() {
		return new CustomerImporter();
	}

	@Override
	protected String getImporterTitle() {
		// The title is resolved once, during construction, and becomes the action's name.
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"importer.customer.title");
	}
}
