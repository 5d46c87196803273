package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a street alias, with the values and relations its client model reads and writes.
 */
public class StreetAliasFullDto extends AbstractSpecificDto implements StreetAliasDto {
	private static final long serialVersionUID = 1391468174694978796L;

	private String name;
	private String search;
	private StreetDto street;

	public StreetAliasFullDto(Long id, Long version) {
		super(id, version);
	}

	public StreetAliasFullDto(Long replaceId) {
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

	public StreetDto getStreet() {
		return street;
	}

	public void setStreet(StreetDto street) {
		this.street = street;
	}
}
