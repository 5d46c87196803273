/*
 * Presents a SubscriptionFilterPatternParameterModel as a generic ModelFilterPatternParameter, so
 * shared filter-pattern code can work on subscription parameters. Getters for linked objects wrap
 * the linked model again on each call: the subscription filter goes into a
 * SubscriptionFilterModelWrapper and the relation into a
 * SubscriptionFilterPatternRelationModelWrapper. Setters unwrap the given wrapper through
 * getAttachedObject and store only the plain model. A null link passes through as null in both
 * directions. Key and value strings are forwarded unchanged.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class SubscriptionFilterPatternParameterModelWrapper
        implements
        ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel,
                SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

  /**
   * This is the backing model, and nothing is cached beside it, so reads always show the model's
   * current values.
   */
  private SubscriptionFilterPatternParameterModel subscriptionFilterPatternParameterModel;

  public SubscriptionFilterPatternParameterModelWrapper(SubscriptionFilterPatternParameterModel pSubscriptionFilterPatternParameterModel) {
    subscriptionFilterPatternParameterModel = pSubscriptionFilterPatternParameterModel;
  }

  /**
   * Builds a new wrapper around the current filter model on every call, so repeated calls return
   * distinct objects. They still compare equal, because SubscriptionFilterModelWrapper compares
   * the attached models.
   */
  @Override
  public ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> getObjectFilter() {
    SubscriptionFilterModel oSubscriptionFilterModel = subscriptionFilterPatternParameterModel.getSubscriptionFilter();
    return oSubscriptionFilterModel == null ? null : new SubscriptionFilterModelWrapper(oSubscriptionFilterModel);
  }

  @Override
  public String getParameterKey() {
    return subscriptionFilterPatternParameterModel.getParameterKey();
  }

  @Override
  public String getParameterValue() {
    return subscriptionFilterPatternParameterModel.getParameterValue();
  }

  /**
   * Returns null when the parameter has no relation, and otherwise a fresh wrapper on each call.
   * That wrapper class does not override equals, so compare the getAttachedObject results rather
   * than the wrappers.
   */
  @Override
  public FilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
    SubscriptionFilterPatternRelationModel subscriptionFilterPatternRelationModel = subscriptionFilterPatternParameterModel.getRelation();
    return subscriptionFilterPatternRelationModel == null ? null : new SubscriptionFilterPatternRelationModelWrapper(subscriptionFilterPatternRelationModel);
  }

  /**
   * Stores the model behind the given filter, not the wrapper itself. Passing null clears the
   * parameter's filter link.
   */
  @Override
  public void setObjectFilter(ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> filter) {
    subscriptionFilterPatternParameterModel.setSubscriptionFilter(filter == null ? null : filter.getAttachedObject());
  }

  @Override
  public void setParameterKey(String parameterKey) {
    subscriptionFilterPatternParameterModel.setParameterKey(parameterKey);
  }

  @Override
  public void setParameterValue(String parameterValue) {
    subscriptionFilterPatternParameterModel.setParameterValue(parameterValue);
  }

  /**
   * Unwraps the same way as setObjectFilter: only the relation's attached model is kept, and null
   * clears the link.
   */
  @Override
  public void setRelation(
          FilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> relation) {
    subscriptionFilterPatternParameterModel.setRelation(relation == null ? null : relation.getAttachedObject());
  }

  @Override
  public SubscriptionFilterPatternParameterModel getAttachedObject() {
    return subscriptionFilterPatternParameterModel;
  }
}
