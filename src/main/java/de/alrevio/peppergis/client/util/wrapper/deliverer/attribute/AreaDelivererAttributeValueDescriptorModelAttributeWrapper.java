/*
 * Adapts one AreaDelivererAttributeValueDescriptorModel to the generic
 * AttributeValueDescriptorModel interface, so shared attribute code can read and edit an area
 * deliverer attribute definition without knowing its concrete model type. Nearly every method
 * forwards to the single wrapped model, so the wrapper holds no copy and any edit lands on the
 * model at once; two wrappers over the same model see each other's changes. The static choices are
 * the one translated relation: reading wraps each choice model in an
 * AreaDelivererStaticChoiceValueModelWrapper, and writing unwraps the given choices back to their
 * models through getAttachedObject.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaDelivererAttributeValueDescriptorModelAttributeWrapper
        implements
        AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> {

    /**
     * The only state. It may be null, which hasNullObject reports, but every other method
     * dereferences it and would then throw NullPointerException.
     */
    private AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptorModel;

    public AreaDelivererAttributeValueDescriptorModelAttributeWrapper(
            AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptorModel) {
        // Stores the reference as given, without copying or a null check, so the caller and this
        // wrapper share one model.
        this.areaDelivererAttributeValueDescriptorModel = areaDelivererAttributeValueDescriptorModel;
    }

    @Override
    public AreaDelivererAttributeValueDescriptorModel getAttachedObject() {
        // Returns the model itself, which the value and choice wrappers in this package call to
        // store this descriptor on their own models.
        return this.areaDelivererAttributeValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return this.areaDelivererAttributeValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return this.areaDelivererAttributeValueDescriptorModel.getKey();
    }

    @Override
    public AttributeValueType getAttributeValueType() {
        return this.areaDelivererAttributeValueDescriptorModel.getAttributeValueType();
    }

    @Override
    public void setEditable(Boolean editable) {
        this.areaDelivererAttributeValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(String key) {
        this.areaDelivererAttributeValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(
            AttributeValueType attributeValueType) {
        this.areaDelivererAttributeValueDescriptorModel.setAttributeValueType(
                attributeValueType);
    }

    @Override
    public List<StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // The list is sized from countStaticChoiceValues so it does not regrow while filling; a
        // descriptor with three choices yields three new wrappers in the model's iteration order.
        // Each call builds new wrapper objects, so the results of two calls never hold the same
        // wrapper instances, even for unchanged choices.
        List<StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> list = new ArrayList<StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>>(
                this.areaDelivererAttributeValueDescriptorModel.countStaticChoiceValues());

        for (AreaDelivererStaticChoiceAttributeValueModel staticChoiceValueModel : this.areaDelivererAttributeValueDescriptorModel
                .iterableStaticChoiceValues()) {
            list.add(new AreaDelivererStaticChoiceValueModelWrapper(
                    staticChoiceValueModel));
        }
        // Returned as a read-only view: add or remove on the result throws
        // UnsupportedOperationException, so changes must go through setStaticChoiceValues.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void setStaticChoiceValues(
            List<StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> staticChoiceValues) {
        // Clearing first makes the call replace the whole set rather than append. An empty list
        // leaves the descriptor with no choices, and a null list throws in the loop after the
        // clear has already emptied it.
        this.areaDelivererAttributeValueDescriptorModel
                .clearStaticChoiceValues();

        // Passing back the list from getStaticChoiceValues still works despite the clear, because
        // that list is a separate copy whose wrappers keep their choice models; they are re-added
        // in list order.
        for (StaticChoiceValue<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            this.areaDelivererAttributeValueDescriptorModel
                    .addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public String getName() {
        return this.areaDelivererAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        this.areaDelivererAttributeValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return this.areaDelivererAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        this.areaDelivererAttributeValueDescriptorModel.setDescription(
                description);
    }

    @Override
    public String toString() {
        // Shows the descriptor by name wherever the wrapper is rendered as text; returns null
        // while the name is unset.
        return this.getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.areaDelivererAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        this.areaDelivererAttributeValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return this.areaDelivererAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        this.areaDelivererAttributeValueDescriptorModel.setModifiable(
                modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return this.areaDelivererAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        this.areaDelivererAttributeValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return this.areaDelivererAttributeValueDescriptorModel
                .getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        this.areaDelivererAttributeValueDescriptorModel.setPrintSortOrder(
                printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return this.areaDelivererAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        this.areaDelivererAttributeValueDescriptorModel.setPrintLength(
                printLength);
    }

    @Override
    public AttributeGroupModel getAttributeGroup() {
        // The interface's attribute group maps to the model's group property.
        return this.areaDelivererAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        this.areaDelivererAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getLowerLimit() {
        return this.areaDelivererAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        this.areaDelivererAttributeValueDescriptorModel.setLowerLimit(
                lowerLimit);
    }

    @Override
    public Double getUpperLimit() {
        return this.areaDelivererAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        this.areaDelivererAttributeValueDescriptorModel.setUpperLimit(
                upperLimit);
    }

    @Override
    public boolean hasNullObject() {
        // The only method that does not dereference the model, so it still works when the model is
        // null; check it before any other call.
        return (this.areaDelivererAttributeValueDescriptorModel == null);
    }

    @Override
    public Long getId() {
        // The id can only be read here, because no setter forwards it.
        return this.areaDelivererAttributeValueDescriptorModel.getId();
    }

    @Override
    public Boolean getObligatory() {
        return this.areaDelivererAttributeValueDescriptorModel.getObligatory();
    }

    @Override
    public void setObligatory(Boolean obligatory) {
        this.areaDelivererAttributeValueDescriptorModel.setObligatory(
                obligatory);
    }
}
