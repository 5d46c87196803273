/*
 * Import action for letters that supplies a LetterImporter and a localized title to the shared
 * import base class.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.letter.LetterImporter;

import java.awt.Window;

public class LetterImportAction extends AbstractImportAction {

    private static final long serialVersionUID = -3268720230212400191L;

    public LetterImportAction(Window parent) {
        super(parent, true);
    }

    @Override
    protected LetterImporter createImporter() {
        return new LetterImporter();
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "importer.letter.title");
    }
}
