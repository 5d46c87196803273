/*
 * Carries a user role: its name, its role objects and its relations to users, with getters and
 * setters. The id and version constructor is for a stored role. The replaceId constructor leaves
 * id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an user role, with the values and relations its client model reads and writes.
 */
public class UserRoleFullDto extends AbstractSpecificDto implements UserRoleDto {
	private static final long serialVersionUID = 6046680859583409173L;

	private String name;
	private UserRoleObjectDto[] userRoleObjects;
	/**
	 * Uses UserUserRoleRelationDto, the same type UserFullDto.userRoles holds, so both ends of the
	 * user and role link share one relation type.
	 */
	private UserUserRoleRelationDto[] userRelations;

	public UserRoleFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserRoleFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserRoleObjectDto[] getUserRoleObjects() {
		return userRoleObjects;
	}

	public void setUserRoleObjects(UserRoleObjectDto[] userRoleObjects) {
		this.userRoleObjects = userRoleObjects;
	}

	public UserUserRoleRelationDto[] getUserRelations() {
		return userRelations;
	}

	public void setUserRelations(UserUserRoleRelationDto[] userRelations) {
		this.userRelations = userRelations;
	}
}
