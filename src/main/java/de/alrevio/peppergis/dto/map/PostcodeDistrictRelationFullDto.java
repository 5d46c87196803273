/*
 * Links one postcode to one district and lists the streets under that pairing, as nullable
 * references set only through setters.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a postcode district relation, with the values and relations its client model reads
 * and writes.
 */
public class PostcodeDistrictRelationFullDto extends AbstractSpecificDto implements PostcodeDistrictRelationDto {
	private static final long serialVersionUID = 2790886250466379329L;

	private PostcodeDto postcode;
	private DistrictDto district;
	/**
	 * Kept by reference; a StreetFullDto can point back here through postcodeDistrictRelation, and
	 * a StreetProxyDto may also sit in the array, so check the concrete class before reading
	 * street fields.
	 */
	private StreetDto[] streets;

	public PostcodeDistrictRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public PostcodeDistrictRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public PostcodeDto getPostcode() {
		return postcode;
	}

	public void setPostcode(PostcodeDto postcode) {
		this.postcode = postcode;
	}

	public DistrictDto getDistrict() {
		return district;
	}

	public void setDistrict(DistrictDto district) {
		this.district = district;
	}

	public StreetDto[] getStreets() {
		return streets;
	}

	public void setStreets(StreetDto[] streets) {
		this.streets = streets;
	}
}
