/*
 * Adapts a deliverer attribute value model to the shared AttributeValueModel interface, so generic
 * attribute code can read and write typed values without knowing the deliverer model type. Every
 * value accessor forwards straight to the single wrapped model, so changes made through the
 * wrapper land on that model at once, and the wrapper keeps no state of its own. Linked objects
 * cross the boundary in wrapped form. The descriptor and static choice getters build new wrappers
 * around the model's linked objects. The matching setters unwrap whatever wrapper they receive
 * through getAttachedObject before storing it.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class DelivererAttributeValueModelAttributeWrapper implements
        AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> {

    /**
     * The single backing model. The constructor stores it without a null check, and every accessor
     * except getAttachedObject dereferences it.
     */
    private DelivererAttributeValueModel delivererAttributeValueModel;

    public DelivererAttributeValueModelAttributeWrapper(DelivererAttributeValueModel delivererAttributeValueModel) {
        this.delivererAttributeValueModel = delivererAttributeValueModel;
    }

    /**
     * Returns the wrapped model reference itself. The static choice and descriptor setters of the
     * sibling wrappers call this to unwrap before storing.
     */
    public DelivererAttributeValueModel getAttachedObject() {
        return this.delivererAttributeValueModel;
    }

    public Boolean getBooleanValue() {
        return this.delivererAttributeValueModel.getBooleanValue();
    }

    public Integer getIntegerValue() {
        return this.delivererAttributeValueModel.getIntegerValue();
    }

    public Long getLongValue() {
        return this.delivererAttributeValueModel.getLongValue();
    }

    public String getStringValue() {
        return this.delivererAttributeValueModel.getStringValue();
    }

    public String getTextValue() {
        return this.delivererAttributeValueModel.getTextValue();
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.delivererAttributeValueModel.setBooleanValue(booleanValue);

    }

    public void setIntegerValue(Integer integerValue) {
        this.delivererAttributeValueModel.setIntegerValue(integerValue);
    }

    public void setLongValue(Long longValue) {
        this.delivererAttributeValueModel.setLongValue(longValue);
    }

    public void setStringValue(String stringValue) {
        this.delivererAttributeValueModel.setStringValue(stringValue);
    }

    public void setTextValue(String textValue) {
        this.delivererAttributeValueModel.setTextValue(textValue);
    }

    @Override
    public AttributeValueDescriptor<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // A new wrapper is built on each call, so two calls return distinct wrapper objects around
        // the same descriptor model. Identity comparison of the results is therefore not
        // meaningful; getAttachedObject gives the shared model.
        DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor = this.delivererAttributeValueModel.getDelivererAttributeValueDescriptor();
        // Null is passed through instead of being wrapped, so callers can test for a missing
        // descriptor with a plain null check.
        if (delivererAttributeValueDescriptor == null) {
            return null;
        }
        return new DelivererAttributeValueDescriptorModelAttributeWrapper(delivererAttributeValueDescriptor);
    }

    @Override
    public StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> getStaticChoiceValue() {
        // Follows the same pattern. It returns null when no choice is set, and otherwise a new
        // DelivererStaticChoiceValueModelWrapper on each call.
        DelivererStaticChoiceAttributeValueModel staticChoiceValueModel = this.delivererAttributeValueModel.getStaticChoiceValue();
        if (staticChoiceValueModel == null) {
            return null;
        }
        return new DelivererStaticChoiceValueModelWrapper(staticChoiceValueModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // The null case is handled separately because the else branch calls getAttachedObject on
        // the argument. Passing null unlinks the descriptor from the model.
        if (attributeValueDescriptor == null) {
            this.delivererAttributeValueModel.setDelivererAttributeValueDescriptor(null);
        } else {
            // Only the underlying model is stored, not the wrapper passed in. A later
            // getAttributeValueDescriptor therefore returns a different wrapper around the same
            // model.
            this.delivererAttributeValueModel.setDelivererAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    @Override
    public void setStaticChoiceValue(
            StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> staticChoiceValue) {
        // Null unlinks the chosen value. Any other wrapper is unwrapped to its model before
        // storing, for the same reason as in setAttributeValueDescriptor.
        if (staticChoiceValue == null) {
            this.delivererAttributeValueModel.setStaticChoiceValue(null);
        } else {
            this.delivererAttributeValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }

    }

    @Override
    public Double getFloatValue() {
        return this.delivererAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        this.delivererAttributeValueModel.setFloatValue(floatValue);
    }

    @Override
    public byte[] getImageValue() {
        return this.delivererAttributeValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        this.delivererAttributeValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return this.delivererAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        this.delivererAttributeValueModel.setPdfValue(data);
    }

    @Override
    public Date getValidFrom() {
        return this.delivererAttributeValueModel.getValidFrom();
    }

    @Override
    public void setValidFrom(Date validFrom) {
        this.delivererAttributeValueModel.setValidFrom(validFrom);
    }

    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {
        this.delivererAttributeValueModel.setHistoryChangeType(historyChangeType);
    }

    @Override
    public DistributionOrderDto getDistributionOrder() {
        return null;
    }

}
