/*
 * Keeps most search criteria in a two-level map: the outer key names a filter group such as
 * ADDRESS or SPECIAL, and the inner key names a field within that group. Getters read from the map
 * and return null when a group is absent. Setters create a group as an EnumMap on first use and
 * then write the value into it. The map is supplied through setMap and must be in place before any
 * map-backed accessor is called. The result limit and the id list are plain fields beside the map.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.peppergis.type.data.DataManagerFilters;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * A class that implements a set of basic methods of Dtos that are used for
 * finding Documents based on key-value-pair-Maps.
 */
public abstract class AbstractSearchDtoMap extends LimitSearchDto implements SearchDto {

	private static final long serialVersionUID = -8639317128871948461L;

	/**
	 * Shared with whoever passed it in, as the map is stored without copying. Values are cast to
	 * String or Double when read, so a value of another type fails with a ClassCastException.
	 */
	private Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map;

	private LocationSearchDto locationSearchDto;
	private Integer maxResultCount;
	private Collection<Long> ids;

	/**
	 * Default constructor.
	 */
	public AbstractSearchDtoMap() {
	}

	public Map<DataManagerFilters, Map<? extends Enum<?>, Object>> getMap() {
		return map;
	}

	public void setMap(Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map) {
		this.map = map;
	}

	@Override
	public LocationSearchDto getLocationSearchDto() {
		// Built once from the ADDRESS group and then cached, so later setX calls or map changes do
		// not reach it. On that first call both the map and its ADDRESS group must be present,
		// since the chained get is not null-checked.
		if (locationSearchDto == null) {
			locationSearchDto = new LocationSearchDto();
			locationSearchDto.setPostcode((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.POSTCODE));
			locationSearchDto.setCity((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.CITY));
			locationSearchDto.setDistrict((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.DISTRICT));
			locationSearchDto.setStreet((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.STREET));
			locationSearchDto.setHousenumber((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.HOUSENUMBER));
			locationSearchDto.setHousenumberExtension((String) map.get(DataManagerFilters.ADDRESS)
					.get(DataManagerFilters.AddressFields.HOUSENUMBEREXTENSION));
		}
		return locationSearchDto;
	}

	@Override
	public void setLocationSearchDto(LocationSearchDto locationSearchDto) {
		this.locationSearchDto = locationSearchDto;
	}

	@Override
	public String getX() {
		// X is read from the ADDRESS group, the same group that getLocationSearchDto copies its
		// address fields from.
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.ADDRESS);
		return subMap == null ? null : (String) subMap.get(DataManagerFilters.AddressFields.X);
	}

	@Override
	public void setX(String x) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.AddressFields, Object> addressMap = (Map<DataManagerFilters.AddressFields, Object>) getMap()
				.get(DataManagerFilters.ADDRESS);
		// A missing ADDRESS group is created and put into the shared map, so a later getX or getY
		// finds it.
		if (addressMap == null) {
			addressMap = new EnumMap<DataManagerFilters.AddressFields, Object>(
					DataManagerFilters.AddressFields.class);
			getMap().put(DataManagerFilters.ADDRESS, addressMap);
		}
		addressMap.put(DataManagerFilters.AddressFields.X, x);
	}

	@Override
	public String getY() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.ADDRESS);
		return subMap == null ? null : (String) subMap.get(DataManagerFilters.AddressFields.Y);
	}

	@Override
	public void setY(String y) {
		// Mirror of setX, writing the Y key of the same ADDRESS group.
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.AddressFields, Object> addressMap = (Map<DataManagerFilters.AddressFields, Object>) getMap()
				.get(DataManagerFilters.ADDRESS);
		if (addressMap == null) {
			addressMap = new EnumMap<DataManagerFilters.AddressFields, Object>(
					DataManagerFilters.AddressFields.class);
			getMap().put(DataManagerFilters.ADDRESS, addressMap);
		}
		addressMap.put(DataManagerFilters.AddressFields.Y, y);
	}

	@Override
	public Double getMinFoot() {
		// The minimum values for foot, bike and motor sit under separate junction keys of the
		// SPECIAL group; the getter returns null when that group or its key is missing.
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.SPECIAL);
		return subMap == null ? null : (Double) subMap
				.get(DataManagerFilters.SpecialFields.JUNCTION_FOOT);
	}

	@Override
	public void setMinFoot(Double minFoot) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.SpecialFields, Object> specialMap = (Map<DataManagerFilters.SpecialFields, Object>) getMap().get(
				DataManagerFilters.SPECIAL);
		// Same lazy creation as for the ADDRESS group: setMinFoot(2.0) on an empty map yields
		// SPECIAL -> {JUNCTION_FOOT: 2.0}, and a later setMinBike adds its key to that same inner
		// map.
		if (specialMap == null) {
			specialMap = new EnumMap<DataManagerFilters.SpecialFields, Object>(
					DataManagerFilters.SpecialFields.class);
			getMap().put(DataManagerFilters.SPECIAL, specialMap);
		}
		specialMap.put(DataManagerFilters.SpecialFields.JUNCTION_FOOT, minFoot);
	}

	@Override
	public Double getMinBike() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.SPECIAL);
		return subMap == null ? null : (Double) subMap
				.get(DataManagerFilters.SpecialFields.JUNCTION_BIKE);
	}

	@Override
	public void setMinBike(Double minBike) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.SpecialFields, Object> specialMap = (Map<DataManagerFilters.SpecialFields, Object>) getMap().get(
				DataManagerFilters.SPECIAL);
		if (specialMap == null) {
			specialMap = new EnumMap<DataManagerFilters.SpecialFields, Object>(
					DataManagerFilters.SpecialFields.class);
			getMap().put(DataManagerFilters.SPECIAL, specialMap);
		}
		specialMap.put(DataManagerFilters.SpecialFields.JUNCTION_BIKE, minBike);
	}

	@Override
	public Double getMinMotor() {
		@SuppressWarnings("unchecked")
		Map<? extends Enum<?>, Object> subMap = (Map<? extends Enum<?>, Object>) getMap()
				.get(DataManagerFilters.SPECIAL);
		return subMap == null ? null : (Double) subMap
				.get(DataManagerFilters.SpecialFields.JUNCTION_MOTOR);
	}

	@Override
	public void setMinMotor(Double minMotor) {
		@SuppressWarnings("unchecked")
		Map<DataManagerFilters.SpecialFields, Object> specialMap = (Map<DataManagerFilters.SpecialFields, Object>) getMap().get(
				DataManagerFilters.SPECIAL);
		if (specialMap == null) {
			specialMap = new EnumMap<DataManagerFilters.SpecialFields, Object>(
					DataManagerFilters.SpecialFields.class);
			getMap().put(DataManagerFilters.SPECIAL, specialMap);
		}
		specialMap.put(DataManagerFilters.SpecialFields.JUNCTION_MOTOR, minMotor);
	}

	/**
	 * The limit is kept as a field, not in the map, so replacing the map leaves it unchanged.
	 */
	@Override
	public Integer getMaxResultCount() {
		return maxResultCount;
	}

	@Override
	public void setMaxResultCount(Integer maxResultCount) {
		this.maxResultCount = maxResultCount;
	}

	/**
	 * The ids are kept as the given collection, without copying.
	 */
	public Collection<Long> getIds() {
		return ids;
	}

	public void setIds(Collection<Long> ids) {
		this.ids = ids;
	}

}
