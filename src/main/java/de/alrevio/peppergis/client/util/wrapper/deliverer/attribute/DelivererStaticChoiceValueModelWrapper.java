/*
 * Adapts a deliverer static choice model to the shared StaticChoiceValueModel interface, so lists
 * and selectors written against the generic type can show and edit a choice's name, value,
 * description and sort order. Each accessor forwards to the single wrapped model. The descriptor
 * link is wrapped on read as a DelivererAttributeValueDescriptorModelAttributeWrapper and
 * unwrapped through getAttachedObject on write. This mirrors how
 * DelivererAttributeValueModelAttributeWrapper handles its own links.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class DelivererStaticChoiceValueModelWrapper implements
        StaticChoiceValueModel<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> {

    /**
     * The backing model. The constructor stores it unchecked, and every accessor except
     * getAttachedObject dereferences it.
     */
    private DelivererStaticChoiceAttributeValueModel delivererStaticChoiceValueModel;

    public DelivererStaticChoiceValueModelWrapper(DelivererStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.delivererStaticChoiceValueModel = staticChoiceValueModel;
    }

    /**
     * Returns the wrapped model reference.
     * DelivererAttributeValueModelAttributeWrapper.setStaticChoiceValue stores exactly this object
     * on the value model.
     */
    public DelivererStaticChoiceAttributeValueModel getAttachedObject() {
        return this.delivererStaticChoiceValueModel;
    }

    public String getDescription() {
        return this.delivererStaticChoiceValueModel.getDescription();
    }

    public String getName() {
        return this.delivererStaticChoiceValueModel.getName();
    }

    public Integer getSortOrder() {
        return this.delivererStaticChoiceValueModel.getSortOrder();
    }

    public String getValue() {
        return this.delivererStaticChoiceValueModel.getValue();
    }

    public void setDescription(String description) {
        this.delivererStaticChoiceValueModel.setDescription(description);
    }

    public void setName(String name) {
        this.delivererStaticChoiceValueModel.setName(name);
    }

    public void setSortOrder(Integer sortOrder) {
        this.delivererStaticChoiceValueModel.setSortOrder(sortOrder);
    }

    public void setValue(String value) {
        this.delivererStaticChoiceValueModel.setValue(value);
    }

    @Override
    public AttributeValueDescriptor<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // Returns null when the choice has no descriptor. Otherwise it returns a new wrapper on
        // each call around the shared descriptor model.
        DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptorModel = this.delivererStaticChoiceValueModel.getDelivererAttributeValueDescriptor();
        if (delivererAttributeValueDescriptorModel == null) {
            return null;
        }
        return new DelivererAttributeValueDescriptorModelAttributeWrapper(delivererAttributeValueDescriptorModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // Null clears the link. This case is split off because getAttachedObject cannot be called
        // on a null argument.
        if (attributeValueDescriptor == null) {
            this.delivererStaticChoiceValueModel.setDelivererAttributeValueDescriptor(null);
        } else {
            this.delivererStaticChoiceValueModel.setDelivererAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    @Override
    public String toString() {
        return getName();
    }

}
