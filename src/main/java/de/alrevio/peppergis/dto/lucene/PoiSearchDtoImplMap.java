/*
 * Presents POI search criteria over a nested filter map: the outer key is a DataManagerFilters
 * group and the inner map holds that group's fields. POI number and personnel number live in the
 * ID group, and the name lives in the DETAILS group under CUSTOMERNAME. Types, area layer, search
 * types and date are plain fields of this object. Reads and writes of the map-backed criteria go
 * through getMap, so the matching inner map must already exist.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.util.search.SearchType;

import java.util.Date;
import java.util.Map;

public class PoiSearchDtoImplMap extends AbstractSearchDtoMap implements PoiSearchDto
{

	private static final long serialVersionUID = 943492299874442621L;

	private PoiSearchType[] poiTypes;

	private DataManagerType specificPoiType;

	private AreaLayerDto areaLayerDto;

	/**
	 * All search types here default to WILD_CARD, unlike the field-based POI search DTO, which
	 * uses MATCH_START and FUZZY.
	 */
	private SearchType poiNumberSearchType = SearchType.WILD_CARD;

	private SearchType poiNameSearchType = SearchType.WILD_CARD;

	private SearchType areaShortcutSearchType = SearchType.WILD_CARD;
	
	private SearchType areaDisplayNameSearchType = SearchType.WILD_CARD;

	private SearchType personnelSearchType = SearchType.WILD_CARD;

	private Date date;

	public PoiSearchDtoImplMap(Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map)
	{
		setMap(map);
	}

	@Override
	public String getPoiNumber()
	{
		// Throws NullPointerException when the map has no ID group; when the group exists but
		// holds no POI entry, null is returned.
		return (String) getMap().get(DataManagerFilters.ID).get(DataManagerFilters.IDFields.POI);
	}

	@Override
	public void setPoiNumber(String poiNumber)
	{
		// The inner map's key type is a wildcard, so it is cast to a typed map before put. The
		// value goes into the existing inner map, and no group is created when ID is missing.
		Map<DataManagerFilters.IDFields, Object> idMap = (Map<DataManagerFilters.IDFields, Object>) getMap().get(
			DataManagerFilters.ID);
		idMap.put(DataManagerFilters.IDFields.POI, poiNumber);
	}

	@Override
	public String getPoiName()
	{
		// The POI name is read from the CUSTOMERNAME detail field, the same key that setPoiName
		// writes.
		return (String) getMap().get(DataManagerFilters.DETAILS).get(DataManagerFilters.DetailsFields.CUSTOMERNAME);
	}

	@Override
	public void setPoiName(String poiName)
	{
		Map<DataManagerFilters.DetailsFields, Object> detailsMap = (Map<DataManagerFilters.DetailsFields, Object>) getMap()
			.get(DataManagerFilters.DETAILS);
		detailsMap.put(DataManagerFilters.DetailsFields.CUSTOMERNAME, poiName);
	}

	@Override
	public PoiSearchType[] getPoiTypes()
	{
		return poiTypes;
	}

	@Override
	public void setPoiTypes(PoiSearchType[] areaObjectName)
	{
		this.poiTypes = areaObjectName;
	}

	@Override
	public AreaLayerDto getAreaLayerDto()
	{
		return areaLayerDto;
	}

	@Override
	public void setAreaLayerDto(AreaLayerDto areaId)
	{
		this.areaLayerDto = areaId;
	}

	@Override
	public SearchType getPoiNumberSearchType()
	{
		return poiNumberSearchType;
	}

	@Override
	public void setPoiNumberSearchType(SearchType subscriptionNumberSearchType)
	{
		this.poiNumberSearchType = subscriptionNumberSearchType;
	}

	@Override
	public SearchType getPoiNameSearchType()
	{
		return poiNameSearchType;
	}

	@Override
	public void setPoiNameSearchType(SearchType customerNumberSearchType)
	{
		this.poiNameSearchType = customerNumberSearchType;
	}

	@Override
	public SearchType getPersonnelSearchType()
	{
		return personnelSearchType;
	}

	@Override
	public void setPersonnelSearchType(SearchType personellSearchType)
	{
		this.personnelSearchType = personellSearchType;
	}

	@Override
	public String getPersonnelNumber()
	{
		return (String) getMap().get(DataManagerFilters.ID).get(DataManagerFilters.IDFields.PERSONAL);
	}

	@Override
	public void setPersonnelNumber(String personellNumber)
	{
		Map<DataManagerFilters.IDFields, Object> map = (Map<DataManagerFilters.IDFields, Object>) getMap().get(
			DataManagerFilters.ID);
		map.put(DataManagerFilters.IDFields.PERSONAL, personellNumber);
	}

	@Override
	public Date getDate()
	{
		return date;
	}

	@Override
	public void setDate(Date date)
	{
		this.date = date;
	}

}
