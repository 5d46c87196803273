/*
 * Shows the relation editor for one subscription filter pattern setup by binding the generic
 * pattern relation dialog to the subscription model types. The constructor wraps the raw setup
 * model so the base dialog works through the wrapper. The overridden factory hook supplies the
 * subscription-specific relation pane that does the editing.
 */
package de.alrevio.peppergis.client.gui.filter.subscription.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;

import java.awt.Window;

public class SubscriptionFilterPatternRelationDialog
        extends
        AbstractFilterPatternRelationDialog<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = 8711591457479301097L;

    /**
     * Takes the raw setup model, not a wrapper, and wraps it in a new
     * SubscriptionFilterPatternSetupModelWrapper before it reaches the superclass. Callers such as
     * the setup dialog therefore pass getAttachedObject() of their own wrapper.
     */
    public SubscriptionFilterPatternRelationDialog(Window parent, String title, ModelEnviroment modelEnviroment,
            SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel) {
        super(parent, title, modelEnviroment, new SubscriptionFilterPatternSetupModelWrapper(
                subscriptionFilterPatternSetupModel));
    }

    /**
     * Factory hook for the generic dialog. It returns a new SubscriptionFilterPatternRelationPane
     * built from the same parent window, environment and wrapped setup it is given, and adds no
     * setup of its own.
     */
    @Override
    protected AbstractFilterPatternRelationPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
            Window parent,
            ModelEnviroment modelEnviroment,
            ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
        return new SubscriptionFilterPatternRelationPane(parent, modelEnviroment, modelFilterPatternSetup);
    }

}
