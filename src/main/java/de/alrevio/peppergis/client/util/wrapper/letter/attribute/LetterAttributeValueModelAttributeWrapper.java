/*
 * Adapts a letter attribute value model to the shared AttributeValueModel interface, giving
 * generic attribute code one typed view over boolean, integer, long, string, text, float, image,
 * pdf and validity-date values. Each of these accessors forwards to the single wrapped model. On
 * read, the descriptor is wrapped in LetterAttributeValueDescriptorModelAttributeWrapper and the
 * chosen static value in LetterStaticChoiceValueModelWrapper. On write, both are unwrapped through
 * getAttachedObject, so only letter model objects are stored. History change type and distribution
 * order are not backed by the model here: the setter drops its argument and the getter returns
 * null.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.attribute;

import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class LetterAttributeValueModelAttributeWrapper implements
        AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> {

    /**
     * The backing model. The constructor stores it unchecked, and every accessor except
     * getAttachedObject dereferences it.
     */
    private LetterAttributeValueModel letterAttributeValueModel;

    public LetterAttributeValueModelAttributeWrapper(LetterAttributeValueModel letterAttributeValueModel) {
        this.letterAttributeValueModel = letterAttributeValueModel;
    }

    /**
     * Returns the wrapped reference, so code holding only the generic interface can reach the
     * letter model.
     */
    public LetterAttributeValueModel getAttachedObject() {
        return this.letterAttributeValueModel;
    }

    public Boolean getBooleanValue() {
        return this.letterAttributeValueModel.getBooleanValue();
    }

    public Integer getIntegerValue() {
        return this.letterAttributeValueModel.getIntegerValue();
    }

    public Long getLongValue() {
        return this.letterAttributeValueModel.getLongValue();
    }

    public String getStringValue() {
        return this.letterAttributeValueModel.getStringValue();
    }

    public String getTextValue() {
        return this.letterAttributeValueModel.getTextValue();
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.letterAttributeValueModel.setBooleanValue(booleanValue);

    }

    public void setIntegerValue(Integer integerValue) {
        this.letterAttributeValueModel.setIntegerValue(integerValue);
    }

    public void setLongValue(Long longValue) {
        this.letterAttributeValueModel.setLongValue(longValue);
    }

    public void setStringValue(String stringValue) {
        this.letterAttributeValueModel.setStringValue(stringValue);
    }

    public void setTextValue(String textValue) {
        this.letterAttributeValueModel.setTextValue(textValue);
    }

    @Override
    public AttributeValueDescriptor<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // Null passes through as null. Otherwise each call builds a new descriptor wrapper that
        // shares the model with earlier wrappers.
        LetterAttributeValueDescriptorModel letterAttributeValueDescriptor = this.letterAttributeValueModel.getLetterAttributeValueDescriptor();
        if (letterAttributeValueDescriptor == null) {
            return null;
        }
        return new LetterAttributeValueDescriptorModelAttributeWrapper(letterAttributeValueDescriptor);
    }

    @Override
    public StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> getStaticChoiceValue() {
        // Uses the same null-through pattern for the selected choice, so an attribute without a
        // choice yields null.
        LetterStaticChoiceAttributeValueModel staticChoiceValueModel = this.letterAttributeValueModel.getStaticChoiceValue();
        if (staticChoiceValueModel == null) {
            return null;
        }
        return new LetterStaticChoiceValueModelWrapper(staticChoiceValueModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // The null branch exists because the else branch dereferences the argument. Passing null
        // unlinks the descriptor.
        if (attributeValueDescriptor == null) {
            this.letterAttributeValueModel.setLetterAttributeValueDescriptor(null);
        } else {
            // Stores the unwrapped model. The wrapper passed in is not kept.
            this.letterAttributeValueModel.setLetterAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    @Override
    public void setStaticChoiceValue(
            StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> staticChoiceValue) {
        // Null unlinks the selected choice. Any other wrapper is unwrapped before storing.
        if (staticChoiceValue == null) {
            this.letterAttributeValueModel.setStaticChoiceValue(null);
        } else {
            this.letterAttributeValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }

    }

    @Override
    public Double getFloatValue() {
        return this.letterAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        this.letterAttributeValueModel.setFloatValue(floatValue);
    }

    @Override
    public byte[] getImageValue() {
        return this.letterAttributeValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        this.letterAttributeValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return this.letterAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        this.letterAttributeValueModel.setPdfValue(data);
    }

    @Override
    public Date getValidFrom() {
        return this.letterAttributeValueModel.getValidFrom();
    }

    @Override
    public void setValidFrom(Date validFrom) {
        this.letterAttributeValueModel.setValidFrom(validFrom);
    }

    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {
    }

    @Override
    public DistributionOrderDto getDistributionOrder() {
        return null;
    }

}
