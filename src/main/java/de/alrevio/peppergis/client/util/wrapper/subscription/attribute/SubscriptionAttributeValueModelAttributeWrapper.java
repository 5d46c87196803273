/*
 * Presents a subscription attribute value model through the common AttributeValueModel interface.
 * The typed value slots (boolean, integer, long, string, text, float, image, pdf) and the validity
 * date pass straight through to the wrapped model. The links to the descriptor and to the chosen
 * static choice value are translated: reads wrap the related models in the subscription descriptor
 * and choice wrappers, writes store only their attached models. The history change type and
 * distribution order from the interface have no counterpart here; the first is ignored on write
 * and the second always reads as null.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.attribute;

import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class SubscriptionAttributeValueModelAttributeWrapper implements AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> {

    /**
     * Held by reference and never null-checked; every method but getAttachedObject,
     * setChangeHistoryType and getDistributionOrder calls into it.
     */
    private SubscriptionAttributeValueModel subscriptionAttributeValueModel;

    public SubscriptionAttributeValueModelAttributeWrapper(SubscriptionAttributeValueModel attributeValueModel) {
        this.subscriptionAttributeValueModel = attributeValueModel;
    }

    @Override
    public SubscriptionAttributeValueModel getAttachedObject() {
        return subscriptionAttributeValueModel;
    }

    /**
     * Each value type has its own slot on the model and the wrapper converts nothing between them,
     * so after setIntegerValue(5) a call to getLongValue reads the long slot, not the integer just
     * set.
     */
    @Override
    public Boolean getBooleanValue() {
        return subscriptionAttributeValueModel.getBooleanValue();
    }

    @Override
    public Integer getIntegerValue() {
        return subscriptionAttributeValueModel.getIntegerValue();
    }

    @Override
    public Long getLongValue() {
        return subscriptionAttributeValueModel.getLongValue();
    }

    @Override
    public String getStringValue() {

        return subscriptionAttributeValueModel.getStringValue();
    }

    @Override
    public String getTextValue() {
        return subscriptionAttributeValueModel.getTextValue();
    }

    @Override
    public void setBooleanValue(Boolean booleanValue) {
        subscriptionAttributeValueModel.setBooleanValue(booleanValue);
    }

    @Override
    public void setIntegerValue(Integer integerValue) {
        subscriptionAttributeValueModel.setIntegerValue(integerValue);
    }

    @Override
    public void setLongValue(Long longValue) {
        subscriptionAttributeValueModel.setLongValue(longValue);
    }

    @Override
    public void setStringValue(String stringValue) {
        subscriptionAttributeValueModel.setStringValue(stringValue);
    }

    @Override
    public void setTextValue(String textValue) {
        subscriptionAttributeValueModel.setTextValue(textValue);
    }

    /**
     * Returns null when no descriptor is linked, so callers see null rather than a wrapper around
     * null; otherwise a fresh wrapper on each call.
     */
    @Override
    public AttributeValueDescriptor<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor = subscriptionAttributeValueModel.getSubscriptionAttributeValueDescriptor();
        if (subscriptionAttributeValueDescriptor == null) return null;
        return new SubscriptionAttributeValueDescriptorModelAttributeWrapper(subscriptionAttributeValueDescriptor);
    }

    /**
     * Same pattern as the descriptor: null when no choice is selected, else a new
     * SubscriptionStaticChoiceValueModelWrapper around the selected model.
     */
    @Override
    public StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> getStaticChoiceValue() {

        SubscriptionStaticChoiceAttributeValueModel staticChoiceValueModel = subscriptionAttributeValueModel.getStaticChoiceValue();
        if (staticChoiceValueModel == null) return null;
        return new SubscriptionStaticChoiceValueModelWrapper(staticChoiceValueModel);
    }

    /**
     * Null unlinks the descriptor; any other argument contributes only its attached model, which
     * the generic type fixes as a SubscriptionAttributeValueDescriptorModel.
     */
    @Override
    public void setAttributeValueDescriptor(AttributeValueDescriptor<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> attributeValueDescriptor) {

        if (attributeValueDescriptor == null) {
            subscriptionAttributeValueModel.setSubscriptionAttributeValueDescriptor(null);
        } else {
            subscriptionAttributeValueModel.setSubscriptionAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }

    }

    /**
     * Null clears the selection; otherwise only the attached model is stored, so a later
     * getStaticChoiceValue returns a different wrapper object around the same model.
     */
    @Override
    public void setStaticChoiceValue(StaticChoiceValue<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> staticChoiceValue) {
        if (staticChoiceValue == null) {
            subscriptionAttributeValueModel.setStaticChoiceValue(null);
        } else {
            subscriptionAttributeValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    /**
     * Named float but carried as Double on both the interface and the model, so nothing is
     * narrowed in passing.
     */
    @Override
    public Double getFloatValue() {
        return subscriptionAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        subscriptionAttributeValueModel.setFloatValue(floatValue);
    }

    /**
     * Binary content is passed through as the model returns it, with no copying or conversion in
     * the wrapper.
     */
    @Override
    public byte[] getImageValue() {
        return subscriptionAttributeValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        subscriptionAttributeValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return subscriptionAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        subscriptionAttributeValueModel.setPdfValue(data);
    }

    @Override
    public Date getValidFrom() {
        return subscriptionAttributeValueModel.getValidFrom();
    }

    @Override
    public void setValidFrom(Date validFrom) {
        subscriptionAttributeValueModel.setValidFrom(validFrom);
    }

    /**
     * Calls through the interface leave the subscription value unchanged, so a history change type
     * set here cannot be read back from the model.
     */
    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {
        // do nothing
    }

    /**
     * Callers must handle null, since a subscription value yields no distribution order through
     * this wrapper.
     */
    @Override
    public DistributionOrderDto getDistributionOrder() {
        // do nothing
        return null;
    }
}
