/*
 * Carries one postcode as a mutable bean: its name, the districts it relates to, a polygon
 * geometry, its country and the user role links tied to it. All fields start null and are set only
 * through setters, which store what they get as is.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserRolePostcodeRelationDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.international.country.Country;

/**
 * Transferobject for a postcode
 */
public class PostcodeFullDto extends AbstractSpecificDto implements PostcodeDto {
	private static final long serialVersionUID = 8729235967659836199L;
	
	private String name;
	/**
	 * The getter and setter share this array with the caller, so changing its elements later
	 * changes this object too.
	 */
	private PostcodeDistrictRelationDto[] districts;
	private ImmutablePolygonKindDto geom;
	private Country country;
	/**
	 * The same array sharing applies here.
	 */
	private UserRolePostcodeRelationDto[] userPostcodeRelations;
	
	public PostcodeFullDto(Long id, Long version) {
		super(id, version);
	}
	public PostcodeFullDto(Long replaceId) {
		super(replaceId);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public PostcodeDistrictRelationDto[] getDistricts() {
		return districts;
	}
	public void setDistricts(PostcodeDistrictRelationDto[] districts) {
		this.districts = districts;
	}
	public ImmutablePolygonKindDto getGeom() {
		return geom;
	}
	public void setGeom(ImmutablePolygonKindDto geom) {
		this.geom = geom;
	}
	public Country getCountry() {
		return country;
	}
	public void setCountry(Country country) {
		this.country = country;
	}

	public UserRolePostcodeRelationDto[] getUserPostcodeRelations() {
		return userPostcodeRelations;
	}

	public void setUserPostcodeRelations(UserRolePostcodeRelationDto[] userPostcodeRelations) {
		this.userPostcodeRelations = userPostcodeRelations;
	}
}
