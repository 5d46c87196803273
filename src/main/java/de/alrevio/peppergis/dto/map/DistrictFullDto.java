/*
 * District record holding a name, its owning city, postcode relations and aliases. Each reference
 * is typed by interface, so a proxy or a full object fits. The city link and CityFullDto's
 * district array point at each other, but no code here keeps the two sides consistent. Getters
 * return the stored references, including the arrays themselves.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistrictFullDto extends AbstractSpecificDto implements DistrictDto {

	private static final long serialVersionUID = 8964918008139114256L;

	/**
	 * Bezeichnung des Stadtteils
	 */
	private String name;

	/**
	 * Stadt zu welcher der Stadtteil gehört
	 */
	private CityDto city;

	/**
	 * Verbundene Postleitzahlen
	 */
	private PostcodeDistrictRelationDto[] postcodes;

	/**
	 * Alternativ-Bezeichnungen für den Stadtteil
	 */
	private DistrictAliasDto[] alias;

	/**
	 * Both arguments pass unchanged to the superclass; no check is made here, so nulls are
	 * forwarded as given.
	 */
	public DistrictFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistrictFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CityDto getCity() {
		return this.city;
	}

	/**
	 * Only assigns the field; the district is not added to the city's district array, so both
	 * sides need separate updates.
	 */
	public void setCity(CityDto city) {
		this.city = city;
	}

	/**
	 * Returns the stored array, not a copy; null until set.
	 */
	public PostcodeDistrictRelationDto[] getPostcodes() {
		return this.postcodes;
	}

	public void setPostcodes(PostcodeDistrictRelationDto[] postcodes) {
		this.postcodes = postcodes;
	}

	public DistrictAliasDto[] getAlias() {
		return this.alias;
	}

	public void setAlias(DistrictAliasDto[] alias) {
		this.alias = alias;
	}
}
