package de.alrevio.peppergis.dto.lucene;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;

import java.util.Date;
import java.util.Map;

/**
 * Dto to find parcel documents by lucene search.
 */
public interface ParcelSearchDto extends SearchDto {
	/**
	 * Gets the areaLayerDto to search for. Only areaObjects and areaLayerDtos
	 * of this areaLayerDto are considered.
	 * 
	 * @return The areaLayerDto.
	 */
	AreaLayerDto getAreaLayerDto();

	/**
	 * Sets the areaLayerDto to search for. Only areaObjects and areaLayerDtos
	 * of this areaLayerDto are considered.
	 * 
	 * @param areaLayerDto The areaLayerDto to set.
	 */
	void setAreaLayerDto(AreaLayerDto areaLayerDto);

	/**
	 * Gets the string representation of the id of the areaObject the parcels
	 * should be in.
	 * 
	 * @return The id of the areaObject the parcels should be in.
	 */
	String getAreaObjectId();

	/**
	 * Sets the string representation of the id of the areaObject the parcels
	 * should be in.
	 * 
	 * @param areaObjectId The id of the areaObject the parcels should be in.
	 */
	void setAreaObjectId(String areaObjectId);

	/**
	 * Gets the name of the areaObject the parcels should be in.
	 * 
	 * @return The name of the areaObject the parcels should be in.
	 */
	String getAreaObjectName();

	/**
	 * Sets the name of the areaObject the parcels should be in.
	 * 
	 * @param areaObjectName The name of the areaObject the parcels should be
	 *            in.
	 */
	void setAreaObjectName(String areaObjectName);

	/**
	 * Gets the date, that must be smaller or equal to the importDate of parcels
	 * to search for.
	 * 
	 * @return The importDateFrom.
	 */
	Date getImportDateFrom();

	/**
	 * Sets the date, that must be smaller or equal to the importDate of parcels
	 * to search for.
	 * 
	 * @param importDateFrom The importDateFrom to set.
	 */
	void setImportDateFrom(Date importDateFrom);

	/**
	 * Gets the date, that must be greater or equal to the importDate of parcels
	 * to search for.
	 * 
	 * @return The importDateTo.
	 */
	Date getImportDateTo();

	/**
	 * Sets the date, that must be greater or equal to the importDate of parcels
	 * to search for.
	 * 
	 * @param importDateTo The importDateTo to set.
	 */
	void setImportDateTo(Date importDateTo);

	/**
	 * Gets the minimal matching rate.
	 * 
	 * @return The minimal matching rate.
	 */
	Double getDesiredMatching();

	/**
	 * Sets the minimal matching rate.
	 * 
	 * @param desiredMatching The desiredMatching to set.
	 */
	void setDesiredMatching(Double desiredMatching);

	/**
	 * Gets the key.
	 * 
	 * @return The key.
	 */
	String getKey();

	/**
	 * Sets the key.
	 * 
	 * @param key The key to set.
	 */
	void setKey(String key);

	/**
	 * Gets the parcel type to search for.
	 * 
	 * @return The parcel type.
	 */
	ParcelType getType();

	/**
	 * Sets the parcel type to search for.
	 * 
	 * @param type The type to set.
	 */
	void setType(ParcelType type);

	/**
	 * Gets the attributeMap, that is used as additional search criteria.
	 * 
	 * @return The attributeMap.
	 */
	Map<ParcelAttributeValueDescriptorDto, Object> getAttributeMap();

	/**
	 * Sets the attributeMap, that is used as additional search criteria.
	 * 
	 * @param attributeMap The attributeMap to set.
	 */
	void setAttributeMap(Map<ParcelAttributeValueDescriptorDto, Object> attributeMap);

	/**
	 * Gets the date, that must be between the startDate and the endDate of
	 * parcels to search for.
	 * 
	 * @return The date.
	 */
	Date getDate();

	/**
	 * Sets the date, that must be between the startDate and the endDate of
	 * parcels to search for.
	 * 
	 * @param date The date to set.
	 */
	void setDate(Date date);


	/**
	 * Gets the searchForInactive flag.
	 * 
	 * @return The searchForInactive flag, may be null.
	 */
	Boolean getSearchForInactive();


	/**
	 * Sets the searchForInactive flag.
	 * 
	 * @param searchForInactive The flag to set.
	 */
	void setSearchForInactive(Boolean searchForInactive);


}
