/*
 * Represents one entry of a disjunct class quick filter, holding either an attribute value
 * descriptor or a special attribute value key depending on which constructor built it. Type,
 * equality and display text are each taken from whichever of the two is set.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DisjunctClassQuickFilterElement<U extends AttributeValueDescriptorModel> {
	private U descriptor;
	private SpecialAttributeValueKey specialKey;

	public DisjunctClassQuickFilterElement(U descriptor) {
		this.descriptor = descriptor;
	}

	public DisjunctClassQuickFilterElement(SpecialAttributeValueKey specialKey) {
		this.specialKey = specialKey;
	}

	public SpecialAttributeValueKey getSpecialKey() {
		return specialKey;
	}

	public U getDescriptor() {

		return descriptor;
	}

	public AttributeValueType getAttributeValueType() {
		// A null special key means the element was built from a descriptor.
		if (specialKey == null) {
			return descriptor.getAttributeValueType();
		}
		return specialKey.getAttributeValueType();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DisjunctClassQuickFilterElement) {
			DisjunctClassQuickFilterElement<U> other = (DisjunctClassQuickFilterElement<U>) obj;
			// Compares both fields; the unset one is null on both sides and EqualsBuilder counts
			// two nulls as equal. The type parameter is not checked at runtime, so the cast cannot
			// fail.
			return new EqualsBuilder().append(this.descriptor, other.descriptor).append(this.specialKey, other.specialKey).isEquals();
		} else {
			return false;
		}

	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal elements always produce equal hash codes.
		return new HashCodeBuilder().append(descriptor).append(specialKey).toHashCode();
	}

	@Override
	public String toString() {
		if (specialKey == null) {
			return descriptor.getName();
		} else {
			// Special keys show localized enum text instead of a descriptor name.
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey);
		}

	}
}
