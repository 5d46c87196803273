/*
 * Implements the parcel search criteria partly in the shared filter map and partly in fields. Area
 * id and name, the import date interval and the key live in the map under the AREA, DATE and ID
 * groups, so any code holding the same map sees them. Area layer, matching rate, type, attributes,
 * date and the inactive flag are plain fields. Setters create a missing group on first write, and
 * getters return null when the group is absent.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.type.data.DateIntervalTupel;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class ParcelSearchDtoImplMap extends AbstractSearchDtoMap implements ParcelSearchDto {

	private static final long serialVersionUID = 6954297622541961911L;

	/**
	 * The field-backed criteria from here on are not written into the map, so they travel only
	 * with this object.
	 */
	private AreaLayerDto areaLayerDto;

	private Double desiredMatching;
	private Map<ParcelAttributeValueDescriptorDto, Object> attributeMap;
	private ParcelType type;
	private Date date;
	private Boolean searchForInactive;

	/**
	 * The given map is kept, not copied, and becomes the store for later setters. It must be
	 * non-null, since the setters call put on it. desiredMatching starts at 0.5, as in the
	 * field-based implementation.
	 */
	public ParcelSearchDtoImplMap(Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map) {
		super();
		setMap(map);
		this.desiredMatching = 0.5d;
	}

	@Override
	public AreaLayerDto getAreaLayerDto() {
		return areaLayerDto;
	}

	@Override
	public void setAreaLayerDto(final AreaLayerDto areaLayerDto) {
		this.areaLayerDto = areaLayerDto;
	}

	@Override
	public String getAreaObjectId() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.AREA);
		// Returns null when the AREA group is missing; a value of another type under ID fails the
		// String cast.
		return subMap == null ? null : (String) subMap.get(DataManagerFilters.AreaFields.ID);
	}

	@Override
	public void setAreaObjectId(String id) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.AreaFields, Object> areaMap = (Map<DataManagerFilters.AreaFields, Object>) getMap()
				.get(DataManagerFilters.AREA);
		// Creates the AREA group as an EnumMap when it is missing. setAreaObjectName shares this
		// group, so setting the id and then the name leaves both in one inner map.
		if (areaMap == null) {
			areaMap = new EnumMap<DataManagerFilters.AreaFields, Object>(
					DataManagerFilters.AreaFields.class);
			getMap().put(DataManagerFilters.AREA, areaMap);
		}
		areaMap.put(DataManagerFilters.AreaFields.ID, id);
	}

	@Override
	public String getAreaObjectName() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.AREA);
		return subMap == null ? null : (String) subMap.get(DataManagerFilters.AreaFields.NAME);
	}

	@Override
	public void setAreaObjectName(String name) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.AreaFields, Object> areaMap = (Map<DataManagerFilters.AreaFields, Object>) getMap()
				.get(DataManagerFilters.AREA);
		if (areaMap == null) {
			areaMap = new EnumMap<DataManagerFilters.AreaFields, Object>(
					DataManagerFilters.AreaFields.class);
			getMap().put(DataManagerFilters.AREA, areaMap);
		}
		areaMap.put(DataManagerFilters.AreaFields.NAME, name);
	}

	@Override
	public Date getImportDateFrom() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.DATE);
		// The from and to bounds are the first and second elements of one DateIntervalTupel stored
		// under IMPORTDATE, and either element can be null.
		Object object = subMap == null ? null : subMap
				.get(DataManagerFilters.DateFields.IMPORTDATE);
		return object == null ? null : ((DateIntervalTupel) object).getElement1();
	}

	/**
	 * Creates the DATE group and the IMPORTDATE interval when they are missing, then sets the
	 * from date.
	 */
	@Override
	public void setImportDateFrom(final Date importDateFrom) {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.DATE);
		if (subMap == null) {
			// Unlike the other groups, DATE is created as a HashMap keyed by DateFields.
			subMap = new HashMap<DataManagerFilters.DateFields, Object>();
			getMap().put(DataManagerFilters.DATE, subMap);
		}
		DateIntervalTupel object = (DateIntervalTupel) subMap
				.get(DataManagerFilters.DateFields.IMPORTDATE);
		// An existing tuple is updated in place, which keeps the other bound: setImportDateTo(d)
		// on an empty map gives IMPORTDATE = (null, d), and a following setImportDateFrom(c) turns
		// it into (c, d).
		if (object == null) {
			object = new DateIntervalTupel(null, null);
			@SuppressWarnings("unchecked")
			Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) subMap;
			dateMap.put(DataManagerFilters.DateFields.IMPORTDATE, object);
		}
		object.setElement1(importDateFrom);
	}

	@Override
	public Date getImportDateTo() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.DATE);
		Object object = subMap == null ? null : subMap
				.get(DataManagerFilters.DateFields.IMPORTDATE);
		// Returns null when the DATE group or its IMPORTDATE entry is missing.
		return object == null ? null : ((DateIntervalTupel) object).getElement2();
	}

	@Override
	public void setImportDateTo(final Date importDateTo) {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.DATE);
		if (subMap == null) {
			subMap = new HashMap<DataManagerFilters.DateFields, Object>();
			getMap().put(DataManagerFilters.DATE, subMap);
		}
		DateIntervalTupel object = (DateIntervalTupel) subMap
				.get(DataManagerFilters.DateFields.IMPORTDATE);
		// Same in-place update as in setImportDateFrom, writing only the second element.
		if (object == null) {
			object = new DateIntervalTupel(null, null);
			@SuppressWarnings("unchecked")
			Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) subMap;
			dateMap.put(DataManagerFilters.DateFields.IMPORTDATE, object);
		}
		object.setElement2(importDateTo);
	}

	@Override
	public Double getDesiredMatching() {
		// Returned as stored; the 0.5 from the constructor remains until a setter replaces it.
		return desiredMatching;
	}

	@Override
	public void setDesiredMatching(final Double desiredMatching) {
		this.desiredMatching = desiredMatching;
	}

	@Override
	public String getKey() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.ID);
		// The key is stored under the PARCEL field of the ID group.
		return subMap == null ? null : (String) subMap.get(DataManagerFilters.IDFields.PARCEL);
	}

	@Override
	public void setKey(String key) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.IDFields, Object> idMap = (Map<DataManagerFilters.IDFields, Object>) getMap()
				.get(DataManagerFilters.ID);
		// Creates the ID group as an EnumMap on first write.
		if (idMap == null) {
			idMap = new EnumMap<DataManagerFilters.IDFields, Object>(
					DataManagerFilters.IDFields.class);
			getMap().put(DataManagerFilters.ID, idMap);
		}
		idMap.put(DataManagerFilters.IDFields.PARCEL, key);
	}

	@Override
	public ParcelType getType() {
		return type;
	}

	@Override
	public void setType(final ParcelType type) {
		this.type = type;
	}

	@Override
	public Map<ParcelAttributeValueDescriptorDto, Object> getAttributeMap() {
		return attributeMap;
	}

	@Override
	public void setAttributeMap(final Map<ParcelAttributeValueDescriptorDto, Object> attributeMap) {
		this.attributeMap = attributeMap;
	}

	@Override
	public Date getDate() {
		return date;
	}

	/**
	 * This single date is a field and stays separate from the import date interval held in the
	 * map.
	 */
	@Override
	public void setDate(final Date date) {
		this.date = date;
	}

	@Override
	public Boolean getSearchForInactive() {
		return searchForInactive;
	}

	@Override
	public void setSearchForInactive(final Boolean searchForInactive) {
		this.searchForInactive = searchForInactive;
	}

}
