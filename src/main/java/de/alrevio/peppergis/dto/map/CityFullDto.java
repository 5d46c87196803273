/*
 * City record with a name plus arrays of district and alias references. The arrays are typed by
 * interface, so full and proxy objects can be mixed in them. Accessors store and return the same
 * references without copying.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class CityFullDto extends AbstractSpecificDto implements CityDto {

	private static final long serialVersionUID = -3492545207014408156L;

	/**
	 * Name der Stadt
	 */
	private String name;

	/**
	 * Verbundene Stadtteile
	 */
	private DistrictDto[] district;

	/**
	 * Alternativ-Bezeichnungen für die Stadt
	 */
	private CityAliasDto[] alias;

	public CityFullDto(Long id, Long version) {
		super(id, version);
	}

	public CityFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's districts; the
	 * value is null until set.
	 */
	public DistrictDto[] getDistrict() {
		return this.district;
	}

	/**
	 * Only assigns; it does not set each district's city, so DistrictFullDto's reverse link must
	 * be kept in step by the caller.
	 */
	public void setDistrict(DistrictDto[] district) {
		this.district = district;
	}

	public CityAliasDto[] getAlias() {
		return this.alias;
	}

	public void setAlias(CityAliasDto[] alias) {
		this.alias = alias;
	}
}
