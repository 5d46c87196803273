/*
 * Exposes a customer attribute-value descriptor model through the shared descriptor interface by
 * forwarding each property read and write to the wrapped model, so changes made through the
 * wrapper land directly on that model. Related objects cross the boundary in wrapped form: static
 * choices come out as CustomerStaticChoiceValueModelWrapper instances and go in as their attached
 * models. The wrapper keeps no state beyond the model reference, so several wrappers over one
 * model all see the same data.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerAttributeValueDescriptorModelAttributeWrapper
        implements
            AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

    /**
     * This is the only reference the wrapper holds, and it is assigned only in the constructor.
     */
    private CustomerAttributeValueDescriptorModel customerAttributeValueDescriptorModel;

    /**
     * The constructor does no null check, so a wrapper can be built around null; in that case only
     * getAttachedObject and hasNullObject work without dereferencing the model.
     */
    public CustomerAttributeValueDescriptorModelAttributeWrapper(
                                                                 final CustomerAttributeValueDescriptorModel customerAttributeValueDescriptorModel) {
        this.customerAttributeValueDescriptorModel = customerAttributeValueDescriptorModel;
    }

    @Override
    public CustomerAttributeValueDescriptorModel getAttachedObject() {
        return this.customerAttributeValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return this.customerAttributeValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return this.customerAttributeValueDescriptorModel.getKey();
    }

    @Override
    public AttributeValueType getAttributeValueType() {
        return this.customerAttributeValueDescriptorModel.getAttributeValueType();
    }

    @Override
    public void setEditable(final Boolean editable) {
        this.customerAttributeValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(final String key) {
        this.customerAttributeValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(final AttributeValueType attributeValueType) {
        this.customerAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);
    }

    /**
     * Builds a fresh snapshot on each call. The list is presized with countStaticChoiceValues and
     * filled by wrapping each model yielded by iterableStaticChoiceValues in a new
     * CustomerStaticChoiceValueModelWrapper. It is returned unmodifiable, so add or remove on it
     * throws UnsupportedOperationException. Choices added to the model later do not appear in it,
     * but setters on the contained wrappers write through to the choice models. For a descriptor
     * with three choices, the result holds three new wrappers in iteration order.
     */
    @Override
    public List<StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // The count only sets the initial capacity; if it differs from what the iteration yields,
        // the ArrayList simply grows and the contents still follow the iteration.
        final List<StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> list =
            new ArrayList<StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>>(
                this.customerAttributeValueDescriptorModel.countStaticChoiceValues());
        for (final CustomerStaticChoiceAttributeValueModel staticChoiceValueModel : this.customerAttributeValueDescriptorModel
            .iterableStaticChoiceValues()) {
            list.add(new CustomerStaticChoiceValueModelWrapper(staticChoiceValueModel));
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Replaces rather than merges: the model's choices are cleared first, then each element's
     * attached model is added in list order, so an empty list leaves the descriptor without
     * choices. A list obtained from getStaticChoiceValues survives the clear because it is a
     * separate copy, not a view of the model's collection.
     */
    @Override
    public void setStaticChoiceValues(
                                      final List<StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> staticChoiceValues) {
        this.customerAttributeValueDescriptorModel.clearStaticChoiceValues();
        for (final StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            this.customerAttributeValueDescriptorModel
                .addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public String getName() {
        return this.customerAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(final String name) {
        this.customerAttributeValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return this.customerAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(final String description) {
        this.customerAttributeValueDescriptorModel.setDescription(description);
    }

    /**
     * The descriptor's name serves as display text, so a null name yields null here.
     */
    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.customerAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(final Integer sortOrder) {
        this.customerAttributeValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return this.customerAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(final Boolean modifiable) {
        this.customerAttributeValueDescriptorModel.setModifiable(modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return this.customerAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(final Boolean canPrint) {
        this.customerAttributeValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return this.customerAttributeValueDescriptorModel.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(final Integer printSortOrder) {
        this.customerAttributeValueDescriptorModel.setPrintSortOrder(printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return this.customerAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(final Integer printLength) {
        this.customerAttributeValueDescriptorModel.setPrintLength(printLength);
    }

    /**
     * The shared interface calls this the attribute group while the model calls it the group; both
     * methods map straight across.
     */
    @Override
    public AttributeGroupModel getAttributeGroup() {
        return this.customerAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(final AttributeGroupModel attributeGroup) {
        this.customerAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getUpperLimit() {
        return this.customerAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(final Double upperLimit) {
        this.customerAttributeValueDescriptorModel.setUpperLimit(upperLimit);
    }

    @Override
    public Double getLowerLimit() {
        return this.customerAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(final Double lowerLimit) {
        this.customerAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
    }

    /**
     * The delegating accessors dereference the model and so need it non-null; checking this first
     * tells whether the wrapper was built around null.
     */
    @Override
    public boolean hasNullObject() {
        return this.customerAttributeValueDescriptorModel == null;
    }

    @Override
    public Long getId() {
        return this.customerAttributeValueDescriptorModel.getId();
    }

    @Override
    public Boolean getObligatory() {
        return this.customerAttributeValueDescriptorModel.getObligatory();
    }

    @Override
    public void setObligatory(final Boolean obligatory) {
        this.customerAttributeValueDescriptorModel.setObligatory(obligatory);
    }

}
