/*
 * Adapts a letter static choice model, which is one selectable entry of a descriptor's choice
 * list, to the shared StaticChoiceValueModel interface. Name, value, description and sort order
 * forward to the single wrapped model. The link back to the owning descriptor is wrapped in a new
 * LetterAttributeValueDescriptorModelAttributeWrapper on read and unwrapped through
 * getAttachedObject on write. Instances are created by
 * LetterAttributeValueDescriptorModelAttributeWrapper.getStaticChoiceValues and
 * LetterAttributeValueModelAttributeWrapper.getStaticChoiceValue.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.attribute;

import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class LetterStaticChoiceValueModelWrapper implements StaticChoiceValueModel<LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> {

    /**
     * The backing model. The constructor stores it unchecked, and every accessor except
     * getAttachedObject dereferences it.
     */
    private LetterStaticChoiceAttributeValueModel letterStaticChoiceValueModel;

    public LetterStaticChoiceValueModelWrapper(LetterStaticChoiceAttributeValueModel staticChoiceValueModel) {
        this.letterStaticChoiceValueModel = staticChoiceValueModel;
    }

    /**
     * Returns the wrapped reference. The descriptor wrapper's setStaticChoiceValues adds exactly
     * this object to its model.
     */
    public LetterStaticChoiceAttributeValueModel getAttachedObject() {
        return this.letterStaticChoiceValueModel;
    }

    public String getDescription() {
        return this.letterStaticChoiceValueModel.getDescription();
    }

    public String getName() {
        return this.letterStaticChoiceValueModel.getName();
    }

    public Integer getSortOrder() {
        return this.letterStaticChoiceValueModel.getSortOrder();
    }

    public String getValue() {
        return this.letterStaticChoiceValueModel.getValue();
    }

    public void setDescription(String description) {
        this.letterStaticChoiceValueModel.setDescription(description);
    }

    public void setName(String name) {
        this.letterStaticChoiceValueModel.setName(name);
    }

    public void setSortOrder(Integer sortOrder) {
        this.letterStaticChoiceValueModel.setSortOrder(sortOrder);
    }

    public void setValue(String value) {
        this.letterStaticChoiceValueModel.setValue(value);
    }

    @Override
    public AttributeValueDescriptor<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        // Returns null when the choice belongs to no descriptor. Otherwise it returns a new
        // wrapper on each call around the shared descriptor model.
        LetterAttributeValueDescriptorModel letterAttributeValueDescriptorModel = this.letterStaticChoiceValueModel.getLetterAttributeValueDescriptor();
        if (letterAttributeValueDescriptorModel == null) {
            return null;
        }
        return new LetterAttributeValueDescriptorModelAttributeWrapper(letterAttributeValueDescriptorModel);
    }

    @Override
    public void setAttributeValueDescriptor(
            AttributeValueDescriptor<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        // Null unlinks the descriptor. This case is split off because the else branch calls
        // getAttachedObject on the argument.
        if (attributeValueDescriptor == null) {
            this.letterStaticChoiceValueModel.setLetterAttributeValueDescriptor(null);
        } else {
            this.letterStaticChoiceValueModel.setLetterAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }

    }

    @Override
    public String toString() {
        return getName();
    }

}
