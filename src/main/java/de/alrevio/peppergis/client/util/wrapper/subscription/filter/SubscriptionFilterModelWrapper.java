/*
 * Adapts a SubscriptionFilterModel to the generic ModelObjectFilter interface by passing each
 * getter and setter straight to the one wrapped model, so shared filter code can read and change
 * subscription filters without knowing their concrete type. Equality and hash code come from the
 * wrapped model, so two wrappers around equal models count as the same filter in sets and maps.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.filter;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SubscriptionFilterModelWrapper implements ModelObjectFilter<SubscriptionFilterModel> {

  /**
   * The wrapper holds no state of its own, so every change made through it is a change to this
   * model.
   */
  private SubscriptionFilterModel subscriptionFilterModel;

  public SubscriptionFilterModelWrapper(SubscriptionFilterModel pSubscriptionFilterModel) {
    subscriptionFilterModel = pSubscriptionFilterModel;
  }

  @Override
  public AttributeValueFilterModel getAttributeValueFilter() {
    return subscriptionFilterModel.getAttributeValueFilter();
  }

  @Override
  public String getName() {
    return subscriptionFilterModel.getName();
  }

  @Override
  public void setAttributeValueFilter(AttributeValueFilterModel filter) {
    subscriptionFilterModel.setAttributeValueFilter(filter);
  }

  @Override
  public void setName(String name) {
    subscriptionFilterModel.setName(name);
  }

  @Override
  public SubscriptionFilterModel getAttachedObject() {
    return subscriptionFilterModel;
  }

  public String toString() {
    return getName();
  };

  /**
   * Two wrappers are equal when their attached models are equal. EqualsBuilder treats the same
   * reference or two nulls as equal and one null as unequal, and otherwise calls the model's
   * equals. An argument of any other type, or null, gives false.
   */
  @Override
  public boolean equals(Object objFilter) {
    if (objFilter instanceof SubscriptionFilterModelWrapper) {
      SubscriptionFilterModelWrapper filter = (SubscriptionFilterModelWrapper) objFilter;
      EqualsBuilder eqBuilder = new EqualsBuilder();

      eqBuilder.append(getAttachedObject(), filter.getAttachedObject());
      return eqBuilder.isEquals();
    }
    return false;
  }

  /**
   * Kept consistent with equals: HashCodeBuilder starts at 17 and multiplies by 37, so a model
   * with hash h gives 17*37 + h = 629 + h, and a null model gives 629.
   */
  @Override
  public int hashCode() {
    HashCodeBuilder sb = new HashCodeBuilder();
    sb.append(getAttachedObject());
    return sb.toHashCode();
  }
  
  @Override
  public Boolean getModifiable() {
    return subscriptionFilterModel.getModifiable();
  }

  @Override
  public void setModifiable(Boolean modifiable) {
    subscriptionFilterModel.setModifiable(modifiable);
  }
}
