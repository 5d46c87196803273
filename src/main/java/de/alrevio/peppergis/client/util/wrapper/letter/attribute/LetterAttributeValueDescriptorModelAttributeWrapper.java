/*
 * Adapts a letter attribute value descriptor model to the shared AttributeValueDescriptorModel
 * interface. The model defines one attribute's key, type, limits, print settings, group and list
 * of allowed static choices. Scalar settings forward directly to the single wrapped model. The
 * choice list is the one place that converts between forms: reading builds a read-only list of new
 * LetterStaticChoiceValueModelWrapper objects, and writing replaces the model's whole list with
 * the models unwrapped from the given wrappers. The letter value wrapper and choice wrapper create
 * instances of this class whenever they hand out their descriptor.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LetterAttributeValueDescriptorModelAttributeWrapper implements
        AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> {

    /**
     * The backing model. Callers can query whether it is null through hasNullObject, but every
     * other accessor except getAttachedObject dereferences it directly.
     */
    private LetterAttributeValueDescriptorModel letterAttributeValueDescriptorModel;

    public LetterAttributeValueDescriptorModelAttributeWrapper(
            LetterAttributeValueDescriptorModel letterAttributeValueDescriptorModel) {
        this.letterAttributeValueDescriptorModel = letterAttributeValueDescriptorModel;
    }

    /**
     * Returns the wrapped model itself.
     * LetterAttributeValueModelAttributeWrapper.setAttributeValueDescriptor stores exactly this
     * reference.
     */
    public LetterAttributeValueDescriptorModel getAttachedObject() {
        return this.letterAttributeValueDescriptorModel;
    }

    public Boolean getEditable() {
        return this.letterAttributeValueDescriptorModel.getEditable();
    }

    public String getKey() {
        return this.letterAttributeValueDescriptorModel.getKey();
    }

    public AttributeValueType getAttributeValueType() {
        return this.letterAttributeValueDescriptorModel.getAttributeValueType();
    }

    public void setEditable(Boolean editable) {
        this.letterAttributeValueDescriptorModel.setEditable(editable);
    }

    public void setKey(String key) {
        this.letterAttributeValueDescriptorModel.setKey(key);
    }

    public void setAttributeValueType(AttributeValueType attributeValueType) {
        this.letterAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);
    }

    @Override
    public List<StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // The list is presized to the model's choice count before iterating. For example, a
        // descriptor with 3 choices gets a list created with capacity 3 and filled with 3 wrappers
        // in the model's iteration order.
        List<StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> list = new ArrayList<StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>>(
                this.letterAttributeValueDescriptorModel.countStaticChoiceValues());
        // Each pass wraps one model in a new wrapper. Repeated calls therefore give new wrapper
        // instances around the same choice models.
        for (LetterStaticChoiceAttributeValueModel staticChoiceValueModel : this.letterAttributeValueDescriptorModel
                .iterableStaticChoiceValues()) {
            list.add(new LetterStaticChoiceValueModelWrapper(staticChoiceValueModel));
        }
        // The list is returned read-only, so adding or removing entries throws
        // UnsupportedOperationException instead of silently leaving the model unchanged. Changes
        // to the set of choices must go through setStaticChoiceValues.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void setStaticChoiceValues(
            List<StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> staticChoiceValues) {
        // Clearing first makes this a full replacement: afterwards the model holds exactly the
        // given choices, in list order. An empty list leaves the model with no choices. A null
        // list fails in the for loop after the clear has already run.
        this.letterAttributeValueDescriptorModel.clearStaticChoiceValues();
        for (StaticChoiceValue<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            this.letterAttributeValueDescriptorModel.addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public String getName() {
        return this.letterAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        this.letterAttributeValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return this.letterAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        this.letterAttributeValueDescriptorModel.setDescription(description);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.letterAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        this.letterAttributeValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return this.letterAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        this.letterAttributeValueDescriptorModel.setModifiable(modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return this.letterAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        this.letterAttributeValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return this.letterAttributeValueDescriptorModel.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        this.letterAttributeValueDescriptorModel.setPrintSortOrder(printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return this.letterAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        this.letterAttributeValueDescriptorModel.setPrintLength(printLength);
    }

    @Override
    public AttributeGroupModel getAttributeGroup() {
        return this.letterAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        this.letterAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getUpperLimit() {
        return this.letterAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        this.letterAttributeValueDescriptorModel.setUpperLimit(upperLimit);
    }

    @Override
    public Double getLowerLimit() {
        return this.letterAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        this.letterAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
    }

    @Override
    public boolean hasNullObject() {
        return letterAttributeValueDescriptorModel == null;
    }

    @Override
    public Long getId() {
        return this.letterAttributeValueDescriptorModel.getId();
    }

    @Override
    public Boolean getObligatory() {
        return this.letterAttributeValueDescriptorModel.getObligatory();
    }

    @Override
    public void setObligatory(Boolean obligatory) {
        this.letterAttributeValueDescriptorModel.setObligatory(obligatory);
    }

}
