/*
 * Adapts a POI static choice value model to the generic StaticChoiceValueModel interface, passing
 * name, description, sort order and value reads and writes straight to the wrapped model. The
 * back-reference to the owning descriptor is wrapped in a new
 * PoiAttributeValueDescriptorModelAttributeWrapper on read and unwrapped through getAttachedObject
 * on write, with null passing through.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.attribute;

import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class PoiStaticChoiceValueModelWrapper
        implements
        StaticChoiceValueModel<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> {
    /**
     * Shared with the caller. The descriptor wrapper's getStaticChoiceValues creates one of these
     * per child model, so setters here edit those children directly.
     */
    private PoiStaticChoiceAttributeValueModel poiStaticChoiceValueModel;

    public PoiStaticChoiceValueModelWrapper(
            PoiStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.poiStaticChoiceValueModel = staticChoiceValueModel;
    }

    @Override
    public PoiStaticChoiceAttributeValueModel getAttachedObject() {
        return poiStaticChoiceValueModel;
    }

    @Override
    public String getDescription() {
        return poiStaticChoiceValueModel.getDescription();
    }

    @Override
    public String getName() {
        return poiStaticChoiceValueModel.getName();
    }

    @Override
    public Integer getSortOrder() {
        return poiStaticChoiceValueModel.getSortOrder();
    }

    @Override
    public String getValue() {
        return poiStaticChoiceValueModel.getValue();
    }

    @Override
    public void setDescription(String description) {
        poiStaticChoiceValueModel.setDescription(description);

    }

    @Override
    public void setName(String name) {
        poiStaticChoiceValueModel.setName(name);

    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        poiStaticChoiceValueModel.setSortOrder(sortOrder);

    }

    @Override
    public void setValue(String value) {
        poiStaticChoiceValueModel.setValue(value);

    }

    @Override
    public AttributeValueDescriptor<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // Builds a new descriptor wrapper on each call and returns null instead of wrapping a
        // missing descriptor.
        PoiAttributeValueDescriptorModel poiAttributeValueDescriptorModel = poiStaticChoiceValueModel
                .getPoiAttributeValueDescriptor();
        if (poiAttributeValueDescriptorModel == null) {
            return null;
        }
        return new PoiAttributeValueDescriptorModelAttributeWrapper(poiAttributeValueDescriptorModel);
    }


    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // Null detaches the choice from its descriptor. This method changes only the choice's own
        // link and calls nothing on the descriptor's choice collection, so membership is managed
        // through setStaticChoiceValues on the descriptor wrapper.
        if (attributeValueDescriptor == null) {
            poiStaticChoiceValueModel.setPoiAttributeValueDescriptor(null);
        } else {
            poiStaticChoiceValueModel.setPoiAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }
    
    @Override
	public String toString() {
		// Displays the choice by its name, which is null when unset.
		return getName();
	}

}
