/*
 * Adapts one AreaDelivererStaticChoiceAttributeValueModel, a single selectable option of an area
 * deliverer attribute, to the StaticChoiceValueModel interface. Name, description, sort order and
 * value forward straight to the wrapped model. The link back to the owning descriptor is wrapped
 * on read and unwrapped on write, the same way the value wrapper treats its descriptor. Shared
 * code can therefore move from a choice to its descriptor and back, with each step producing new
 * wrapper objects around the same models.
 */
package de.alrevio.peppergis.client.util.wrapper.deliverer.attribute;

import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class AreaDelivererStaticChoiceValueModelWrapper
        implements
        StaticChoiceValueModel<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> {

    /**
     * The wrapped choice. No method guards against null, so a null model fails on the first
     * forwarding call.
     */
    private AreaDelivererStaticChoiceAttributeValueModel areaAreaDelivererStaticChoiceValueModel;

    public AreaDelivererStaticChoiceValueModelWrapper(
            AreaDelivererStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.areaAreaDelivererStaticChoiceValueModel = staticChoiceValueModel;
    }

    @Override
    public AreaDelivererStaticChoiceAttributeValueModel getAttachedObject() {
        return this.areaAreaDelivererStaticChoiceValueModel;
    }

    @Override
    public String getDescription() {
        return this.areaAreaDelivererStaticChoiceValueModel.getDescription();
    }

    @Override
    public String getName() {
        return this.areaAreaDelivererStaticChoiceValueModel.getName();
    }

    @Override
    public Integer getSortOrder() {
        return this.areaAreaDelivererStaticChoiceValueModel.getSortOrder();
    }

    @Override
    public String getValue() {
        return this.areaAreaDelivererStaticChoiceValueModel.getValue();
    }

    @Override
    public void setDescription(String description) {
        this.areaAreaDelivererStaticChoiceValueModel
                .setDescription(description);
    }

    @Override
    public void setName(String name) {
        this.areaAreaDelivererStaticChoiceValueModel.setName(name);
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        this.areaAreaDelivererStaticChoiceValueModel.setSortOrder(sortOrder);
    }

    @Override
    public void setValue(String value) {
        this.areaAreaDelivererStaticChoiceValueModel.setValue(value);
    }

    @Override
    public AttributeValueDescriptor<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // An unlinked choice returns null rather than a wrapper over null; a linked one gets a new
        // descriptor wrapper on every call.
        AreaDelivererAttributeValueDescriptorModel areaAreaDelivererAttributeValueDescriptorModel = this.areaAreaDelivererStaticChoiceValueModel.getAreaDelivererAttributeValueDescriptor();
        if (areaAreaDelivererAttributeValueDescriptorModel == null)
            return null;

        return new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(
                areaAreaDelivererAttributeValueDescriptorModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> attributeValueDescriptor) {

        // Null detaches the choice from its descriptor; otherwise the descriptor's model is stored
        // via getAttachedObject. Only the back-link on this choice model is set here.
        if (attributeValueDescriptor == null) {
            this.areaAreaDelivererStaticChoiceValueModel
                    .setAreaDelivererAttributeValueDescriptor(null);
        } else {
            this.areaAreaDelivererStaticChoiceValueModel
                    .setAreaDelivererAttributeValueDescriptor(
                            attributeValueDescriptor.getAttachedObject());
        }
    }

    @Override
    public String toString() {
        // Lets a choice show by name in text lists; returns null while the name is unset.
        return this.getName();
    }
}
