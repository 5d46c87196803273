/*
 * Wraps either an attribute value descriptor or a special attribute value key, so both kinds can
 * sit side by side as entries of one combo box. Each constructor sets only one of the two fields,
 * and getAttributeValueType and toString read whichever is present. equals and hashCode both use
 * the two fields, so two elements match when they hold equal descriptors and the same special key.
 */
package de.alrevio.peppergis.client.gui.attribute.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class FilterValueDescriptorElement<T extends Model, S extends Model> {
	private AttributeValueDescriptorModel<T, S> descriptor;
	private SpecialAttributeValueKey specialAttributeValueKey;

	public FilterValueDescriptorElement(
			AttributeValueDescriptorModel<T, S> descriptor) {
		this.descriptor = descriptor;
	}

	public FilterValueDescriptorElement(
			SpecialAttributeValueKey specialAttributeValueKey) {
		this.specialAttributeValueKey = specialAttributeValueKey;
	}

	public AttributeValueDescriptorModel<T, S> getDescriptor() {
		return descriptor;
	}

	public SpecialAttributeValueKey getSpecialAttributeValueKey() {
		return specialAttributeValueKey;
	}

	/**
	 * A set special key takes precedence. Otherwise the value type comes from the descriptor.
	 */
	public AttributeValueType getAttributeValueType() {
		if (specialAttributeValueKey == null)
			return descriptor.getAttributeValueType();
		else
			return specialAttributeValueKey.getAttributeValueType();
	}

	@Override
	public String toString() {
		// Supplies the combo box label: the descriptor name, else the resolved enum message for
		// the special key, else an empty string.
		if (descriptor != null)
			return descriptor.getName();
		else if (specialAttributeValueKey != null)
			return ModelEnviroment.getMessageResolver()
					.resolveMessageForEnum(specialAttributeValueKey);
		else
			return "";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FilterValueDescriptorElement<?, ?>) {
			FilterValueDescriptorElement<?, ?> other = (FilterValueDescriptorElement<?, ?>) obj;

			// EqualsBuilder counts two nulls as equal, so two descriptor-only elements are equal
			// when their descriptors are equal.
			return new EqualsBuilder().append(this.descriptor,
					other.descriptor).append(
					this.specialAttributeValueKey,
					other.specialAttributeValueKey).isEquals();
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal elements always produce the same
		// hash.
		return new HashCodeBuilder().append(descriptor).append(
				specialAttributeValueKey).toHashCode();
	}

}
