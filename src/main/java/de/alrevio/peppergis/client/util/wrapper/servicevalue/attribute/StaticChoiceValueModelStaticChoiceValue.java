/*
 * Adapts a base-model static choice value to the shared StaticChoiceValueModel interface, so code
 * written against that interface can read and edit it. Every getter and setter forwards directly
 * to the wrapped model, so edits made through the wrapper change that model itself. The link to
 * the owning descriptor is translated both ways: reading wraps the model's
 * ServiceValueDescriptorModel in a new ServiceValueDescriptorModelAttributeWrapper, and writing
 * unwraps a given descriptor back to its attached model.
 */
package de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

/**
 * The implemented interface and the wrapped model share the simple name StaticChoiceValueModel, so
 * the model class is written fully qualified throughout.
 */
public class StaticChoiceValueModelStaticChoiceValue
        implements
        StaticChoiceValueModel<de.alrevio.peppergis.client.model.base.StaticChoiceValueModel, ServiceValueDescriptorModel>

{

    /**
     * Set once by the constructor without a null check; every member other than getAttachedObject
     * dereferences it, so a wrapper built around null fails on first use.
     */
    private de.alrevio.peppergis.client.model.base.StaticChoiceValueModel staticChoiceValueModel;

    public StaticChoiceValueModelStaticChoiceValue(de.alrevio.peppergis.client.model.base.StaticChoiceValueModel staticChoiceValueModel) {
        this.staticChoiceValueModel = staticChoiceValueModel;
    }

    @Override
    public de.alrevio.peppergis.client.model.base.StaticChoiceValueModel getAttachedObject() {
        return staticChoiceValueModel;
    }

    @Override
    public String getDescription() {
        return staticChoiceValueModel.getDescription();
    }

    @Override
    public String getName() {
        return staticChoiceValueModel.getName();
    }

    @Override
    public Integer getSortOrder() {
        return staticChoiceValueModel.getSortOrder();
    }

    @Override
    public String getValue() {
        return staticChoiceValueModel.getValue();
    }

    @Override
    public void setDescription(String description) {
        staticChoiceValueModel.setDescription(description);

    }

    @Override
    public void setName(String name) {
        staticChoiceValueModel.setName(name);

    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        staticChoiceValueModel.setSortOrder(sortOrder);

    }

    @Override
    public void setValue(String value) {
        staticChoiceValueModel.setValue(value);

    }

    /**
     * A new wrapper is made on each call, so two calls return distinct objects around the same
     * model; with no descriptor set, null is returned rather than a wrapper around null.
     */
    @Override
    public AttributeValueDescriptor<ServiceValueDescriptorModel, de.alrevio.peppergis.client.model.base.StaticChoiceValueModel> getAttributeValueDescriptor() {
        ServiceValueDescriptorModel serviceValueDescriptorModel = staticChoiceValueModel.getServiceValueDescriptor();
        if (serviceValueDescriptorModel == null) return null;
        return new ServiceValueDescriptorModelAttributeWrapper(serviceValueDescriptorModel);
    }

    @Override
    public void setAttributeValueDescriptor(AttributeValueDescriptor<ServiceValueDescriptorModel, de.alrevio.peppergis.client.model.base.StaticChoiceValueModel> attributeValueDescriptor) {

        // Null clears the link; otherwise only the descriptor's attached model is stored, not the
        // wrapper passed in.
        if (attributeValueDescriptor == null) {
            staticChoiceValueModel.setServiceValueDescriptor(null);
        } else {

            staticChoiceValueModel.setServiceValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }

    }

}
