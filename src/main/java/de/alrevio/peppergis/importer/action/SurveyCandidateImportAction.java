/*
 * Import action for survey candidates that gives the shared import base class a new
 * SurveyCandidateImporter and a title resolved from the messages.surveyCandidates key.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.quality.SurveyCandidateImporter;

import java.awt.Window;

public class SurveyCandidateImportAction extends AbstractImportAction {

    private static final long serialVersionUID = -3268720230212400191L;

    public SurveyCandidateImportAction(Window parent) {
        super(parent, true);
    }

    @Override
    protected SurveyCandidateImporter createImporter() {
        return new SurveyCandidateImporter();
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.surveyCandidates");
    }
}
