/*
 * Adapts one DelivererAttributeValueDescriptorModel to the generic AttributeValueDescriptorModel
 * interface, with the same shape as the area deliverer descriptor wrapper in this package but
 * bound to the deliverer model types. Every property call forwards to the single wrapped model, so
 * the wrapper keeps no copy and edits take effect on the model at once. Static choices are the
 * translated relation: reading wraps each DelivererStaticChoiceAttributeValueModel in a
 * DelivererStaticChoiceValueModelWrapper, and writing reduces the given choices to their models
 * with getAttachedObject before adding them.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelivererAttributeValueDescriptorModelAttributeWrapper
        implements
        AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> {

    /**
     * The sole state. hasNullObject reports a null model, but all other methods dereference it and
     * throw NullPointerException in that case.
     */
    private DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptorModel;

    public DelivererAttributeValueDescriptorModelAttributeWrapper(
            DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptorModel) {
        // The reference is kept as passed, with no copy and no null check.
        this.delivererAttributeValueDescriptorModel = delivererAttributeValueDescriptorModel;
    }

    @Override
    public DelivererAttributeValueDescriptorModel getAttachedObject() {
        // Exposes the raw model so other wrappers can unwrap this descriptor when linking to it.
        return this.delivererAttributeValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return this.delivererAttributeValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return this.delivererAttributeValueDescriptorModel.getKey();
    }

    @Override
    public AttributeValueType getAttributeValueType() {
        return this.delivererAttributeValueDescriptorModel.getAttributeValueType();
    }

    @Override
    public void setEditable(Boolean editable) {
        this.delivererAttributeValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(String key) {
        this.delivererAttributeValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(
            AttributeValueType attributeValueType) {
        this.delivererAttributeValueDescriptorModel.setAttributeValueType(
                attributeValueType);
    }

    @Override
    public List<StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // The capacity comes from countStaticChoiceValues, so filling never grows the list; a
        // descriptor with two choices yields two freshly built wrappers in iteration order.
        // Wrappers are rebuilt on every call, so identity comparisons across calls do not match.
        List<StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> list = new ArrayList<StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>>(
                this.delivererAttributeValueDescriptorModel.countStaticChoiceValues());

        for (DelivererStaticChoiceAttributeValueModel staticChoiceValueModel : this.delivererAttributeValueDescriptorModel
                .iterableStaticChoiceValues()) {
            list.add(new DelivererStaticChoiceValueModelWrapper(
                    staticChoiceValueModel));
        }
        // Returned read-only: mutating it throws UnsupportedOperationException, so edits belong in
        // setStaticChoiceValues.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void setStaticChoiceValues(
            List<StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> staticChoiceValues) {
        // Clearing before adding makes this a full replacement. An empty list removes all choices,
        // and a null list throws NullPointerException only after the clear, leaving the descriptor
        // empty.
        this.delivererAttributeValueDescriptorModel
                .clearStaticChoiceValues();

        // Handing back a list from getStaticChoiceValues works because that list is a separate
        // copy whose wrappers still reference the choice models after the clear; the models are
        // re-added in list order.
        for (StaticChoiceValue<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            this.delivererAttributeValueDescriptorModel
                    .addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public String getName() {
        return this.delivererAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        this.delivererAttributeValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return this.delivererAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        this.delivererAttributeValueDescriptorModel.setDescription(
                description);
    }

    @Override
    public String toString() {
        // Gives the descriptor's name for display, or null when no name is set.
        return this.getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.delivererAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        this.delivererAttributeValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return this.delivererAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        this.delivererAttributeValueDescriptorModel.setModifiable(
                modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return this.delivererAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        this.delivererAttributeValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return this.delivererAttributeValueDescriptorModel
                .getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        this.delivererAttributeValueDescriptorModel.setPrintSortOrder(
                printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return this.delivererAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        this.delivererAttributeValueDescriptorModel.setPrintLength(
                printLength);
    }

    @Override
    public AttributeGroupModel getAttributeGroup() {
        // The interface's attribute group maps to the model's group property.
        return this.delivererAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        this.delivererAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getLowerLimit() {
        // Limits are forwarded as Double, null included; this wrapper does not compare the lower
        // limit against the upper.
        return this.delivererAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        this.delivererAttributeValueDescriptorModel.setLowerLimit(
                lowerLimit);
    }

    @Override
    public Double getUpperLimit() {
        return this.delivererAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        this.delivererAttributeValueDescriptorModel.setUpperLimit(
                upperLimit);
    }

    @Override
    public boolean hasNullObject() {
        // The one method that never dereferences the model; call it first when the model may be
        // null.
        return (this.delivererAttributeValueDescriptorModel == null);
    }

    @Override
    public Long getId() {
        // No setter for the id exists here, so it can only be read.
        return this.delivererAttributeValueDescriptorModel.getId();
    }

    @Override
    public Boolean getObligatory() {
        return this.delivererAttributeValueDescriptorModel.getObligatory();
    }

    @Override
    public void setObligatory(Boolean obligatory) {
        this.delivererAttributeValueDescriptorModel.setObligatory(
                obligatory);
    }
}
