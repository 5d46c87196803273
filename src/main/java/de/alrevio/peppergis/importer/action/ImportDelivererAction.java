/*
 * Import action that runs a DelivererImporter's wizard in the synchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.deliverer.DelivererImporter;

import java.awt.Window;

public class ImportDelivererAction extends AbstractImportAction {

	private static final long serialVersionUID = 1777242075849102342L;

	public ImportDelivererAction(Window parent) {
		// false selects the synchronous dialog with its error mapping and leave/finish hooks.
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.deliverer");
	}

	@Override
	protected Importer createImporter() {
		// Built on the first trigger with the constructor's window.
		return new DelivererImporter(getParent());
	}
}
