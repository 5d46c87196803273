/*
 * Holds POI search criteria in plain fields, on top of the state inherited from AbstractSearchDto.
 * The constructor fills the number, name, types, area shortcut and location. Every other criterion
 * starts null or at its field default and changes only through the setters. Each getter returns
 * the field as stored, so nothing is validated or copied on the way in or out.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.util.search.SearchType;

import java.util.Date;

public class PoiSearchDtoImpl extends AbstractSearchDto implements PoiSearchDto
{
	private static final long serialVersionUID = -6890800304353278670L;

	private String poiNumber;

	/**
	 * Number and name default to MATCH_START, while the personnel search type defaults to FUZZY.
	 * The map-backed POI search DTO defaults all of them to WILD_CARD, so the two classes match
	 * the same input differently unless the setters are called.
	 */
	private SearchType poiNumberSearchType = SearchType.MATCH_START;

	private String poiName;

	private SearchType poiNameSearchType = SearchType.MATCH_START;

	private PoiSearchType[] poiTypes;

	private String areaShortcut;
	
	private String areaDisplayName;
	
	private SearchType areaShortcutSearchType = SearchType.MATCH_START;
	
	private SearchType areaDisplayNameSearchType = SearchType.MATCH_START;
	
	private SearchType personnelSearchType = SearchType.FUZZY;

	private String personnelNumber;

	private DataManagerType specificPoiType;

	private String firstName;

	private Date importDateFrom;

	private Date importDateTo;

	private AreaLayerDto areaLayerDto;

	private Date date;

	/**
	 * ctor with values
	 */
	public PoiSearchDtoImpl(String poiNumber, String poiName, PoiSearchType[] poiTypes, String areaShortcut,
			LocationSearchDto locationSearchDto)
	{
		super();
		this.poiNumber = poiNumber;
		this.poiName = poiName;
		this.poiTypes = poiTypes;
		this.areaShortcut = areaShortcut;
		// The location goes through the inherited setter because this class declares no location
		// field of its own.
		setLocationSearchDto(locationSearchDto);
	}

	public String getPoiNumber()
	{
		return poiNumber;
	}

	public void setPoiNumber(String subscriptionNumber)
	{
		this.poiNumber = subscriptionNumber;
	}

	public String getPoiName()
	{
		return poiName;
	}

	public void setPoiName(String customerNumber)
	{
		this.poiName = customerNumber;
	}

	public PoiSearchType[] getPoiTypes()
	{
		return poiTypes;
	}

	public void setPoiTypes(PoiSearchType[] areaObjectName)
	{
		// The array is kept by reference, so later changes the caller makes to its elements show
		// up in this search.
		this.poiTypes = areaObjectName;
	}

	public AreaLayerDto getAreaLayerDto()
	{
		return areaLayerDto;
	}

	public void setAreaLayerDto(AreaLayerDto areaId)
	{
		this.areaLayerDto = areaId;
	}

	public SearchType getPoiNumberSearchType()
	{
		return poiNumberSearchType;
	}

	public void setPoiNumberSearchType(SearchType subscriptionNumberSearchType)
	{
		this.poiNumberSearchType = subscriptionNumberSearchType;
	}

	public SearchType getPoiNameSearchType()
	{
		return poiNameSearchType;
	}

	public void setPoiNameSearchType(SearchType customerNumberSearchType)
	{
		this.poiNameSearchType = customerNumberSearchType;
	}

	public SearchType getPersonnelSearchType()
	{
		return personnelSearchType;
	}

	public void setPersonnelSearchType(SearchType personellSearchType)
	{
		this.personnelSearchType = personellSearchType;
	}

	public String getPersonnelNumber()
	{
		return personnelNumber;
	}

	public void setPersonnelNumber(String personellNumber)
	{
		this.personnelNumber = personellNumber;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

}
