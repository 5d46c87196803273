/*
 * Key made of a numeric id and a deliverer type, so staff of different types with the same id stay
 * distinct. Equality and hash code both combine the type and the id.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.type.DelivererType;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class StaffId implements Serializable {

	private static final long serialVersionUID = -7920957591449156513L;
	
	private long id;
	
	private DelivererType type;
	
	public StaffId(long id, DelivererType type) {
		this.id = id;
		this.type = type;
	}
	
	public long getId() {
		return id;
	}

	public DelivererType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(type)
		.append(id)
		.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// can still compare equal.
		if (obj instanceof StaffId) {
			EqualsBuilder eq = new EqualsBuilder()
			.append(this.type, ((StaffId)obj).type)
			.append(this.id, ((StaffId)obj).id);
			return eq.isEquals();
		}
		else {
			return false;
		}
	}

	@Override
	public String toString() {
		// For id 7 and a null type this prints "null-7".
		return this.type + "-"+this.id;
	}	

}
