/*
 * Presents a subscription static choice value model through the common StaticChoiceValueModel
 * interface. Name, description, value and sort order pass straight through to the wrapped model,
 * while the link to the owning descriptor is translated: reading wraps it in a new
 * SubscriptionAttributeValueDescriptorModelAttributeWrapper, writing stores that wrapper's
 * attached model. The descriptor and attribute value wrappers create instances of this class
 * whenever they expose choices.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.attribute;

import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class SubscriptionStaticChoiceValueModelWrapper implements
                                                       StaticChoiceValueModel<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> {

    /**
     * Set only by the constructor without a null check; all members except getAttachedObject need
     * it non-null, toString included since it goes through getName.
     */
    private SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceValueModel;

    public SubscriptionStaticChoiceValueModelWrapper(SubscriptionStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.subscriptionStaticChoiceValueModel = staticChoiceValueModel;
    }

    @Override
    public SubscriptionStaticChoiceAttributeValueModel getAttachedObject() {
        return subscriptionStaticChoiceValueModel;
    }

    @Override
    public String getDescription() {
        return subscriptionStaticChoiceValueModel.getDescription();
    }

    @Override
    public String getName() {
        return subscriptionStaticChoiceValueModel.getName();
    }

    @Override
    public Integer getSortOrder() {
        return subscriptionStaticChoiceValueModel.getSortOrder();
    }

    @Override
    public String getValue() {
        return subscriptionStaticChoiceValueModel.getValue();
    }

    @Override
    public void setDescription(String description) {
        subscriptionStaticChoiceValueModel.setDescription(description);
    }

    @Override
    public void setName(String name) {
        subscriptionStaticChoiceValueModel.setName(name);
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        subscriptionStaticChoiceValueModel.setSortOrder(sortOrder);
    }

    @Override
    public void setValue(String value) {
        subscriptionStaticChoiceValueModel.setValue(value);
    }

    /**
     * Null when the choice has no descriptor; otherwise a fresh wrapper per call, whose
     * getStaticChoiceValues would wrap this choice's model again rather than return this object.
     */
    @Override
    public AttributeValueDescriptor<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel = subscriptionStaticChoiceValueModel.getSubscriptionAttributeValueDescriptor();
        if (subscriptionAttributeValueDescriptorModel == null) return null;
        return new SubscriptionAttributeValueDescriptorModelAttributeWrapper(subscriptionAttributeValueDescriptorModel);
    }

    /**
     * Null detaches the choice from its descriptor; otherwise only the descriptor's attached model
     * is linked, not the wrapper passed in.
     */
    @Override
    public void setAttributeValueDescriptor(AttributeValueDescriptor<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        if (attributeValueDescriptor == null) {
            subscriptionStaticChoiceValueModel.setSubscriptionAttributeValueDescriptor(null);
        } else {
            subscriptionStaticChoiceValueModel.setSubscriptionAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    /**
     * Shows the choice by its name, delegating through getName to the model.
     */
    public String toString() {
        return this.getName();
    }


}
