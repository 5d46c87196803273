/*
 * Holds a street's name, its postcode and district relation, aliases, colour code and the parcels
 * and segments tied to it, all nullable references set through setters.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a street, with the values and relations its client model reads and writes.
 */
public class StreetFullDto extends AbstractSpecificDto implements StreetDto {
	private static final long serialVersionUID = -286003252137838367L;

	private String name;
	private PostcodeDistrictRelationDto postcodeDistrictRelation;
	private StreetAliasDto[] alias;
	/**
	 * JavaBeans introspection derives the property name color_code from getColor_code and
	 * setColor_code, so renaming the field's accessors changes that name for any bean-based
	 * mapper.
	 */
	private Integer color_code;
	private ParcelDto[] parcels;
	/**
	 * Both arrays are stored by reference, and segments may mix SegmentProxyDto and
	 * SegmentFullDto, so a reader needs an instanceof check before using full-form fields.
	 */
	private SegmentDto[] segments;

	public StreetFullDto(Long id, Long version) {
		super(id, version);
	}

	public StreetFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PostcodeDistrictRelationDto getPostcodeDistrictRelation() {
		return postcodeDistrictRelation;
	}

	public void setPostcodeDistrictRelation(PostcodeDistrictRelationDto postcodeDistrictRelation) {
		this.postcodeDistrictRelation = postcodeDistrictRelation;
	}

	public StreetAliasDto[] getAlias() {
		return alias;
	}

	public void setAlias(StreetAliasDto[] alias) {
		this.alias = alias;
	}

	public Integer getColor_code() {
		return color_code;
	}

	public void setColor_code(Integer color_code) {
		this.color_code = color_code;
	}

	public ParcelDto[] getParcels() {
		return parcels;
	}

	public void setParcels(ParcelDto[] parcels) {
		this.parcels = parcels;
	}

	public SegmentDto[] getSegments() {
		return segments;
	}

	public void setSegments(SegmentDto[] segments) {
		this.segments = segments;
	}
}
