/*
 * Import action that runs an AreaPoiImporter's wizard in the synchronous dialog, widened by half.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.area.AreaPoiImporter;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

public class ImportAreaPoiAction extends AbstractImportAction {

	private static final long serialVersionUID = 1777242075849102342L;

	public ImportAreaPoiAction(Window parent) {
		// false selects the synchronous dialog.
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("areaPois");
	}

	@Override
	protected Importer createImporter() {
		return new AreaPoiImporter(getParent());
	}

	@Override
	protected void modifyWizardDialogSize(JDialog dialog) {
		// Runs after the wizard dialog's own sizing, so it scales the size that sizing produced.
		super.modifyWizardDialogSize(dialog);
		Dimension dim = dialog.getSize();
		// Width grows by half, rounded, and height stays: 600x400 becomes 900x400, and width 601
		// becomes 902.
		dialog.setSize(new Dimension((int) Math.round(dim.getWidth() * 1.5),
				dim.height));
	}

}
