/*
 * Adapts the link between a subscription filter pattern setup and an area layer to the generic
 * ModelSetupLayerRelation interface. The setup side is written by unwrapping a FilterPatternSetup
 * to its attached model, while the area layer is read and written as a plain AreaLayerModel.
 * Equality and hash code come from the wrapped link model. This lets
 * SubscriptionFilterPatternSetupModelWrapper gather these wrappers in a HashSet and match them
 * against the setup's existing links.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper
        implements ModelSetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> {

  private SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelationModel;

  public SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper(
          SubscriptionFilterPatternRelationAreaLayerRelationModel pSubscriptionFilterRelationPatternAreaLayerRelationModel) {
    subscriptionFilterPatternRelationAreaLayerRelationModel = pSubscriptionFilterRelationPatternAreaLayerRelationModel;
  }

  @Override
  public SubscriptionFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
    return subscriptionFilterPatternRelationAreaLayerRelationModel;
  }

  /**
   * Equal when both attached link models are equal under EqualsBuilder, meaning the same
   * reference, both null, or the model's equals. A wrapper of any other type, or null, gives
   * false.
   */
  @Override
  public boolean equals(Object objSetupLayerRelation) {
    if (objSetupLayerRelation instanceof SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper) {
      SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper setupLayerRelation = (SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper) objSetupLayerRelation;
      EqualsBuilder eqBuilder = new EqualsBuilder();

      eqBuilder.append(getAttachedObject(), setupLayerRelation.getAttachedObject());
      return eqBuilder.isEquals();
    }
    return false;
  }

  /**
   * Matches equals: the result is 629 plus the model's hash code, or 629 when the model is null.
   */
  @Override
  public int hashCode() {
    HashCodeBuilder sb = new HashCodeBuilder();
    sb.append(getAttachedObject());
    return sb.toHashCode();
  }
  
  /**
   * The argument must be non-null and must have a SubscriptionFilterPatternSetupModel as its
   * attached object. The wildcard type is narrowed only by this cast, which throws
   * ClassCastException for a setup of another kind.
   */
  @Override
  public void setFilterPatternSetup(FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
    subscriptionFilterPatternRelationAreaLayerRelationModel.setSubscriptionFilterPatternSetup((SubscriptionFilterPatternSetupModel)filterPatternSetup.getAttachedObject());
  }

  @Override
  public void setAreaLayer(AreaLayerModel areaLayer) {
    subscriptionFilterPatternRelationAreaLayerRelationModel.setAreaLayer(areaLayer);
  }

  @Override
  public AreaLayerModel getAreaLayer() {
    return subscriptionFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
  }
}
