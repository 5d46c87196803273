package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.UserRole;

/**
 * Default UserRoleObject dto class.
 */
public class UserRoleObjectFullDto extends AbstractSpecificDto implements UserRoleObjectDto {

	private static final long serialVersionUID = 4568297145487829926L;

	private UserDto user;
	

	private UserRole userRole;
	

	private Long attachedId;

	/**
	 * Takes id and version. The other constructor takes a replaceId instead. Both are handled by
	 * AbstractSpecificDto.
	 */
	public UserRoleObjectFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public UserRoleObjectFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		
		
		this.user = user;
		
	}

	public UserRole getUserRole() {
		return userRole;
	}

	public void setUserRole(UserRole userRole) {
		
		
		this.userRole = userRole;
		
	}

	public Long getAttachedId() {
		return attachedId;
	}

	/**
	 * Stored as given. Null is allowed, and nothing checks that it matches the role.
	 */
	public void setAttachedId(Long attachedId) {
		
		
		this.attachedId = attachedId;
		
	}

}
