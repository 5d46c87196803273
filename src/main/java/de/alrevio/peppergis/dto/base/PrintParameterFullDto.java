/*
 * Holds one print setting, identified by the object it applies to and a key, with its value in one
 * of four typed slots. Accessors are plain field reads and writes.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.PrintObject;
import de.alrevio.peppergis.type.PrintParameterKey;

/**
 * Full form of a print parameter, with the values and relations its client model reads and writes.
 */
public class PrintParameterFullDto extends AbstractSpecificDto implements PrintParameterDto {
	private static final long serialVersionUID = -7498829826249673796L;

	private PrintObject printObject;
	private PrintParameterKey key;
	/**
	 * The four value slots are independent and all start null. Nothing here ties which slot is
	 * filled to the key, and any number of slots may be set at once. Unboxing a null integerValue,
	 * floatValue or booleanValue into a primitive throws NullPointerException.
	 */
	private String stringValue;
	private Integer integerValue;
	private Double floatValue;
	private Boolean booleanValue;

	public PrintParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public PrintParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	public PrintObject getPrintObject() {
		return printObject;
	}

	public void setPrintObject(PrintObject printObject) {
		this.printObject = printObject;
	}

	public PrintParameterKey getKey() {
		return key;
	}

	public void setKey(PrintParameterKey key) {
		this.key = key;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}

	public Double getFloatValue() {
		return floatValue;
	}

	public void setFloatValue(Double floatValue) {
		this.floatValue = floatValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}
}
