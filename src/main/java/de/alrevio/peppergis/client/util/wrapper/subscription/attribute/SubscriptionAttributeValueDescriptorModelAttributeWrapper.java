/*
 * Exposes a subscription attribute value descriptor model through the common
 * AttributeValueDescriptorModel interface. Scalar properties such as key, type, limits, print
 * settings and flags are plain pass-throughs to the wrapped model. The static choice values are
 * the one translated collection: reading turns each child model into a
 * SubscriptionStaticChoiceValueModelWrapper and returns a read-only snapshot list, while writing
 * clears the model's choices and re-adds the attached model of each given wrapper. Those child
 * wrappers in turn build descriptor wrappers of this class, so the two types hand the same
 * underlying models back and forth by reference.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionAttributeValueDescriptorModelAttributeWrapper implements
                                                                      AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

    /**
     * May be null, as hasNullObject reports; all getters and setters other than getAttachedObject
     * dereference it and so need a non-null model.
     */
    private SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel;

    public SubscriptionAttributeValueDescriptorModelAttributeWrapper(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor) {
        this.subscriptionAttributeValueDescriptorModel = subscriptionAttributeValueDescriptor;
    }

    @Override
    public SubscriptionAttributeValueDescriptorModel getAttachedObject() {
        return subscriptionAttributeValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return subscriptionAttributeValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return subscriptionAttributeValueDescriptorModel.getKey();
    }

    @Override
    public AttributeValueType getAttributeValueType() {
        return subscriptionAttributeValueDescriptorModel.getAttributeValueType();
    }

    @Override
    public void setEditable(Boolean editable) {
        subscriptionAttributeValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(String key) {
        subscriptionAttributeValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(AttributeValueType attributeValueType) {
        subscriptionAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);
    }

    @Override
    public List<StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // Sized from countStaticChoiceValues up front, so the backing array need not grow while
        // the loop fills it, as long as that count matches what the iteration yields.
        List<StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> list = new ArrayList<StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>>(
                subscriptionAttributeValueDescriptorModel.countStaticChoiceValues());
        // Each call wraps the models anew, so wrappers from two calls are distinct objects, but
        // both point at the same child models and edits through either reach the descriptor's
        // choices.
        for (SubscriptionStaticChoiceAttributeValueModel staticChoiceValueModel : subscriptionAttributeValueDescriptorModel.iterableStaticChoiceValues()) {
            list.add(new SubscriptionStaticChoiceValueModelWrapper(staticChoiceValueModel));
        }

        // The list itself cannot be added to or removed from; to change which choices belong to
        // the descriptor, pass a new list to setStaticChoiceValues.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void setStaticChoiceValues(
            List<StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> staticChoiceValues) {
        // Clearing first makes the call a replacement, not an append: an empty list leaves the
        // descriptor with no choices, and passing the same two-element list twice still ends with
        // those two. The list must not be null, since the loop below dereferences it after the
        // clear has already run.
        subscriptionAttributeValueDescriptorModel.clearStaticChoiceValues();
        // Because getStaticChoiceValues returns a separate snapshot, a copy of that snapshot
        // passed back here still re-adds the same models after the clear.
        for (StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            // Only the attached model is stored; the wrapper objects in the list are not kept.
            subscriptionAttributeValueDescriptorModel.addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }

    }

    @Override
    public String getName() {
        return subscriptionAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        subscriptionAttributeValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return subscriptionAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        subscriptionAttributeValueDescriptorModel.setDescription(description);
    }

    /**
     * Renders the wrapper as the wrapped model's name property.
     */
    public String toString() {
        return this.getName();
    }


    @Override
    public Integer getSortOrder() {
        return subscriptionAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        subscriptionAttributeValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return subscriptionAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        subscriptionAttributeValueDescriptorModel.setModifiable(modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return subscriptionAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        subscriptionAttributeValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return subscriptionAttributeValueDescriptorModel.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        subscriptionAttributeValueDescriptorModel.setPrintSortOrder(printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return subscriptionAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        subscriptionAttributeValueDescriptorModel.setPrintLength(printLength);
    }

    /**
     * The interface's attribute group maps onto the model's property named group.
     */
    @Override
    public AttributeGroupModel getAttributeGroup() {
        return subscriptionAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        subscriptionAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getUpperLimit() {
        return subscriptionAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        subscriptionAttributeValueDescriptorModel.setUpperLimit(upperLimit);
    }

    @Override
    public Double getLowerLimit() {

        return subscriptionAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        subscriptionAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
    }

    /**
     * The only member besides getAttachedObject that works with a null model; check it before
     * calling the others.
     */
    @Override
    public boolean hasNullObject() {
        return subscriptionAttributeValueDescriptorModel == null;
    }

    @Override
    public Long getId() {

        return subscriptionAttributeValueDescriptorModel.getId();
    }

    @Override
    public Boolean getObligatory() {
        return subscriptionAttributeValueDescriptorModel.getObligatory();
    }

    @Override
    public void setObligatory(Boolean obligatory) {
        subscriptionAttributeValueDescriptorModel.setObligatory(obligatory);
    }

}
