package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a city alias, with the values and relations its client model reads and writes.
 */
public class CityAliasFullDto extends AbstractSpecificDto implements CityAliasDto {
	private static final long serialVersionUID = 5052232972916842073L;

	private String name;
	private String search;
	private CityDto city;

	public CityAliasFullDto(Long id, Long version) {
		super(id, version);
	}

	public CityAliasFullDto(Long replaceId) {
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

	public CityDto getCity() {
		return city;
	}

	public void setCity(CityDto city) {
		this.city = city;
	}
}
