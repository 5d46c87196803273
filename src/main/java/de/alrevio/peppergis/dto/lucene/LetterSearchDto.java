/*
 * Carries the criteria of a letter search as plain fields: identifying numbers, person and company
 * names, dates, area selection, delivery type and attribute values. Every accessor reads or writes
 * its field directly and no field has a starting value, so unset criteria are null.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class LetterSearchDto extends AbstractSearchDto {

	private static final long serialVersionUID = -4087897392024850180L;

	/**
	 * A single area layer, held alongside areaLayerIds, which selects layers by id instead.
	 */
	private AreaLayerDto areaLayerDto;

	private String letterNumber;
	private String customerNumber;
	private String parcelNumber;
	private String firstName;
	private String lastName;
	private String companyName;
	/**
	 * A pair of dates held as one Tupel, kept apart from the import date bounds below.
	 */
	private Tupel<Date, Date> date;
	/**
	 * The import date range is given as two separate values, and either may stay null.
	 */
	private Date importDateFrom;
	private Date importDateTo;
	private String areaObjectName;
	private String areaObjectShortcut;
	private LetterDeliveryType deliveryType;
	/**
	 * Attribute criteria keyed by descriptor; the value type is Object, so what each value must be
	 * is left to the code that reads the map.
	 */
	private Map<LetterAttributeValueDescriptorDto, Object> attributeMap;

	/**
	 * A single date, separate from both the date pair and the import dates.
	 */
	private Date searchDate;
	private Collection<Long> areaLayerIds;
	/**
	 * The area object id is held as a String, not a number.
	 */
	private String areaObjectId;


	public String getLetterNumber() {
		return letterNumber;
	}

	/**
	 * Setters accept null and overwrite the field without any validation.
	 */
	public void setLetterNumber(String letterNumber) {
		this.letterNumber = letterNumber;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getParcelNumber() {
		return parcelNumber;
	}

	public void setParcelNumber(String parcelNumber) {
		this.parcelNumber = parcelNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Tupel<Date, Date> getDate() {
		return date;
	}

	public void setDate(Tupel<Date, Date> date) {
		this.date = date;
	}

	public AreaLayerDto getAreaLayerDto() {
		return areaLayerDto;
	}

	public void setAreaLayerDto(final AreaLayerDto areaLayerDto) {
		this.areaLayerDto = areaLayerDto;
	}

	public Date getImportDateFrom() {
		return importDateFrom;
	}

	public void setImportDateFrom(final Date importDateFrom) {
		this.importDateFrom = importDateFrom;
	}

	public Date getImportDateTo() {
		return importDateTo;
	}

	public void setImportDateTo(final Date importDateTo) {
		this.importDateTo = importDateTo;
	}

	public String getAreaObjectName() {
		return areaObjectName;
	}

	public void setAreaObjectName(final String areaObjectName) {
		this.areaObjectName = areaObjectName;
	}

	public String getAreaObjectShortcut() {
		return areaObjectShortcut;
	}

	public void setAreaObjectShortcut(final String areaObjectShortcut) {
		this.areaObjectShortcut = areaObjectShortcut;
	}

	public LetterDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(final LetterDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Map<LetterAttributeValueDescriptorDto, Object> getAttributeMap() {
		return attributeMap;
	}

	/**
	 * The map is stored as given, so entries the caller adds afterwards become part of the
	 * criteria.
	 */
	public void setAttributeMap(final Map<LetterAttributeValueDescriptorDto, Object> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public Date getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(final Date searchDate) {
		this.searchDate = searchDate;
	}

	public Collection<Long> getAreaLayerIds() {
		return areaLayerIds;
	}

	/**
	 * Stored as given, without copying and without any check for null or empty.
	 */
	public void setAreaLayerIds(final Collection<Long> areaLayerIds) {
		this.areaLayerIds = areaLayerIds;
	}

	public String getAreaObjectId() {
		return areaObjectId;
	}

	public void setAreaObjectId(final String areaObjectId) {
		this.areaObjectId = areaObjectId;
	}

}
