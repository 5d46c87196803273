/*
 * Manages the list of subscription filter pattern setups by filling in the hooks of the generic
 * setup dialog for creating, loading, duplicating and opening setups. Setups come from the
 * subscription caller of the model environment. Each of the three hooks that return setups wraps
 * them in SubscriptionFilterPatternSetupModelWrapper instances. The relation dialog opened for a
 * setup instead receives the raw model, taken back out with getAttachedObject(). This dialog's
 * title and the relation dialog's title come from the same message key.
 */
package de.alrevio.peppergis.client.gui.filter.subscription.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubscriptionFilterPatternSetupDialog
        extends
        AbstractFilterPatternSetupDialog<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = -1945879284691363490L;

    /**
     * The title is resolved once, at construction, from the static message resolver. The relation
     * dialog resolves the same key again for its own title.
     */
    public SubscriptionFilterPatternSetupDialog(Window parent) {
        super(parent,
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.filter.subscription.filterPatternSetupTitle"));
    }

    /**
     * A new setup is a fresh model named by the fixed literal below and wrapped before it is
     * returned. Nothing else on it is set here.
     */
    @Override
    protected ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
        SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel = new SubscriptionFilterPatternSetupModelImpl();
        subscriptionFilterPatternSetupModel.setName("Neues Setup");
        return new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel);
    }

    /**
     * Loads every setup through the subscription caller and wraps each one in turn, keeping the
     * order in which the returned collection iterates. The list is sized to the collection up
     * front, and an empty collection gives an empty list.
     */
    @Override
    protected Collection<ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>> fetchSetups(
            ModelEnviroment modelEnviroment) {
        Collection<SubscriptionFilterPatternSetupModel> subscriptionFilterPatternSetupModels = modelEnviroment
                .getAllCaller().getSubscriptionCaller().fetchAllSubscriptionFilterPatternSetups();
        List<ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>> list = new ArrayList<ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>>(
                subscriptionFilterPatternSetupModels.size());
        for (SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel : subscriptionFilterPatternSetupModels) {
            list.add(new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel));
        }
        return list;
    }

    @Override
    protected void showSetupDialog(
            ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup,
            ModelEnviroment modelEnviroment) {
        // The title joins the resolved message and the setup's name with one space, so a message
        // "Setups" and a name "A" give "Setups A". The raw model is passed with this dialog as the
        // parent window, and the relation dialog wraps it again in a new wrapper.
        SubscriptionFilterPatternRelationDialog subscriptionFilterPatternRelationDialog = new SubscriptionFilterPatternRelationDialog(
                this,
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.filter.subscription.filterPatternSetupTitle")
                        + " " + modelFilterPatternSetup.getName(), modelEnviroment,
                modelFilterPatternSetup.getAttachedObject());
        subscriptionFilterPatternRelationDialog.setVisible(true);
    }

	/**
	 * Copies the unwrapped setup through FilterPatternSetupUtil and wraps the copy. The returned
	 * wrapper is therefore a new object over the copy, not over the original model.
	 */
	@Override
	protected ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(
			ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		SubscriptionFilterPatternSetupModel setup = modelFilterPatternSetup.getAttachedObject();
		SubscriptionFilterPatternSetupModel newSetup = FilterPatternSetupUtil.cloneSubscriptionFilterPatternSetup(setup);
      return new SubscriptionFilterPatternSetupModelWrapper(newSetup);
	}

}
