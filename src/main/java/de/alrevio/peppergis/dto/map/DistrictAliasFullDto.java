/*
 * Holds a district alias's name, search text and district link as mutable fields that stay null
 * until set, with identity handed at construction to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a district alias, with the values and relations its client model reads and writes.
 */
public class DistrictAliasFullDto extends AbstractSpecificDto implements DistrictAliasDto {
	private static final long serialVersionUID = 8568470513324300637L;

	private String name;
	private String search;
	/**
	 * Typed by the DistrictDto interface, so any implementation may sit here; check the concrete
	 * class before reading fields beyond that interface.
	 */
	private DistrictDto district;

	public DistrictAliasFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistrictAliasFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public DistrictDto getDistrict() {
		return district;
	}

	public void setDistrict(DistrictDto district) {
		this.district = district;
	}
}
