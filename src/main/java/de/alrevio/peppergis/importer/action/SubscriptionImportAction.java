/*
 * Import action for subscriptions that supplies a new SubscriptionImporter and a localized title
 * to the shared import base class.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.importer.subscription.SubscriptionImporter;

import java.awt.Window;

public class SubscriptionImportAction extends AbstractImportAction {

    private static final long serialVersionUID = -3268720230212400191L;

    public SubscriptionImportAction(Window parent) {
        super(parent, true);
    }

    @Override
    protected SubscriptionImporter createImporter() {
        return new SubscriptionImporter();
    }

    @Override
    protected String getImporterTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "importer.subscription.title");
    }
}
