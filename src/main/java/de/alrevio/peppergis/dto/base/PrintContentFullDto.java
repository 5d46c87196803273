/*
 * Mutable holder describing one print content entry: the print object and key it belongs to,
 * whether it can be printed, and its sort order and length. Values are stored and returned exactly
 * as given.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintObject;

/**
 * Full Dto.
 * 
 */
public class PrintContentFullDto extends AbstractSpecificDto implements PrintContentDto {

	private static final long serialVersionUID = -4874236737667348095L;

	public PrintContentFullDto(Long id, Long version) {
		super(id, version);
	}

	public PrintContentFullDto(Long replaceId) {
		super(replaceId);
	}

	private PrintObject printObject;
	private PrintContentKey key;
	/**
	 * Boxed, so three states are possible (true, false, null); unboxing null throws
	 * NullPointerException.
	 */
	private Boolean canPrint;
	/**
	 * No range check, so zero, negative and duplicate orders are all accepted.
	 */
	private Integer printSortOrder;
	/**
	 * Boxed and unchecked like printSortOrder; it may be null or any int.
	 */
	private Integer printLength;

	public PrintObject getPrintObject() {
		return this.printObject;
	}

	public void setPrintObject(PrintObject printObject) {
		this.printObject = printObject;
	}

	public PrintContentKey getKey() {
		return this.key;
	}

	public void setKey(PrintContentKey key) {
		this.key = key;
	}

	public Boolean getCanPrint() {
		return this.canPrint;
	}

	public void setCanPrint(Boolean canPrint) {
		this.canPrint = canPrint;
	}

	public Integer getPrintSortOrder() {
		return this.printSortOrder;
	}

	public void setPrintSortOrder(Integer printSortOrder) {
		this.printSortOrder = printSortOrder;
	}

	public Integer getPrintLength() {
		return this.printLength;
	}

	public void setPrintLength(Integer printLength) {
		this.printLength = printLength;
	}

}
