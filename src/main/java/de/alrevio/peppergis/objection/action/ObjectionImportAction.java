/*
 * An import action that titles its dialog with the resolved "objection.import" message and gives
 * the AbstractImportAction base class an ObjectionImporter to run.
 */
package de.alrevio.peppergis.objection.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.action.AbstractImportAction;
import de.alrevio.peppergis.importer.objection.ObjectionImporter;

import java.awt.Window;

public class ObjectionImportAction extends AbstractImportAction {
    private static final long serialVersionUID = -7157463362913233648L;

    public ObjectionImportAction(Window parent) {
        super(parent, true);
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "objection.import");
    }

    @Override
    protected Importer createImporter() {
        // Each call returns a new importer instance.
        return new ObjectionImporter();
    }

}
