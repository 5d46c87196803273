/*
 * Import action that runs an AreaDelivererImporter's wizard in the synchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.deliverer.AreaDelivererImporter;

import java.awt.Window;

public class ImportAreaDelivererAction extends AbstractImportAction {

	private static final long serialVersionUID = -123899366186529287L;

	public ImportAreaDelivererAction(Window parent) {
		// false selects the synchronous dialog with its error mapping and leave/finish hooks.
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.areaDeliverer");
	}

	@Override
	protected Importer createImporter() {
		// Built on the first trigger with the constructor's window.
		return new AreaDelivererImporter(getParent());
	}
}
