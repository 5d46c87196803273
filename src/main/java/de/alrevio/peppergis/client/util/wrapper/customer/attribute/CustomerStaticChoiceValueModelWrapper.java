/*
 * Presents a customer static choice model through the shared static-choice interface, forwarding
 * name, description, sort order and value straight to the wrapped model. The link back to the
 * owning descriptor is converted at the boundary in both directions. This class pairs with the
 * descriptor wrapper, whose getStaticChoiceValues builds instances of it.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.attribute;

import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class CustomerStaticChoiceValueModelWrapper
        implements
            StaticChoiceValueModel<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> {

    /**
     * The field is assigned only in the constructor without a null check, so the delegating
     * accessors need it to be non-null.
     */
    private CustomerStaticChoiceAttributeValueModel customerStaticChoiceValueModel;

    public CustomerStaticChoiceValueModelWrapper(
                                                 final CustomerStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.customerStaticChoiceValueModel = staticChoiceValueModel;
    }

    @Override
    public CustomerStaticChoiceAttributeValueModel getAttachedObject() {
        return this.customerStaticChoiceValueModel;
    }

    @Override
    public String getDescription() {
        return this.customerStaticChoiceValueModel.getDescription();
    }

    @Override
    public String getName() {
        return this.customerStaticChoiceValueModel.getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.customerStaticChoiceValueModel.getSortOrder();
    }

    @Override
    public String getValue() {
        return this.customerStaticChoiceValueModel.getValue();
    }

    @Override
    public void setDescription(final String description) {
        this.customerStaticChoiceValueModel.setDescription(description);
    }

    @Override
    public void setName(final String name) {
        this.customerStaticChoiceValueModel.setName(name);
    }

    @Override
    public void setSortOrder(final Integer sortOrder) {
        this.customerStaticChoiceValueModel.setSortOrder(sortOrder);
    }

    @Override
    public void setValue(final String value) {
        this.customerStaticChoiceValueModel.setValue(value);
    }

    /**
     * Returns null when the choice has no descriptor, and otherwise a new descriptor wrapper per
     * call; since that wrapper lacks an equals override, results from two calls are distinct and
     * not equal.
     */
    @Override
    public AttributeValueDescriptor<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        final CustomerAttributeValueDescriptorModel customerAttributeValueDescriptorModel =
            this.customerStaticChoiceValueModel.getCustomerAttributeValueDescriptor();
        if (customerAttributeValueDescriptorModel == null) {
            return null;
        }
        return new CustomerAttributeValueDescriptorModelAttributeWrapper(
            customerAttributeValueDescriptorModel);
    }

    /**
     * Stores only the descriptor's attached model, and null clears the link. Only the choice
     * model's setter is called here; the descriptor's own choice list is set through
     * setStaticChoiceValues on the descriptor wrapper.
     */
    @Override
    public void setAttributeValueDescriptor(
                                            final AttributeValueDescriptor<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        if (attributeValueDescriptor == null) {
            this.customerStaticChoiceValueModel.setCustomerAttributeValueDescriptor(null);
        } else {
            this.customerStaticChoiceValueModel
                .setCustomerAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }

    }

    /**
     * Shows the choice name as display text, and returns null when the name is null.
     */
    @Override
    public String toString() {
        return this.getName();
    }

}
