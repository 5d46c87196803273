/*
 * Presents a SubscriptionFilterPatternRelationModel through the generic ModelFilterPatternRelation
 * interface, between a pattern setup and its parameters. getPatternSetup wraps the owning setup in
 * a SubscriptionFilterPatternSetupModelWrapper, and getFilterPatternParameter wraps each parameter
 * in a SubscriptionFilterPatternParameterModelWrapper. Callers can therefore walk from setup to
 * relation to parameter while staying on the generic types. Setters unwrap their argument with
 * getAttachedObject, and the renderer type is forwarded unchanged.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFilterPatternRelationModelWrapper
        implements ModelFilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

  /**
   * This is the single source of truth, and each wrapper handed out by this class reads its linked
   * objects from it at call time.
   */
  private SubscriptionFilterPatternRelationModel subscriptionFilterPatternRelationModel;

  public SubscriptionFilterPatternRelationModelWrapper(SubscriptionFilterPatternRelationModel pSubscriptionFilterPatternRelationModel) {
    subscriptionFilterPatternRelationModel = pSubscriptionFilterPatternRelationModel;
  }

  /**
   * Builds a new list on each call, presized with countParameters, holding one fresh wrapper per
   * parameter in the order iterableParameters yields them. Adding to or removing from the list
   * leaves the model's parameters as they are, but setters on the elements write straight into the
   * parameter models. A relation with no parameters gives an empty list.
   */
  @Override
  public List<FilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
    List<FilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
            subscriptionFilterPatternRelationModel.countParameters());
    for (SubscriptionFilterPatternParameterModel subscriptionFilterPatternParameterModel : subscriptionFilterPatternRelationModel.iterableParameters()) {
      list.add(new SubscriptionFilterPatternParameterModelWrapper(subscriptionFilterPatternParameterModel));
    }
    return list;
  }

  /**
   * Null when the relation has no setup, otherwise a new wrapper.
   * SubscriptionFilterPatternSetupModelWrapper does not override equals, so two results for the
   * same setup are not equal as wrappers.
   */
  @Override
  public FilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
    SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel = subscriptionFilterPatternRelationModel.getPatternSetup();
    return subscriptionFilterPatternSetupModel == null ? null : new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel);
  }

  @Override
  public RendererType getRendererType() {
    return subscriptionFilterPatternRelationModel.getRendererType();
  }

  /**
   * Stores the setup's attached model, and null detaches the relation from any setup.
   */
  @Override
  public void setPatternSetup(
          FilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> patternSetup) {
    subscriptionFilterPatternRelationModel.setPatternSetup(patternSetup == null ? null : patternSetup.getAttachedObject());
  }

  @Override
  public void setRendererType(RendererType rendererType) {
    subscriptionFilterPatternRelationModel.setRendererType(rendererType);
  }

  @Override
  public SubscriptionFilterPatternRelationModel getAttachedObject() {
    return subscriptionFilterPatternRelationModel;
  }
}
