/*
 * Adapts a SubscriptionFilterPatternSetupModel to the generic ModelFilterPatternSetup interface,
 * the top of the wrapper tree in this package. Relations are handed out as
 * SubscriptionFilterPatternRelationModelWrapper instances and area-layer links as
 * SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper instances, each built fresh from
 * the model's current collections. setLayerRelations replaces the model's area-layer links with
 * the given set and deletes the links that drop out. Callers that want to keep existing links must
 * include them, for example by passing back an edited result of getLayerRelations.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscriptionFilterPatternSetupModelWrapper
        implements ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

  private SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel;

  public SubscriptionFilterPatternSetupModelWrapper(SubscriptionFilterPatternSetupModel pSubscriptionFilterPatternSetupModel) {
    subscriptionFilterPatternSetupModel = pSubscriptionFilterPatternSetupModel;
  }

  @Override
  public String getName() {
    return subscriptionFilterPatternSetupModel.getName();
  }

  /**
   * Builds a new list on each call, presized with countRelations and filled in iterableRelations
   * order. Changes to the list do not reach the model, and a setup with no relations gives an
   * empty list.
   */
  @Override
  public List<FilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
    List<FilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
            subscriptionFilterPatternSetupModel.countRelations());
    for (SubscriptionFilterPatternRelationModel subscriptionFilterPatternRelationModel : subscriptionFilterPatternSetupModel.iterableRelations()) {
      list.add(new SubscriptionFilterPatternRelationModelWrapper(subscriptionFilterPatternRelationModel));
    }
    return list;
  }

  @Override
  public void setName(String name) {
    subscriptionFilterPatternSetupModel.setName(name);

  }

  @Override
  public SubscriptionFilterPatternSetupModel getAttachedObject() {
    return subscriptionFilterPatternSetupModel;
  }

  /**
   * The wrappers go into a HashSet, and their equals and hashCode follow the wrapped link model.
   * Two links whose models are equal therefore collapse into one entry, and iteration order is not
   * kept.
   */
  @Override
  public Set<SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {
    Set<SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> set = new HashSet<SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>();
    for (SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelationModel : subscriptionFilterPatternSetupModel
            .iterableSubscriptionFilterPatternRelationAreaLayerRelations()) {
      set.add(new SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper(subscriptionFilterPatternRelationAreaLayerRelationModel));
    }
    return set;
  }

  /**
   * Example: links A and B are attached and the set holds B and C. After the call the model holds
   * B and C, added in the set's iteration order, and only A is deleted. B survives because remove
   * matches it by the model's equals. An empty set detaches and deletes every existing link.
   */
  @Override
  /**
   * Performance wise not the best method ...
   */
  public void setLayerRelations(Set<SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {

    // The current links are copied first, because the clear below would otherwise lose track of
    // which ones may need deleting.
    List<SubscriptionFilterPatternRelationAreaLayerRelationModel> olds = new ArrayList<SubscriptionFilterPatternRelationAreaLayerRelationModel>(
            subscriptionFilterPatternSetupModel.countSubscriptionFilterPatternRelationAreaLayerRelations());
    for (SubscriptionFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : subscriptionFilterPatternSetupModel
            .iterableSubscriptionFilterPatternRelationAreaLayerRelations()) {
      olds.add(areaFilterPatternRelationAreaLayerRelationModel);
    }
    // Emptying the model first means the result holds exactly the links in the given set, with no
    // old link left beside them.
    subscriptionFilterPatternSetupModel.clearSubscriptionFilterPatternRelationAreaLayerRelations();
    for (SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation : setupLayerRelations) {
      subscriptionFilterPatternSetupModel.addSubscriptionFilterPatternRelationAreaLayerRelation(setupLayerRelation
              .getAttachedObject());
      // List.remove drops only the first equal entry, using the model's equals. A link that was
      // not attached before leaves olds unchanged.
      olds.remove(setupLayerRelation.getAttachedObject());
    }
    // Runs last, after the new relations are attached. delete is called on every model that was
    // attached before the call and is not part of the given set.
    for (SubscriptionFilterPatternRelationAreaLayerRelationModel old : olds) {
      old.delete();
    }
  }
  
  @Override
  public Boolean getModifiable() {
    return subscriptionFilterPatternSetupModel.getModifiable();
  }

  @Override
  public void setModifiable(Boolean modifiable) {
    subscriptionFilterPatternSetupModel.setModifiable(modifiable);
  }

}
