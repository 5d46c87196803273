/*
 * Adapts a LetterFilterModel to the generic ModelObjectFilter interface by forwarding the name,
 * the attribute value filter and the modifiable flag straight to the wrapped model. Reads and
 * writes therefore act on that model, not on a copy. Two wrappers are equal when their wrapped
 * models are equal, so a fresh wrapper made for each lookup still matches earlier ones in lists,
 * sets and maps.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.filter;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LetterFilterModelWrapper
        implements
        ModelObjectFilter<LetterFilterModel> {

    /**
     * The wrapped model, which every forwarding method reads or writes directly; this wrapper
     * keeps no other state.
     */
    private LetterFilterModel letterFilterModel;

    public LetterFilterModelWrapper(LetterFilterModel letterFilterModel) {
        super();
        this.letterFilterModel = letterFilterModel;
    }

    @Override
    public AttributeValueFilterModel getAttributeValueFilter() {
        return letterFilterModel.getAttributeValueFilter();
    }

    @Override
    public String getName() {
        return letterFilterModel.getName();
    }

    @Override
    public void setAttributeValueFilter(
            AttributeValueFilterModel attributeValueFilter) {
        letterFilterModel.setAttributeValueFilter(attributeValueFilter);
    }

    @Override
    public void setName(String name) {
        letterFilterModel.setName(name);
    }

    @Override
    public LetterFilterModel getAttachedObject() {
        return letterFilterModel;
    }

    @Override
    public String toString() {
        // Returns the model's name, which is null when the model holds none.
        return getName();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LetterFilterModelWrapper){
            LetterFilterModelWrapper other = (LetterFilterModelWrapper) obj;
            // EqualsBuilder.append compares the two models with their own equals and treats two
            // nulls as equal, so wrapper equality is exactly model equality.
            return new EqualsBuilder().append(this.getAttachedObject(), other.getAttachedObject()).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the attached model, matching equals so that equal wrappers always give equal
        // hash codes.
        return new HashCodeBuilder().append(this.getAttachedObject()).toHashCode();
    }

    @Override
    public Boolean getModifiable() {
        return letterFilterModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        letterFilterModel.setModifiable(modifiable);
    }
}
