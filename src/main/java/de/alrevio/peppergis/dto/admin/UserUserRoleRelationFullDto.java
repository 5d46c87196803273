package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an user user role relation, with the values and relations its client model reads
 * and writes.
 */
public class UserUserRoleRelationFullDto extends AbstractSpecificDto implements UserUserRoleRelationDto {
	private static final long serialVersionUID = 6169501728793554560L;

	private UserDto user;
	private UserRoleDto userRole;

	public UserUserRoleRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserUserRoleRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public UserRoleDto getUserRole() {
		return userRole;
	}

	public void setUserRole(UserRoleDto userRole) {
		this.userRole = userRole;
	}
}
