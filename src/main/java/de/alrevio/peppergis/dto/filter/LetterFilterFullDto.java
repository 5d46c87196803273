/*
 * Describes one letter filter by name, letter number, delivery type and a date range, plus
 * optional area relations and an attribute value filter. Each field is set and read only through
 * its own plain accessor pair, with no validation or cross-field logic. The full area relation
 * form points back to a LetterFilterDto, so the objects can refer to each other in a cycle.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.Date;

/**
 * Full form of a letter filter, with the values and relations its client model reads and writes.
 */
public class LetterFilterFullDto extends AbstractSpecificDto implements LetterFilterDto {
	private static final long serialVersionUID = -7688552006282249442L;

	private String name;
	private String letterNumber;
	/**
	 * This flag and the relation array are independent: setting it to false does not clear the
	 * array, and setting the array does not turn it on.
	 */
	private Boolean letterFilterAreaEnabled;
	private LetterFilterAreaRelationDto[] letterFilterAreaRelation;
	private LetterDeliveryType deliveryType;
	/**
	 * No rule here keeps startDate before endDate, and either may be null.
	 */
	private Date startDate;
	private Date endDate;
	private AttributeValueFilterDto attributeValueFilter;
	private Boolean modifiable;

	public LetterFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetterNumber() {
		return letterNumber;
	}

	public void setLetterNumber(String letterNumber) {
		this.letterNumber = letterNumber;
	}

	public Boolean getLetterFilterAreaEnabled() {
		return letterFilterAreaEnabled;
	}

	public void setLetterFilterAreaEnabled(Boolean letterFilterAreaEnabled) {
		this.letterFilterAreaEnabled = letterFilterAreaEnabled;
	}

	public LetterFilterAreaRelationDto[] getLetterFilterAreaRelation() {
		return letterFilterAreaRelation;
	}

	public void setLetterFilterAreaRelation(LetterFilterAreaRelationDto[] letterFilterAreaRelation) {
		this.letterFilterAreaRelation = letterFilterAreaRelation;
	}

	public LetterDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(LetterDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * java.util.Date is mutable and the reference is stored as given, so changing the passed Date
	 * later also changes this filter's start.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public AttributeValueFilterDto getAttributeValueFilter() {
		return attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterDto attributeValueFilter) {
		this.attributeValueFilter = attributeValueFilter;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
