/*
 * Event describing a change to a model: its source, a change type, optional old and new values,
 * and an optional enum naming the changed property. Equality and hash code cover all five parts,
 * so two events with the same source, type, property and values compare equal. The static
 * factories fill in the type and leave the other fields null. Only the update factory sets values
 * and a property.
 */
package org.ralsarix.model;

import java.util.EventObject;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ValueChangeEvent extends EventObject {
	private static final long serialVersionUID = -7732777340945660160L;

	/**
	 * UPDATE is the type used by the models' fireValueChanged methods; the other types come from
	 * callers through createEvent or the factories below.
	 */
	public enum Type {
		DELETE, INSERT, UPDATE, UNDELETE, REPLACE, UNCREATE, FILTER;
	};
	
	private Object newValue;
	private Object oldValue;
	private Type type;
	private Enum<?> property;
	
	/**
	 * The new value comes before the old value here, while createUpdateModelValueChangeEvent takes
	 * the old value first and swaps them when calling this constructor.
	 */
	public ValueChangeEvent(Object source, Type type, Object newValue, Object oldValue, Enum<?> property) {
		super(source);
		this.newValue = newValue;
		this.oldValue = oldValue;
		this.type = type;
		this.property = property;
	}
	
	public Object getNewValue() {
		return newValue;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Type getType() {
		return type;
	}
	
	public Enum<?> getProperty() {
		return property;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ValueChangeEvent) {
			ValueChangeEvent other = (ValueChangeEvent) obj;
			// EqualsBuilder compares each pair with equals, and null matches only null, so the
			// source is compared by equality rather than identity.
			return new EqualsBuilder()
					.append(this.getSource(), other.getSource())
					.append(this.getType(), other.getType())
					.append(this.getProperty(), other.getProperty())
					.append(this.getOldValue(), other.getOldValue())
					.append(this.getNewValue(), other.getNewValue())
					.isEquals();
		} else {
			return false;
		}
	};
	
	@Override
	public int hashCode() {
		// The same fields are appended in the same order as in equals, so equal events always have
		// equal hash codes.
		return new HashCodeBuilder()
				.append(getSource())
				.append(getType())
				.append(getProperty())
				.append(getOldValue())
				.append(getNewValue())
				.toHashCode();
	};
	
	/**
	 * All value fields and the property are left null, so a PropertyValueChangeListener holding
	 * only real enum constants ignores these events.
	 */
	public static ValueChangeEvent createEvent(Object source, Type type) {
		return new ValueChangeEvent(source, type, null, null, null);
	}
	
	public static ValueChangeEvent createCreationModelValueChangeEvent(Object source) {
		return new ValueChangeEvent(source, Type.INSERT, null, null, null);
	}
	
	public static ValueChangeEvent createDeletionModelValueChangeEvent(Object source) {
		return new ValueChangeEvent(source, Type.DELETE, null, null, null);
	}

	public static ValueChangeEvent createUndeletionModelValueChangeEvent(Object source) {
		return new ValueChangeEvent(source, Type.UNDELETE, null, null, null);
	}

	/**
	 * Note the parameter order, old value then new value, which this method passes to the
	 * constructor as new then old.
	 */
	public static ValueChangeEvent createUpdateModelValueChangeEvent(Object source, Enum<?> property, Object oldValue, Object newValue) {
		return new ValueChangeEvent(source, Type.UPDATE, newValue, oldValue, property);
	}

	public static ValueChangeEvent createUncreateModelValueChangeEvent(Object source) {
		return new ValueChangeEvent(source, Type.UNCREATE, null, null, null);
	}
}
