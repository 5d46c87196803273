/*
 * Import action for stops: it supplies a localized title and a StopImporter bound to the parent
 * window. It also widens the wizard dialog after the base class has sized it.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.stop.StopImporter;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

public class ImportStopAction extends AbstractImportAction {

    private static final long serialVersionUID = 7985153022977246715L;

    public ImportStopAction(Window parent) {
        // Second flag is false, as for the POI and tour imports.
        super(parent, false);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.import.stop");
    }

    @Override
    protected Importer createImporter() {
        return new StopImporter(getParent());
    }

    @Override
    protected void modifyWizardDialogSize(JDialog dialog) {
        // The base sizing must run first, because the width computed below is derived from the
        // size it leaves on the dialog.
        super.modifyWizardDialogSize(dialog);
        Dimension dim = dialog.getSize();
        // Scales only the width by 1.5 and rounds it; for example, 600 by 400 becomes 900 by 400,
        // while 601 wide becomes 902 (901.5 rounded).
        dialog.setSize(new Dimension((int) Math.round(dim.getWidth() * 1.5), (int) dim
                .getHeight()));
    }
}
