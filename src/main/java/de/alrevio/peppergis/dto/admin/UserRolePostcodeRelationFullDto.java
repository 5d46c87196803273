package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;

/**
 * Full form of an user role postcode relation, with the values and relations its client model
 * reads and writes.
 */
public class UserRolePostcodeRelationFullDto extends AbstractSpecificDto implements UserRolePostcodeRelationDto {
	private static final long serialVersionUID = 2881424866699544238L;

	private UserRoleObjectDto userRoleObject;
	private PostcodeDto postcode;

	public UserRolePostcodeRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserRolePostcodeRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserRoleObjectDto getUserRoleObject() {
		return userRoleObject;
	}

	public void setUserRoleObject(UserRoleObjectDto userRoleObject) {
		this.userRoleObject = userRoleObject;
	}

	public PostcodeDto getPostcode() {
		return postcode;
	}

	public void setPostcode(PostcodeDto postcode) {
		this.postcode = postcode;
	}
}
