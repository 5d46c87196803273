/*
 * Adapts one AreaDelivererAttributeValueModel, a single stored attribute value, to the generic
 * AttributeValueModel interface. Typed value getters and setters (boolean, integer, long, float,
 * string, text, image, PDF, valid-from date) forward straight to the wrapped model, which holds
 * all state. The two relations are translated: the descriptor and the chosen static choice come
 * back as new wrappers from this package, or null when unset. On write, the given wrappers are
 * reduced to their models through getAttachedObject. A distribution order is never exposed.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class AreaDelivererAttributeValueModelAttributeWrapper
        implements
        AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> {

    /**
     * The single wrapped value. No method checks it for null, so a null model makes each
     * forwarding call throw NullPointerException.
     */
    private AreaDelivererAttributeValueModel areaAreaDelivererAttributeValueModel;

    public AreaDelivererAttributeValueModelAttributeWrapper(
            AreaDelivererAttributeValueModel areaAreaDelivererAttributeValueModel) {
        // Keeps the caller's reference, so edits made here are visible to any other holder of the
        // same model.
        this.areaAreaDelivererAttributeValueModel = areaAreaDelivererAttributeValueModel;
    }

    @Override
    public AreaDelivererAttributeValueModel getAttachedObject() {
        return this.areaAreaDelivererAttributeValueModel;
    }

    @Override
    public Boolean getBooleanValue() {
        return this.areaAreaDelivererAttributeValueModel.getBooleanValue();
    }

    @Override
    public Integer getIntegerValue() {
        return this.areaAreaDelivererAttributeValueModel.getIntegerValue();
    }

    @Override
    public Long getLongValue() {
        return this.areaAreaDelivererAttributeValueModel.getLongValue();
    }

    @Override
    public String getStringValue() {
        return this.areaAreaDelivererAttributeValueModel.getStringValue();
    }

    @Override
    public String getTextValue() {
        return this.areaAreaDelivererAttributeValueModel.getTextValue();
    }

    @Override
    public void setBooleanValue(Boolean booleanValue) {
        this.areaAreaDelivererAttributeValueModel.setBooleanValue(booleanValue);
    }

    @Override
    public void setIntegerValue(Integer integerValue) {
        this.areaAreaDelivererAttributeValueModel.setIntegerValue(integerValue);
    }

    @Override
    public void setLongValue(Long longValue) {
        this.areaAreaDelivererAttributeValueModel.setLongValue(longValue);
    }

    @Override
    public void setStringValue(String stringValue) {
        this.areaAreaDelivererAttributeValueModel.setStringValue(stringValue);
    }

    @Override
    public void setTextValue(String textValue) {
        this.areaAreaDelivererAttributeValueModel.setTextValue(textValue);
    }

    @Override
    public AttributeValueDescriptor<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {

        // Returns null instead of a wrapper around null when no descriptor is linked, so callers
        // can test the result directly; otherwise a new
        // AreaDelivererAttributeValueDescriptorModelAttributeWrapper is built on each call.
        AreaDelivererAttributeValueDescriptorModel areaAreaDelivererAttributeValueDescriptor = this.areaAreaDelivererAttributeValueModel.getAreaDelivererAttributeValueDescriptor();
        if (areaAreaDelivererAttributeValueDescriptor == null) return null;

        return new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(
                areaAreaDelivererAttributeValueDescriptor);
    }

    @Override
    public StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> getStaticChoiceValue() {
        // Same null rule as the descriptor: an unset choice yields null, and a set one yields a
        // fresh AreaDelivererStaticChoiceValueModelWrapper.
        AreaDelivererStaticChoiceAttributeValueModel staticChoiceValueModel = this.areaAreaDelivererAttributeValueModel
                .getStaticChoiceValue();
        if (staticChoiceValueModel == null) {
            return null;
        }
        return new AreaDelivererStaticChoiceValueModelWrapper(
                staticChoiceValueModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> attributeValueDescriptor) {

        // Null clears the link. Otherwise only the unwrapped model is stored, not the wrapper
        // passed in, so a later getAttributeValueDescriptor returns a different wrapper around the
        // same model.
        if (attributeValueDescriptor == null) {
            this.areaAreaDelivererAttributeValueModel
                    .setAreaDelivererAttributeValueDescriptor(null);
        } else {
            this.areaAreaDelivererAttributeValueModel
                    .setAreaDelivererAttributeValueDescriptor(
                            attributeValueDescriptor.getAttachedObject());
        }
    }

    @Override
    public void setStaticChoiceValue(
            StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> staticChoiceValue) {

        // Mirrors setAttributeValueDescriptor: null unsets the chosen value, otherwise the
        // choice's model is stored via getAttachedObject.
        if (staticChoiceValue == null) {
            this.areaAreaDelivererAttributeValueModel
                    .setStaticChoiceValue(null);
        } else {
            this.areaAreaDelivererAttributeValueModel
                    .setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public Double getFloatValue() {
        return this.areaAreaDelivererAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        this.areaAreaDelivererAttributeValueModel.setFloatValue(floatValue);
    }

    @Override
    public byte[] getImageValue() {
        // The byte array is passed through as the model returns it; this wrapper makes no copy in
        // either direction.
        return this.areaAreaDelivererAttributeValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        this.areaAreaDelivererAttributeValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return this.areaAreaDelivererAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        this.areaAreaDelivererAttributeValueModel.setPdfValue(data);
    }

    @Override
    public Date getValidFrom() {
        // The valid-from Date is forwarded as the same instance, with no copy made here.
        return this.areaAreaDelivererAttributeValueModel.getValidFrom();
    }

    @Override
    public void  setValidFrom(Date validFrom) {
        this.areaAreaDelivererAttributeValueModel.setValidFrom(validFrom);
    }

    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {
        // The interface's setChangeHistoryType maps to the model's setHistoryChangeType; this
        // wrapper has no matching getter.
        this.areaAreaDelivererAttributeValueModel.setHistoryChangeType(historyChangeType);
    }

    @Override
    public DistributionOrderDto getDistributionOrder() {
        // Always returns null, since nothing is read from the wrapped model, so callers must
        // handle a missing distribution order for area deliverer values.
        return null;
    }
}
