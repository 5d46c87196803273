/*
 * Declares the criteria of a point-of-interest search as paired getters and setters. POI number,
 * POI name and personnel number are text, and each has its own SearchType that selects how it is
 * matched. The POI types, an area layer, a location and a date complete the criteria.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.search.SearchType;

import java.util.Date;

public interface PoiSearchDto
{
	LocationSearchDto getLocationSearchDto();

	void setLocationSearchDto(LocationSearchDto locationSearchDto);

	String getPoiNumber();

	void setPoiNumber(String poiNumber);

	String getPoiName();

	void setPoiName(String poiName);

	PoiSearchType[] getPoiTypes();

	void setPoiTypes(PoiSearchType[] poiTypes);

	AreaLayerDto getAreaLayerDto();

	void setAreaLayerDto(AreaLayerDto areaLayerDto);

	SearchType getPoiNumberSearchType();

	void setPoiNumberSearchType(SearchType poiNumberSearchType);

	SearchType getPoiNameSearchType();

	void setPoiNameSearchType(SearchType poiNameSearchType);

	SearchType getPersonnelSearchType();

	void setPersonnelSearchType(SearchType personellSearchType);

	String getPersonnelNumber();

	void setPersonnelNumber(String personellNumber);

	Date getDate();

	void setDate(Date date);
}
