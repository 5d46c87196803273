package de.alrevio.peppergis.dto.attribute;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * One value of an attribute, valid from its date on until a later value of the same attribute
 * replaces it.
 */
public class AttributeDto implements Serializable {

	private static final long serialVersionUID = -4611523248637869479L;

	private Serializable value;
	private Date validFrom;

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	/**
	 * Null means valid from the beginning.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	/**
	 * The value in force at date: of those not valid only after date, the one valid from the latest
	 * date. Null when there is none; a null date takes the latest value.
	 */
	public static AttributeDto getCurrentAttribute(Collection<AttributeDto> attributes, Date date) {
		AttributeDto current = null;
		for (AttributeDto attribute : attributes) {
			Date from = attribute.getValidFrom();
			if (from != null && date != null && from.after(date)) {
				continue;
			}
			if (current == null || from != null && (current.getValidFrom() == null || from.after(current.getValidFrom()))) {
				current = attribute;
			}
		}
		return current;
	}
}
