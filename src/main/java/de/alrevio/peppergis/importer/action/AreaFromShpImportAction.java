/*
 * Import action that runs an AreaFromShapeImporter's wizard in the asynchronous dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.area.shp.AreaFromShapeImporter;

import java.awt.Window;

public class AreaFromShpImportAction extends AbstractImportAction {

	private static final long serialVersionUID = 7269924604647260626L;

	public AreaFromShpImportAction(Window parent) {
		// true selects the asynchronous dialog, so the exception mapping and the leave/finish
		// hooks are not used.
		super(parent, true);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.area.shp.title");
	}

	@Override
	protected Importer createImporter() {
		// Built on the first trigger with the window given to the constructor.
		return new AreaFromShapeImporter(getParent());
	}

}
