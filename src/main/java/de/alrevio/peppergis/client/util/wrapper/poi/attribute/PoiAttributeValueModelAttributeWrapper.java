/*
 * Adapts a POI attribute value model to the generic AttributeValueModel interface. Each typed
 * value slot (boolean, integer, long, string, text, float, image, PDF) and the validity date are
 * passed straight to the wrapped model. The two references to other models, the descriptor and the
 * chosen static choice value, are translated: getters wrap the referenced model in a new
 * PoiAttributeValueDescriptorModelAttributeWrapper or PoiStaticChoiceValueModelWrapper, and
 * setters unwrap the argument through getAttachedObject. Null passes through unchanged in both
 * directions.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.attribute;

import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class PoiAttributeValueModelAttributeWrapper implements
        AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> {
    /**
     * Wrapped model shared with the caller. Every delegating method dereferences it.
     */
    private PoiAttributeValueModel poiAttributeValueModel;

    /**
     * Keeps the given reference without copying, so writes through this wrapper are visible to
     * anyone else holding the model.
     */
    public PoiAttributeValueModelAttributeWrapper(PoiAttributeValueModel poiAttributeValueModel) {
        this.poiAttributeValueModel = poiAttributeValueModel;
    }

    @Override
    public PoiAttributeValueModel getAttachedObject() {
        return poiAttributeValueModel;
    }

    /**
     * Each typed getter reads only its own slot on the model, and this wrapper does no conversion
     * between value types.
     */
    @Override
    public Boolean getBooleanValue() {
        return poiAttributeValueModel.getBooleanValue();
    }

    @Override
    public Integer getIntegerValue() {
        return poiAttributeValueModel.getIntegerValue();
    }

    @Override
    public Long getLongValue() {
        return poiAttributeValueModel.getLongValue();
    }

    @Override
    public String getStringValue() {
        return poiAttributeValueModel.getStringValue();
    }

    @Override
    public String getTextValue() {
        return poiAttributeValueModel.getTextValue();
    }

    @Override
    public void setBooleanValue(Boolean booleanValue) {
        poiAttributeValueModel.setBooleanValue(booleanValue);
    }

    @Override
    public void setIntegerValue(Integer integerValue) {
        poiAttributeValueModel.setIntegerValue(integerValue);

    }

    @Override
    public void setLongValue(Long longValue) {
        poiAttributeValueModel.setLongValue(longValue);

    }

    @Override
    public void setStringValue(String stringValue) {
        poiAttributeValueModel.setStringValue(stringValue);
    }

    @Override
    public void setTextValue(String textValue) {
        poiAttributeValueModel.setTextValue(textValue);

    }

    @Override
    public AttributeValueDescriptor<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // Each call returns a new wrapper around the same model, and the wrapper does not override
        // equals, so two results are never equal. Compare their getAttachedObject results instead.
        PoiAttributeValueDescriptorModel poiAttributeValueDescriptor = poiAttributeValueModel
                .getPoiAttributeValueDescriptor();
        // A missing descriptor stays null rather than becoming a wrapper around null, so callers
        // test the result itself, not hasNullObject.
        if (poiAttributeValueDescriptor == null) {
            return null;
        }

        return new PoiAttributeValueDescriptorModelAttributeWrapper(poiAttributeValueDescriptor);
    }

    @Override
    public StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> getStaticChoiceValue() {
        // Same pattern as the descriptor: null stays null, and otherwise a fresh wrapper is built
        // around the stored choice model.
        PoiStaticChoiceAttributeValueModel staticChoiceValueModel = poiAttributeValueModel
                .getStaticChoiceValue();
        if (staticChoiceValueModel == null) {
            return null;
        }
        return new PoiStaticChoiceValueModelWrapper(staticChoiceValueModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // Null clears the link; otherwise the model behind the given descriptor is stored. Any
        // AttributeValueDescriptor whose getAttachedObject yields a
        // PoiAttributeValueDescriptorModel works, not only this package's wrapper.
        if (attributeValueDescriptor == null) {
            poiAttributeValueModel.setPoiAttributeValueDescriptor(null);
        } else {

            poiAttributeValueModel.setPoiAttributeValueDescriptor(attributeValueDescriptor
                    .getAttachedObject());
        }

    }

    @Override
    public void setStaticChoiceValue(
            StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> staticChoiceValue) {
        // Mirrors setAttributeValueDescriptor: null clears the chosen value, and anything else is
        // unwrapped to its model first.
        if (staticChoiceValue == null) {
            poiAttributeValueModel.setStaticChoiceValue(null);
        } else {
            poiAttributeValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public Double getFloatValue() {
        return poiAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        poiAttributeValueModel.setFloatValue(floatValue);

    }

    @Override
    public byte[] getImageValue() {
        return poiAttributeValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        poiAttributeValueModel.setImageValue(data);

    }

    @Override
    public byte[] getPdfValue() {
        return poiAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        poiAttributeValueModel.setPdfValue(data);

    }

    @Override
    public Date getValidFrom() {
        return poiAttributeValueModel.getValidFrom();

    }

    @Override
    public void setValidFrom(Date validFrom) {
        poiAttributeValueModel.setValidFrom(validFrom);
    }

    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {
    }

    @Override
    public DistributionOrderDto getDistributionOrder() {
        return null;
    }

}
