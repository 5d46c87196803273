/*
 * Adapts a ServiceValueDescriptorModel to the generic AttributeValueDescriptorModel from the
 * common wrapper package, forwarding most properties to the wrapped descriptor. Names differ in
 * two places: the attribute value type maps to the service value type and the attribute group maps
 * to the descriptor's group. Static choice values cross the boundary in wrapped form: the getter
 * builds a fresh list of wrappers and the setter unwraps each entry back into the descriptor.
 * getAttachedObject and hasNullObject let callers reach the raw descriptor and test for a wrapper
 * built around null.
 */
package de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.List;

public class ServiceValueDescriptorModelAttributeWrapper implements AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> {
    /**
     * May be null; only hasNullObject, getAttachedObject and the obligatory methods work without
     * dereferencing it.
     */
    private ServiceValueDescriptorModel serviceValueDescriptorModel;

    /**
     * Accepts null without complaint; callers can check hasNullObject before calling the
     * forwarding methods.
     */
    public ServiceValueDescriptorModelAttributeWrapper(ServiceValueDescriptorModel serviceValueDescriptorModel) {
        this.serviceValueDescriptorModel = serviceValueDescriptorModel;
    }

    /**
     * Returns the raw descriptor, which is how other wrappers unwrap this one when storing it on a
     * service value.
     */
    @Override
    public ServiceValueDescriptorModel getAttachedObject() {
        return serviceValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return serviceValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return serviceValueDescriptorModel.getKey();
    }

    /**
     * Reads the descriptor's service value type; the matching setter writes the same field.
     */
    @Override
    public AttributeValueType getAttributeValueType() {
        return serviceValueDescriptorModel.getServiceValueType();
    }

    @Override
    public void setEditable(Boolean editable) {
        serviceValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(String key) {
        serviceValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(AttributeValueType serviceValueType) {
        serviceValueDescriptorModel.setServiceValueType(serviceValueType);
    }

    /**
     * Builds a new list on each call, pre-sized by countStaticChoiceValues, wrapping each model in
     * a fresh StaticChoiceValueModelStaticChoiceValue in iteration order; for three choice values
     * the result holds three new wrappers. Editing the list does not change the descriptor; pass
     * it to setStaticChoiceValues instead.
     */
    @Override
    public List<StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel>> getStaticChoiceValues() {
        List<StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel>> list = new ArrayList<>(serviceValueDescriptorModel.countStaticChoiceValues());
        for(StaticChoiceValueModel staticChoiceValueModel : serviceValueDescriptorModel.iterableStaticChoiceValues()){
            list.add(new StaticChoiceValueModelStaticChoiceValue(staticChoiceValueModel));
        }
        return list;
    }

    @Override
    public void setStaticChoiceValues(List<StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel>> staticChoiceValues) {
        // Clearing first makes the list a full replacement rather than an append: with A and B
        // stored, passing [B, C] leaves B and C. The list must not be null, since the loop would
        // throw after the clear has already emptied the descriptor.
        serviceValueDescriptorModel.clearStaticChoiceValues();
        for(StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel> staticChoiceValue : staticChoiceValues){
            // Each entry is unwrapped to its underlying StaticChoiceValueModel before being added
            // to the descriptor.
            serviceValueDescriptorModel.addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public String getName() {
        return serviceValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        serviceValueDescriptorModel.setName(name);
    }

    @Override
    public String getDescription() {
        return serviceValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        serviceValueDescriptorModel.setDescription(description);
    }

    @Override
    public Integer getSortOrder() {
        return serviceValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        serviceValueDescriptorModel.setSortOrder(sortOrder);
    }

    @Override
    public Boolean getModifiable() {
        return serviceValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        serviceValueDescriptorModel.setModifiable(modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return serviceValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        serviceValueDescriptorModel.setCanPrint(canPrint);
    }

    @Override
    public Integer getPrintSortOrder() {
        return serviceValueDescriptorModel.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        serviceValueDescriptorModel.setPrintSortOrder(printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return serviceValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        serviceValueDescriptorModel.setPrintLength(printLength);
    }

    /**
     * The interface's attribute group is the descriptor's group property.
     */
    @Override
    public AttributeGroupModel getAttributeGroup() {
        return serviceValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        serviceValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getUpperLimit() {
        return serviceValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        serviceValueDescriptorModel.setUpperLimit(upperLimit);
    }

    @Override
    public Double getLowerLimit() {
        return serviceValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        serviceValueDescriptorModel.setLowerLimit(lowerLimit);
    }

    /**
     * Does not dereference the field, so it can be called on a wrapper built around null, where
     * the forwarding methods would throw.
     */
    @Override
    public boolean hasNullObject() {
        return serviceValueDescriptorModel==null;
    }

    @Override
    public Long getId() {
        return serviceValueDescriptorModel.getId();
    }

    /**
     * Returns null here, whereas the other descriptor wrapper in this package returns false for
     * the same property.
     */
    @Override
    public Boolean getObligatory() {
        return null;
    }

    /**
     * The value is discarded; getObligatory still returns null.
     */
    @Override
    public void setObligatory(Boolean obligatory) {

    }
}
